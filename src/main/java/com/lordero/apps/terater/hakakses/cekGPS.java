/*
 * Broadcast receiver that asks the system location service whether the GPS provider is on each
 * time a broadcast arrives, and opens the device's location settings screen if it is off. The
 * check runs whatever the incoming intent's action is, and nothing happens when GPS is already
 * enabled. The settings screen is launched through a PendingIntent built from the receiver's
 * Context and sent at once.
 */
package com.lordero.apps.terater.hakakses;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;

import com.lordero.apps.terater.model.ModelPengguna;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class cekGPS extends BroadcastReceiver{
    private SharedPreferences preferences;

    DatabaseReference dr = FirebaseDatabase.getInstance().getReference();
    FirebaseAuth fa = FirebaseAuth.getInstance();
    FirebaseUser fu = fa.getCurrentUser();
    ModelPengguna m;

    @Override
    public void onReceive(Context context, Intent intent) {

        LocationManager lmanager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);

        // buka pengaturan lokasi jika GPS mati
        if(!lmanager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            try {
             Intent ke = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
             // Request code 0 with FLAG_UPDATE_CURRENT reuses one matching PendingIntent across
             // repeated broadcasts instead of creating a new one each time.
             PendingIntent p_ke = PendingIntent.getActivity(context, 0, ke, PendingIntent.FLAG_UPDATE_CURRENT);
             p_ke.send();
             }catch (PendingIntent.CanceledException e) {
             // If the PendingIntent was cancelled, send() throws and the settings screen does not
             // open; only a stack trace is printed.
             e.printStackTrace();
             }

        }

    }

}

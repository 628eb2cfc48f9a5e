/*
 * Watches incoming SMS for the signed-in user. When a message starts with a fixed two-word phrase
 * and contains the user's pending code, it opens Validasi with the sender and code as extras. A
 * listener loads the pending code from trt_validasi into the kode field, while a separate one-shot
 * query fetches the user's trt_pengguna record. The launch happens only if both results are
 * present when that second query returns. Database handles and the current user are captured when
 * the receiver is created.
 */
package com.lordero.apps.terater.validasi;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lordero.apps.terater.model.ModelPengguna;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.regex.Pattern;

public class SmsListener extends BroadcastReceiver {
    private SharedPreferences sp;
    SharedPreferences.Editor ed;
    ModelPengguna m;
    String kode;
    DatabaseReference dr = FirebaseDatabase.getInstance().getReference();
    FirebaseAuth fa = FirebaseAuth.getInstance();
    /**
     * Null when nobody is signed in, and then onReceive ignores every broadcast.
     */
    FirebaseUser fu = fa.getCurrentUser();

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && fu != null) {
            sp = context.getSharedPreferences("TERATER", Context.MODE_PRIVATE);
            ed = sp.edit();
            // Runs asynchronously; kode stays null until the first snapshot arrives, and a missing
            // node leaves it null.
            dr.child("trt_validasi").child(fu.getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    kode = dataSnapshot.child("kode").getValue(String.class);
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
            SmsMessage[] msgs = null;
            if (bundle != null) {
                //---retrieve the SMS message received---
                try{
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    msgs = new SmsMessage[pdus.length];
                    // Only msgs[0] is read below, so for a message split over several parts only
                    // the first part's body is checked.
                    for (int i=0; i<msgs.length; i++){
                        msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    }
                    final String dari = msgs[0].getOriginatingAddress();
                    final String isi = msgs[0].getMessageBody();
                    // A body with a single word has no kata[1]; the resulting exception is
                    // swallowed by the outer catch and the SMS is ignored.
                    String[] kata = msgs[0].getMessageBody().split(Pattern.quote(" "));
                    if((kata[0] + " " + kata[1]).equals("Koceng gileh")){
                        Query q = dr.child("trt_pengguna").orderByChild("email").equalTo(fu.getEmail());
                        q.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for(DataSnapshot ds : dataSnapshot.getChildren()){
                                    m = ds.getValue(ModelPengguna.class);
                                }
                                // No trt_pengguna record for this email means no launch.
                                if (m == null) {
                                    return;
                                }
                                // kode comes from the other listener, so if it has not arrived yet
                                // the SMS is ignored. The test is containment rather than
                                // equality: a stored 004821 matches any body that includes 004821.
                                if (kode == null || isi == null || !isi.contains(kode)) {
                                    return;
                                }
                                try {
                                    Intent ke = new Intent(context, Validasi.class);
                                    ke.putExtra("dari", dari);
                                    ke.putExtra("kode", kode);
                                    // With request code 0 and FLAG_UPDATE_CURRENT, the extras of
                                    // any earlier pending intent for Validasi are replaced, so the
                                    // latest sender and code are delivered.
                                    PendingIntent pi = PendingIntent.getActivity(context, 0, ke, PendingIntent.FLAG_UPDATE_CURRENT);
                                    pi.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                }catch(Exception e){

                }
            }
        }
    }



}

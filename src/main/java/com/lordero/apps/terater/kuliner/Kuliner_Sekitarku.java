/*
 * Gets the user's location, checks it against bounds read from "lordero", and, once a fix passes,
 * lists the stores under "teman" in shuffled order. onStart registers the bounds listener, then
 * builds a GoogleApiClient if fine location is granted or asks for permission first. onConnected
 * requests fixes every 7 seconds. onLocationChanged ignores fixes until the bounds arrive. It then
 * either shows a toast and stops updates, or calls jalankan, which saves the coordinates, attaches
 * the store listener and stops updates. onPause stops updates, and onStop detaches both database
 * listeners.
 */
package com.lordero.apps.terater.kuliner;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.adapter.AdapterKulinerSekitarku;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelTeman;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists nearby food stores for a user whose first location fix falls inside the "lordero"
 * bounds.
 */
public class Kuliner_Sekitarku extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private AdapterKulinerSekitarku adapterKuliner;
    private RecyclerView rv;
    /**
     * Reused by every store rebuild: cleared, refilled and shuffled in place, and the adapter is
     * given this same instance.
     */
    private List<ModelTeman> listdata = new ArrayList<>();
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    LocationManager lm;
    ModelKulinerProduk mkp;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    SpinKitView gambarloading;
    /**
     * Raw bound strings from "lordero"; southBound doubles as the loaded flag checked in
     * onLocationChanged.
     */
    String northBound, southBound, eastBound, westBound;
    /**
     * These stay 0.0 until the "lordero" read arrives; onLocationChanged waits for it.
     */
    double utara, selatan, timur, barat;
    ValueEventListener dengarBatas, dengarToko;
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kuliner__sekitarku);
        gambarloading = (SpinKitView)findViewById(R.id.gambarloading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gambarloading.setVisibility(View.VISIBLE);
        // A client built during an earlier start may still exist; its updates are removed first.
        // The location API throws IllegalStateException when the client is not connected, and that
        // is ignored.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }catch(IllegalStateException is){

            }
        }
        sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        edit = sp.edit();
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        rv = (RecyclerView)findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Kuliner_Sekitarku.this);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(layoutManager);
        // The bounds are stored as strings. A missing or non-numeric child makes parseDouble
        // throw. Removed in onStop, as is the store listener of jalankan.
        dengarBatas = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                southBound = dataSnapshot.child("selatan").getValue(String.class);
                northBound = dataSnapshot.child("utara").getValue(String.class);
                westBound = dataSnapshot.child("barat").getValue(String.class);
                eastBound = dataSnapshot.child("timur").getValue(String.class);
                selatan = Double.parseDouble(southBound);
                utara = Double.parseDouble(northBound);
                barat = Double.parseDouble(westBound);
                timur = Double.parseDouble(eastBound);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // addValueEventListener fires once with the current bounds and again on every change, so
        // later edits to "lordero" update the limits.
        dr.child("lordero").addValueEventListener(dengarBatas);
        // Below Android M, location permission is granted at install, so the client is built
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            } else {
                checkLocationPermission();
            }
        }else{
            buildGoogleApiClient();
        }
    }

    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // grantResults can be empty when the request is interrupted; that case, like a
                // denial, finishes the activity. A client is only built if none exists yet.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * connect is asynchronous; location requests begin in onConnected, not here.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system advises a rationale, a non-cancelable dialog forces a choice: OK
            // requests the permission, while Batal closes the dialog and finishes the activity.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(Kuliner_Sekitarku.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Without the bounds yet there is nothing to test the fix against; the next fix is taken.
        if (southBound == null) {
            return;
        }
        // Only locations strictly inside the bounds loaded from "lordero" are served
        if (location.getLatitude() <= selatan || location.getLatitude() >= utara || location.getLongitude() <= barat || location.getLongitude() >= timur) {
            Toast.makeText(Kuliner_Sekitarku.this, "Layanan ini belum tersedia di wilayah anda.", Toast.LENGTH_SHORT).show();
            if (mGoogleApiClient != null) {
                try {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                }catch(IllegalStateException is){

                }
            }
        }else {
            jalankan(location.getLatitude(), location.getLongitude(), gambarloading);
        }
    }
    /**
     * Runs for an accepted fix. It stores the coordinates in "TERATER" preferences, lists the
     * stores, and stops location updates so the list keeps this position.
     */
    public void jalankan(final double lat, final double lon, final SpinKitView gambarloading) {
        edit.putString("lat_pengguna", String.valueOf(lat));
        edit.putString("lon_pengguna", String.valueOf(lon));
        // commit writes synchronously, so other screens reading "lat_pengguna" and "lon_pengguna"
        // see these values right away.
        edit.commit();
        // A persistent listener, removed in onStop: any change under "teman" rebuilds and
        // reshuffles the list with the lat/lon captured here.
        dengarToko = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                listdata.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    final ModelTeman mt = ds.getValue(ModelTeman.class);
                    // Stores whose opening time is "00.00" are left out; every child must map to a
                    // non-null ModelTeman with a non-null buka.
                    if (!mt.getBuka().equals("00.00")) {
                        listdata.add(mt);
                    }
                }
                // The order is reshuffled on every change under "teman", so the rows can move
                // while the user is looking at them.
                Collections.shuffle(listdata);
                adapterKuliner = new AdapterKulinerSekitarku(listdata, Kuliner_Sekitarku.this, String.valueOf(lat), String.valueOf(lon));
                rv.setAdapter(adapterKuliner);
                // The spinner shown in onStart is hidden only when the first store data arrives.
                gambarloading.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        dr.child("teman").addValueEventListener(dengarToko);
        // Stops further fixes after the first accepted one; later movement does not change the
        // list or the saved coordinates.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }catch (IllegalStateException is){

            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both intervals are 7000 ms with balanced-power accuracy. Permission is checked again
        // because requestLocationUpdates requires it; without it no fix comes and the spinner
        // stays.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(7000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Distance in kilometres between the point (k1, k2) and the point (l1, l2), parsed as Float
     * from strings; for example, 2500 metres gives 2.5.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2) {
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        float distanceInMeters = loc1.distanceTo(loc2);
        double kilometer = distanceInMeters / 1000;
        return kilometer;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }catch(IllegalStateException is){

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the bounds listener again, and its first in-bounds fix the store listener.
        dr.child("lordero").removeEventListener(dengarBatas);
        // dengarToko stays null until the first in-bounds fix, so it is only detached if jalankan
        // has run.
        if (dengarToko != null) {
            dr.child("teman").removeEventListener(dengarToko);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Kuliner_Sekitarku.this, Kuliner.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows the products of one kind in a two-column grid and records where the user is. All setup
 * happens in onStart. It shows a progress dialog and subscribes to brk_produk filtered by the
 * "jenis" extra. If GPS is on, it also subscribes to the bounds and, once permission is held,
 * connects a GoogleApiClient. The client's onConnected starts fused updates, and each fix is
 * checked in onLocationChanged. A fix inside the bounds goes to jalankan. Location updates end
 * after that first fix, whether it falls inside or outside, and also on each onPause. onStop
 * detaches both database listeners.
 */
package com.lordero.apps.terater.brk;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.adapter.AdapterBrkProduk;
import com.lordero.apps.terater.model.ModelBrkProduk;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists products of the "jenis" given in the intent extras. After the first GPS fix inside the
 * area bounds read from "lordero", it stores the user's position and address in preferences.
 */
public class BrkListBarang extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener{
    
    /*Google Location Acess Library*/
    GoogleApiClient mGoogleApiClient;
    /**
     * Built in onConnected once the client connects, then handed to requestLocationUpdates.
     */
    LocationRequest mLocationRequest;
    LocationManager lm;
    /*Variabel Lokasi*/
    double selatan, utara, barat, timur;
    /**
     * The raw bound strings read from lordero. While selatanText is still null, the parsed doubles
     * above still hold their default 0, so onLocationChanged treats null as "bounds not loaded".
     */
    String selatanText, utaraText, baratText, timurText;
    /*Konstanta untuk identifikasi izin*/
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;


    LinearLayoutManager llm;
    RecyclerView rv_brk_produk;
    AdapterBrkProduk abp;
    /**
     * One list reused across snapshots: each change clears and refills it, then hands it to a new
     * adapter.
     */
    ArrayList<ModelBrkProduk> datalist = new ArrayList<>();
    ModelBrkProduk mbp;
    /**
     * At most one dialog is kept. It is closed by the first fix, by the GPS-off branch, or by the
     * next onStart.
     */
    ProgressDialog pd;

    /**
     * Rebuilt on every onStart. jalankan uses it to turn coordinates into the alamatkirim text.
     */
    Terater ter;

    SharedPreferences sp;
    SharedPreferences.Editor edit;

    DatabaseReference dr;
    Query q1;
    /**
     * Kept so onStop can remove the exact listener instances that were added. dengarBatas stays
     * null unless GPS was on at some onStart.
     */
    ValueEventListener dengarProduk, dengarBatas;
    FirebaseAuth fa;
    FirebaseUser fu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk_list_barang);
        
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Setup runs on every onStart, so any earlier location listener is removed first to avoid
        // registering it twice.
        // removeLocationUpdates throws IllegalStateException when that client never connected.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
        }
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        edit = sp.edit();
        // A dialog left by an earlier start that saw no fix is closed before a new one is shown.
        if (pd != null) {
            pd.dismiss();
        }
        pd = new ProgressDialog(this);
        pd.setMessage("Memuat Data...");
        pd.setCancelable(false);
        pd.show();
        ter = new Terater(this, this);
        // The "jenis" extra drives both the action bar title and the product query below.
        final Bundle data = getIntent().getExtras();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Daftar "+data.getString("jenis", ""));

        dr = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps its local cache up to date, so the listeners below can be
        // answered from that cache.
        dr.keepSynced(true);
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        rv_brk_produk = (RecyclerView) findViewById(R.id.rv_brk_produk);
        // A GridLayoutManager fits the LinearLayoutManager-typed field because it extends that
        // class. The 2 gives two products per row.
        llm = new GridLayoutManager(this,2);
        rv_brk_produk.setHasFixedSize(true);
        rv_brk_produk.setLayoutManager(llm);

        // Matches only products whose jenis child equals the extra exactly.
        q1 = dr.child("brk_produk").orderByChild("jenis").equalTo(data.getString("jenis", ""));
        q1.addValueEventListener(dengarProduk = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot d) {
                // Clearing first makes each snapshot replace the list instead of appending to it.
                // For example, 3 products followed by an update to 4 gives 4 items, not 7.
                datalist.clear();
                for(DataSnapshot ds : d.getChildren()){
                    mbp = ds.getValue(ModelBrkProduk.class);
                    datalist.add(mbp);
                }
                // A fresh adapter is set on every change, so the grid always shows the latest
                // snapshot.
                abp = new AdapterBrkProduk(BrkListBarang.this, BrkListBarang.this, datalist);
                rv_brk_produk.setAdapter(abp);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off, neither the bounds listener nor the client is set up, so no
        // fix can arrive. The dialog is therefore closed here directly.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The bounds are stored as strings. parseDouble throws if a child is missing or not
            // numeric. Until this callback runs, onLocationChanged waits for a later fix.
            dr.child("lordero").addValueEventListener(dengarBatas = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    selatanText = dataSnapshot.child("selatan").getValue(String.class);
                    utaraText = dataSnapshot.child("utara").getValue(String.class);
                    baratText = dataSnapshot.child("barat").getValue(String.class);
                    timurText = dataSnapshot.child("timur").getValue(String.class);
                    selatan = Double.parseDouble(selatanText);
                    utara = Double.parseDouble(utaraText);
                    barat = Double.parseDouble(baratText);
                    timur = Double.parseDouble(timurText);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Runtime permission checks exist only from Android 6.0 (API 23). Below that the
            // install-time grant is enough, so the client is built directly.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if(ContextCompat.checkSelfPermission(BrkListBarang.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED){
                    buildGoogleApiClient();
                }else{
                    checkLocationPermission();
                }
            }
            else
            {
                buildGoogleApiClient();
            }
        }else{
            new Terater(this, this).pesanCekGPS();
            pd.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(BrkListBarang.this, Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Skips building when a client already exists, so a repeated grant cannot
                        // create and connect a second one.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }

    /**
     * Each call replaces mGoogleApiClient with a new client. connect() returns at once, and
     * location updates start later, in onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Does nothing if permission is already held. Otherwise the answer arrives in
     * onRequestPermissionsResult with request code 99, either directly or after the explanation
     * dialog's OK.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(BrkListBarang.this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(BrkListBarang.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Choosing Batal closes the activity without ever requesting the
                                // permission.
                                finish();
                            }
                        })
                        .create()
                        .show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A fix that comes before the bounds have loaded waits for the next one.
        if (selatanText == null) {
            return;
        }
        // The comparisons are strict, so a fix exactly on a bound counts as outside. With selatan
        // -8.0, utara -7.0, barat 112.0 and timur 113.0, a fix at -7.5, 112.5 is inside, but one
        // at latitude -7.0 is outside.
        if((location.getLatitude() > selatan) && (location.getLatitude() < utara) &&
                (location.getLongitude() > barat) && (location.getLongitude() < timur)){
            jalankan(location.getLatitude(),location.getLongitude());
        }else {
            // Outside the bounds no preferences are written. Updates stop, so later fixes in this
            // start are not checked.
            Toast.makeText(BrkListBarang.this, "Layanan ini belum tersedia di wilayah anda.", Toast.LENGTH_SHORT).show();
            if(mGoogleApiClient != null) {
                try {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                } catch (IllegalStateException e) {
                }
            }
        }
        // The progress dialog closes after the first fix inside or outside the bounds.
        pd.dismiss();
    }

    /*JIKA LOKASI BERUBAH*/
    public void jalankan(double lat, double lon) {
        // Coordinates are stored as strings; for example, -7.25 is saved as "-7.25".
        edit.putString("lat_pengguna", String.valueOf(lat));
        edit.putString("lon_pengguna", String.valueOf(lon));
        // getAlamat runs on the callback thread before the commit, so the address text is saved
        // together with the coordinates.
        edit.putString("alamatkirim",ter.getAlamat(this, lat, lon));
        edit.commit();

        // Stopping here means only the first fix inside the bounds is saved per start.
        if(mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // With interval and fastest interval both set to 7000 ms, fixes come at most once every 7
        // seconds, at balanced power accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(7000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Permission is checked again because requestLocationUpdates needs it. If the permission
        // is gone, no updates are requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    private double hitungJarak(String k1, String k2, String l1, String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        double kilometer = (loc1.distanceTo(loc2))/1000F;
        return kilometer;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Only updates are removed here; the client and the database listeners are left for
        // onStart and onStop to handle.
        if (mGoogleApiClient != null) {
                try {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                } catch (IllegalStateException e) {
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds both listeners again; the bounds one only with GPS on.
        q1.removeEventListener(dengarProduk);
        if (dengarBatas != null) {
            dr.child("lordero").removeEventListener(dengarBatas);
        }
    }
}

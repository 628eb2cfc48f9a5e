/*
 * Shows a list of cafes with each one's distance from the device, but only once a location fix
 * falls inside a bounding box held in the database. onStart attaches a listener for the box and
 * builds a location client, asking for permission first where needed. onConnected then requests a
 * fix every 7 seconds. Each fix inside the box goes to jalan, which listens on the cafe node and
 * rebuilds the adapter around the shared datalist and that fix. onStop undoes all of this: it
 * stops updates, disconnects the client and removes both database listeners.
 */
package com.lordero.apps.terater.brk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.model.ModelBrkCafe;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lists cafes with their distance from the device. The list loads only after a location update
 * falls inside the bounding box read from the "lordero" node.
 */
public class Brk_Cafe extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult to pick out
     * this screen's location request.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * Root reference of the database; both listeners hang off its children.
     */
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;

    /**
     * Bounding box in degrees parsed from the "lordero" node. utara and selatan are latitudes;
     * timur and barat are longitudes.
     */
    double utara, selatan, timur, barat;
    /**
     * southBound stays null until the bounds listener first fires, and onLocationChanged treats
     * that null as "bounds not loaded yet".
     */
    String northBound, southBound, eastBound, westBound, lat1, lon1;

    RecyclerView rvcafe;
    LinearLayoutManager llm;
    /**
     * The adapter holds this same list object, so clearing and refilling it in the cafe listener
     * changes what the adapter shows.
     */
    ArrayList<ModelBrkCafe> datalist = new ArrayList<>();
    ModelBrkCafe mbc;
    AdapterCafe ac;
    /**
     * Both listeners are kept in fields so that jalan and onStop can remove exactly the instance
     * they added.
     */
    ValueEventListener dengarBatas, dengarCafe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brk__cafe);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Stops updates from a client built on an earlier start before a new client is built
        // below. removeLocationUpdates throws IllegalStateException when that client never
        // connected.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
        }

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();

        rvcafe = (RecyclerView) findViewById(R.id.rvcafe);
        // A grid with a span count of 1 lays the rows out as a single column.
        llm = new GridLayoutManager(this, 1);
        rvcafe.setHasFixedSize(true);
        rvcafe.setLayoutManager(llm);

        // This listener stays registered until the screen stops, so the bounds are re-read
        // whenever the node changes.
        // Double.parseDouble throws if a child is missing (null) or not numeric.
        dr.child("lordero").addValueEventListener(dengarBatas = new ValueEventListener() {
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
        });

        // From Android M on, the location permission is granted at run time; on older versions it
        // comes with installation, so the client is built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(Brk_Cafe.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
            } else {
                // Here the client is built only after the grant arrives in
                // onRequestPermissionsResult.
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
        }
    }

    /**
     * Loads every child of "brk_cafe" and shows it with its distance from lat/lon. The list is
     * cleared first, so a data change replaces the rows instead of appending duplicates. The
     * listener replaces the one of the fix before.
     */
    public void jalan(double lat, double lon) {
        if (dengarCafe != null) {
            dr.child("brk_cafe").removeEventListener(dengarCafe);
        }
        dr.child("brk_cafe").addValueEventListener(dengarCafe = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                datalist.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    mbc = ds.getValue(ModelBrkCafe.class);
                    datalist.add(mbc);
                }
                // A new adapter is made on every data change so that it carries the lat/lon of the
                // fix that registered this listener.
                ac = new AdapterCafe(Brk_Cafe.this, Brk_Cafe.this, datalist, lat, lon);
                rvcafe.setAdapter(ac);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // Android returns an empty result array when the request is interrupted, and that
                // case is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Builds the client only if none exists yet, so a second request result
                        // does not start a second connection.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {
                    // Without the permission the list can never load, so the screen closes.
                    finish();
                }

        }
    }

    /**
     * connect is asynchronous, and the outcome arrives later in onConnected or onConnectionFailed.
     * This replaces any earlier client reference, which is why onStart stops the old client's
     * updates first.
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
     * The result of either path below arrives in onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Asking user if explanation is needed
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Alert
                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage(
                                "Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(Brk_Cafe.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Declining the explanation closes the screen, just as a denied
                                // request does.
                                finish();
                            }
                        })
                        .create()
                        .show();

            } else {
                // No explanation needed, we can request the permission.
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
        if (southBound == null) {
            return;
        }
        // The comparisons are strict, so a fix lying exactly on a border counts as outside. For
        // example, with selatan -7.0 and utara -6.0, a latitude of -6.5 passes while -6.0 is
        // rejected.
        if (location.getLatitude() <= selatan || location.getLatitude() >= utara ||
                location.getLongitude() <= barat || location.getLongitude() >= timur) {
            // The toast repeats for each outside fix, which means roughly every 7 seconds while
            // the device stays out of the box.
            Toast.makeText(this, "Layanan ini belum tersedia di wilayah anda.", Toast.LENGTH_SHORT).show();
        } else {
            // Every inside fix calls jalan again, so the cafe listener is re-registered and
            // distances are recomputed from the newest fix.
            jalan(location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart builds a new client and adds the bounds listener again; its first fix adds the
        // cafe listener again.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
            // Disconnecting means this client sends no further fixes; onStart builds a fresh one.
            mGoogleApiClient.disconnect();
        }
        // dengarBatas is always set here, because onStart assigns it before any onStop can run.
        dr.child("lordero").removeEventListener(dengarBatas);
        if (dengarCafe != null) {
            dr.child("brk_cafe").removeEventListener(dengarCafe);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The interval and fastest interval are both 7000 ms, so fixes arrive at about that rate
        // and no faster. Balanced power priority trades accuracy for battery.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(7000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // If the permission is missing at this point, no updates are requested and the list never
        // loads.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * k1/k2 are the device's latitude and longitude as strings, and l1/l2 are the cafe's. The
     * distance is symmetric, so which one becomes the origin does not matter. Float.valueOf throws
     * NumberFormatException on non-numeric text and NullPointerException on null. Parsing to float
     * keeps only about seven significant digits of each coordinate.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2) {
        Location or = new Location("");
        or.setLatitude(Float.valueOf(l1));
        or.setLongitude(Float.valueOf(l2));
        Location desti = new Location("");
        desti.setLatitude(Float.valueOf(k1));
        desti.setLongitude(Float.valueOf(k2));

        // distanceTo returns meters
        double kilometer = or.distanceTo(desti) / 1000;
        return kilometer;
    }

    /**
     * The adapter is an inner class, so it can call the activity's hitungJarak.
     */
    class AdapterCafe extends RecyclerView.Adapter<AdapterCafe.Vh> {
        Context context;
        Activity activity;
        ArrayList<ModelBrkCafe> datalist;
        ModelBrkCafe mbc;
        /**
         * These doubles hold the device position of the fix that created this adapter, and they
         * hide the activity's String fields of the same name.
         */
        double lat1, lon1;
        /**
         * Overwritten on every bind; it only carries the text for the row currently being bound.
         */
        String realjarak;

        public AdapterCafe(Context context, Activity activity, ArrayList<ModelBrkCafe> datalist, double lat1, double lon1) {
            this.context = context;
            this.activity = activity;
            this.datalist = datalist;
            this.lat1 = lat1;
            this.lon1 = lon1;
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_brk_cafe, null);
            return new Vh(v);
        }

        @Override
        public void onBindViewHolder(final Vh h, int position) {
            mbc = datalist.get(position);
            // Kept for onError, which runs after later rows have been bound.
            final String foto = mbc.getFoto_toko();
            // The first attempt loads only from Picasso's local cache and shows the muatdata
            // placeholder meanwhile. On a cache miss, onError loads the same URL again from the
            // network.
            Picasso.with(context)
                    .load(foto)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.muatdata)
                    .into(h.gambarcafe, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load(foto)
                                    .into(h.gambarcafe);
                        }
                    });

            h.namacafe.setText(mbc.getNama());
            h.alamat.setText(mbc.getAlamat());
            // Opening and closing times are joined into one text; for example, "08.00" and "22.00"
            // give "08.00 - 22.00 WIB".
            h.bukateks.setText(mbc.getBuka() + " - " + mbc.getTutup() + " WIB");

            // DecimalFormat keeps at most one decimal and drops a trailing zero. For example,
            // 2.345 gives "2.3" and 3.0 gives "3". The decimal separator follows the default
            // locale.
            realjarak = new DecimalFormat("##.#").format(hitungJarak(String.valueOf(lat1),
                    String.valueOf(lon1), mbc.getLat(), mbc.getLon()));
            // Swaps a locale's comma separator for a dot, so "2,3" is shown as "2.3 km =>".
            h.km.setText(realjarak.replace(',', '.') + " km =>");
        }


        @Override
        public int getItemCount() {
            return datalist.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so that binding only sets
         * their content.
         */
        public class Vh extends RecyclerView.ViewHolder {
            TextView namacafe, km, alamat, bukateks;
            ImageView gambarcafe;

            public Vh(final View v) {
                super(v);
                gambarcafe = (ImageView) v.findViewById(R.id.gambarcafe);
                namacafe = (TextView) v.findViewById(R.id.namacafe);
                km = (TextView) v.findViewById(R.id.km);
                alamat = (TextView) v.findViewById(R.id.alamat);
                bukateks = (TextView) v.findViewById(R.id.bukateks);
            }
        }
    }
}

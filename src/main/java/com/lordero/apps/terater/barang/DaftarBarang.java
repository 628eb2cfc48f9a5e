/*
 * Shows a two-column grid of the products whose "kat" field matches the category extra, but only
 * once a fused location fix lies strictly inside the south, north, west and east bounds read from
 * the database. onStart attaches the bounds listener, checks the location permission and builds
 * the location client. onConnected then asks for fixes, and onLocationChanged compares each fix
 * with the bounds and either calls jalankan or stops updates. jalankan saves the coordinates and
 * attaches the product query, and each grid row attaches its own shop listener for name, distance,
 * hours and open state. onPause stops fixes and onStop removes the database listeners.
 */
package com.lordero.apps.terater.barang;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelTeman;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists the products of the category passed as extra "kat". Products load only after a location
 * fix falls inside the area bounds stored under "lordero".
 */
public class DaftarBarang extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    LocationManager lm;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    LinearLayoutManager llm;
    AdapterDaftarBarang adb;
    ProgressDialog pd;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    RecyclerView rv_barang;
    Bundle data;
    SharedPreferences sp;
    SharedPreferences.Editor edit;

    String kat;

    ImageView nangis;
    TextView teksnangis;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    /**
     * The same list object is handed to each adapter, so clearing and refilling it in the product
     * listener changes what the current adapter shows.
     */
    ArrayList<ModelKulinerProduk> listdata = new ArrayList<ModelKulinerProduk>();

    /**
     * The text fields stay null until the first bounds snapshot arrives, and onLocationChanged
     * uses that null to tell that no bounds are loaded yet.
     */
    String selatanText, utaraText, baratText, timurText;
    double selatan, utara, barat, timur;
    Query qu;
    /**
     * Both listeners are kept in fields so onStop can detach them from the same references they
     * were added to.
     */
    ValueEventListener dengarBatas, dengarProduk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daftar_barang);

        // The starting intent must carry an extras bundle, and the category read from it is both
        // the title and the product filter.
        data = getIntent().getExtras();
        kat = data.getString("kat", "");
        getSupportActionBar().setTitle(kat);

        nangis = (ImageView) findViewById(R.id.nangis);
        teksnangis = (TextView) findViewById(R.id.teksnangis);



    }

    @Override
    protected void onStart() {
        super.onStart();

        // Stops updates on a client built by an earlier start before the setup below runs again.
        // removeLocationUpdates throws IllegalStateException when that client never connected.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
        }
        // The editor is shared with jalankan and the adapter's click handler, which write the
        // user's coordinates, address and distance for other screens.
        sp = getSharedPreferences("TERATER",MODE_PRIVATE);
        edit = sp.edit();

        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        // A dialog left by an earlier start that saw no fix is closed before a new one is shown.
        if (pd != null) {
            pd.dismiss();
        }
        pd = new ProgressDialog(this);
        pd.setMessage("Memuat Data...");
        pd.setCancelable(false);
        // The dialog cannot be cancelled and is dismissed only when a fix is checked against the
        // bounds, when GPS is off, or by the next start.
        pd.show();


        rv_barang = (RecyclerView) findViewById(R.id.rv_barang);
        // GridLayoutManager extends LinearLayoutManager, so it fits the field; the grid has two
        // columns.
        llm = new GridLayoutManager(this,2);
        rv_barang.setHasFixedSize(true);
        rv_barang.setLayoutManager(llm);

        lm = (LocationManager) getSystemService(LOCATION_SERVICE);

        // With GPS off, no bounds listener or location client is set up, so the list stays empty
        // until a later start finds GPS enabled.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Each bound is stored as text and must parse as a decimal number. The listener stays
            // attached until the screen stops, so changed bounds replace the fields.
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
            // From Android M onward fine location is a runtime permission; below M it is granted
            // at install, so the client is built at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                } else {
                    checkLocationPermission();
                }
            } else {
                buildGoogleApiClient();
            }

        } else {
            new Terater(DaftarBarang.this,DaftarBarang.this).pesanCekGPS();
            pd.dismiss();
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result array happens when the request was interrupted, and it is
                // handled like a denial by closing the screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // The null check keeps a grant from building a second client when one
                        // already exists.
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
     * connect returns before the connection is made; the result arrives later through onConnected
     * or onConnectionFailed.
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
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The explanation dialog appears only when the system reports the user refused before;
            // OK asks again and Batal closes the screen, and either answer of the system dialog
            // comes back through onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(DaftarBarang.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                finish();
                            }
                        })
                        .create()
                        .show();


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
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
        // the service is only offered inside the area bounds loaded from the database
        if ((location.getLatitude() <= selatan) || (location.getLatitude() >= utara)
                || (location.getLongitude() <= barat) || (location.getLongitude() >= timur)) {
            Toast.makeText(this, "Layanan ini belum tersedia di wilayah anda.", Toast.LENGTH_SHORT).show();
            // Outside the area, updates are stopped, so no list loads until the next start builds
            // a new client.
            if (mGoogleApiClient != null) {
                try {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                } catch (IllegalStateException e) {
                }
            }
        } else {
            jalankan(location.getLatitude(), location.getLongitude());
        }
        // Reached for every fix once the bounds are loaded, whether it was inside or outside.
        pd.dismiss();
    }

    /**
     * Saves the user's coordinates and queries the category's products. The query listener stays
     * attached until the screen stops, so every data change rebuilds the list and the adapter.
     */
    public void jalankan(final double lat, final double lon){
        // The coordinates are stored as text so that other screens can read them back from the
        // same preferences.
        edit.putString("lat_pengguna", String.valueOf(lat));
        edit.putString("lon_pengguna", String.valueOf(lon));
        edit.commit();
        // The filter on "kat" runs on the server side, so only children whose kat equals the
        // category arrive in the snapshot.
        qu = dr.child("barang_produk").orderByChild("kat").equalTo(kat);
        qu.addValueEventListener(dengarProduk = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first keeps a repeated data change from appending the same products a
                // second time.
                listdata.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    ModelKulinerProduk mb = ds.getValue(ModelKulinerProduk.class);

                    listdata.add(mb);
                }

                // A non-empty result builds a fresh adapter with the coordinates of the fix that
                // started this query, which also means a new address lookup in its constructor.
                if(listdata.size()>0){
                    teksnangis.setVisibility(View.GONE);
                    nangis.setVisibility(View.GONE);
                    adb = new AdapterDaftarBarang(DaftarBarang.this,DaftarBarang.this,listdata,String.valueOf(lat) ,String.valueOf(lon));
                    rv_barang.setAdapter(adb);
                }else{
                    teksnangis.setText("Maaf.., Daftar " + kat + " Masih Kosong");
                    teksnangis.setVisibility(View.VISIBLE);
                    nangis.setVisibility(View.VISIBLE);
                }




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Updates stop after the first accepted fix, so the list and saved coordinates come from
        // that single fix until the screen starts again.
        if (mGoogleApiClient != null) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException e) {
            }
        }


    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Fixes are requested every 7000 ms at balanced power accuracy, and no fix arrives sooner
        // than that.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(7000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // The permission is checked again because requestLocationUpdates needs it and the client
        // can connect after it was revoked.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Every bind attaches a listener on the row's shop under "teman_brg", which fills in the shop
     * name, distance, hours and open state, in place of the listener of the row's previous bind.
     */
    class AdapterDaftarBarang extends RecyclerView.Adapter<AdapterDaftarBarang.Vh_adb>{

        Context context;
        Activity activity;
        ArrayList<ModelKulinerProduk> datalist;
        SimpleDateFormat parser;

        /**
         * Delivery address for the user's coordinates, looked up once per adapter and written to
         * preferences when an open product is tapped.
         */
        private String almt;
        String lat1, lon1;

        /**
         * The parser and the opening and closing times are shared by all rows and overwritten by
         * whichever shop listener fires last.
         */
        private Date buka, tutup;

        public AdapterDaftarBarang(Context context, Activity activity, ArrayList<ModelKulinerProduk> datalist, String dari_lat, String dari_lon) {
            this.context = context;
            this.activity = activity;
            this.datalist = datalist;
            this.lat1 = dari_lat;
            this.lon1 = dari_lon;
            // The coordinate strings are turned back into doubles to look up the address through
            // Terater.getAlamat.
            almt = new Terater(DaftarBarang.this,DaftarBarang.this).getAlamat(DaftarBarang.this, Double.valueOf(dari_lat.replace(',','.')), Double.valueOf(dari_lon.replace(',','.')));
        }

        @Override
        public AdapterDaftarBarang.Vh_adb onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.adapterdaftarbarang,null);
            return new Vh_adb(v);
        }

        @Override
        public void onBindViewHolder(final AdapterDaftarBarang.Vh_adb h, int position) {

            final ModelKulinerProduk mb = datalist.get(position);

            // The image is first looked up only in Picasso's caches; if that fails, onError loads
            // it again allowing the network.
            Picasso.with(context).load(mb
                    .getFoto())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(h.gambarbarang, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(context).load(mb.getFoto()).into(h.gambarbarang);
                        }
                    });
            // The price is stored as text and must hold an integer; it is formatted by
            // Terater.Rupiah1 after the "Rp. " prefix.
            h.harga.setText("Rp. " + new Terater().Rupiah1(Integer.parseInt(mb.getHarga())));
            // A recycled row first drops the shop listener of the product it showed before.
            if (h.dengarToko != null) {
                h.refToko.removeEventListener(h.dengarToko);
            }
            // The shop is found under "teman_brg" by the product's id_teman, and the reference is
            // kept on the holder so a later bind can detach the listener.
            h.refToko = dr.child("teman_brg").child(mb.getId_teman());
            h.refToko.addValueEventListener(h.dengarToko = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    final ModelTeman mt = dataSnapshot.getValue(ModelTeman.class);
                    h.toko.setText(mt.getNama_toko());
                    // Distance from the user's fix to the shop, rounded to one decimal, so 3.46 km
                    // becomes "3.5"; a locale that uses a comma as decimal separator is turned
                    // back to a dot below.
                    final String realjarak = new DecimalFormat("##.#").format(hitungJarak(lat1, lon1, mt.getLat(), mt.getLon()));

                    h.jarak.setText(realjarak.replace(',','.') + " km");
                    h.jam.setText(mt.getBuka() + " - " + mt.getTutup());

                    // The current time is formatted as "HH.mm" and parsed back so it lands on the
                    // same base day as the parsed opening and closing hours, letting the three be
                    // compared; 14:05 becomes "14.05".
                    Calendar cal = Calendar.getInstance();
                    DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                    try {
                        h.lbarang.setTag(h);
                        parser = new SimpleDateFormat("HH.mm");
                        buka = parser.parse(mt.getBuka());
                        tutup = parser.parse(mt.getTutup());
                        Date userDate = parser.parse(jamsekarang.format(cal.getTime()));

                        // Terater.sedangBuka decides whether the shop is open at userDate; an open
                        // shop shows its product at full opacity and leads to payment, a closed
                        // one is faded and only shows its hours.
                        if(Terater.sedangBuka(buka, tutup, userDate)){
                            gambarNormal(h.gambarbarang);
                            h.lbarang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tapped product's shop gives the address and distance
                                    // the payment screen charges for.
                                    edit.putString("alamatkirim", almt);
                                    edit.putString("jarakkirim", realjarak.replace(',','.'));
                                    edit.putString("lat_pengguna", lat1);
                                    edit.putString("lon_pengguna", lon1);
                                    edit.commit();
                                    // The payment screen gets the product id, name, price and shop
                                    // id as extras, with address and distance already saved in
                                    // preferences.
                                    Intent ke = new Intent(context, PembayaranBarang.class);
                                    ke.putExtra("id_barang", mb.getIdnya());
                                    ke.putExtra("nama_barang", mb.getNama());
                                    ke.putExtra("harga_barang", mb.getHarga());
                                    ke.putExtra("id_teman", mb.getId_teman());
                                    startActivity(ke);

                                }
                            });
                        }else{
                            gambarPudar(h.gambarbarang);
                            h.lbarang.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, "Saat ini \"" + mt.getNama_toko() + "\" masih tutup\nBuka : " + mt.getBuka() + " - " + mt.getTutup(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (ParseException e) {

                    }


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            h.namabarang.setText(mb.getNama());

        }

        @Override
        public int getItemCount() {
            // Counts the shared list, so it follows the clears and refills made by the product
            // listener.
            return datalist.size();
        }

        public class Vh_adb extends RecyclerView.ViewHolder{

            ImageView gambarbarang;
            TextView harga, toko, jarak, jam, namabarang;
            LinearLayout lbarang;
            DatabaseReference refToko;
            /**
             * Held per holder so a recycled row can remove the listener of the product it showed
             * before.
             */
            ValueEventListener dengarToko;

            public Vh_adb(View v) {
                super(v);

                gambarbarang = (ImageView) v.findViewById(R.id.gambarbarang);
                harga = (TextView) v.findViewById(R.id.harga);
                toko = (TextView) v.findViewById(R.id.toko);
                jarak = (TextView) v.findViewById(R.id.jarak);
                jam = (TextView) v.findViewById(R.id.jamnya);
                namabarang = (TextView) v.findViewById(R.id.namabarang);
                lbarang = (LinearLayout) v.findViewById(R.id.lbarang);

            }
        }



        /**
         * A zero-duration animation ends at once, and the end callback sets the view's own alpha
         * to 0.3 so the fade remains after the animation is gone.
         */
        private void gambarPudar(final ImageView img) {
            Animation fadeOut = new AlphaAnimation(1, 0.3f);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(0);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    img.setAlpha(0.3f);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            img.startAnimation(fadeOut);
        }

        /**
         * Undoes gambarPudar by setting full alpha, so a recycled row that was faded looks normal
         * again when its shop is open.
         */
        private void gambarNormal(final ImageView img) {
            Animation fadeOut = new AlphaAnimation(0.3f, 1);
            fadeOut.setInterpolator(new AccelerateInterpolator());
            fadeOut.setDuration(0);

            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    img.setAlpha(1f);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

            img.startAnimation(fadeOut);
        }
    }



    /**
     * The first two arguments are the user's latitude and longitude and the last two the shop's;
     * each is parsed as a float, so precision is that of a float.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        // distanceTo gives meters, so 2500 m becomes 2.5 km after the division.
        float distanceInMeters = loc1.distanceTo(loc2);

        double kilometer = distanceInMeters / 1000f;

        return kilometer;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fixes stop on pause and are only requested again when onStart builds and connects a new
        // client.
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
        // onStart adds the bounds listener again, and its next fix the product listener.
        if (dengarBatas != null) {
            dr.child("lordero").removeEventListener(dengarBatas);
        }
        // dengarProduk is set only by jalankan, which assigns qu in the same call, so qu is not
        // null here.
        if (dengarProduk != null) {
            qu.removeEventListener(dengarProduk);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

/*
 * Shows a food home screen that loads its content only after a location fix falls inside a
 * rectangle read from the database node "lordero". onStart registers the listener for that
 * rectangle and builds the GoogleApiClient, asking for location permission first where needed.
 * onConnected then requests fused updates, and each fix goes to onLocationChanged. The first fix
 * inside the rectangle calls Prosesnya once per activity instance, which fills the promo card, a
 * shuffled recommendation row and a fixed category grid. The last in-bounds position is kept in
 * xlat/xlon for the search menu, the history button and the checkout preferences written by
 * simpanKirim. onStop removes the updates and the rectangle listener so that the next onStart can
 * add them again.
 */
package com.lordero.apps.terater.kuliner;

import android.app.Activity;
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.adapter.AdapterKategoriKuliner;
import com.lordero.apps.terater.adapter.AdapterKulinerRekom;
import com.lordero.apps.terater.model.ModelDiskonKuliner;
import com.lordero.apps.terater.model.ModelKategoriMakanan;
import com.lordero.apps.terater.model.ModelKulinerProduk;
import com.lordero.apps.terater.model.ModelRekomMakanan;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * The activity is its own connection callback, failure listener and LocationListener, so
 * buildGoogleApiClient and requestLocationUpdates both pass this.
 */
public class Kuliner extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    RecyclerView rv_rekom, rv_kategori;
    LinearLayoutManager llm_diskon;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    FirebaseAuth fa;
    FirebaseUser fu;
    DatabaseReference dr;
    /**
     * Recommended products, cleared and refilled on each rekom query result, then shuffled;
     * adapterRekom is built on this same list.
     */
    ArrayList<ModelKulinerProduk> list = new ArrayList<>();
    AdapterKulinerRekom adapterRekom;
    /**
     * Holds the last discounted product seen in Prosesnya's loop; the click handler in
     * AdapterDiskonKuliner reads this field for its shop lookup.
     */
    ModelKulinerProduk mkp;
    ModelRekomMakanan mrm;
    /**
     * Shop record of the most recent lookup in Prosesnya; the promo card's click handler reads
     * this field at the moment of the tap, not when the listener was set.
     */
    ModelTeman mt;
    ArrayList<ModelTeman> datateman = new ArrayList<>();
    ArrayList<ModelKulinerProduk> ambildata = new ArrayList<>();
    ArrayList<ModelDiskonKuliner> datadiskon = new ArrayList<>();
    AdapterDiskonKuliner adk;
    /**
     * Counts calls to Prosesnya; it is never reset here, so content loads at most once per
     * activity instance even after a restart through onStop and onStart.
     */
    int looprekom = 0;
    /**
     * True only while the latest fix lay inside the rectangle; the search menu item refuses to
     * open while it is false.
     */
    boolean cekcari = false;
    ImageView lheadersekitarku, lriwayatku;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    RelativeLayout navigasikebawah, ldiskon;
    LinearLayout lisi;
    NestedScrollView nested;

    TextView jarak;
    LocationManager lm;


    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ImageView fotoprodukpromo;
    TextView namaToko, alamattokopromo;

    String selatanText, utaraText, baratText, timurText;
    /**
     * Parsed rectangle limits: selatan and utara bound the latitude from below and above, barat
     * and timur bound the longitude; all stay 0.0 until dengarBatas first fires.
     */
    double selatan, utara, barat, timur;

    /**
     * Last in-bounds position as decimal strings, null until the first fix inside the rectangle.
     */
    private String xlat, xlon;
    /**
     * Kept as a field so onStop removes the exact instance that onStart added.
     */
    ValueEventListener dengarBatas;
    /**
     * Shared by every shop lookup in Prosesnya, so each answer overwrites the opening hours that
     * the promo click later compares.
     */
    private Date buka, tutup;
    SimpleDateFormat parser;

    /**
     * Cleared before each fill in Prosesnya, so a second call would not duplicate the categories.
     */
    ArrayList<ModelKategoriMakanan> list_kategorimenu = new ArrayList<>();
    SpinKitView gambarloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only views and preferences are bound here; Firebase and location setup happen in
        // onStart, which runs again after every onStop.
        setContentView(R.layout.kuliner2);

        fotoprodukpromo = (ImageView) findViewById(R.id.fotoprodukpromo);
        namaToko = (TextView) findViewById(R.id.namaToko);
        alamattokopromo = (TextView) findViewById(R.id.alamattokopromo);
        jarak = (TextView) findViewById(R.id.jarak);
        ldiskon = (RelativeLayout) findViewById(R.id.ldiskon);
        navigasikebawah = (RelativeLayout) findViewById(R.id.navigasikebawah);
        lriwayatku = (ImageView) findViewById(R.id.lriwayatku);
        gambarloading = (SpinKitView) findViewById(R.id.gambarloading);

        nested = (NestedScrollView) findViewById(R.id.nested);

        lisi = (LinearLayout) findViewById(R.id.lisi);

        // Same preference file the inner adapter opens; ed is the editor simpanKirim writes
        // through.
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        ed = sp.edit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Stops updates on the client from an earlier start before the branch below may build
            // a new one, so that older client no longer calls onLocationChanged. A client that
            // never connected has no updates, and removing them would throw.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        navigasikebawah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posting defers the work until after any pending layout pass, so fullScroll
                // measures the final content height.
                nested.post(new Runnable() {
                    @Override
                    public void run() {
                        navigasikebawah.setVisibility(View.GONE);
                        nested.fullScroll(NestedScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        if (nested != null) {
            nested.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The maximum scroll is content height minus viewport height; with content
                    // 2000 px and viewport 800 px the button hides once scrollY reaches 1200.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                        navigasikebawah.setVisibility(View.GONE);
                    }
                }
            });
        }


        lheadersekitarku = (ImageView) findViewById(R.id.lheadersekitarku);
        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only the GPS provider is checked; with it off the content stays hidden and nothing
        // below, including Firebase and location setup, runs on this start.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            nested.setVisibility(View.VISIBLE);
            lheadersekitarku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent ke = new Intent(Kuliner.this, Kuliner_Sekitarku.class);
                    startActivity(ke);
                }// close on click
            });

            // dr is assigned only in this branch, together with dengarBatas, which is why onStop
            // can use dr whenever dengarBatas is non-null.
            dr = FirebaseDatabase.getInstance().getReference();
            fa = FirebaseAuth.getInstance();
            fu = fa.getCurrentUser();

            //DIskon
            llm_diskon = new GridLayoutManager(this, 1);

            //Rekom
            rv_rekom = (RecyclerView) findViewById(R.id.rv_rekom);
            // Fixed size lets the list skip relayout of the RecyclerView itself when adapter
            // contents change.
            rv_rekom.setHasFixedSize(true);
            rv_rekom.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // A persistent listener, removed in onStop: changing the bounds in the database
            // updates them while the screen is shown. Each child must hold a numeric string;
            // Double.parseDouble throws on null or non-numeric text.
            dengarBatas = new ValueEventListener() {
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
            };
            // The rectangle is read from the node "lordero" under the database root.
            dr.child("lordero").addValueEventListener(dengarBatas);
            // Runtime permission exists from API 23; below that the permission is granted at
            // install, so the client is built directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                } else {
                    // When permission is missing, the client is built later in
                    // onRequestPermissionsResult after the user grants it.
                    checkLocationPermission();
                }// close check permission
            } else {
                buildGoogleApiClient();
            }
        } else {
            nested.setVisibility(View.GONE);
            Terater t = new Terater(Kuliner.this, this);
            t.pesanCekGPS();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // No updates or bounds while the screen is hidden; onStart adds both again.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            // a connection still pending ends too, so no updates start while hidden
            mGoogleApiClient.disconnect();
        }
        if (dengarBatas != null) {
            dr.child("lordero").removeEventListener(dengarBatas);
        }
    }

    /**
     * Loads the screen's content for the user's position lat and lon: a promo card from "diskon"
     * products, a recommendation row from "rekom" products, and a fixed category grid. Both
     * queries are one-shot reads, so the content does not follow later database changes.
     */
    public void Prosesnya(final double lat, final double lon) {
        // Selects the products under "kuliner_produk" whose "status" child equals "diskon".
        Query q_diskon = dr.child("kuliner_produk").orderByChild("status").equalTo("diskon");
        q_diskon.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Calendar cal = Calendar.getInstance();
                // Formats the current time as hours and minutes with a dot, the same pattern the
                // shop hours use.
                DateFormat jamsekarang = new SimpleDateFormat("HH.mm");

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each shop lookup below uses its own product; the field keeps the last one.
                    final ModelKulinerProduk mkp = ds.getValue(ModelKulinerProduk.class);
                    Kuliner.this.mkp = mkp;

                    // One shop read per discounted product; answers can arrive in any order and
                    // each rewrites the single promo card, so the card ends up showing whichever
                    // shop answered last.
                    dr.child("teman").child(mkp.getId_teman()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            mt = dataSnapshot.getValue(ModelTeman.class);
                            // Distance in km to one decimal, for example 12.34 km gives "12.3";
                            // hitungJarak takes the user's coordinates first and the shop's
                            // second.
                            String realjarak = new DecimalFormat("##.#").format(hitungJarak(String.valueOf(lat), String.valueOf(lon), mt.getLat(), mt.getLon()));
                            // Some locales format the decimal separator as a comma; the replace
                            // keeps the text dot-decimal.
                            jarak.setText(realjarak.replace(',', '.') + " km");
                            namaToko.setText(mkp.getNama());
                            alamattokopromo.setText(mt.getAlamat());
                            // Tries the local cache only first; onError below loads the same URL
                            // again with network access allowed.
                            Picasso.with(Kuliner.this).load(mkp.getFoto())
                                    .networkPolicy(NetworkPolicy.OFFLINE)
                                    .into(fotoprodukpromo, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError() {
                                            Picasso.with(Kuliner.this)
                                                    .load(mkp.getFoto())
                                                    .into(fotoprodukpromo);
                                        }
                                    });
                            try {
                                // The current time is formatted and parsed back through the same
                                // pattern so it shares the epoch date of buka and tutup, and only
                                // the time of day is compared; if any of the three fails to parse,
                                // this answer sets no click listener.
                                parser = new SimpleDateFormat("HH.mm");
                                buka = parser.parse(mt.getBuka());
                                tutup = parser.parse(mt.getTutup());
                                final Date userDate = parser.parse(jamsekarang.format(cal.getTime()));
                                // Each shop answer replaces the previous listener, so the card
                                // acts on the last one set.
                                ldiskon.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // buka and tutup are read from the fields at tap time,
                                        // while userDate is the time at which this shop's record
                                        // arrived, not the time of the tap.
                                        if (Terater.sedangBuka(buka, tutup, userDate)) {
                                            // Writes the checkout preferences before the detail
                                            // screen starts, so that screen can read them.
                                            simpanKirim(mt);
                                            Intent intent = new Intent(Kuliner.this, DetailKulinerSekitarku.class);
                                            intent.putExtra("id_toko", mt.getIdnya());
                                            intent.putExtra("nama_toko", mt.getNama_toko());
                                            intent.putExtra("foto_toko", mt.getFoto());
                                            // halaman is "0" for kat "makan" and "1" for "minum";
                                            // any other value adds no halaman extra, and a null
                                            // kat throws here.
                                            if (mkp.getKat().equals("makan"))
                                                intent.putExtra("halaman", "0");
                                            else if (mkp.getKat().equals("minum"))
                                                intent.putExtra("halaman", "1");
                                            intent.putExtra("nama_produk", mkp.getNama());
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(Kuliner.this, "Saat ini \"" + mt.getNama_toko() + "\" masih tutup.\nBuka : " + mt.getBuka() + " - " + mt.getTutup(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } catch (ParseException e) {
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Recommended products are selected the same way, with status equal to "rekom".
        Query q_rekom = dr.child("kuliner_produk").orderByChild("status").equalTo("rekom");
        q_rekom.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                list.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    ModelKulinerProduk mkp = ds.getValue(ModelKulinerProduk.class);
                    list.add(mkp);
                }
                // Shuffling gives a different order on each load; a new adapter is set each time
                // rather than notifying the old one.
                Collections.shuffle(list);
                adapterRekom = new AdapterKulinerRekom(Kuliner.this, Kuliner.this, list);
                rv_rekom.setAdapter(adapterRekom);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        //Kategori
        rv_kategori = (RecyclerView) findViewById(R.id.rv_kategori);
        rv_kategori.setHasFixedSize(true);
        // Four columns, so the 21 fixed entries fill five full rows and one entry on the sixth.
        rv_kategori.setLayoutManager(new GridLayoutManager(this, 4));
        list_kategorimenu.clear();

        // Fixed list: the first string is the label shown and the second a short code stored with
        // it.
        list_kategorimenu.add(new ModelKategoriMakanan("Pecel & Rujak", "pr"));
        list_kategorimenu.add(new ModelKategoriMakanan("Lalapan", "llp"));
        list_kategorimenu.add(new ModelKategoriMakanan("Aneka Ayam", "aay"));
        list_kategorimenu.add(new ModelKategoriMakanan("Aneka Bebek", "ab"));
        list_kategorimenu.add(new ModelKategoriMakanan("Olahan Daging", "od"));
        list_kategorimenu.add(new ModelKategoriMakanan("Aneka Nasi", "ans"));
        list_kategorimenu.add(new ModelKategoriMakanan("Nasi Goreng", "nasg"));
        list_kategorimenu.add(new ModelKategoriMakanan("Berkuah", "ssb"));
        list_kategorimenu.add(new ModelKategoriMakanan("Makanan Ringan", "mr"));
        list_kategorimenu.add(new ModelKategoriMakanan("Mancanegara", "mc"));
        list_kategorimenu.add(new ModelKategoriMakanan("Mie", "mi"));
        list_kategorimenu.add(new ModelKategoriMakanan("Durian Olahan", "odr"));
        list_kategorimenu.add(new ModelKategoriMakanan("Kue", "jjn"));
        list_kategorimenu.add(new ModelKategoriMakanan("Bubur", "bbr"));
        list_kategorimenu.add(new ModelKategoriMakanan("Roti", "rt"));
        list_kategorimenu.add(new ModelKategoriMakanan("Martabak", "mrt"));
        list_kategorimenu.add(new ModelKategoriMakanan("Seafood", "sf"));
        list_kategorimenu.add(new ModelKategoriMakanan("Sambal", "smbl"));
        list_kategorimenu.add(new ModelKategoriMakanan("Tumisan", "osg"));
        list_kategorimenu.add(new ModelKategoriMakanan("Ice Cream", "ice"));
        list_kategorimenu.add(new ModelKategoriMakanan("Minuman", "mnm"));

        // The adapter receives the position at this moment; onLocationChanged sets xlat and xlon
        // before calling this method, so neither is null here.
        AdapterKategoriKuliner adapterKategoriKuliner = new AdapterKategoriKuliner(Kuliner.this, list_kategorimenu, getXlat(), getXlon());
        rv_kategori.setAdapter(adapterKategoriKuliner);

        // This runs right after the queries start, not after their results arrive, so the layout
        // shows before the promo card and recommendations fill in.
        lisi.setVisibility(View.VISIBLE);
        navigasikebawah.setVisibility(View.VISIBLE);
        gambarloading.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty grantResults, as happens when the request is interrupted, counts as a
                // denial and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The null check keeps a grant from building a second client when one
                        // already exists.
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
     * Replaces any earlier client and connects it; on success onConnected requests the location
     * updates.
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
            // True when the user has denied before without blocking further requests; the dialog
            // explains the need before asking again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(Kuliner.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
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
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A new request is built on every connect, which onStart triggers again after each onStop.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);    //7 seconds
        mLocationRequest.setFastestInterval(7000);    //7 seconds
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // requestLocationUpdates needs the fine location permission at run time, so it is checked
        // again before the call.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(final Location location) {
        // Until the "lordero" bounds arrive, all four limits are still 0.0, so every fix fails
        // this test (a latitude is always <= 0 or >= 0) and only the waiting toast shows. The box
        // is open: a fix lying exactly on a limit also counts as outside.
        if (location.getLatitude() <= selatan ||
                location.getLatitude() >= utara ||
                location.getLongitude() <= barat ||
                location.getLongitude() >= timur) {
            // Clearing the flag blocks the search menu until a later fix lands inside the
            // rectangle again.
            cekcari = false;
            Toast.makeText(Kuliner.this, "Silahkan tunggu... sistem sedang memindai informasi lokasi anda.", Toast.LENGTH_SHORT).show();
        } else {
            // The position strings are stored before Prosesnya runs, because its category adapter
            // and the later checkout preferences read them.
            cekcari = true;
            setXlat(String.valueOf(location.getLatitude()));
            setXlon(String.valueOf(location.getLongitude()));
            // Only the first in-bounds fix loads content; later fixes just update cekcari, xlat
            // and xlon.
            if (looprekom < 1) {
                Prosesnya(location.getLatitude(), location.getLongitude());
                // The history button is wired only here, capturing this first in-bounds fix;
                // before it, tapping the button does nothing.
                lriwayatku.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent ke = new Intent(Kuliner.this, KulinerRiwayatku.class);
                        ke.putExtra("latuser", String.valueOf(location.getLatitude()));
                        ke.putExtra("lonuser", String.valueOf(location.getLongitude()));
                        startActivity(ke);
                    }
                });
                looprekom++;
            }

        }
    }

    /**
     * Row adapter for ModelDiskonKuliner items: each row shows the photo, name, address and km
     * text, and a tap opens the shop's detail page only while it is open.
     */
    class AdapterDiskonKuliner extends RecyclerView.Adapter<AdapterDiskonKuliner.Vh_adk>{
        Context context;
        Activity activity;
        ArrayList<ModelDiskonKuliner> listdata;
        SharedPreferences sp;
        SharedPreferences.Editor edit;
        private Date buka,tutup;
        SimpleDateFormat parser;
        String it;
        String th;
        String tb;
        ModelDiskonKuliner mdk;

        public AdapterDiskonKuliner(Context context, Activity activity, ArrayList<ModelDiskonKuliner> listdata) {
            this.context = context;
            this.activity = activity;
            this.listdata = listdata;
            // Opens the same "TERATER" preference file as the activity.
            sp = context.getSharedPreferences("TERATER",MODE_PRIVATE);
            edit = sp.edit();
        }

        @Override
        public Vh_adk onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent ignores the layout_* attributes of the row's root view.
            View v = LayoutInflater.from(context).inflate(R.layout.diskon_kuliner,null);
            return new Vh_adk(v);
        }

        @Override
        public void onBindViewHolder(final Vh_adk h, int p) {
            // mdk is a field overwritten by every bind, so the image fallback and the tap handler
            // read the item bound most recently at the time they run.
            mdk = listdata.get(p);
            // Cache first, then a second load with the network allowed if the cache misses.
            Picasso.with(context).load(mdk.getFoto())
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(h.ftp1, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }
                        @Override
                        public void onError() {
                            Picasso.with(context)
                                    .load(mdk.getFoto())
                                    .into(h.ftp1);
                        }
                    });
            h.ntp1.setText(mdk.getNama());
            h.jltp1.setText(mdk.getAlamat());
            h.kmtp1.setText(mdk.getKm());
            // Stores the holder on the row layout; nothing shown here reads that tag back.
            h.layoutdiskon.setTag(h);

            h.layoutdiskon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Calendar cal = Calendar.getInstance();
                    DateFormat jamsekarang = new SimpleDateFormat("HH.mm");
                    // The shop is looked up through the activity field mkp's id_teman, not through
                    // the bound item.
                    dr.child("teman").child(mkp.getId_teman()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ModelTeman mt = dataSnapshot.getValue(ModelTeman.class);
                            try {
                                parser = new SimpleDateFormat("HH.mm");
                                buka = parser.parse(mt.getBuka());
                                tutup = parser.parse(mt.getTutup());
                                // Same trick as in Prosesnya: all three times share the epoch
                                // date, so only the hour and minute are compared.
                                final Date userDate = parser.parse(jamsekarang.format(cal.getTime()));

                                if (Terater.sedangBuka(buka, tutup, userDate)){
                                    Intent intent = new Intent(context, DetailKulinerSekitarku.class);
                                    intent.putExtra("id_toko",mdk.getIdnya());
                                    intent.putExtra("nama_toko",mdk.getNama());
                                    intent.putExtra("foto_toko",mdk.getFoto_toko());
                                    // The page index and the product name sent here are fixed
                                    // values, not taken from the item.
                                    intent.putExtra("halaman","0");
                                    intent.putExtra("nama_produk","idar");
                                    startActivity(intent);
                                }
                                else
                                    Toast.makeText(context, "Saat ini \"" + mt.getNama_toko() + "\" masih tutup.\nBuka : " + mt.getBuka() + " - " + mt.getTutup(), Toast.LENGTH_SHORT).show();

                            } catch (ParseException e) {}

                        }// close on DataChange
                        @Override
                        public void onCancelled(DatabaseError databaseError) {}
                    });
                }// close on Click
            });// close on Tag Adapter LayoutClick
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }

        /**
         * Holds the row's views, found once per inflated row so that binding does not search the
         * tree again.
         */
        public class Vh_adk extends RecyclerView.ViewHolder {
            ImageView ftp1;
            TextView ntp1;
            TextView jltp1;
            TextView kmtp1;
            LinearLayout layoutdiskon;
            public Vh_adk(View v) {
                super(v);
                ftp1 = (ImageView)v.findViewById(R.id.ftp1);
                ntp1 = (TextView)v.findViewById(R.id.ntp1);
                jltp1 = (TextView)v.findViewById(R.id.jltp1);
                kmtp1 = (TextView)v.findViewById(R.id.kmtp1);
                layoutdiskon = (LinearLayout)v.findViewById(R.id.layoutdiskon);
            }
        }// close class
    }// close Class

    /**
     * Distance in km between the user (k1, k2) and a place (l1, l2), all passed as decimal
     * strings; each is parsed as a float, and non-numeric text throws NumberFormatException.
     */
    private double hitungJarak(String k1,String k2,String l1,String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        float distanceInMeters = loc1.distanceTo(loc2);
        // distanceTo returns metres, so dividing by 1000 gives km; 1530 m becomes 1.53.
        double distansekm = (distanceInMeters/1000);
        return distansekm;
    }// end Hitung Jarak

    /**
     * Stores what the checkout reads before a shop opens: the distance from the user to that shop
     * ("jarakkirim", dot-decimal), the user's address ("alamatkirim") and position (lat_pengguna, lon_pengguna).
     */
    public void simpanKirim(ModelTeman toko) {
        // Same rounding as the promo card: a distance of 3.46 km is stored as "3.5".
        String realjarak = new DecimalFormat("##.#").format(hitungJarak(getXlat(), getXlon(), toko.getLat(), toko.getLon()));
        ed.putString("jarakkirim", realjarak.replace(',', '.'));
        // The address is looked up from the stored position; xlat and xlon are set before any tap
        // that reaches this method.
        ed.putString("alamatkirim", new Terater().getAlamat(Kuliner.this, Double.valueOf(getXlat()), Double.valueOf(getXlon())));
        ed.putString("lat_pengguna", getXlat());
        ed.putString("lon_pengguna", getXlon());
        // commit writes synchronously before returning, so the screen started right after it
        // already sees these values.
        ed.commit();
    }

    /**
     * Null until the first fix inside the rectangle; the setters are called only from
     * onLocationChanged.
     */
    public String getXlat() {
        return xlat;
    }

    public void setXlat(String xlat) {
        this.xlat = xlat;
    }

    public String getXlon() {
        return xlon;
    }

    public void setXlon(String xlon) {
        this.xlon = xlon;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the search item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.carikuliner,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasil = true;
        switch (item.getItemId()){
            case R.id.ck:
                // The search screen receives the last in-bounds position; without one, only a
                // waiting toast shows.
                if(cekcari==true) {
                    Intent ke = new Intent(Kuliner.this, CariProdukKuliner.class);
                    ke.putExtra("lat", getXlat());
                    ke.putExtra("lon", getXlon());
                    startActivity(ke);
                } else {
                    Toast.makeText(Kuliner.this, "Silahkan tunggu... sistem sedang memindai informasi lokasi Anda", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                hasil = super.onOptionsItemSelected(item);
        }
        return hasil;
    }
}

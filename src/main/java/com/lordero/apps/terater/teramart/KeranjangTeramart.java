/*
 * Shows the signed-in user's TeraMart cart, works out a delivery distance and shipping fee, and
 * lets the user change quantities, delete items, add an address note and place the order. onStart
 * reads the saved delivery coordinates "elat"/"elon" from the "TERATER" preferences and listens on
 * keranjang/<id_pengguna>. Each change to the cart reads the "tbo" tariff list once, picks the fee
 * for the distance and builds a new AdapterKeranjang, which computes the totals. When no
 * coordinates are saved, the first fused-location fix inside the bounds read from the "lordero"
 * node saves them and adds the same cart listener. The adapter writes quantity changes and
 * deletions back to the cart node, which fires the listener and rebuilds the list; the pay button
 * writes a trans_teramart record, notifies every token under token_op and clears the cart.
 */
package com.lordero.apps.terater.teramart;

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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelKeranjang;
import com.lordero.apps.terater.model.ModelTBO;
import com.firebase.client.Firebase;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own Google API client connection callback, failure listener and location
 * listener, so onConnected and onLocationChanged below drive the location path.
 */
public class KeranjangTeramart extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    RecyclerView rv_keranjang;
    TextView ongkir, totalbayar, alamatkirim, jarak, catatanalamat;
    Button bayar;
    TextView headeralamatkirim;
    /**
     * Raw bound strings read from the "lordero" node in onStart; they are parsed into the four
     * doubles below.
     */
    String s, u, b, t;
    /**
     * Bounding box for accepted location fixes. Until the "lordero" read arrives these are 0.0,
     * and every fix then fails the check in onLocationChanged, because any latitude is either <= 0
     * or >= 0.
     */
    double selatan;
    double utara;
    double barat;
    double timur;
    /**
     * Distance in km formatted with one decimal by DecimalFormat in the default locale, so it may
     * contain a comma; every reader replaces ',' with '.' before showing or parsing it.
     */
    String realjarak;
    SpinKitView gambarloading;
    String tokennya;
    /**
     * Counts in-range location fixes handled. The check in onLocationChanged lets only the first
     * one do the setup. It is never reset, so after onStop removes the location-path listener, a
     * later onStart does not add it again through this path.
     */
    int looploading=0;
    RelativeLayout lutamateramart;
    LinearLayout longkir,ltotalbayar;
    CardView cvalamat;
    /**
     * Fee of the first tariff tier whose limit covers the distance; if no tier matches, the
     * previous value (0 at first) is kept.
     */
    int tarifTUNAI;
    int tarifEMAJER;
    /**
     * Tariff rows from "tbo", refilled on every cart change; the first row whose getK is at least
     * the distance wins, so the order of the children decides the fee.
     */
    ArrayList<ModelTBO> daftartarif = new ArrayList<>();

    AdapterKeranjang ak;
    /**
     * Cart lines, cleared and refilled by whichever cart listener fires, and handed to each new
     * adapter as the same list object.
     */
    ArrayList<ModelKeranjang> amk = new ArrayList<>();
    DatabaseReference dr;
    SharedPreferences sp;

    LocationManager lm;



    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    SharedPreferences.Editor ed;
    /** The cart listeners added by onStart and by the first location; onStop removes them. */
    ValueEventListener dengarKeranjang, dengarKeranjangLokasi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keranjang_teramart);
        // Both Firebase client libraries get a context before any reference is taken; the device
        // token read here is stored under token_pengguna when an order is placed.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("TeraMart");
        tokennya = FirebaseInstanceId.getInstance().getToken();
        cvalamat=(CardView)findViewById(R.id.cvalamat);
        longkir = (LinearLayout) findViewById(R.id.longkir);
        ltotalbayar = (LinearLayout) findViewById(R.id.ltotalbayar);
        catatanalamat = (TextView) findViewById(R.id.catatanalamat);
        bayar = (Button) findViewById(R.id.bayar);
        dr = FirebaseDatabase.getInstance().getReference();
        sp = getSharedPreferences("TERATER", MODE_PRIVATE);
        ed=sp.edit();
        jarak = (TextView) findViewById(R.id.jarak);
        ongkir = (TextView) findViewById(R.id.ongkir);
        totalbayar = (TextView) findViewById(R.id.totalbayar);
        alamatkirim = (TextView) findViewById(R.id.alamatkirim);
        gambarloading = (SpinKitView) findViewById(R.id.gambarloading);
        lutamateramart = (RelativeLayout) findViewById(R.id.lutamateramart);
        headeralamatkirim=(TextView) findViewById(R.id.headeralamatkirim);
        // Opens the address screen; when the user returns, onStart runs again and re-reads the
        // saved coordinates.
        headeralamatkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(KeranjangTeramart.this, UbahAlamatTeramart.class));
            }
        });





        rv_keranjang = (RecyclerView) findViewById(R.id.rv_keranjang);
        rv_keranjang.setHasFixedSize(true);
        // One column, so the grid behaves as a vertical list.
        GridLayoutManager glm = new GridLayoutManager(this, 1);
        rv_keranjang.setLayoutManager(glm);
        
        // Opens a dialog that edits the address note; the entered text becomes the label of
        // catatanalamat, which bayarkan later reads.
        catatanalamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder bdr=new AlertDialog.Builder(KeranjangTeramart.this);
                View dv=getLayoutInflater().inflate(R.layout.catatanalamat, null);
                bdr.setView(dv);
                final EditText ca=(EditText)dv.findViewById(R.id.ca);
                final TextView cda=(TextView)dv.findViewById(R.id.cdalamat);
                Button ok=(Button)dv.findViewById(R.id.ok);
                final AlertDialog dialogalamat=bdr.create();
                // Not cancelable, so only the OK button closes it.
                dialogalamat.setCancelable(false);

                ca.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Remaining-character counter: 40 typed characters show "110 / 150".
                        int berkurang=150-s.toString().length();
                        cda.setText(berkurang+" / 150");

                    }
                });

                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String isi=ca.getText().toString();
                        // An empty entry closes the dialog and keeps the previous note text.
                        if(TextUtils.isEmpty(isi)){
                            dialogalamat.cancel();
                        }else{
                            catatanalamat.setText(isi);
                            dialogalamat.cancel();
                        }
                    }
                });
                dialogalamat.show();
            }
        });




    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStop disconnected the earlier client, and removing updates from it would throw
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

        // With GPS off, only the prompt is shown; no cart listener, bounds read or location client
        // is set up on this start.
        lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            new Terater(this, this).pesanCekGPS();
        } else {
            // Saved coordinates take priority: the distance and address come from them at once,
            // and the cart is loaded without waiting for a location fix.
            if (sp.getString("elat", "") != "") {
                // One decimal place: a distance of 3.46 km becomes "3.5", or "3,5" where the
                // locale uses a comma.
                DecimalFormat df = new DecimalFormat("##.#");
                realjarak = df.format(hitungJarak(sp.getString("elat", ""), sp.getString("elon", ""), "-7.9217091", "113.8295147"));
                String dikirimke = new Terater().getAlamat(KeranjangTeramart.this, Double.parseDouble(sp.getString("elat","")), Double.parseDouble(sp.getString("elon","")));
                alamatkirim.setText(dikirimke);





                // Fires once with the current cart and again after each change. Each time it
                // reloads the tariffs and rebuilds the adapter, so quantity edits and deletions
                // show up with new totals.
                dengarKeranjang = dr.child("keranjang").child(sp.getString("id_pengguna", "")).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        amk.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            ModelKeranjang mk = ds.getValue(ModelKeranjang.class);
                            amk.add(mk);
                        }
                        jarak.setText("Jarak : " + realjarak.replace(',', '.') + " km");
                        // Tariffs are read once per cart change, not listened to.
                        dr.getRoot().child("tbo").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                daftartarif.clear();
                                for (DataSnapshot de : dataSnapshot.getChildren()) {
                                    ModelTBO mtbo = de.getValue(ModelTBO.class);
                                    daftartarif.add(mtbo);
                                }
                                // parseDouble needs a dot, so "3,5" is turned into "3.5" before it
                                // gives 3.5.
                                double jrk = Double.parseDouble(realjarak.replace(',', '.'));
                                for(int i=0;i<daftartarif.size();i++){
                                    // With tiers K = 3, 5, 10 in that order, a 3.5 km distance
                                    // skips the first and takes the fee values of the second.
                                    if(jrk<=daftartarif.get(i).getK()){
                                        tarifTUNAI = daftartarif.get(i).getH();
                                        tarifEMAJER = daftartarif.get(i).getE();
                                        ongkir.setText("Rp. "+new Terater().Rupiah1(tarifTUNAI));
                                        break;
                                    }
                                }


                                // A new adapter every time: its constructor sums the totals from
                                // amk and receives the fee as a value, so a later fee change needs
                                // a rebuild.
                                ak = new AdapterKeranjang(KeranjangTeramart.this, KeranjangTeramart.this, amk, dr,totalbayar,tarifTUNAI,bayar,catatanalamat);
                                rv_keranjang.setAdapter(ak);
                                // The content is revealed and the loading spinner hidden only
                                // after both the cart and the tariffs have arrived.
                                lutamateramart.setVisibility(View.VISIBLE);
                                gambarloading.setVisibility(View.GONE);


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            // Bounds are read once per start. A missing child yields a null string, and
            // Double.parseDouble then throws.
            dr.child("lordero").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    s = dataSnapshot.child("selatan").getValue(String.class);
                    u = dataSnapshot.child("utara").getValue(String.class);
                    b = dataSnapshot.child("barat").getValue(String.class);
                    t = dataSnapshot.child("timur").getValue(String.class);
                    selatan = Double.parseDouble(s);
                    utara = Double.parseDouble(u);
                    barat = Double.parseDouble(b);
                    timur = Double.parseDouble(t);

                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // From API 23 on, location permission is granted at runtime, so the client is built
            // only once it is held; older versions grant it at install.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                } else {
                    // Asks for the permission; the answer arrives in onRequestPermissionsResult,
                    // which builds the client.
                    checkLocationPermission();
                }
            } else {
                buildGoogleApiClient();
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the cart listener and the location updates again
        if (dengarKeranjang != null) {
            // The same keranjang/<id_pengguna> path is built again, so the listener is removed
            // from the node it was added to.
            dr.child("keranjang").child(sp.getString("id_pengguna", "")).removeEventListener(dengarKeranjang);
        }
        if (dengarKeranjangLokasi != null) {
            dr.child("keranjang").child(sp.getString("id_pengguna", "")).removeEventListener(dengarKeranjangLokasi);
        }
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            // a connection still pending ends too, so no updates start after leaving
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the location request code is handled; other codes fall through with no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // When a client already exists it is kept, so a second one is not built
                        // over it.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                    }
                } else {
                    // A denial, or an empty result from a dismissed request, closes the cart
                    // screen.
                    finish();
                }
                return;
            }
        }
    }

    /**
     * connect() is asynchronous; the result comes back through onConnected or onConnectionFailed.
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
     * Used on API 23+ when the permission is missing. It shows an explanation first when the
     * system says a rationale is due, otherwise it asks directly.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The system reports true here after an earlier denial, so the user sees why location
            // is needed before being asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Keamanan Lokasi");
                alertDialog.setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(KeranjangTeramart.this,
                                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Declining the explanation leaves the screen, the same as a
                                // denied request.
                                finish();
                            }
                        });

                final AlertDialog a = alertDialog.create();
                a.show();


            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Only fixes strictly inside the box are used. Others show a wait toast and are dropped,
        // and updates keep coming every 7 s until one falls inside.
        if (location.getLatitude() <= selatan || location.getLatitude() >= utara || location.getLongitude() <= barat || location.getLongitude() >= timur) {
            Toast.makeText(this, "Silahkan tunggu... sistem sedang memindai informasi lokasi anda.", Toast.LENGTH_SHORT).show();
        } else {
            // Only the first in-range fix sets up the address, distance and cart listener; later
            // fixes are ignored.
            if(looploading<1) {
                // Saved coordinates still win over the fix. The fix is used only when none are
                // saved, and it is then saved for later sessions.
                if (sp.getString("elat", "") != "") {
                    DecimalFormat df = new DecimalFormat("##.#");
                    realjarak = df.format(hitungJarak(sp.getString("elat", ""), sp.getString("elon", ""), "-7.9217091", "113.8295147"));
                    String dikirimke = new Terater().getAlamat(KeranjangTeramart.this, Double.parseDouble(sp.getString("elat","")), Double.parseDouble(sp.getString("elon","")));
                    alamatkirim.setText(dikirimke);
                }else {
                    // Coordinates are stored as decimal strings, the same form hitungJarak and the
                    // readers in onStart parse.
                    String dikirimke = new Terater().getAlamat(KeranjangTeramart.this, location.getLatitude(), location.getLongitude());
                    ed.putString("elat",String.valueOf(location.getLatitude()));
                    ed.putString("elon", String.valueOf(location.getLongitude()));
                    DecimalFormat df = new DecimalFormat("##.#");
                    realjarak = df.format(hitungJarak(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), "-7.9217091", "113.8295147"));
                    alamatkirim.setText(dikirimke);
                    // commit writes synchronously, so the saved coordinates are on disk before the
                    // listener below reads preferences.
                    ed.commit();
                }


                // Same listener body as in onStart, on the same path. If onStart already added
                // one, both fire on each change and each rebuilds the adapter.
                dengarKeranjangLokasi = dr.child("keranjang").child(sp.getString("id_pengguna", "")).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        amk.clear();
                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            ModelKeranjang mk = ds.getValue(ModelKeranjang.class);
                            amk.add(mk);
                        }
                        jarak.setText("Jarak : " + realjarak.replace(',', '.') + " km");
                        dr.getRoot().child("tbo").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                daftartarif.clear();
                                for (DataSnapshot de : dataSnapshot.getChildren()) {
                                    ModelTBO mtbo = de.getValue(ModelTBO.class);
                                    daftartarif.add(mtbo);
                                }
                                double jrk = Double.parseDouble(realjarak.replace(',', '.'));
                                for(int i=0;i<daftartarif.size();i++){
                                    if(jrk<=daftartarif.get(i).getK()){
                                        tarifTUNAI = daftartarif.get(i).getH();
                                        tarifEMAJER = daftartarif.get(i).getE();
                                        ongkir.setText("Rp. "+new Terater().Rupiah1(tarifTUNAI));
                                        break;
                                    }
                                }


                                ak = new AdapterKeranjang(KeranjangTeramart.this, KeranjangTeramart.this, amk, dr,totalbayar,tarifTUNAI,bayar,catatanalamat);
                                rv_keranjang.setAdapter(ak);
                                lutamateramart.setVisibility(View.VISIBLE);
                                gambarloading.setVisibility(View.GONE);


                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                looploading++;
            }

        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Updates every 7000 ms at balanced power, which is also how often a rejected fix is
        // retried.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(7000);
        mLocationRequest.setFastestInterval(7000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Permission is checked again because requesting updates without it is refused by the
        // platform.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

    }

    /**
     * Returns the straight-line distance in km between the user point (k1, k2) and the fixed point
     * (l1, l2), all given as decimal strings.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2) {
        Location loc1 = new Location("");
        //Lordero
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        // distanceTo gives metres, so 3460 m becomes 3.46 km; the result is a float returned as
        // double.
        float distanceInKiloMeters = loc1.distanceTo(loc2) / 1000;
        return distanceInKiloMeters;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen; the cart count is then read
        // asynchronously and TeraMart is started with it as the "jmlpesan" string, clearing the
        // activities above it.
        super.onBackPressed();
        dr.child("keranjang").child(sp.getString("id_pengguna", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                finish();
                Intent a = new Intent(getApplicationContext(), TeraMart.class);
                a.putExtra("jmlpesan", Long.toString(dataSnapshot.getChildrenCount()));
                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(a);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Inner, non-static adapter: besides its own fields it uses the activity's dr, sp, finish and
     * startActivity, and its constructor sets the order totals.
     */
    class AdapterKeranjang extends RecyclerView.Adapter<AdapterKeranjang.Vh> {
        Context c;
        Activity a;
        ArrayList<ModelKeranjang> ld;
        DatabaseReference drr;
        ArrayAdapter<String> adapterspinner;
        /**
         * hitungharga and biayabeban are scratch values rewritten by every quantity change;
         * tarifTUNAI is the fee copied in at construction.
         */
        int tarifTUNAI, hitungharga, biayabeban;
        int totbelanja;
        int totbayar=0;
        Button bayar;
        TextView totalbayar, catatanalamat;
        SharedPreferences sp;


        public AdapterKeranjang(Context c, Activity a, ArrayList<ModelKeranjang> ld, DatabaseReference dr, TextView totalbayar,int tarifTUNAI,Button bayar,TextView catatanalamat) {
            this.c = c;
            this.a = a;
            this.ld = ld;
            this.drr = dr;
            this.bayar=bayar;
            this.totalbayar=totalbayar;
            this.tarifTUNAI = tarifTUNAI;
            this.catatanalamat=catatanalamat;
            // Opens the same "TERATER" preferences as the activity, for the user id, coordinates,
            // phone and name.
            this.sp=c.getSharedPreferences("TERATER", Context.MODE_PRIVATE);

            // the totals are summed once over all lines; the shipping fee is added once
            totbayar = tarifTUNAI;
            // Fee 8000 with lines (totalharga 20000, biayabeban 500) and (15000, 1000): totbayar =
            // 8000 + 20500 + 16000 = 44500, and totbelanja = 35000. Stored amounts are strings,
            // and a non-numeric one makes parseInt throw.
            for (ModelKeranjang mk : ld) {
                totbayar = totbayar+Integer.parseInt(mk.getTotalharga())+Integer.parseInt(mk.getBiayabeban());
                totbelanja = totbelanja+Integer.parseInt(mk.getTotalharga());
            }
            totalbayar.setText("Rp. "+new Terater().Rupiah1(totbayar));
        }

        @Override
        public Vh onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent, so the RecyclerView supplies its layout
            // params.
            View v = LayoutInflater.from(c).inflate(R.layout.adapterkeranjang, null);
            return new Vh(v);


        }

        @Override
        public void onBindViewHolder(final Vh h, int position) {
            final ModelKeranjang mk = ld.get(position);

            // Name, photo, price and weight are read from official_barang/<idproduk> on every
            // bind; the weight, fee and subtotal below come from the cart line itself.
            drr.child("official_barang").child(mk.getIdproduk()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(final DataSnapshot dataSnapshot) {
                    // the product was removed from the catalog
                    if (dataSnapshot.getValue() == null) {
                        return;
                    }
                    h.namaproduk.setText(dataSnapshot.child("nama_barang").getValue().toString());
                    // The photo is tried from Picasso's offline cache first; on a miss, onError
                    // loads it from the network.
                    Picasso.with(c).load(dataSnapshot.child("foto_barang").getValue().toString()).networkPolicy(NetworkPolicy.OFFLINE).into(h.gbrproduk, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            Picasso.with(c).load(dataSnapshot.child("foto_barang").getValue().toString()).into(h.gbrproduk);
                        }
                    });
                    h.hapus.setTag(h);
                    h.hapus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final AlertDialog.Builder hap = new AlertDialog.Builder(KeranjangTeramart.this);
                            hap.setMessage("Apakah anda yakin akan menghapus produk \"" + dataSnapshot.child("nama_barang").getValue().toString() + "\"?");
                            hap.setCancelable(false);
                            hap.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Removing the line fires the cart listener, which rebuilds
                                    // the list. The single read after it leaves for TeraMart with
                                    // count "0" once the cart is empty.
                                    dr.child("keranjang").child(sp.getString("id_pengguna","")).child(mk.getIdproduk()).removeValue();
                                    dr.child("keranjang").child(sp.getString("id_pengguna","")).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot de) {
                                            if(de.getChildrenCount()<1){
                                                finish();
                                                Intent a = new Intent(getApplicationContext(), TeraMart.class);
                                                a.putExtra("jmlpesan", Long.toString(de.getChildrenCount()));
                                                a.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(a);
                                            }


                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });
                                }
                            });

                            hap.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();


                                }
                            });

                            hap.show();


                        }
                    });
                    // The unit price shown is the catalog price; the subtotal below is the stored
                    // line total.
                    h.hargaproduk.setText("Rp. " + new Terater().Rupiah1(Integer.parseInt(dataSnapshot.child("harga_barang").getValue().toString())));



                    int posisiterpilih = 0;
                    ArrayList<String> isispin = new ArrayList<>();

                    // Quantities 1 to 10. The stored jmlbrg is matched as a string, and a value
                    // outside that range leaves position 0, so "1" is shown.
                    for (int i = 1; i <= 10; i++) {
                        String ha = Integer.toString(i);
                        if (mk.getJmlbrg().equals(ha)) {
                            posisiterpilih = i - 1;
                        }
                        isispin.add(ha);
                    }
                    adapterspinner = new ArrayAdapter<String>(c, R.layout.setspinnermart, isispin);
                    adapterspinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    h.spinjml.setAdapter(adapterspinner);
                    h.spinjml.setSelection(posisiterpilih);
                    // skips the selection callback fired by the initial setSelection
                    final int[] cekawal = {0};

                    // Every change after the first callback recomputes the line from catalog data
                    // and overwrites it in the cart. That write fires the cart listener, which
                    // rebuilds the adapter and its totals.
                    h.spinjml.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int po, long id) {
                            if (cekawal[0] > 0) {
                                String jml = parent.getItemAtPosition(po).toString();




                                // Catalog weight times quantity, divided by 1000 into the unit
                                // shown as kg; a weight of 600 with quantity 3 gives 1.8.
                                int hitungberat = Integer.parseInt(dataSnapshot.child("berat").getValue().toString()) * Integer.parseInt(jml);
                                double konversidouble = hitungberat / 1000.0;
                                hitungharga = Integer.parseInt(dataSnapshot.child("harga_barang").getValue().toString()) * Integer.parseInt(jml);



                                // Handling fee is 500 per rounded unit above 1.5, else 500 flat:
                                // 1.8 rounds to 2 and gives 1000, 2.5 rounds to 3 and gives 1500,
                                // and exactly 1.5 gives 500.
                                if (konversidouble > 1.5) {
                                    int totalkg = (int) Math.round(konversidouble);

                                    biayabeban = 500*totalkg;

                                } else {
                                    biayabeban = 500;

                                }



                                // The whole cart line is replaced, with every value as a string,
                                // in the same shape the cart readers parse.
                                HashMap<String, String> isikeranjang = new HashMap<>();
                                isikeranjang.put("idproduk", mk.getIdproduk());
                                isikeranjang.put("berat", Double.toString(konversidouble));
                                isikeranjang.put("jmlbrg", jml);
                                isikeranjang.put("biayabeban", Integer.toString(biayabeban));
                                isikeranjang.put("totalharga", Integer.toString(hitungharga));
                                drr.child("keranjang").child(sp.getString("id_pengguna", "")).child(mk.getIdproduk()).setValue(isikeranjang);
                            }

                            cekawal[0]++;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            // These three values come from the cart record, so they show what was last written,
            // not the catalog.
            h.berat.setText("Berat : " + mk.getBerat() + " kg");
            h.hargabeban.setText("Biaya : Rp. " + new Terater().Rupiah1(Integer.parseInt(mk.getBiayabeban())));
            h.subtotal.setText("Rp. " + new Terater().Rupiah1(Integer.parseInt(mk.getTotalharga())));



            // Each bind sets the pay listener again. Every version calls the same adapter with its
            // totals and fee, so the last one set behaves like the others.
            bayar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(KeranjangTeramart.this).setMessage("Pilih \"Iya\" jika ingin melakukan order sekarang dan silahkan tunggu tanggapan, kurir akan segera menghubungi anda, atau pilih \"Tidak\" untuk membatalkan orderan?!")
                            .setCancelable(false)
                            .setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // The order is built from the fee and totals computed in the
                                    // constructor and the saved coordinates; the screen then
                                    // closes and MenuAwal opens without waiting for the database
                                    // writes.
                                    bayarkan(Integer.toString(tarifTUNAI), ld, sp.getString("elat", ""), sp.getString("elon", ""), Integer.toString(totbelanja),Integer.toString(totbayar));
                                    finish();
                                    Intent in=new Intent(getApplicationContext(), MenuAwal.class);
                                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(in);

                                }
                            })
                            .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            })
                            .create().show();
                }
            });


        }

        /**
         * Writes the order under trans_teramart/<code>, then each cart line under z_pesanan,
         * notifies every operator token, stores this device's token and deletes the cart.
         */
        public void bayarkan(String tunai, ArrayList<ModelKeranjang> databelanja, String lat, String lon, String totbelanja,String bayar){
            // The code is TRMT plus month, year, day and time to the second, plus the user id. Two
            // orders from the same user in the same second get the same code, and the later record
            // replaces the earlier one.
            DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
            DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
            DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");
            Date date = new Date();
            String kodetrans = "TRMT"+kodeunik.format(date)+sp.getString("id_pengguna","");
            String tgl_trans = tglformat.format(date);
            String jam_trans = jamformat.format(date);

            HashMap<String, String> byr=new HashMap<>();
            byr.put("tgl_trans", tgl_trans);
            byr.put("jam_trans", jam_trans);
            byr.put("ongkir",tunai);
            byr.put("latpengguna",lat);
            byr.put("lonpengguna",lon);
            byr.put("belanja",totbelanja);
            byr.put("bayar",bayar);
            byr.put("notransteramart",kodetrans);
            byr.put("telp_pengguna",sp.getString("telp_pengguna",""));
            byr.put("id_pengguna",sp.getString("id_pengguna",""));
            byr.put("status","Menunggu");

            // The dialog's default label means no note was entered, so "-" is sent instead.
            if(catatanalamat.getText().toString().equals("Tambahkan Detail Alamat")){
                byr.put("catatanalamat","-");
            }else{
                byr.put("catatanalamat",catatanalamat.getText().toString());
            }

            // The parent is set before the item children; run after them, setValue would replace
            // the whole node and drop z_pesanan.
            dr.child("trans_teramart").child(kodetrans).setValue(byr);

            for(int i=0;i<databelanja.size();i++){
                ModelKeranjang m=databelanja.get(i);
                // Each line is stored under its product id, written through the model's getters.
                dr.child("trans_teramart").child(kodetrans).child("z_pesanan").child(m.getIdproduk()).setValue(m);
            }




            // Each child of token_op holds one token. A notification titled "Pembelian Teramart"
            // carrying name_code goes to each, and a failure for one token is printed and the loop
            // goes on.
            dr.child("token_op").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        String tk=ds.getValue().toString();
                        try{
                            new Terater(c, a);
                            String s=sp.getString("namalengkap","")+"_"+kodetrans;
                            Terater.TeraterFCM(tk,"Pembelian Teramart",s,"https://fcm.googleapis.com/fcm/send");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Stores this device's token under the user so the order can be answered later.
            dr.child("token_pengguna").child(sp.getString("id_pengguna","")).setValue(tokennya);
            // Clearing the cart fires any cart listener still attached, while the activity is
            // already finishing.
            dr.child("keranjang").child(sp.getString("id_pengguna","")).removeValue();
        }

        @Override
        public int getItemCount() {
            return ld.size();
        }

        /**
         * Holds the row views, looked up once per inflated row and reused on every bind.
         */
        public class Vh extends RecyclerView.ViewHolder {
            ImageView gbrproduk, hapus;
            TextView hargaproduk, berat, namaproduk, hargabeban, subtotal;


            Spinner spinjml;


            public Vh(View v) {
                super(v);
                gbrproduk = (ImageView) v.findViewById(R.id.gbrproduk);
                hapus = (ImageView) v.findViewById(R.id.hapus);
                spinjml = (Spinner) v.findViewById(R.id.spinjml);
                hargaproduk = (TextView) v.findViewById(R.id.hargapro);
                berat = (TextView) v.findViewById(R.id.berat);
                hargabeban = (TextView) v.findViewById(R.id.hargabeban);
                namaproduk = (TextView) v.findViewById(R.id.namaproduk);
                subtotal = (TextView) v.findViewById(R.id.subtotal);
            }
        }
    }
}

/*
 * Lets a user set a pickup and a destination on a map, prices the ride from distance tiers held in
 * Firebase and submits an ojek order. With GPS on, onStart deals with any order of the user's that
 * is still waiting or in progress, keeps listeners on the fare tiers and service bounds, and wires
 * both place-search fields. onMapReady leads through the location permission to location fixes,
 * and each fix registers the map and label handlers. The first fix inside the bounds also centres
 * the map and shows active couriers. The field eksekusi is 1 while the pickup is being chosen and
 * 2 for the destination, and tapping the centre label confirms each step.
 */
package com.lordero.apps.terater.ojek;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.model.ModelPengguna;
import com.lordero.apps.terater.model.ModelTBO;
import com.lordero.apps.terater.model.ModelTransOjek;
import com.firebase.client.Firebase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jemput extends AppCompatActivity implements OnMapReadyCallback,GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener{

    ImageButton btn_map;
    /**
     * Views of the fare panel: the distance, the price text for each payment method, the balance
     * line, the notice shown when the balance is below the cash fare, and the second price;
     * prosesHitung fills them.
     */
    TextView jarak,disini1,hargaasli,hargaaslitunai,tekssaldo,teksisisaldo,hargadiskon;
    /**
     * Payment choice; the click handlers set in prosesHitung uncheck the other button, so only one
     * stays checked.
     */
    RadioButton rbemajer,rbtunai;
    /**
     * Created in onStart. The code here uses it for the address text of a coordinate (getAlamat),
     * price text (Rupiah, Rupiah1), decoding the route string (decodePoly) and the GPS prompt
     * (pesanCekGPS).
     */
    Terater ter;
    /** The fare and bounds listeners that onStart adds; onStop removes them. */
    ValueEventListener dengarTbo, dengarBatas;
    Button lanjutkan;
    /**
     * Marker icons scaled in onStart: the pickup pin, the destination pin and the courier icon.
     */
    Bitmap pjo,pao,bitmapkurir;
    /**
     * Input fields found inside the two place fragments; their text becomes the addresses saved
     * with the order and shown in the confirm dialog.
     */
    EditText et_jemput,et_antar;
    RelativeLayout lantar,ljemput;
    PlaceAutocompleteFragment jemput,antar;
    /**
     * cekawal stays 1 until the first location fix that lies inside the service bounds, then
     * becomes 2, so the first-fix centring and courier loading run once. kirimharga is the fare of
     * the payment option clicked last, saved as the order price.
     */
    int cekawal=1, kirimharga;
    GoogleMap mGoogleMap;
    Location mLastLocation;
    LocationManager lm;
    ModelKurir mk;
    SharedPreferences sp;
    ModelPengguna mp;
    LinearLayout lbiaya;
    FirebaseAuth fa;
    FirebaseUser fu;
    ModelTBO mtbo;
    ModelTransOjek mts;
    DatabaseReference dr;
    ProgressBar pb;
    Polyline pl;
    /**
     * Pickup (lat1, lon1) and destination (lat2, lon2) are kept as decimal strings and parsed
     * wherever they are compared or sent. realjarak is the distance text with at most one decimal,
     * metodebayarnya is "emajer" or "tunai" after a payment click, and tokennya is the messaging
     * token read in onCreate.
     */
    String s,u,b,t,lat1,lon1,lat2,lon2,realjarak,metodebayarnya,tokennya;
    /**
     * Service-area bounds parsed from the lordero node. A point counts as inside only if its
     * latitude is strictly between selatan and utara and its longitude strictly between barat and
     * timur. They are 0.0 until the bounds listener first fires.
     */
    double selatan,utara,barat,timur;
    /**
     * True once a route within 20 km has been priced and the fare panel shown; hapusAntar uses it
     * to step back only to the destination choice instead of resetting everything.
     */
    boolean kemunculanbiaya =false;
    List<LatLng> polyz;
    /**
     * Fare tiers in the child order of the tbo node. The lookup takes the first tier whose getK()
     * is at least the distance, so with tiers in ascending getK() order the smallest tier that
     * fits is chosen.
     */
    ArrayList<ModelTBO> daftartarif = new ArrayList<>();
    /**
     * Cash and emajer prices of the tier matched last. If no tier fits a distance, the earlier
     * values remain, and they start at 0.
     */
    int tarifTUNAI=0,tarifEMAJER=0;
    /**
     * The user's orders whose status is Menunggu or Proses, collected by the check in onStart.
     */
    ArrayList<ModelTransOjek> cekojek = new ArrayList<>();
    /**
     * While true, the open-order check in onStart neither shows its dialog nor redirects. It is
     * set after an order is sent and cleared in onResume.
     */
    boolean cekpopup = false;

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a target with no
     * other strong reference could be collected before the load ends.
     */
    private Target loadtarget;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    android.location.LocationListener locationListener;

    GoogleApiClient mGoogleApiClient;
    Marker mCurrLocationMarker;
    LocationRequest mLocationRequest;
    SupportMapFragment mapFrag;
    /**
     * latLng is the latest location fix and the point every recentre returns to; posisiTengah is
     * the map centre at the last camera idle.
     */
    LatLng latLng,posisiTengah;
    /**
     * Markers for the confirmed pickup and destination; the reset paths remove them.
     */
    Marker tandajemput,tandaantar;
    /**
     * Courier markers drawn by AksiKurir; the whole list is removed and rebuilt on each update.
     */
    ArrayList<Marker> markerkurir = new ArrayList<>();
    /**
     * Static holder of the last directions response, written on each getDataFromWeb2 call.
     */
    private static Response response2 = null;
    /**
     * Centre pin drawn over the map; its image switches between the pickup and destination pins
     * with the step.
     */
    ImageView tanda;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jemput);
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        FirebaseMessaging.getInstance().subscribeToTopic("Terater");
        tokennya = FirebaseInstanceId.getInstance().getToken();
        disini1 = (TextView) findViewById(R.id.disini1);
        disini1.setVisibility(View.GONE);
    }

    /**
     * Step counter: 1 while the pickup is being chosen and 2 after it is confirmed. Only the label
     * tap raises it, and the reset paths set it back to 1.
     */
    int eksekusi=1;
    @Override
    protected void onStop() {
        super.onStop();
        if (dengarTbo != null) {
            dr.getRoot().child("tbo").removeEventListener(dengarTbo);
            dr.getRoot().child("lordero").removeEventListener(dengarBatas);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The casts need bitmap resources; a vector drawable here would throw ClassCastException.
        BitmapDrawable jemputpin = (BitmapDrawable)getResources().getDrawable(R.drawable.pinjemputojek);
        BitmapDrawable antarpin = (BitmapDrawable)getResources().getDrawable(R.drawable.pinantarojek);
        BitmapDrawable kurnya = (BitmapDrawable)getResources().getDrawable(R.drawable.kuriricon);

        Bitmap jem = jemputpin.getBitmap();
        Bitmap ant = antarpin.getBitmap();
        Bitmap kurn = kurnya.getBitmap();
        // Pins are shrunk by 2.5 and rounded, so a 100 x 250 px pin becomes 40 x 100 px. The
        // courier icon is forced to 90 x 90 px whatever its source size.
        pjo = Bitmap.createScaledBitmap(jem, Math.round(jem.getWidth() / 2.5f), Math.round(jem.getHeight() / 2.5f), false);
        pao = Bitmap.createScaledBitmap(ant, Math.round(ant.getWidth() / 2.5f), Math.round(ant.getHeight() / 2.5f), false);
        bitmapkurir = Bitmap.createScaledBitmap(kurn, 90, 90, false);

        pb= (ProgressBar)findViewById(R.id.pb);
        // A maximum of 100 matches the setProgress(100) calls used when the spinner is stopped.
        pb.setMax(100);

        lm = (LocationManager)getSystemService(LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
            ter = new Terater(Jemput.this,this);
            lantar= (RelativeLayout)findViewById(R.id.lantar);
            lbiaya =(LinearLayout)findViewById(R.id.lbiaya);
            // The fare panel starts hidden only on the pickup step, so a restart in the middle of
            // a route leaves it as it was.
            if (eksekusi==1){
                lbiaya.setVisibility(View.GONE);
            }

            fa = FirebaseAuth.getInstance();
            // Every use of this reference in the class goes through getRoot(), so it serves only
            // as a handle to the database root.
            dr = FirebaseDatabase.getInstance().getReference().child("lokasi_pengguna");
            fu = fa.getCurrentUser();
            // Single read of trans_ojk filtered by id_pengguna equal to the stored user id; it
            // runs once per start.
            Query q1 = dr.getRoot().child("trans_ojk").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna",""));
            q1.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is rebuilt from scratch and keeps only Menunggu and Proses orders;
                    // a record with no status would make getStatus().equals throw
                    // NullPointerException.
                    cekojek.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        mts = ds.getValue(ModelTransOjek.class);
                        if (mts.getStatus().equals("Menunggu") || mts.getStatus().equals("Proses")) {
                            cekojek.add(mts);
                        }
                    }
                    // Only the first open order in query order is acted on. Menunggu opens a
                    // dialog that cannot be dismissed by back: BATAL ORDER passes the order's
                    // number, time, date, payment method and price to AlasanCancelOjek, and
                    // LANJUTKAN just closes this screen. Proses reads the assigned courier and
                    // opens MapProsesOjek.
                    if (!cekpopup) {
                        if (cekojek.size() > 0) {
                            mts = cekojek.get(0);
                            if (cekojek.get(0).getStatus().equals("Menunggu")) {
                                AlertDialog.Builder bdr = new AlertDialog.Builder(Jemput.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View dv = inflater.inflate(R.layout.dialogvalidasi_ojek, null);
                                bdr.setView(dv);
                                TextView alamatjemput = (TextView) dv.findViewById(R.id.alamatjemput);
                                final TextView alamatantar = (TextView) dv.findViewById(R.id.alamatantar);
                                Button batal = (Button) dv.findViewById(R.id.batal);
                                Button order = (Button) dv.findViewById(R.id.order);
                                batal.setText("BATAL ORDER");
                                order.setText("LANJUTKAN");
                                final AlertDialog dialog = bdr.create();
                                dialog.setCancelable(false);
                                alamatjemput.setText(mts.getJemput());
                                alamatantar.setText(mts.getAntar());
                                batal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        Intent ke = new Intent(Jemput.this, AlasanCancelOjek.class);
                                        ke.putExtra("notrans", mts.getNotransojek());
                                        ke.putExtra("jam", mts.getJam());
                                        ke.putExtra("tgl", mts.getTgl_trans());
                                        ke.putExtra("carabayar", mts.getMetodebayar());
                                        ke.putExtra("bayar", mts.getHarga());
                                        startActivity(ke);
                                    }
                                });
                                order.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.cancel();
                                        finish();
                                    }
                                });

                                if (!cekpopup) {
                                    dialog.show();
                                }
                            } else if (cekojek.get(0).getStatus().equals("Proses")) {

                                // Reads the courier once by id, passes order and courier details
                                // to the tracking screen and finishes this one, so back does not
                                // return here.
                                dr.getRoot().child("trt_kurir").child(mts.getId_kurir()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot ds) {
                                        mk = ds.getValue(ModelKurir.class);
                                        Intent ke = new Intent(Jemput.this, MapProsesOjek.class);
                                        ke.putExtra("notrans", mts.getNotransojek());
                                        ke.putExtra("ongkir", mts.getHarga());
                                        ke.putExtra("id_kurir", mts.getId_kurir());
                                        ke.putExtra("foto_kurir", mk.getFoto_kurir());
                                        ke.putExtra("nama_kurir", mk.getNama_kurir());
                                        ke.putExtra("lat", mts.getLat1());
                                        ke.putExtra("lon", mts.getLon1());
                                        ke.putExtra("telepon_kurir", mk.getTelp());
                                        startActivity(ke);
                                        finish();
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Persistent listener: each change under tbo clears and refills daftartarif, so an
            // edited price applies to the next trip that is priced.
            dengarTbo = dr.getRoot().child("tbo").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    daftartarif.clear();
                    for (DataSnapshot tbo : dataSnapshot.getChildren()) {
                        mtbo= tbo.getValue(ModelTBO.class);
                        daftartarif.add(mtbo);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Persistent listener on lordero that parses the four bounds on each change. A missing
            // child gives null and Double.parseDouble throws NullPointerException; a value that is
            // not a number throws NumberFormatException.
            dengarBatas = dr.getRoot().child("lordero").addValueEventListener(new ValueEventListener() {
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

            jarak = (TextView)findViewById(R.id.jarak);
            hargaasli = (TextView)findViewById(R.id.hargaasli);
            hargaaslitunai=(TextView)findViewById(R.id.hargaaslitunai);
            tekssaldo=(TextView)findViewById(R.id.tekssaldo);
            teksisisaldo=(TextView)findViewById(R.id.teksisisaldo);
            hargadiskon=(TextView)findViewById(R.id.hargadiskon);
            rbemajer=(RadioButton)findViewById(R.id.remajer);
            rbtunai=(RadioButton)findViewById(R.id.rtunai);
            lanjutkan=(Button)findViewById(R.id.lanjutkan);
            ljemput = (RelativeLayout)findViewById(R.id.ljemput);
            btn_map = (ImageButton)findViewById(R.id.btn_mapnya);
            mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady runs later on the main thread, and mGoogleMap is null until then,
            // although the place and clear handlers set below use it.
            mapFrag.getMapAsync(this);

            tanda = (ImageView)findViewById(R.id.tanda);


            jemput = (PlaceAutocompleteFragment)getFragmentManager().findFragmentById(R.id.jemput);

            // Restricts suggestions to Indonesia and biases them to the bound values the fields
            // hold at this moment.
            filterPencarian(jemput,utara,barat,selatan,timur);
            jemput.setHint("Lokasi penjemputan");
            // Reaches into the fragment's own view by the Places library's input id, first to set
            // a smaller text size and later to read the shown address for the order.
            et_jemput = (EditText)jemput.getView().findViewById(R.id.place_autocomplete_search_input);
            et_jemput.setTextSize(12);


            ImageView iv_jemput = (ImageView)jemput.getView().findViewById(R.id.place_autocomplete_search_button);
            // Hides the fragment's search icon, leaving the text field and its clear button.
            iv_jemput.setVisibility(View.GONE);

            antar = (PlaceAutocompleteFragment)getFragmentManager().findFragmentById(R.id.antar);
            filterPencarian(antar,utara,barat,selatan,timur);
            antar.setHint("Lokasi tujuan");

            et_antar = (EditText)antar.getView().findViewById(R.id.place_autocomplete_search_input);
            et_antar.setTextSize(12);

            ImageView iv_antar = (ImageView)antar.getView().findViewById(R.id.place_autocomplete_search_button);
            iv_antar.setVisibility(View.GONE);

            // Replaces the library's clear handler with a full reset to the pickup step, matching
            // the second branch of hapusAntar. Both fields are emptied, the markers and the route
            // are removed, scrolling and the recentre button are turned back on, Lanjutkan and the
            // destination input are disabled, and the camera returns to the last fix.
            jemput.getView().findViewById(R.id.place_autocomplete_clear_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    kemunculanbiaya=false;
                    jemput.setText("");
                    antar.setText("");
                    disini1.setText("Jemput aku disini");
                    tanda.setVisibility(View.VISIBLE);
                    disini1.setVisibility(View.VISIBLE);
                    ljemput.setVisibility(View.VISIBLE);
                    tanda.setImageResource(R.drawable.pinjemputojek);
                    disini1.setBackgroundResource(R.color.warnaDasar);
                    if (tandajemput!=null){
                        tandajemput.remove();
                        if (tandaantar!=null){
                            tandaantar.remove();
                        }
                    }
                    if (eksekusi>1){
                        if (pl!=null){
                            pl.remove();
                        }
                        eksekusi=1;
                    }
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
                    btn_map.setEnabled(true);
                    lanjutkan.setEnabled(false);
                    et_antar.setEnabled(false);
                    lanjutkan.setBackgroundColor(0xd3d3d3);
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    lbiaya.setVisibility(View.GONE);
                }
            });

            // The destination clear button delegates to hapusAntar, which decides from
            // kemunculanbiaya how far to step back.
            antar.getView().findViewById(R.id.place_autocomplete_clear_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hapusAntar();
                }
            });

            jemput.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    lbiaya.setVisibility(View.GONE);
                    btn_map.setEnabled(true);
                    if (pl!=null){
                    pl.remove();
                    }
                    tanda.setVisibility(View.VISIBLE);
                    disini1.setVisibility(View.VISIBLE);

                    tanda.setImageResource(R.drawable.pinjemputojek);
                    disini1.setBackgroundResource(R.color.warnaDasar);

                    lanjutkan.setEnabled(false);
                    lanjutkan.setBackgroundColor(0xd3d3d3);
                    antar.setText("");
                    mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
                    if (tandajemput!=null){
                        tandajemput.remove();
                    }
                    if (tandaantar!=null){
                        tandaantar.remove();
                    }
                    eksekusi =1;
                    // This local shadows the field, so the last location fix kept for recentring
                    // is not replaced by the chosen place.
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                @Override
                public void onError(com.google.android.gms.common.api.Status status) {

                }
            });

            antar.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    lbiaya.setVisibility(View.GONE);
                    btn_map.setEnabled(true);
                    if(pl!=null){
                        pl.remove();
                    }
                    tanda.setVisibility(View.VISIBLE);
                    disini1.setVisibility(View.VISIBLE);

                    tanda.setImageResource(R.drawable.pinantarojek);
                    disini1.setBackgroundResource(R.color.warnaBiru);

                    lanjutkan.setEnabled(false);
                    lanjutkan.setBackgroundColor(0xd3d3d3);
                    mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
                    if (tandaantar!=null){
                        tandaantar.remove();
                    }
                    lbiaya.setVisibility(View.GONE);


                    // Also a local, so the field holding the last fix stays unchanged.
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                @Override
                public void onError(com.google.android.gms.common.api.Status status) {
                }
            });


        }else {
            // A new local Terater is used here, so the field ter is not set on this path.
            Terater ter = new Terater(Jemput.this,this);
            ter.pesanCekGPS();
        }

    }

    /**
     * Steps one stage back. With a priced route shown (kemunculanbiaya), it returns to the
     * destination step: the destination marker and route go, the pickup marker and eksekusi 2
     * stay, and the camera goes to the last destination lat2/lon2, which is set whenever the flag
     * is, because the pricing code sets them together. Otherwise it resets fully to the pickup
     * step and recentres on the last location fix.
     */
    public void hapusAntar(){
        if (kemunculanbiaya) {
            kemunculanbiaya =false;
            antar.setText("");
            disini1.setText("Antar aku kesini");
            tanda.setVisibility(View.VISIBLE);
            disini1.setVisibility(View.VISIBLE);

            tanda.setImageResource(R.drawable.pinantarojek);
            disini1.setBackgroundResource(R.color.warnaBiru);

            if (tandaantar!=null){
                tandaantar.remove();
            }
            if (pl!=null){
                pl.remove();
            }
            // The pickup bar is hidden while the destination is chosen, as it is after a confirmed
            // pickup.
            ljemput.setVisibility(View.GONE);
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            btn_map.setEnabled(true);
            lanjutkan.setEnabled(false);
            lanjutkan.setBackgroundColor(0xd3d3d3);

            LatLng latLng = new LatLng(Double.parseDouble(lat2),Double.parseDouble(lon2));
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            lbiaya.setVisibility(View.GONE);

        }else {
            jemput.setText("");
            antar.setText("");
            disini1.setText("Jemput aku disini");
            tanda.setVisibility(View.VISIBLE);
            disini1.setVisibility(View.VISIBLE);
            ljemput.setVisibility(View.VISIBLE);
            tanda.setImageResource(R.drawable.pinjemputojek);
            disini1.setBackgroundResource(R.color.warnaDasar);
            if (tandajemput!=null){
                tandajemput.remove();
                if (tandaantar!=null){
                    tandaantar.remove();
                }
            }
            if (eksekusi>1){
                if (pl!=null){
                    pl.remove();
                }
            }

            eksekusi=1;
            mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            btn_map.setEnabled(true);
            lanjutkan.setEnabled(false);
            et_antar.setEnabled(false);
            lanjutkan.setBackgroundColor(0xd3d3d3);

            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            lbiaya.setVisibility(View.GONE);
        }
    }

    /**
     * Parameter order is north, west, south, east: the bias box runs from (s, b) in the southwest
     * to (u, t) in the northeast, and the callers pass utara, barat, selatan, timur in that order.
     * LatLngBounds throws IllegalArgumentException if the southern latitude is greater than the
     * northern one.
     */
    public void filterPencarian(PlaceAutocompleteFragment paf,double u,double b,double s, double t){
        AutocompleteFilter filterNegara = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();
        paf.setFilter(filterNegara);
        paf.setBoundsBias(new LatLngBounds(new LatLng(s,b), new LatLng(u,t)));
    }


    /**
     * Blocking GET to the Google Directions JSON endpoint from lat1,lon1 to lat2,lon2; it must run
     * off the main thread, where Android rejects network calls. An IOException or a body that is
     * not JSON gives null, while a JSON error reply still parses and is returned as it is.
     */
    public static JSONObject getDataFromWeb2(String lat1, String lon1, String lat2, String lon2) {

        JSONObject jsonObject = null;
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://maps.googleapis.com/maps/api/directions/json?origin="+lat1+","+lon1+"&destination="+lat2+","+ lon2 +"&sensor=false")
                    .build();
            response2 = client.newCall(request).execute();
            // body().string() reads the whole body into memory and closes it.
            jsonObject = new JSONObject(response2.body().string());
        } catch (IOException e) {
            jsonObject = null;
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Draws the route between two points. An AsyncTask fetches the directions in doInBackground,
     * decodes the overview polyline with ft.decodePoly and fills a green, 12 px, geodesic
     * PolylineOptions; onPostExecute adds it to the map and stores the Polyline in pl, which the
     * reset paths remove.
     */
    public void buatGaris(final GoogleMap mGoogleMap, final Terater ft, final String lat1, final String lon1, final String lat2, final String lon2){
        class GetDataTask extends AsyncTask {
            PolylineOptions lineoption;

            @Override
            protected void onPreExecute() {

                super.onPreExecute();
            }

            @Nullable
            @Override
            protected Object doInBackground(Object[] objects) {

                // Only plain options are built on the background thread; nothing touches the map
                // until onPostExecute.
                lineoption = new PolylineOptions()
                        .width(12)
                        .color(getResources().getColor(R.color.warnaHijau))
                        .geodesic(true);

                try {

                    JSONObject json = getDataFromWeb2(lat1, lon1, lat2, lon2);
                    // Tanpa respons dari layanan rute, kembalikan garis kosong
                    if (json == null) {
                        return lineoption;
                    }
                    // An empty routes array makes getJSONObject(0) throw JSONException, and a
                    // reply without a routes key throws too; both end in the catch, so an empty
                    // line is returned.
                    JSONArray routeArray = json.getJSONArray("routes");
                    JSONObject routes = routeArray.getJSONObject(0);

                    JSONObject overviewPolylines = routes.getJSONObject("overview_polyline");
                    String encodedString = overviewPolylines.getString("points");
                    polyz = ft.decodePoly(encodedString);

                    // Each consecutive pair is added, so inner points repeat: points A, B, C add
                    // A, B, B, C, which draws the same path. A list of 0 or 1 points adds nothing.
                    for (int z = 0; z < polyz.size() - 1; z++) {
                        LatLng src = polyz.get(z);
                        LatLng dest = polyz.get(z + 1);
                        lineoption.add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return lineoption;

            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Runs on the main thread, so the map can be changed here; a line with no points
                // still yields a Polyline stored in pl.
                pl= mGoogleMap.addPolyline((PolylineOptions) result);

            }
        }
        GetDataTask getDataTask = new GetDataTask();
        getDataTask.execute();
    }

    /**
     * Loads the image at url into a single Picasso target created on the first call and reused on
     * later calls.
     */
    public void loadBitmap(String url){
        if(loadtarget == null){
            loadtarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
        }

        Picasso.with(this).load(url).into(loadtarget);
    }


    /**
     * Straight-line distance in km between two points given as strings. The first pair (k1, k2)
     * goes into loc2 and the second (l1, l2) into loc1; distance is symmetric, so the argument
     * order changes nothing. Values pass through Float.valueOf, which keeps about seven
     * significant digits, and distanceTo returns metres, so 2350 m gives 2.35.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        float fdis = loc1.distanceTo(loc2);
        double fdiskm = fdis/1000;
        return fdiskm;
    }


    @Override
    public void onPause() {
        super.onPause();

        //stop location updates when Activity is no longer active
        if (mGoogleApiClient != null) {
            try
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            catch (IllegalStateException ex)
            {

            }
        }
    }

    /**
     * Builds a client with only the LocationServices API and connects asynchronously, so
     * onConnected or onConnectionFailed follows. It is called from onMapReady, or after the
     * permission is granted when no client exists yet.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }
    @Override
    public void onConnected(Bundle bundle) {

        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }

        latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (cekawal==1){
            lat1= String.valueOf(latLng.latitude);
            lon1=String.valueOf(latLng.longitude);
            // While the bounds are still 0.0, every position fails this test, because any latitude
            // is either <= 0 or >= 0, so the toast repeats until the bounds listener has delivered
            // its values.
            if ((Double.valueOf(lat1) <= selatan) || (Double.valueOf(lat1) >= utara) || (Double.valueOf(lon1)<= barat) || (Double.valueOf(lon1) >= timur)){
                Toast.makeText(this, "Silahkan tunggu... sistem sedang memindai informasi lokasi anda.", Toast.LENGTH_SHORT).show();

            }else {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(17)
                        .bearing(0)
                        .tilt(90)
                        .build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                cekawal++;

                // "tuing" is the value AksiKurir requires before it draws courier markers.
                AksiKurir("tuing");
            }
        }

        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(17)
                        .bearing(0)
                        .tilt(90)
                        .build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });

        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int i) {
                // Only camera moves caused by a user gesture relabel the centre pin; moves from
                // animateCamera keep their label.
                if (i== REASON_GESTURE){
                    if (eksekusi<2){
                        disini1.setText("Mencari lokasi jemput");
                        tanda.setImageResource(R.drawable.pinjemputojek);
                    }else if (eksekusi==2){
                        disini1.setText("Mencari lokasi tujuan");
                        tanda.setImageResource(R.drawable.pinantarojek);
                    }
                }
            }
        });

        disini1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lm = (LocationManager)getSystemService(LOCATION_SERVICE);
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    double lat =mGoogleMap.getCameraPosition().target.latitude;
                    double lon=mGoogleMap.getCameraPosition().target.longitude;

                    // Pickup step: lat1/lon1, which the idle handler writes from the camera
                    // centre, are checked against the bounds. Inside, the pickup marker goes at
                    // the centre, the label and pin switch to the destination, eksekusi becomes 2
                    // and the destination field is enabled.
                    if (eksekusi==1){
                        if ((Double.valueOf(lat1) <= selatan) || (Double.valueOf(lat1) >= utara) || (Double.valueOf(lon1)<= barat) || (Double.valueOf(lon1) >= timur)){
                            Toast.makeText(Jemput.this, "Mohon Maaf..., Wilayah penjemputan anda diluar jangkauan.", Toast.LENGTH_SHORT).show();
                        }else {
                            jemput.setText(ter.getAlamat(Jemput.this,lat,lon));
                            lantar.setVisibility(View.VISIBLE);

                            MarkerOptions mo =  new MarkerOptions();
                            mo.position(new LatLng(lat,lon));
                            mo.icon(BitmapDescriptorFactory.fromBitmap(pjo));
                            tandajemput=mGoogleMap.addMarker(mo);

                            disini1.setText("Antar aku kesini");
                            disini1.setBackgroundColor(getResources().getColor(R.color.warnaBiru));
                            tanda.setImageResource(R.drawable.pinantarojek);
                            eksekusi++;
                            et_antar.setEnabled(true);
                            // Stored again from the current centre, which differs from the last
                            // idle value if the tap came during a camera move.
                            lat1=String.valueOf(lat);
                            lon1=String.valueOf(lon);
                            ljemput.setVisibility(View.GONE);

                        }
                    }else {
                        // Destination step: lat2/lon2 come from the idle handler. If no idle has
                        // stored them yet they are null, Double.valueOf throws
                        // NullPointerException and the catch makes the tap do nothing.
                        try {
                            if ((Double.valueOf(lat2) <= selatan) || (Double.valueOf(lat2) >= utara) || (Double.valueOf(lon2)<= barat) || (Double.valueOf(lon2) >= timur)){
                                Toast.makeText(Jemput.this, "Mohon Maaf..., Wilayah tujuan anda diluar jangkauan.", Toast.LENGTH_SHORT).show();
                            }else {
                                // The spinner, the hidden pin and label, and the disabled recentre
                                // button cover the wait before the fare appears.
                                pb.setIndeterminate(true);
                                pb.setVisibility(View.VISIBLE);

                                tanda.setVisibility(View.GONE);
                                disini1.setVisibility(View.GONE);
                                btn_map.setEnabled(false);

                                // Hides the destination clear button while the trip is priced.
                                antar.getView().findViewById(R.id.place_autocomplete_clear_button).setVisibility(View.GONE);
                                MarkerOptions mo =  new MarkerOptions();
                                mo.position(new LatLng(lat,lon));
                                mo.icon(BitmapDescriptorFactory.fromBitmap(pao));
                                tandaantar=mGoogleMap.addMarker(mo);

                                // Runs 2700 ms (2.7 s) later on the main thread. The distance is
                                // formatted with "##.#", whose decimal separator follows the
                                // device locale, so a comma is turned into a dot before parsing:
                                // 4.26 km gives "4.3" or "4,3", and then 4.3. The tier lookup
                                // takes the first tier with getK() >= 4.3, so with tiers 3, 5 and
                                // 10 it picks 5.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ljemput.setVisibility(View.VISIBLE);

                                        realjarak = new DecimalFormat("##.#").format(hitungJarak(lat1, lon1, lat2, lon2));
                                        double jrk = Double.parseDouble(realjarak.replace(',', '.'));
                                        for (int i = 0; i < daftartarif.size(); i++) {
                                            if (jrk <= daftartarif.get(i).getK()) {
                                                tarifTUNAI = daftartarif.get(i).getH();
                                                tarifEMAJER = daftartarif.get(i).getE();
                                                break;
                                            }
                                        }

                                        // Trips up to 20 km inclusive are priced: 20.0 passes and
                                        // 20.1 goes to the dialog in the else branch.
                                        if (jrk <= 20) {
                                            kemunculanbiaya =true;
                                            antar.setText(ter.getAlamat(Jemput.this,lat,lon));
                                            lat2= String.valueOf(lat);
                                            lon2=String.valueOf(lon);
                                            buatGaris(mGoogleMap, ter, lat1, lon1, lat2, lon2);


                                            // Builds a box centred on the current camera target
                                            // that covers both markers, each delta being the
                                            // farther bound edge from the target. With the target
                                            // latitude at -6.20 and markers at -6.25 and -6.18,
                                            // deltaLat is 0.05 and the box spans -6.25 to -6.15.
                                            // Because the box is symmetric, getCenter returns the
                                            // target itself, and the fixed zoom 12 sets how much
                                            // is shown.
                                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                            builder.include(tandajemput.getPosition());
                                            builder.include(tandaantar.getPosition());
                                            LatLngBounds bounds = builder.build();
                                            double deltaLat = Math.max(Math.abs(bounds.southwest.latitude - mGoogleMap.getCameraPosition().target.latitude), Math.abs(bounds.northeast.latitude - mGoogleMap.getCameraPosition().target.latitude));
                                            double deltaLon = Math.max(Math.abs(bounds.southwest.longitude - mGoogleMap.getCameraPosition().target.longitude), Math.abs(bounds.northeast.longitude - mGoogleMap.getCameraPosition().target.longitude));

                                            bounds = new LatLngBounds.Builder()
                                                    .include(new LatLng(mGoogleMap.getCameraPosition().target.latitude + deltaLat, mGoogleMap.getCameraPosition().target.longitude + deltaLon))
                                                    .include(new LatLng(mGoogleMap.getCameraPosition().target.latitude - deltaLat, mGoogleMap.getCameraPosition().target.longitude - deltaLon))
                                                    .build();


                                            CameraPosition cameraPosition = new CameraPosition.Builder().target(bounds.getCenter()).zoom(12).bearing(65).tilt(0).build();
                                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                            // Scroll and rotate gestures stay off while the fare
                                            // panel is up; the place-selection handlers and the
                                            // reset paths turn scrolling back on.
                                            mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);
                                            mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);

                                            lbiaya.setVisibility(View.VISIBLE);

                                            jarak.setText("Jarak " + " (" + realjarak.replace(',', '.') + " km)");

                                            // Persistent listener on the user's record, which
                                            // stays registered, so prosesHitung runs again on
                                            // every change to the matched records. If several
                                            // children match, the last one read wins; with none,
                                            // mp keeps its earlier value.
                                            Query q = dr.getRoot().child("trt_pengguna").orderByChild("id_pengguna").equalTo(sp.getString("id_pengguna", ""));
                                            q.addValueEventListener(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                                        mp = ds.getValue(ModelPengguna.class);
                                                    }
                                                    prosesHitung(jrk, mp, lat1, lon1, lat2, lon2);
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {

                                                }
                                            });
                                        } else {
                                            // Over 20 km: the dialog shows both addresses and the
                                            // distance, and OK only recentres on the last fix,
                                            // leaving the destination marker and the step as they
                                            // are.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(Jemput.this);
                                            builder.setTitle("Sistem Lokasi");
                                            builder.setMessage("Mohon maaf.., " + "Jarak tempuh melebihi batas maximal (20 km).\n\nDari :\n" + ter.getAlamat(Jemput.this,Double.parseDouble(lat1),Double.parseDouble(lon1))+
                                                    "\n\nMenuju :\n" + ter.getAlamat(Jemput.this,Double.parseDouble(lat2),Double.parseDouble(lon2)) + "\n\nJarak tempuh : " + realjarak.replace(',', '.') + " km.")
                                                    .setCancelable(false)
                                                    .setPositiveButton("OKE", new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog,
                                                                            int id) {
                                                            dialog.cancel();
                                                            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(17).bearing(0).tilt(90).build();
                                                            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                                        }
                                                    });
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    }
                                }, 2700);


                            }
                        }catch (NullPointerException e){

                        }

                    }
                }
            }
        });


        // On every camera stop the label is shown, the spinner stopped and the centre stored: on
        // step 1 as the pickup (lat1, lon1 and the pickup field), otherwise as the destination
        // (lat2, lon2 and the destination field). Dragging the map sets either point this way
        // before the label tap confirms it.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                posisiTengah = mGoogleMap.getCameraPosition().target;
                disini1.setVisibility(View.VISIBLE);
                pb.setIndeterminate(false);
                pb.setProgress(100);
                pb.setVisibility(View.INVISIBLE);
                if (eksekusi==1){
                    disini1.setText("Jemput aku disini");
                    et_antar.setEnabled(false);
                    tanda.setImageResource(R.drawable.pinjemputojek);
                    jemput.setText(ter.getAlamat(Jemput.this,posisiTengah.latitude,posisiTengah.longitude));
                    lat1=String.valueOf(posisiTengah.latitude);
                    lon1=String.valueOf(posisiTengah.longitude);
                }else {
                    disini1.setText("Antar aku kesini");
                    et_antar.setEnabled(true);
                    tanda.setImageResource(R.drawable.pinantarojek);
                    antar.setText(ter.getAlamat(Jemput.this,posisiTengah.latitude,posisiTengah.longitude));
                    lat2=String.valueOf(posisiTengah.latitude);
                    lon2=String.valueOf(posisiTengah.longitude);
                }

            }
        });
    }

    /**
     * Keeps courier markers in step with every trt_kurir record whose status is aktif. The
     * listener stays registered, so each change first removes all old markers, and markers are
     * drawn again only when tiul is "tuing". Coordinates are strings that may use a comma, so
     * "-6,2" becomes -6.2; a null or non-numeric value throws.
     */
    private void AksiKurir(final String tiul) {
        Query quwe = dr.getRoot().child("trt_kurir").orderByChild("status").equalTo("aktif");
        quwe.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (Marker m : markerkurir){
                    m.remove();
                }
                markerkurir.clear();
                if (tiul.equals("tuing")){
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        ModelKurir mk = ds.getValue(ModelKurir.class);

                        MarkerOptions kur = new MarkerOptions();
                        String lat = mk.getLat().replace(',', '.');
                        String lon = mk.getLon().replace(',', '.');
                        kur.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)));
                        kur.icon(BitmapDescriptorFactory.fromBitmap(bitmapkurir));
                        kur.title(mk.getNama_kurir());

                        markerkurir.add(mGoogleMap.addMarker(kur));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    /**
     * Fills the fare panel and sets up the payment and order buttons. The balance from getEmajer()
     * is parsed as an int and compared with the cash fare, so 8000 against 10000 disables the
     * emajer option and shows the low-balance notice. Trips up to 3 km show only the cash price;
     * longer ones put the garis drawable behind the listed price and show tarifEMAJER as well.
     */
    private void prosesHitung(double jrk,ModelPengguna mp,String lat1,String lon1,String lat2,String lon2) {
        tekssaldo.setText("Saldo Rp. "+ter.Rupiah1(Integer.parseInt(mp.getEmajer())));
        if (Integer.parseInt(mp.getEmajer())<tarifTUNAI){
            teksisisaldo.setVisibility(View.VISIBLE);
            rbemajer.setEnabled(false);
            tekssaldo.setTextColor(getResources().getColor(R.color.wkuliner));
        }else {
            teksisisaldo.setVisibility(View.GONE);
            rbemajer.setEnabled(true);
            tekssaldo.setTextColor(getResources().getColor(R.color.warnaHijau));
        }
        if (jrk<=3){
            hargadiskon.setVisibility(View.GONE);
            hargaasli.setText(ter.Rupiah(tarifTUNAI));
            hargaaslitunai.setText(ter.Rupiah(tarifTUNAI));
        }else {
            tekssaldo.setVisibility(View.VISIBLE);
            hargadiskon.setVisibility(View.VISIBLE);
            hargaasli.setText(ter.Rupiah(tarifTUNAI));
            hargaasli.setBackgroundResource(R.drawable.garis);
            hargaaslitunai.setText(ter.Rupiah(tarifTUNAI));
            hargadiskon.setText(ter.Rupiah(tarifEMAJER));

        }

        // Both options are unchecked on every run. Each click handler unchecks the other option,
        // enables Lanjutkan and sets the price and method sent with the order.
        rbemajer.setChecked(false);
        rbemajer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbtunai.setChecked(false);
                lanjutkan.setEnabled(true);
                lanjutkan.setBackgroundResource(R.color.wojek);
                kirimharga=tarifEMAJER;
                metodebayarnya="emajer";
            }
        });

        rbtunai.setChecked(false);
        rbtunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbemajer.setChecked(false);
                lanjutkan.setEnabled(true);
                lanjutkan.setBackgroundResource(R.color.wojek);
                kirimharga=tarifTUNAI;
                metodebayarnya="tunai";
            }
        });


        lanjutkan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order key is "OJK", then the month, year, day, hour, minute and second of
                // the device clock, then the user id; two orders by one user in the same second
                // share a key, and the later setValue replaces the earlier.
                DateFormat kodeunik = new SimpleDateFormat("MMyyyyddHHmmss");
                DateFormat tglformat = new SimpleDateFormat("dd-MM-yyyy");
                DateFormat jamformat = new SimpleDateFormat("HH:mm:ss");

                Date date = new Date();

                final String kodetrans = "OJK"+kodeunik.format(date)+mp.getId_pengguna();
                String tgl_trans = tglformat.format(date);
                String jam_trans = jamformat.format(date);

                // The order starts with status Menunggu, which the open-order check in onStart
                // looks for. The price is stored as a string, and the addresses are the texts in
                // the two search fields.
                final ModelTransOjek mto = new ModelTransOjek(kodetrans,mp.getFoto(),mp.getNama(),mp.getId_pengguna(),mp.getTelp(),Integer.toString(kirimharga),"kosong",metodebayarnya,tgl_trans,"Menunggu",et_jemput.getText().toString(),et_antar.getText().toString(),lat1,lon1,lat2,lon2,jam_trans);
                AlertDialog.Builder bdr = new AlertDialog.Builder(Jemput.this);
                LayoutInflater inflater = getLayoutInflater();
                View dv = inflater.inflate(R.layout.dialogvalidasi_ojek, null);
                bdr.setView(dv);
                TextView alamatjemput = (TextView)dv.findViewById(R.id.alamatjemput);
                TextView alamatantar = (TextView)dv.findViewById(R.id.alamatantar);
                Button batal= (Button)dv.findViewById(R.id.batal);
                Button order = (Button)dv.findViewById(R.id.order);
                final AlertDialog dialog = bdr.create();
                dialog.setCancelable(false);
                alamatjemput.setText(et_jemput.getText().toString());
                alamatantar.setText(et_antar.getText().toString());
                // Batal only closes the dialog; nothing is written until the order button is
                // pressed.
                batal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
                order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // setValue is not awaited, so the steps below run at once whether or not
                        // the write succeeds.
                        dr.getRoot().child("trans_ojk").child(kodetrans).setValue(mto); //Kirim Transaksi
                        cekpopup=true;

                        if (metodebayarnya.equals("emajer")){
                            // the fare comes off the balance as it is then, in one step
                            Terater.ubahEmajer(dr.getRoot().child("trt_pengguna").child(sp.getString("id_pengguna","")).child("emajer"), -Integer.parseInt(mto.getHarga()));
                        }

                        // Reads all courier tokens once and sends each one a message titled with
                        // the user's name and carrying the order key; a failure for one token is
                        // printed and the loop goes on with the rest.
                        dr.getRoot().child("token_kurir").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                                    String tk = ds.getValue().toString();
                                    try {
                                        Terater.TeraterFCM(tk, "OJK: " + sp.getString("namalengkap", ""), kodetrans, "https://fcm.googleapis.com/fcm/send");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                        // Saves the token read in onCreate under the user's id.
                        dr.getRoot().child("token_pengguna").child(sp.getString("id_pengguna","")).setValue(tokennya);
                        AlertDialog.Builder sukses = new AlertDialog.Builder(Jemput.this);
                        sukses.setTitle("Proses Order");
                        sukses.setMessage("Terima kasih telah melakukan order Ojek\nSilahkan tunggu tanggapan..., Kurir akan segera menghubungi anda.");
                        sukses.setCancelable(false);
                        sukses.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        sukses.show();
                    }
                });

                dialog.show();
            }
        });
        // Ends the spinner started when the destination was confirmed.
        pb.setProgress(100);
        pb.setIndeterminate(false);
        pb.setVisibility(View.INVISIBLE);
    }

    /**
     * Asks for fine location when it is not granted. Where Android says to explain first, a dialog
     * does so, and Batal closes the screen; the answer arrives in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal untuk menghentikan pencarian lokasi jemput.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(Jemput.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.cancel();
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
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }

                        mGoogleMap.setMyLocationEnabled(true);
                    }

                } else {
                    finish();
                }
                return;
            }
        }
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mGoogleMap = googleMap;
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);


        // From API 23 the permission is checked at run time; below that it is granted at install,
        // so the client is built at once.
        if (Build.VERSION.SDK_INT >= 23) {
            //Jika izin lokasi sudah diberikan
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);

            } else {
                checkLocationPermission();
            }

        }
        else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }

    }
    @Override
    public void onBackPressed() {
        if (eksekusi>1){
            hapusAntar();
        }else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Turns the open-order check back on each time the screen returns to the front.
        super.onResume();
        cekpopup=false;
    }
}

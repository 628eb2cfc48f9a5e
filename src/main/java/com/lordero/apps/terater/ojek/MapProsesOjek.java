/*
 * Shows the assigned courier on a map while an order is under way. onCreate fills the info panel
 * from the intent extras, requests location permissions, builds the marker bitmaps and asks for
 * the map asynchronously. Once onMapReady runs, a live listener on trt_kurir/<id_kurir> handles
 * every courier update. Each update redraws both markers, recentres on the courier, shows the
 * courier's address and straight-line distance, and fetches a Directions route whose polyline
 * replaces the previous one. Buttons toggle the panel and call the courier, and onDestroy detaches
 * the listener.
 */
package com.lordero.apps.terater.ojek;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.lordero.apps.terater.model.ModelKurir;
import com.lordero.apps.terater.teraterpost.AsyncResponse;
import com.lordero.apps.terater.teraterpost.PostResponseAsyncTask;
import com.firebase.client.Firebase;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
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
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the extras id_kurir, lat, lon, ongkir, nama_kurir, notrans, foto_kurir and
 * telepon_kurir. The lat and lon extras are the user's point and the route destination.
 */
public class MapProsesOjek extends FragmentActivity implements OnMapReadyCallback {

    Terater ft;
    private GoogleMap mMap;
    Bundle data;
    /**
     * Marker icon for the user's point, built once in onCreate at 80x80 pixels.
     */
    private Bitmap aku;
    /**
     * Courier marker icon, built once in onCreate from R.drawable.kurir.
     */
    private Bitmap kurir;
    /**
     * Kept between updates so the next courier update can remove both markers before adding new
     * ones.
     */
    Marker marker,markeraku;
    /**
     * Segments of the current route. They are removed and cleared before a new route is drawn, so
     * only one route is on the map at a time.
     */
    ArrayList<Polyline> garis = new ArrayList<>();
    /**
     * Handle of the live courier listener, kept so onDestroy can detach it.
     */
    ValueEventListener pantaukurir;
    private Location lama;
    RelativeLayout lpengantar,lkurir,ltombol;
    LinearLayout ljarak;
    ImageView tmblx,tmbltelp,info,fotokurir;
    TextView teksinfokurir,jalankurir,jarak,totalbayar;
    DatabaseReference dr;
    List<LatLng> polyz;
    FirebaseUser fu;
    FirebaseAuth fa;
    ModelKurir mk;
    private Firebase mRef;
    /**
     * latbaru and lonbaru hold the courier's latest coordinates as text; the info button recentres
     * on them.
     */
    private String posisikurir,latbaru,lonbaru,realjarak;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_proses_ojek);
        // Both Firebase clients are set up before any reference or auth call that follows.
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        ft = new Terater(this, this);
        ft.tekanTombol(0);
        dr = FirebaseDatabase.getInstance().getReference();
        fa = FirebaseAuth.getInstance();
        fu = fa.getCurrentUser();
        prefs = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
        lpengantar = (RelativeLayout) findViewById(R.id.lpengantar);
        lkurir = (RelativeLayout) findViewById(R.id.lkurir);
        ltombol = (RelativeLayout) findViewById(R.id.ltombol);
        ljarak = (LinearLayout) findViewById(R.id.ljarak);
        data = getIntent().getExtras();
        mRef = new Firebase(String.valueOf(dr.getRoot().child("trt_kurir")));
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, so courier tracking and the button listeners
        // start only then.
        mapFragment.getMapAsync(this);
        tmbltelp = (ImageView) findViewById(R.id.tmbltelp);
        tmblx = (ImageView) findViewById(R.id.tmblx);
        info = (ImageView) findViewById(R.id.info);
        fotokurir = (ImageView) findViewById(R.id.fotokurir);
        fotokurir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new Dialog(MapProsesOjek.this);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.popup_fotokurir);
                ImageView fk = (ImageView) dialog.findViewById(R.id.gambarkurir);
                Picasso.with(MapProsesOjek.this).load(data.getString("foto_kurir")).into(fk);
                dialog.show();
            }
        });
        info.setVisibility(View.GONE);

        // ongkir must be a decimal integer string. For example "15000" is shown as "Rp. 15000,-".
        int hitungtotalbayar = Integer.parseInt(data.getString("ongkir"));
        jarak = (TextView) findViewById(R.id.jarak);
        totalbayar = (TextView) findViewById(R.id.ongkirpesanan);
        totalbayar.setText("Rp. "+Integer.toString(hitungtotalbayar)+",-");
        teksinfokurir = (TextView) findViewById(R.id.teksinfokurir);
        teksinfokurir.setText("Pengantar : "+ data.getString("nama_kurir")+"\nNo Transaksi :\n"+data.getString("notrans"));
        jalankurir = (TextView) findViewById(R.id.jalankurir);

        // The same request code is used for both permission requests below.
        int hakAkses = 0x01;
        // Each permission is requested only when it is not granted and the system does not ask for
        // a rationale first.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, hakAkses);
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, hakAkses);
        }


        lama = new Location("service Provider");


        Bitmap bookerdraw = ((BitmapDrawable) getResources().getDrawable(R.drawable.kurir)).getBitmap();
        final int kurirsize = 80;
        // The courier icon is kurirsize wide and one and a half times as tall: 80 wide gives
        // 80x120 pixels.
        kurir = Bitmap.createScaledBitmap(bookerdraw, kurirsize, kurirsize+(kurirsize/2), false);

        // fu must be a signed-in user. A missing photo URL passes null to ambilGambar, whose
        // result is then scaled to 80x80.
        aku = ft.ambilGambar(fu.getPhotoUrl() == null ? null : fu.getPhotoUrl().toString());
        aku = Bitmap.createScaledBitmap(aku,80, 80, false);
        Picasso.with(this).load(data.getString("foto_kurir")).into(fotokurir);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // addValueEventListener fires once with the current courier data and again on every
        // change, so the body below runs on each update.
        pantaukurir = dr.child("trt_kurir").child(data.getString("id_kurir")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // Get the courier data and use the values to update the UI
                mk = ds.getValue(ModelKurir.class);
                // Coordinates stay strings and are parsed with Double.valueOf each time they are
                // used.
                String[] dat = {mk.getLat(),mk.getLon()};
                if(marker != null)
                {
                    // Both markers are removed together. Without this, every update would leave
                    // another courier marker and user marker on the map.
                    marker.remove();
                    markeraku.remove();
                }
                // The user marker is re-added at the fixed extras position on every update.
                markeraku = mMap.addMarker(new MarkerOptions().position(new LatLng(Double.valueOf(data.getString("lat")),Double.valueOf(data.getString("lon")))).icon(BitmapDescriptorFactory.fromBitmap(aku)));
                posisikurir = ft.getAlamat(MapProsesOjek.this,Double.valueOf(dat[0]),Double.valueOf(dat[1]));
                jalankurir.setText("Posisi Kurir Saat Ini : \n"+posisikurir);
                // A bearing of 180 points the camera south, so the map is drawn with south at the
                // top.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(dat[0]),Double.valueOf(dat[1])))      // Sets the center of the map to the courier's location
                        .zoom(16)                   // Sets the zoom
                        .bearing(180)                // Sets the orientation of the camera
                        .tilt(0)                   // Sets the tilt of the camera
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                lama.setLatitude(Double.valueOf(dat[0]));
                lama.setLongitude(Double.valueOf(dat[1]));

                // An anchor of 0.5, 0.5 centres the icon on the courier's point, and rotation
                // turns it 90 degrees clockwise.
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(Double.valueOf(dat[0]), Double.valueOf(dat[1]))).anchor(0.5f, 0.5f).rotation(90).icon(BitmapDescriptorFactory.fromBitmap(kurir));

                marker = mMap.addMarker(markerOptions);


                // Courier point first, user point second. "##.#" keeps at most one decimal, e.g.
                // 12.34 km shows as "12.3" and 3.0 km as "3".
                String jarak = new DecimalFormat("##.#").format(hitungJarak(dat[0], dat[1], data.getString("lat"), data.getString("lon")));
                realjarak = jarak;
                MapProsesOjek.this.jarak.setText("Jarak Kurir ("+jarak+" km)");

                latbaru = dat[0];
                lonbaru = dat[1];

                // The output is parsed as a Directions JSON response, and the route is drawn only
                // if that parsing succeeds.
                PostResponseAsyncTask ambiljson = new PostResponseAsyncTask(MapProsesOjek.this, new AsyncResponse() {
                    @Override
                    public void processFinish(String output) {

                        try {
                            JSONObject object = new JSONObject(output);
                            // Throws JSONException when routes is empty or a key is missing. Old
                            // segments are removed only after this line, so on failure the
                            // previous route stays drawn.
                            String polyline = object.getJSONArray("routes").getJSONObject(0).getJSONObject("overview_polyline").getString("points");
                            polyz = ft.decodePoly(polyline);
                            for (Polyline p : garis) {
                                p.remove();
                            }
                            garis.clear();

                            // n decoded points give n-1 two-point segments; with zero or one point
                            // nothing is drawn.
                            for (int i = 0; i < polyz.size() - 1; i++) {
                                LatLng src = polyz.get(i);
                                LatLng dest = polyz.get(i + 1);
                                garis.add(mMap.addPolyline(new PolylineOptions()
                                        .add(new LatLng(src.latitude, src.longitude), new LatLng(dest.latitude, dest.longitude))
                                        .width(5)
                                        .color(Color.parseColor("#99BF2A2A")).geodesic(true)));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

                // Origin is the courier's current point and destination is the user's point, so
                // the route shrinks as the courier approaches.
                ambiljson.execute(new String[]{"https://maps.googleapis.com/maps/api/directions/json?origin=" + dat[0] + "," + dat[1] + "&destination=" + data.getString("lat") + "," + data.getString("lon") + "&sensor=false"});


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {



            }
        });


        // Brings back every panel view hidden by tmblx and recentres on the courier's last known
        // coordinates.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jarak.setVisibility(View.VISIBLE);
                totalbayar.setVisibility(View.VISIBLE);
                teksinfokurir.setVisibility(View.VISIBLE);
                jalankurir.setVisibility(View.VISIBLE);
                tmbltelp.setVisibility(View.VISIBLE);
                tmblx.setVisibility(View.VISIBLE);
                lpengantar.setVisibility(View.VISIBLE);
                lkurir.setVisibility(View.VISIBLE);
                ltombol.setVisibility(View.VISIBLE);
                ljarak.setVisibility(View.VISIBLE);

                info.setVisibility(View.GONE);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(Double.valueOf(latbaru),Double.valueOf(lonbaru)))      // Sets the center of the map to the courier's location
                        .zoom(16)                   // Sets the zoom
                        .bearing(180)                // Sets the orientation of the camera
                        .tilt(0)                   // Sets the tilt of the camera
                        .build();                    // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        });

        // Hides the panel views and shows the info button, leaving the map clear, then recentres
        // on the user's point.
        tmblx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    jarak.setVisibility(View.GONE);
                    totalbayar.setVisibility(View.GONE);
                    teksinfokurir.setVisibility(View.GONE);
                    jalankurir.setVisibility(View.GONE);
                    tmbltelp.setVisibility(View.GONE);
                    tmblx.setVisibility(View.GONE);
                    lpengantar.setVisibility(View.GONE);
                    lkurir.setVisibility(View.GONE);
                    ltombol.setVisibility(View.GONE);
                    ljarak.setVisibility(View.GONE);
                    info.setVisibility(View.VISIBLE);
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.valueOf(data.getString("lat")),Double.valueOf(data.getString("lon"))))      // Sets the center of the map to location user
                            .zoom(16)                   // Sets the zoom
                            .bearing(180)                // Sets the orientation of the camera
                            .tilt(0)                   // Sets the tilt of the camera
                            .build();                    // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }
        });

        tmbltelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the courier phone number passed in the extras.
                ft.panggilTelepon(data.getString("telepon_kurir"));
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // pantaukurir is null if the map never became ready, and then there is no listener to
        // remove.
        if (pantaukurir != null) {
            dr.child("trt_kurir").child(data.getString("id_kurir")).removeEventListener(pantaukurir);
        }
    }

    /**
     * Returns the straight-line distance in kilometres between the user point (l1, l2) and the
     * courier point (k1, k2). Location.distanceTo gives metres, so 2500 m becomes 2.5.
     */
    private float hitungJarak(String k1,String k2,String l1,String l2)
    {
        Location loc1 = new Location("");
        // Each coordinate is parsed with Float.valueOf, which throws NumberFormatException on text
        // that is not a number.
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        float distanceInMeters = loc1.distanceTo(loc2);
        float distance=distanceInMeters/1000;

        return distance;

    }
}

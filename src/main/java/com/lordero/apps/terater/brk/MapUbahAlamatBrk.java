/*
 * Lets the user pick a delivery point on a map, check that it lies inside the service bounds, and
 * save it with its distance from a cafe. onStart reads the bounds from the "lordero" node into
 * fields, sets up the place search and asks for the map. onMapReady builds the location client
 * once permission is held, and its onConnected asks for a fix every 5 seconds. Each fix in
 * onLocationChanged writes the user's position to lokasi_pengguna and registers the map and button
 * listeners, which share lat2/lon2 as the candidate point. Tapping disini1 reads the cafe named by
 * the "id_teman" extra, stores address, distance and point in the "TERATER" preferences and closes
 * the screen.
 */
package com.lordero.apps.terater.brk;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordero.apps.terater.R;
import com.lordero.apps.terater.Terater;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

public class MapUbahAlamatBrk extends AppCompatActivity implements
        OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        com.google.android.gms.location.LocationListener
{

    /** The bounds listener that onStart adds; onStop removes it. */
    ValueEventListener dengarBatas;

    /**
     * Request code sent with the fine-location request; onRequestPermissionsResult acts only on
     * this value.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Pin drawable scaled to 1/2.5 of its size in onStart; a 100 x 50 bitmap becomes 40 x 20 after
     * rounding.
     */
    Bitmap pao;
    GoogleMap mGoogleMap;

    TextView disini1;

    SupportMapFragment mapFrag;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    Marker mCurrLocationMarker;
    LocationManager lm;
    DatabaseReference dr;
    FirebaseAuth fa;
    FirebaseUser fu;
    Bundle dataintent;
    PlaceAutocompleteFragment antar;
    LatLng posisiTengah;
    Terater ter;
    ImageView tanda;
    Marker tandaantar;
    ImageButton btn_map;
    RelativeLayout lantar;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    /**
     * Stays 1 until a fix inside the bounds has centred the camera, then becomes 2, so only that
     * first in-bounds fix moves the camera. Fixes outside the bounds leave it at 1.
     */
    int cekawal=1;
    EditText et_antar;
    /**
     * lat2/lon2 hold the candidate point as decimal strings: set from the first in-bounds fix,
     * then replaced by the map centre on each camera idle. s, u, b and t are the raw bound strings
     * before parsing.
     */
    String lat2,lon2,s,u,b,t,realjarak;
    /**
     * Bounds read from the "lordero" node. They stay 0.0 until the first onDataChange arrives.
     */
    double utara,selatan,barat,timur;
    /**
     * Most recent device fix. The btn_map click reads this field when pressed, so it centres on
     * the newest fix rather than the fix current when the listener was set.
     */
    LatLng latLng;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_ubah_alamat);

        disini1 = findViewById(R.id.disini1);

        // Stays hidden until a camera idle or a place pick makes it visible.
        disini1.setVisibility(View.GONE);
        disini1.setBackgroundColor(getResources().getColor(R.color.warnaBiru));
    }

    @Override
    protected void onStart() {
        super.onStart();

        BitmapDrawable antarpin = (BitmapDrawable) getResources().getDrawable(R.drawable.pinantarojek);
        Bitmap ant = antarpin.getBitmap();
        pao = Bitmap.createScaledBitmap(ant,Math.round(ant.getWidth()/2.5f),Math.round(ant.getHeight()/2.5f),false);

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Without GPS the whole setup below is skipped, so no preferences, Firebase listeners or
        // map request exist for this start; only pesanCekGPS on Terater runs.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            sp = getSharedPreferences("TERATER", Context.MODE_PRIVATE);
            edit = sp.edit();

            dataintent = getIntent().getExtras();

            ter = new Terater(this,MapUbahAlamatBrk.this);

            lantar = findViewById(R.id.lantar);
            btn_map =  findViewById(R.id.btn_mapnya);
            fa = FirebaseAuth.getInstance();
            // dr points at lokasi_pengguna; the bounds and cafe reads go through getRoot() to
            // reach sibling nodes.
            dr = FirebaseDatabase.getInstance().getReference().child("lokasi_pengguna");
            fu = fa.getCurrentUser();

            dengarBatas = dr.getRoot().child("lordero").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    s = dataSnapshot.child("selatan").getValue(String.class);
                    u = dataSnapshot.child("utara").getValue(String.class);
                    b = dataSnapshot.child("barat").getValue(String.class);
                    t = dataSnapshot.child("timur").getValue(String.class);

                    // Double.parseDouble throws on a missing child (null) or a non-numeric string,
                    // so all four keys must hold numeric strings.
                    selatan = Double.parseDouble(s);
                    utara = Double.parseDouble(u);
                    barat = Double.parseDouble(b);
                    timur = Double.parseDouble(t);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            tanda = (ImageView) findViewById(R.id.tanda);
            mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives in onMapReady, which starts the location chain; until then
            // mGoogleMap is null.
            mapFrag.getMapAsync(this);



            antar = (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.antar);
            filterPencarian(antar,utara,barat,selatan,timur);
            antar.setHint("Alamat pengiriman");
            // The fragment's own input box is looked up by the library's view id and kept, so the
            // save step can read its text and onCameraIdle can enable it.
            et_antar = (EditText) antar.getView().findViewById(R.id.place_autocomplete_search_input);
            et_antar.setTextSize(12.0f);
            ImageView search_button = (ImageView) antar.getView().findViewById(R.id.place_autocomplete_search_button);
            search_button.setVisibility(View.GONE);

            // The search icon is hidden above. This empty handler replaces any click handler
            // already on the clear button, so a tap on it does nothing.
            View clear_button = antar.getView().findViewById(R.id.place_autocomplete_clear_button);
            clear_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


            antar.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    btn_map.setEnabled(true);
                    tanda.setVisibility(View.VISIBLE);
                    disini1.setVisibility(View.VISIBLE);
                    tanda.setImageResource(R.drawable.pinantarojek);
                    disini1.setBackgroundResource(R.color.warnaBiru);

                    // Panning and rotating are switched on so the user can drag the map to adjust
                    // the point after a pick.
                    mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);

                    if (tandaantar != null) {
                        tandaantar.remove();
                    }
                    // Only the camera moves here; lat2/lon2 change when the move ends, through
                    // onCameraIdle once onLocationChanged has registered it.
                    LatLng latLng = new LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                    // Zoom 17 and bearing 0 (north up); the first fix and the btn_map button use
                    // the same camera setup.
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLng)
                            .zoom(17 )
                            .bearing(0)
                            .tilt(90)
                            .build();
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                @Override
                public void onError(Status status) {

                }
            });
        }else{
            new Terater(this,MapUbahAlamatBrk.this).pesanCekGPS();
        }
    }

    /**
     * Limits suggestions to country code ID and biases them toward the rectangle from (selatan,
     * barat) in the south-west to (utara, timur) in the north-east. LatLngBounds rejects a south
     * latitude above the north one, so selatan must not exceed utara.
     */
    public void filterPencarian(PlaceAutocompleteFragment paf, double utara, double barat, double selatan, double timur){
        AutocompleteFilter filterNegara = new AutocompleteFilter.Builder().
                        setCountry("ID").
                build();
        paf.setFilter(filterNegara);
        LatLngBounds lordero = new LatLngBounds(new LatLng(selatan, barat), new LatLng(utara, timur));
        paf.setBoundsBias(lordero);

    }

    /**
     * Returns kilometres between point (l1, l2) and point (k1, k2), each given as latitude and
     * longitude strings. The strings are parsed as float, which keeps about seven significant
     * digits, before Location.distanceTo measures in metres; 2360 m gives 2.36. A null or
     * non-numeric string throws.
     */
    private double hitungJarak(String k1, String k2, String l1, String l2){
        Location loc1 = new Location("");
        loc1.setLatitude(Float.valueOf(l1));
        loc1.setLongitude(Float.valueOf(l2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(k1));
        loc2.setLongitude(Float.valueOf(k2));

        float distanceInMeters = loc1.distanceTo(loc2);
        double km = distanceInMeters / 1000;
        return km;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart adds the bounds listener again
        if (dengarBatas != null) {
            dr.getRoot().child("lordero").removeEventListener(dengarBatas);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates stop whenever the screen pauses; an IllegalStateException from this call is
        // caught and ignored so pausing carries on.
        if (mGoogleApiClient != null) {
            try{
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }catch (IllegalStateException e){

            }
        }
    } 

    /**
     * connect() is asynchronous, and onConnected or onConnectionFailed follows. Each call replaces
     * mGoogleApiClient with a new client.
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
    public void onConnected(@Nullable Bundle bundle) {
        // Asks for fixes at a 5 s interval, never faster, with balanced accuracy. Without
        // fine-location permission no updates are requested and onLocationChanged never runs for
        // this client.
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
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();

        }

        latLng = new LatLng(location.getLatitude(), location.getLongitude());


        if(cekawal==1) {
            lat2 = String.valueOf(latLng.latitude);
            lon2 = String.valueOf(latLng.longitude);

            // The edges count as outside because the tests use <= and >=. With the bounds still
            // 0.0, every latitude meets lat <= 0 or lat >= 0, so each fix shows the toast and
            // cekawal stays 1 until the bounds arrive.
            if ((Double.valueOf(lat2) <= selatan) || (Double.valueOf(lat2) >= utara) || (Double.valueOf(lon2) <= barat) || (Double.valueOf(lon2) >= timur)) {
                Toast.makeText(this, "Mohon Maaf..., Wilayah ini belum tersedia layanan terater.", Toast.LENGTH_SHORT).show();
            } else {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(17)
                        .bearing(0)
                        .tilt(90)
                        .build();
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                cekawal++;
            }
        }

        // Each fix overwrites lokasi_pengguna/<uid> with one "lat|lon" string, such as
        // "-6.2|106.8".
        dr.child(fu.getUid()).setValue(String.valueOf(location.getLatitude())+"|"+String.valueOf(location.getLongitude()));
        // This and the listeners below are set again on every fix. Each setter replaces the
        // previous listener, so only one of each is active.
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

                // Only user drags change the label; camera moves made by code, such as
                // animateCamera, do not.
                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    disini1.setText("Mencari lokasi pengiriman");
                    tanda.setImageResource(R.drawable.pinantarojek);
                }
            }
        });
        // Saves the camera-centre point (lat2/lon2 from camera idle), not the device fix. It
        // requires the "id_teman" extra (a brk_cafe key), and the same bounds check applies.
        disini1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GPS is checked again at tap time; if it is off, the tap does nothing.
                lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    // lat2/lon2 come from the first in-bounds fix or a camera idle, and the same
                    // strict bounds test as above decides.
                    if ((Double.valueOf(lat2) <= selatan) || (Double.valueOf(lat2) >= utara) || (Double.valueOf(lon2) <= barat) || (Double.valueOf(lon2) >= timur)) {
                        Toast.makeText(MapUbahAlamatBrk.this, "Mohon Maaf..., Wilayah ini belum tersedia layanan terater.", Toast.LENGTH_SHORT).show();
                    } else {

                        // One read of the cafe, so a later change to it saves nothing once the
                        // screen has closed.
                        dr.getRoot().child("brk_cafe").child(dataintent.getString("id_teman")).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The cafe's lat and lon are stored as strings and go straight
                                // into hitungJarak as k1/k2, with the chosen point as l1/l2.
                                String lat1 = dataSnapshot.child("lat").getValue(String.class);
                                String lon1 = dataSnapshot.child("lon").getValue(String.class);

                                // Distance from the cafe's point to the chosen point. "##.#"
                                // gives 2.36 -> "2.4" and 0.4 -> ".4". The separator follows the
                                // locale, so a comma is turned into a dot.
                                String realjarak = new DecimalFormat("##.#").format(hitungJarak(lat1, lon1, lat2, lon2));

                                // Saves the search box text as it stands, usually the address
                                // onCameraIdle filled in. The local realjarak above hides the
                                // field of the same name, which this step leaves unset.
                                edit.putString("alamatkirim", et_antar.getText().toString());
                                edit.putString("jarakkirim", realjarak.replace(',', '.'));
                                edit.putString("lat_pengguna", lat2);
                                edit.putString("lon_pengguna", lon2);
                                // commit writes synchronously, so the four values are stored
                                // before finish() closes the screen.
                                edit.commit();

                                finish();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }
        });
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The map centre becomes the candidate point. Its address text from ter.getAlamat
                // goes into the search box.
                posisiTengah = mGoogleMap.getCameraPosition().target;
                disini1.setVisibility(View.VISIBLE);
                disini1.setText("Kirim kesini? - (KLIK)");
                et_antar.setEnabled(true);

                tanda.setImageResource(R.drawable.pinantarojek);

                antar.setText(ter.getAlamat(MapUbahAlamatBrk.this,posisiTengah.latitude,posisiTengah.longitude));

                // Before any camera idle, lat2/lon2 still hold the first in-bounds fix set in
                // onLocationChanged.
                lat2 = String.valueOf(posisiTengah.latitude);
                lon2 = String.valueOf(posisiTengah.longitude);

            }
        });
    }

    /**
     * Called only from onMapReady, after mGoogleMap has been assigned.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // Explain why location access is needed, then request the permission again on OK.
                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau klik Batal untuk menghentikan pencarian lokasi.")
                        .setCancelable(false)
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                ActivityCompat.requestPermissions(MapUbahAlamatBrk.this,
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        })
                        .setNegativeButton("Batal",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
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

                    // Permission granted: start location updates and show the user's location.
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                        // The client is built only if none exists, so a second client is never
                        // started here.
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // mGoogleMap is non-null here because the permission request is only made
                        // after onMapReady assigned it.
                        mGoogleMap.setMyLocationEnabled(true);
                    }

                } else {

                    // Permission denied: close the screen.
                    finish();
                }
                return;
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The map's own location button, compass and toolbar are off; btn_map does the recentring.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);

        //Initialize Google Play Services
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            } else {
                //Request Location Permission jika ditolak
                checkLocationPermission();
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
    }
}

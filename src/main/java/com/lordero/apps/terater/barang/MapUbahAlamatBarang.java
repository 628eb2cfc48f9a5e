/*
 * Lets the user pick a delivery point on a map, checks it against a service rectangle read from
 * the database, and saves the point, its address and its distance in kilometres to a shop before
 * closing. onStart sets up the bounds listener, the map and the place search, but only when GPS is
 * on. onMapReady builds the location client once permission is held, onConnected asks for fixes
 * every 5 seconds, and each onLocationChanged registers the button, camera and label listeners.
 * After that, every camera stop makes the map centre the candidate point in lat2/lon2. Tapping the
 * label checks the bounds again and hands the point to kirimKesini, which writes the result to the
 * "TERATER" preferences.
 */
package com.lordero.apps.terater.barang;

import android.Manifest;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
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

public class MapUbahAlamatBarang extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient
        .ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /** The bounds listener that onStart adds; onStop removes it. */
    ValueEventListener dengarBatas;

    /**
     * Request code sent by checkLocationPermission and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    GoogleMap mGoogleMap;
    SupportMapFragment mapFrag;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    LocationManager lm;
    Marker mCurrLocationMarker;
    /**
     * latLng is the latest device fix and is what btn_map recentres on; posisiTengah is the camera
     * target at the last camera stop.
     */
    LatLng latLng, posisiTengah;
    TextView disini1;
    ImageView tanda;
    RelativeLayout lantar;
    ImageButton btn_map;
    /**
     * lat2/lon2 hold the candidate delivery point as strings, first from the first fix and then
     * from each camera stop; s, u, b and t are the raw bound strings before parsing.
     */
    String lat2, lon2, realjarak, s, u, b, t;
    /**
     * Service area bounds: selatan/utara are latitudes and barat/timur are longitudes. They stay
     * 0.0 until the "lordero" node has been read.
     */
    double selatan, utara, barat, timur;
    PlaceAutocompleteFragment antar;
    EditText et_antar;
    Marker tandaantar;
    Bitmap pao;
    /**
     * Stays 1 until a fix inside the bounds has centred the camera once; after that, fixes no
     * longer move the camera.
     */
    int cekawal = 1;
    SharedPreferences sp;
    SharedPreferences.Editor edit;
    FirebaseAuth fa;
    DatabaseReference dr;
    FirebaseUser fu;
    /**
     * Intent extras; kirimKesini needs them to hold "id_teman".
     */
    Bundle dataintent;
    Terater ter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_ubah_alamat);

        disini1 = (TextView) findViewById(R.id.disini1);
        disini1.setVisibility(View.GONE);
        disini1.setBackgroundColor(getResources().getColor(R.color.warnaBiru));
    }

    @Override
    protected void onStart() {
        super.onStart();

        BitmapDrawable antarpin = (BitmapDrawable) getResources().getDrawable(R.drawable.pinantarojek);
        Bitmap antarBitmap = antarpin.getBitmap();
        pao = Bitmap.createScaledBitmap(antarBitmap, Math.round(antarBitmap.getWidth() / 2.5f), Math.round
                (antarBitmap.getHeight() / 2.5f), false);

        lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        // With GPS off, none of the fields below are set and no map or listeners are wired, so the
        // screen stays inert.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            sp = getSharedPreferences("TERATER", MODE_PRIVATE);
            edit = sp.edit();

            dataintent = getIntent().getExtras();
            ter = new Terater(MapUbahAlamatBarang.this, MapUbahAlamatBarang.this);

            lantar = (RelativeLayout) findViewById(R.id.lantar);
            btn_map = (ImageButton) findViewById(R.id.btn_mapnya);

            fa = FirebaseAuth.getInstance();
            dr = FirebaseDatabase.getInstance().getReference().child("lokasi_pengguna");
            fu = fa.getCurrentUser();

            // Bounds are stored as strings and parsed here; a missing child gives a null string
            // and Double.parseDouble then throws. Until this first fires, all four bounds are 0.0.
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

            tanda = (ImageView) findViewById(R.id.tanda);

            mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives asynchronously in onMapReady, which is where location setup starts.
            mapFrag.getMapAsync(this);

            antar = (PlaceAutocompleteFragment) getFragmentManager().findFragmentById(R.id.antar);
            // Passes the bound fields as they stand at this call; the bounds listener above does
            // not call this method again.
            filterPencarian(antar, utara, barat, selatan, timur);

            antar.setHint("Alamat pengiriman");
            // Reaches into the fragment's own view IDs to shrink the text to 12 sp and hide the
            // search icon.
            et_antar = (EditText) antar.getView().findViewById(R.id.place_autocomplete_search_input);
            et_antar.setTextSize(12);
            ImageView ivsearch = (ImageView) antar.getView().findViewById(R.id.place_autocomplete_search_button);
            ivsearch.setVisibility(View.GONE);
            // Setting this listener replaces the fragment's own clear handler, so tapping the
            // clear button leaves the text as it is.
            antar.getView().findViewById(R.id.place_autocomplete_clear_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // Moves the camera to the chosen place and lets the camera-idle listener take it from
            // there. That listener is only registered after the first location fix, and it then
            // replaces lat2/lon2 and the field's text with the new centre. This relies on
            // mGoogleMap already being set by onMapReady.
            antar.setOnPlaceSelectedListener(new PlaceSelectionListener() {
                @Override
                public void onPlaceSelected(Place place) {
                    btn_map.setEnabled(true);
                    tanda.setVisibility(View.VISIBLE);
                    disini1.setVisibility(View.VISIBLE);

                    tanda.setImageResource(R.drawable.pinantarojek);
                    disini1.setBackgroundResource(R.color.warnaBiru);
                    mGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
                    mGoogleMap.getUiSettings().setScrollGesturesEnabled(true);

                    if (tandaantar != null) {
                        tandaantar.remove();
                    }
                    double latplace = place.getLatLng().latitude;
                    double lonplace = place.getLatLng().longitude;

                    LatLng latLngPlace = new LatLng(latplace, lonplace);

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLngPlace) // Sets the center of the map to the selected place
                            .zoom(17)                   // Sets the zoom
                            .bearing(0)
                            .tilt(90)
                            .build();                   // Creates a CameraPosition from the builder
                    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }

                @Override
                public void onError(Status status) {
                }
            });

        } else {
            // Only Terater's GPS check runs on this path.
            new Terater(MapUbahAlamatBarang.this, MapUbahAlamatBarang.this).pesanCekGPS();
        }
    }

    /**
     * The parameters are in the order north, west, south, east, but the bounds are built as
     * southwest (selatan, barat) to northeast (utara, timur). LatLngBounds rejects a southwest
     * latitude above the northeast one.
     */
    public void filterPencarian(PlaceAutocompleteFragment paf, double utara, double barat, double selatan, double
            timur) {
        // Restricts suggestions to Indonesia; the bounds below only bias the ranking and do not
        // exclude places.
        AutocompleteFilter filterNegara = new AutocompleteFilter.Builder()
                .setCountry("ID")
                .build();
        paf.setFilter(filterNegara);

        paf.setBoundsBias(new LatLngBounds(new LatLng(selatan, barat), new LatLng(utara, timur)));
    }

    /**
     * Returns the straight-line distance between the two points in kilometres. The argument pairs
     * are swapped between loc1 and loc2, which does not change the result because the distance is
     * symmetric.
     */
    private double hitungJarak(String lat1, String lon1, String lat2, String lon2) {

        double kalkulasi;

        Location loc1 = new Location("");
        // Each coordinate goes through Float.valueOf, so it is cut to float precision (about 7
        // significant digits), and a null or non-numeric string throws.
        loc1.setLatitude(Float.valueOf(lat2));
        loc1.setLongitude(Float.valueOf(lon2));

        Location loc2 = new Location("");
        loc2.setLatitude(Float.valueOf(lat1));
        loc2.setLongitude(Float.valueOf(lon1));

        float distanceInMeters = loc1.distanceTo(loc2);

        // Metres to kilometres, e.g. 2376 m gives 2.376.
        kalkulasi = (distanceInMeters) / 1000;

        return kalkulasi;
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

        //stop location updates when Activity is no longer active
        if (mGoogleApiClient != null) {
            try {
                // The location API throws IllegalStateException when the client is not yet
                // connected; this catch makes pausing before the connection completes a no-op.
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (IllegalStateException ex) {

            }
        }
    }

    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Connecting is asynchronous; location requests are made only in onConnected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Updates every 5 seconds at balanced power; the permission is checked again because
        // requestLocationUpdates needs it.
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

        // Bounds are exclusive: with selatan -7.5, utara -7.0, barat 110.0 and timur 110.5, a fix
        // at (-7.2, 110.3) is centred, but one at exactly -7.0 counts as outside. While the bounds
        // are still 0.0, every point fails, because a latitude is always either <= 0 or >= 0.
        if (cekawal == 1) {

            lat2 = String.valueOf(latLng.latitude);
            lon2 = String.valueOf(latLng.longitude);

            if ((Double.valueOf(lat2) <= selatan) || (Double.valueOf(lat2) >= utara) || (Double.valueOf(lon2) <= barat)
                    || (Double.valueOf(lon2) >= timur)) {

                Toast.makeText(MapUbahAlamatBarang.this, "Mohon Maaf..., Wilayah ini belum tersedia layanan terater.",
                        Toast.LENGTH_SHORT).show();

            } else {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng) // Sets the center of the map to location user
                        .zoom(17.0f)                   // Sets the zoom
                        .bearing(0)
                        .tilt(90)
                        .build();                   // Creates a CameraPosition from the builder
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Only an in-bounds fix moves cekawal past 1; an outside fix keeps it at 1, so
                // each later fix shows the toast again until one falls inside.
                cekawal = cekawal + 1;

            }

        }

        // These listeners are registered again on every fix, each replacing the last. The click
        // handler reads the latLng field when tapped, so it always uses the newest fix.
        btn_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng) // Sets the center of the map to location user
                        .zoom(17.0f)                   // Sets the zoom
                        .bearing(0)
                        .tilt(90)
                        .build();                   // Creates a CameraPosition from the builder
                mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }

        });

        // Only user drags change the label; moves started by the code's own animateCamera calls
        // leave it as it is.
        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            @Override
            public void onCameraMoveStarted(int reason) {
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

                    disini1.setText("Mencari lokasi pengiriman");
                    tanda.setImageResource(R.drawable.pinantarojek);

                }
            }
        });

        // Acts only while GPS is on. It checks whatever lat2/lon2 last held, which is normally the
        // map centre from the latest camera stop, against the same exclusive bounds as above.
        disini1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                    if ((Double.valueOf(lat2) <= selatan) || (Double.valueOf(lat2) >= utara) || (Double.valueOf
                            (lon2) <= barat) || (Double.valueOf(lon2) >= timur)) {

                        Toast.makeText(MapUbahAlamatBarang.this, "Mohon Maaf..., Wilayah ini belum tersedia layanan " +
                                "terater.", Toast.LENGTH_SHORT).show();
                    } else {
                        kirimKesini(lat2, lon2);
                    }

                }
            }
        });

        // Runs after every camera movement, including the animations started by a fix, btn_map or
        // a place choice, so the candidate point always follows the map centre.
        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                posisiTengah = mGoogleMap.getCameraPosition().target;
                disini1.setVisibility(View.VISIBLE);
                disini1.setText("Kirim kesini? - (KLIK)");

                et_antar.setEnabled(true);
                tanda.setImageResource(R.drawable.pinantarojek);
                // The address text set here is what kirimKesini later saves as "alamatkirim".
                antar.setText(ter.getAlamat(MapUbahAlamatBarang.this, posisiTengah.latitude, posisiTengah.longitude));

                lat2 = String.valueOf(posisiTengah.latitude);
                lon2 = String.valueOf(posisiTengah.longitude);

            }
        });
    }

    /**
     * Saves the confirmed point, its address and its distance to the shop, then closes. The
     * TeraMart picker saves its own keys instead.
     */
    protected void kirimKesini(final String lat2, final String lon2) {
        // One read of the simpulToko() record named by the intent extra "id_teman", so a later
        // change to it saves nothing once the screen has closed.
        dr.getRoot().child(simpulToko()).child(dataintent.getString("id_teman")).addListenerForSingleValueEvent
                (new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        // The shop record must hold "lat" and "lon" as numeric strings, or
                        // hitungJarak throws.
                        String lat1 = snapshot.child("lat").getValue(String.class);
                        String lon1 = snapshot.child("lon").getValue(String.class);

                        double jaraknya = hitungJarak(lat1, lon1, lat2, lon2);

                        // The default rounding is half-even to one decimal, e.g. 2.376 becomes
                        // "2.4". With no minimum integer digit, 0.48 comes out as ".5".
                        DecimalFormat df = new DecimalFormat("##.#");
                        String realjarak = df.format(jaraknya);

                        edit.putString("alamatkirim", et_antar.getText().toString());
                        // A locale with a comma decimal separator would give "2,4"; this stores
                        // "2.4" either way.
                        edit.putString("jarakkirim", realjarak.replace(',', '.'));
                        edit.putString("lat_pengguna", lat2);
                        edit.putString("lon_pengguna", lon2);
                        // commit writes the file synchronously before finish, so the screen that
                        // opens next can read the new values.
                        edit.commit();
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Node holding the shop named by the "id_teman" extra; the kuliner and mart pickers name their
     * own.
     */
    protected String simpulToko() {
        return "teman_brg";
    }

    /**
     * Does nothing if permission is already held. Otherwise it asks directly, or first shows an
     * explanation dialog whose Batal closes the screen.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(this)
                        .setTitle("Keamanan Lokasi")
                        .setMessage("Fitur ini membutuhkan akses lokasi Anda, Silahkan klik OK untuk melanjutkan atau " +
                                "klik Batal untuk menghentikan pencarian lokasi.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(MapUbahAlamatBarang.this,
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
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // An empty result means the request was interrupted; it is treated like a denial
                // and closes the screen.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // mGoogleMap is set here, because this request only starts from
                        // onMapReady.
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
        // The map's own location button, compass and toolbar are turned off; btn_map provides
        // recentring instead.
        mGoogleMap = googleMap;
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
                checkLocationPermission();
            }
        } else {

            // Before Android M, location permission is granted at install, so the client is built
            // without a runtime check.
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);
        }
    }
}

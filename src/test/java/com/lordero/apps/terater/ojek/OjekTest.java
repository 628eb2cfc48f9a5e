/*
 * Drives the ride-hailing flow under Robolectric: booking from the map, fare tiers and the Emajer
 * balance, live tracking of a ride in progress, cancellation with refund, and the Ojek card and
 * history on the Transaksi page. For booking, the pickup is set by dragging the map and the
 * destination by place search. Tests load a JSON tree built from the constants and the ojek()
 * builder, sign pgn1 in with a location set by siap(), and enter the app from the home screen
 * through dariBeranda(). Background route work is awaited with tunggu(), and each started screen
 * is checked with dibuka() before it is built from its intent.
 */
package com.lordero.apps.terater.ojek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.lordero.apps.terater.Dasar;
import com.lordero.apps.terater.R;
import com.lordero.apps.terater.fragment.TransOjek;
import com.lordero.apps.terater.halaman.MenuAwal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Jobs O1–O4: book a ride, track it, cancel it, the Ojek tab and its history. */
public class OjekTest extends Dasar {
    /**
     * Bounds as in the goods tests, plus three fare tiers: k is the km limit, h the cash fare and
     * e the Emajer fare; the last tier's k=20 is the longest ride allowed.
     */
    private static final String WILAYAH = "'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'},"
            + "'tbo':{'1':{'e':4000,'h':5000,'k':2},'2':{'e':6000,'h':7000,'k':4},'3':{'e':8000,'h':9000,'k':20}},";
    private static final String FOTO = "android.resource://com.lordero.apps.terater/drawable/m_ojek";
    /**
     * kr1 and kr2 are aktif and kr3 is libur; only the two active couriers get map markers.
     */
    private static final String KURIR = "'trt_kurir':{"
            + "'kr1':{'id_kurir':'kr1','nama_kurir':'Andi','lat':'-7.905','lon':'113.815','plat':'P 1234 AB','telp':'081111','status':'aktif','foto_kurir':'" + FOTO + "'},"
            + "'kr2':{'id_kurir':'kr2','nama_kurir':'Bayu','lat':'-7.92','lon':'113.83','plat':'P 5678 CD','telp':'082222','status':'aktif','foto_kurir':'" + FOTO + "'},"
            + "'kr3':{'id_kurir':'kr3','nama_kurir':'Cahyo','lat':'-7.91','lon':'113.82','plat':'P 9999 EF','telp':'083333','status':'libur','foto_kurir':'" + FOTO + "'}},";

    /**
     * The emajer argument is pgn1's starting balance as a digit string.
     */
    private static String pengguna(String emajer) {
        return "'trt_pengguna':{'pgn1':{'id_pengguna':'pgn1','nama':'Budi','telp':'081234567890','foto':'-','emajer':'" + emajer + "'}},";
    }

    /** A ride of pgn1 under trans_ojk. */
    private static String ojek(String no, String status, String kurir, String bayar) {
        // Every ride has fare 7000, pickup -7.913, 113.822 and drop -7.93, 113.84; only the code,
        // status, courier and payment vary, and the addresses are built from the code, e.g. Jemput
        // OJK1.
        return "'" + no + "':{'notransojek':'" + no + "','id_pengguna':'pgn1','nama_pengguna':'Budi','harga':'7000','id_kurir':'" + kurir
                + "','metodebayar':'" + bayar + "','tgl_trans':'01-02-2024','jam':'08:00:00','status':'" + status
                + "','jemput':'Jemput " + no + "','antar':'Antar " + no + "','lat1':'-7.913','lon1':'113.822','lat2':'-7.93','lon2':'113.84'}";
    }

    /** Signed in as pgn1, location granted, GPS on at (lat, lon). */
    private void siap(double lat, double lon) {
        masuk("pgn1", "Budi", "081234567890");
        // CALL_PHONE is granted so the courier call button can start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The last known GPS fix is where Jemput centres its camera.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** The home screen's Ojek tile opens Jemput, built here. */
    private static Jemput dariBeranda() {
        MenuAwal home = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        RecyclerView rv = home.findViewById(R.id.rvmenu);
        // The home menu is measured and laid out so that the holder at position 0, the Ojek tile,
        // exists to be clicked.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cvmenu).performClick();
        Jemput a = Robolectric.buildActivity(Jemput.class, dibuka(home, Jemput.class)).setup().get();
        idle();
        return a;
    }

    private static Intent dibuka(Activity a, Class<?> layar) {
        // Fails the test if the next started activity is not of the given class, and returns its
        // intent so that screen can be built.
        Intent ke = shadowOf(a).getNextStartedActivity();
        assertEquals(layar.getName(), ke.getComponent().getClassName());
        return ke;
    }

    private static GoogleMap peta(FragmentActivity a) {
        return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String pesan(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static void geser(Jemput a, double lat, double lon) {
        // Dragging sets the camera's target; disini1 confirms it as the pickup on the first call
        // and as the destination on the next.
        peta(a).dragCameraForTest(new LatLng(lat, lon));
        idle();
        a.findViewById(R.id.disini1).performClick();
        idle();
    }

    /** Waits for the app's background work (routes) to post back to the main looper. */
    private static void tunggu(Runnable cek) throws InterruptedException {
        // Reruns idle and the check until it passes; on the 102nd failure, after 101 pauses of 50
        // ms, the AssertionError is rethrown.
        for (int i = 0; ; i++) {
            idle();
            try {
                cek.run();
                return;
            } catch (AssertionError e) {
                if (i > 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void o1PesanOjekDariPetaDanPencarianBayarEmajer() throws Exception {
        data("{" + WILAYAH + KURIR + pengguna("5000") + "'token_kurir':{'kr1':'tok-1','kr2':'tok-2'}}");
        siap(-7.913, 113.822);
        Jemput a = dariBeranda();
        GoogleMap peta = peta(a);
        List<String> kurir = new ArrayList<>();
        // Marker titles are courier names in data order; kr3 is libur and gets none.
        for (Marker m : peta.getMarkers()) kurir.add(m.getTitle());
        assertEquals(Arrays.asList("Andi", "Bayu"), kurir);
        assertEquals(-7.913, peta.getCameraPosition().target.latitude, 1e-9);
        // a courier moves: each courier keeps one marker
        db("trt_kurir/kr2/lat").setValue("-7.921");
        // Moving kr2 must move its marker rather than add a second one.
        idle();
        kurir.clear();
        for (Marker m : peta.getMarkers()) kurir.add(m.getTitle());
        assertEquals(Arrays.asList("Andi", "Bayu"), kurir);

        // pickup: the user drags the map; destination: the place search
        geser(a, -7.915, 113.825);
        // Once the pickup is set, the same button switches to confirming the destination.
        assertEquals("Antar aku kesini", teks(a, R.id.disini1));
        PlaceAutocompleteFragment antar = (PlaceAutocompleteFragment) a.getFragmentManager().findFragmentById(R.id.antar);
        Address tujuan = new Address(Locale.getDefault());
        tujuan.setLatitude(-7.935);
        tujuan.setLongitude(113.845);
        // The search field's geocoder answers with -7.935, 113.845 for whatever text is entered.
        shadowOf(antar.getGeocoderForTest()).setFromLocation(Arrays.asList(tujuan));
        EditText cari = antar.getView().findViewById(R.id.place_autocomplete_search_input);
        cari.setText("Jl. Tujuan 7");
        cari.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        a.findViewById(R.id.disini1).performClick();
        // The clock is advanced 2700 ms before the route is awaited; the route adds the pickup and
        // destination markers to the two couriers'.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        tunggu(() -> assertEquals(1, peta.getPolylines().size()));
        assertEquals(4, peta.getMarkers().size());

        // 3.1 km: the first tier that covers it (k=4): cash 7.000, emajer 6.000; 5.000 on the wallet is too little
        assertEquals("Jarak  (3.1 km)", teks(a, R.id.jarak));
        // 3.1 km exceeds k=2, so the k=4 tier applies.
        assertEquals("Rp. 7.000", teks(a, R.id.hargaaslitunai));
        assertEquals("Rp. 6.000", teks(a, R.id.hargadiskon));
        assertFalse(a.findViewById(R.id.remajer).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.teksisisaldo).getVisibility());
        // Raising the balance in the database re-enables Emajer while the screen is open.
        db("trt_pengguna/pgn1/emajer").setValue("20000");
        idle();
        assertTrue(a.findViewById(R.id.remajer).isEnabled());
        assertEquals("Saldo Rp. 20.000", teks(a, R.id.tekssaldo));

        a.findViewById(R.id.remajer).performClick();
        a.findViewById(R.id.lanjutkan).performClick();
        idle();
        // The confirmation dialog's order button writes the ride and pushes it to every courier
        // token.
        dialog().findViewById(R.id.order).performClick();
        idle();
        List<JSONObject> fcm = tungguFcm(2);
        tokenBaruTakMengirimUlang("token_kurir", 2);
        List<String> ke = new ArrayList<>();
        for (JSONObject f : fcm) ke.add(f.getString("to"));
        ke.sort(null);
        // The push order is not fixed, so the recipients are sorted before comparing.
        assertEquals(Arrays.asList("tok-1", "tok-2"), ke);
        Map<?, ?> semua = (Map<?, ?>) baca("trans_ojk");
        assertEquals(1, semua.size());
        String no = (String) semua.keySet().iterator().next();
        assertTrue(no.startsWith("OJK"));
        // the user's id ends the code, so two users' orders in the same second differ
        assertTrue(no.endsWith("pgn1"));
        assertEquals(no, fcm.get(0).getJSONObject("data").getString("body"));
        Map<?, ?> o = (Map<?, ?>) semua.get(no);
        // The stored fare is the Emajer one; id_kurir stays kosong until a courier takes the ride,
        // lat1 is the dragged pickup and lon2 the searched destination.
        assertEquals("6000", o.get("harga"));
        assertEquals("emajer", o.get("metodebayar"));
        assertEquals("Menunggu", o.get("status"));
        assertEquals("kosong", o.get("id_kurir"));
        assertEquals("-7.915", o.get("lat1"));
        assertEquals("113.845", o.get("lon2"));
        // 20000 - 6000 = 14000 is left, and the user's own token is stored under token_pengguna.
        assertEquals("14000", baca("trt_pengguna/pgn1/emajer"));
        assertTrue(baca("token_pengguna/pgn1") instanceof String);
        assertTrue(pesan(dialog()).startsWith("Terima kasih telah melakukan order Ojek"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void o1TolakLuarWilayahDanLebihDari20Km() throws Exception {
        data("{" + WILAYAH + pengguna("0") + "'token_kurir':{'kr1':'tok-1'}}");
        // The user starts at -7.96, 113.78, inside the bounds.
        siap(-7.96, 113.78);
        Jemput a = dariBeranda();
        // -8.05 is south of the -8.00 bound, so the pickup is refused and the button still asks
        // for a pickup.
        geser(a, -8.05, 113.80);
        assertEquals("Mohon Maaf..., Wilayah penjemputan anda diluar jangkauan.", ShadowToast.getTextOfLatestToast());
        assertEquals("Jemput aku disini", teks(a, R.id.disini1));
        geser(a, -7.99, 113.76);
        // With the pickup at -7.99, 113.76, a destination at -7.80, north of -7.85, is refused.
        geser(a, -7.80, 113.90);
        assertEquals("Mohon Maaf..., Wilayah tujuan anda diluar jangkauan.", ShadowToast.getTextOfLatestToast());
        geser(a, -7.86, 113.91);
        // -7.86, 113.91 is inside the bounds but 21.9 km away, past the k=20 limit, so a dialog
        // reports it, the cost panel stays hidden and no route is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2700));
        assertTrue(pesan(dialog()).startsWith("Mohon maaf.., Jarak tempuh melebihi batas maximal (20 km)."));
        assertTrue(pesan(dialog()), pesan(dialog()).endsWith("Jarak tempuh : 21.9 km."));
        assertEquals(View.GONE, a.findViewById(R.id.lbiaya).getVisibility());
        assertTrue(peta(a).getPolylines().isEmpty());
    }

    @Test
    public void o2LacakOjekDalamProses() throws Exception {
        data("{" + WILAYAH + KURIR + pengguna("0") + "'trans_ojk':{" + ojek("OJK1", "Proses", "kr1", "tunai") + ","
                + ojek("OJK2", "Menunggu", "kosong", "tunai") + "}}");
        siap(-7.913, 113.822);
        Jemput j = dariBeranda();
        // A ride of pgn1 already in Proses sends Jemput straight to its tracking screen with the
        // ride code and courier, and Jemput finishes.
        Intent ke = dibuka(j, MapProsesOjek.class);
        assertTrue(j.isFinishing());
        assertEquals("OJK1", ke.getStringExtra("notrans"));
        assertEquals("kr1", ke.getStringExtra("id_kurir"));
        while (shadowOf(j).getNextStartedActivity() != null) ;
        // the courier moves away and back
        db("trt_kurir/kr1/lat").setValue("-7.906");
        db("trt_kurir/kr1/lat").setValue("-7.905");
        idle();
        assertNull(shadowOf(j).getNextStartedActivity());
        // a Google account without a profile photo
        Auth.GoogleSignInApi.getSignInResultFromIntent(GoogleSignInAccount.resultIntent("pgn1@contoh.id", "Budi", null, "tok-pgn1"));
        // The tracking screen is opened with a signed-in Google account whose photo URL is null.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("tok-pgn1", null));
        ActivityController<MapProsesOjek> mc = Robolectric.buildActivity(MapProsesOjek.class, ke).setup();
        MapProsesOjek m = mc.get();
        // Its legacy Firebase reference (never read) keeps retrying a connection to the database host,
        // which the hosts file does not resolve; stop that loop.
        Firebase.goOffline();
        GoogleMap peta = peta(m);
        tunggu(() -> assertFalse(peta.getPolylines().isEmpty()));
        // There are two markers, the pickup at -7.913 first and then the courier at -7.905; the
        // courier is 1.2 km from the pickup.
        assertEquals(2, peta.getMarkers().size());
        assertEquals(-7.913, peta.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(-7.905, peta.getMarkers().get(1).getPosition().latitude, 1e-9);
        assertEquals("Posisi Kurir Saat Ini : \nAlamat tidak ditemukan", teks(m, R.id.jalankurir));
        assertEquals("Jarak Kurir (1.2 km)", teks(m, R.id.jarak));
        assertEquals("Pengantar : Andi\nNo Transaksi :\nOJK1", teks(m, R.id.teksinfokurir));
        // The fare on this screen has no thousands separator.
        assertEquals("Rp. 7000,-", teks(m, R.id.ongkirpesanan));

        // the courier moves on: one route (two segments) from the new position, one marker each
        db("trt_kurir/kr1/lat").setValue("-7.9");
        // Waits until the newest route starts at the courier's new latitude; the old route is
        // replaced, leaving two segments and two markers, and the distance rises to 1.6 km.
        tunggu(() -> assertEquals(-7.9, peta.getPolylines().get(peta.getPolylines().size() - 1).getPoints().get(0).latitude, 1e-5));
        assertEquals(2, peta.getPolylines().size());
        assertEquals(2, peta.getMarkers().size());
        assertEquals("Jarak Kurir (1.6 km)", teks(m, R.id.jarak));

        // The call button dials kr1's telp from its courier record.
        m.findViewById(R.id.tmbltelp).performClick();
        Intent telp = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, telp.getAction());
        assertEquals("tel:081111", telp.getDataString());
        m.findViewById(R.id.fotokurir).performClick();
        Dialog foto = ShadowDialog.getLatestDialog();
        assertTrue(foto.isShowing());
        assertTrue(foto.findViewById(R.id.gambarkurir) != null);

        // once the screen is gone, the courier's moves no longer reach it
        mc.pause().stop().destroy();
        // After destroy, a move to -7.95 leaves the distance at 1.6 km.
        db("trt_kurir/kr1/lat").setValue("-7.95");
        idle();
        assertEquals("Jarak Kurir (1.6 km)", teks(m, R.id.jarak));
    }

    @Test
    public void o3BatalOrderMenungguMengembalikanEmajer() throws Exception {
        data("{" + WILAYAH + KURIR + pengguna("3000") + "'trans_ojk':{" + ojek("OJK1", "Menunggu", "kosong", "emajer") + ","
                + ojek("OJK2", "Proses", "kr1", "tunai") + "}}");
        siap(-7.913, 113.822);
        Jemput j = dariBeranda();
        // A waiting ride makes Jemput show a dialog with its pickup address and a cancel button.
        AlertDialog d = dialog();
        assertEquals("Jemput OJK1", ((TextView) d.findViewById(R.id.alamatjemput)).getText().toString());
        d.findViewById(R.id.batal).performClick();
        Intent ke = dibuka(j, AlasanCancelOjek.class);
        assertEquals("OJK1", ke.getStringExtra("notrans"));
        // Two cancel screens are opened for the same ride; lain is kept to try again after this
        // one succeeds.
        AlasanCancelOjek lain = Robolectric.buildActivity(AlasanCancelOjek.class, ke).setup().get();
        AlasanCancelOjek c = Robolectric.buildActivity(AlasanCancelOjek.class, ke).setup().get();
        assertFalse(c.findViewById(R.id.batalorder).isEnabled());
        // Reason 3 is Menunggu Terlalu Lama; the button is enabled once a reason is chosen.
        alasanLaluBatal(c, 3);
        assertEquals("Apakah anda yakin akan membatalkan orderan ini?.", pesan(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(baca("trans_ojk/OJK1"));
        assertEquals("Proses", baca("trans_ojk/OJK2/status"));
        // Only OJK1 is deleted, and its 7000 Emajer fare is refunded: 3000 + 7000 = 10000.
        assertEquals("10000", baca("trt_pengguna/pgn1/emajer"));
        Map<?, ?> batal = (Map<?, ?>) ((Map<?, ?>) baca("orderan_di_cancel")).values().iterator().next();
        assertEquals("OJK1", batal.get("notrans"));
        assertEquals("Menunggu Terlalu Lama", batal.get("alasan"));
        assertEquals("Ojek", batal.get("jenis_layanan"));
        // The cancel record's ip field holds the user id and jam_order holds the ride's time.
        assertEquals("pgn1", batal.get("ip"));
        assertEquals("08:00:00", batal.get("jam_order"));
        assertTrue(pesan(dialog()).startsWith("Proses Batal Order Berhasil."));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Dismissing the success dialog returns to the home screen.
        dibuka(c, MenuAwal.class);

        // a second cancel screen opened for the same order: the order is gone, nothing more happens
        alasanLaluBatal(lain, 0);
        // The ride is gone, so the second screen refunds nothing and writes no second record.
        assertEquals("10000", baca("trt_pengguna/pgn1/emajer"));
        assertEquals(1, ((Map<?, ?>) baca("orderan_di_cancel")).size());
    }

    @Test
    public void o3TolakBatalSetelahKurirMenerima() throws Exception {
        // No bounds or tiers are loaded; this test starts from the Transaksi page, whose tab 0 is
        // TransOjek.
        data("{" + KURIR + pengguna("0") + "'trans_ojk':{" + ojek("OJK1", "Menunggu", "kosong", "emajer") + "}}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal home = buka(MenuAwal.class, null);
        tabTransaksi(home, 0, TransOjek.class).getView().findViewById(R.id.batalorder).performClick();
        AlasanCancelOjek c = Robolectric.buildActivity(AlasanCancelOjek.class, dibuka(home, AlasanCancelOjek.class)).setup().get();
        alasanLaluBatal(c, 0);
        // the courier takes the order while the question is open
        db("trans_ojk/OJK1/id_kurir").setValue("kr1");
        // The courier takes the ride between choosing the reason and accepting, so the refusal has
        // to come from a check made on accept.
        db("trans_ojk/OJK1/status").setValue("Proses");
        idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(pesan(dialog()).startsWith("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir"));
        assertEquals("Proses", baca("trans_ojk/OJK1/status"));
        assertNull(baca("orderan_di_cancel"));
        // a second try is refused before the question
        c.findViewById(R.id.batalorder).performClick();
        // Now the refusal comes on pressing the button, before any confirmation.
        idle();
        assertTrue(pesan(dialog()).startsWith("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir"));
        assertEquals("Proses", baca("trans_ojk/OJK1/status"));
        // The balance stays 0 because nothing is refunded.
        assertEquals("0", baca("trt_pengguna/pgn1/emajer"));
        assertNull(baca("orderan_di_cancel"));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        dibuka(c, MenuAwal.class);
    }

    @Test
    public void o4TabOjekKartuDanRiwayat() throws Exception {
        data("{" + KURIR + pengguna("0") + "'trans_ojk':{" + ojek("OJK1", "Menunggu", "kosong", "tunai") + ","
                + ojek("OJK2", "Menunggu", "kosong", "emajer") + "," + ojek("OJK3", "Sukses", "kr2", "tunai") + ","
                + ojek("OJK4", "Sukses", "kr1", "emajer") + "," + ojek("OJK5", "hapus", "kr1", "tunai") + "}}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal home = buka(MenuAwal.class, null);
        View tab = tabTransaksi(home, 0, TransOjek.class).getView();
        // OJK1 is the first waiting ride, so its card shows; no ride is in Proses yet.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvojekmenunggu).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cvojekproses).getVisibility());
        assertEquals("Jemput OJK1", ((TextView) tab.findViewById(R.id.alamatjemput)).getText().toString());
        tab.findViewById(R.id.batalorder).performClick();
        Intent batal = dibuka(home, AlasanCancelOjek.class);
        assertEquals("OJK1", batal.getStringExtra("notrans"));
        assertEquals("tunai", batal.getStringExtra("carabayar"));

        // a courier takes OJK1
        db("trans_ojk/OJK1/id_kurir").setValue("kr1");
        // After the status change the clock is advanced 300 ms before checking; the card then
        // shows kr1's name and plate and opens tracking with kr1's phone.
        db("trans_ojk/OJK1/status").setValue("Proses");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvojekproses).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cvojekmenunggu).getVisibility());
        assertEquals("Nama Kurir :\nAndi", ((TextView) tab.findViewById(R.id.namakurir)).getText().toString());
        assertEquals("Nomor Polisi :\nP 1234 AB", ((TextView) tab.findViewById(R.id.plat)).getText().toString());
        tab.findViewById(R.id.cvojekproses).performClick();
        Intent lacak = dibuka(home, MapProsesOjek.class);
        assertEquals("OJK1", lacak.getStringExtra("notrans"));
        assertEquals("081111", lacak.getStringExtra("telepon_kurir"));

        tab.findViewById(R.id.cvlihatsemua).performClick();
        TransSemuaOjek r = Robolectric.buildActivity(TransSemuaOjek.class, dibuka(home, TransSemuaOjek.class)).setup().get();
        idle();
        RecyclerView rv = r.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Only Sukses rides are listed, OJK3 and OJK4; OJK5 is already hapus.
        assertEquals(2, rv.getAdapter().getItemCount());
        View baris = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("OJK3", ((TextView) baris.findViewById(R.id.nt)).getText().toString());
        assertEquals("Rp. 7000,-", ((TextView) baris.findViewById(R.id.tb1)).getText().toString());
        // Unlike the goods history, hiding a ride asks for confirmation first.
        baris.findViewById(R.id.cv).performLongClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("hapus", baca("trans_ojk/OJK3/status"));
        assertEquals(1, rv.getAdapter().getItemCount());

        // OJK1 ends and Bayu takes OJK2; Andi's later moves leave Bayu's card alone
        db("trans_ojk/OJK1/status").setValue("Sukses");
        // With OJK1 finished, the card follows OJK2 and its courier kr2; a later move of kr1 must
        // not overwrite it.
        db("trans_ojk/OJK2/id_kurir").setValue("kr2");
        db("trans_ojk/OJK2/status").setValue("Proses");
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        idle();
        assertEquals("Nama Kurir :\nBayu", ((TextView) tab.findViewById(R.id.namakurir)).getText().toString());
        db("trt_kurir/kr1/lat").setValue("-7.906");
        idle();
        assertEquals("Nama Kurir :\nBayu", ((TextView) tab.findViewById(R.id.namakurir)).getText().toString());
        tab.findViewById(R.id.cvojekproses).performClick();
        Intent bayu = dibuka(home, MapProsesOjek.class);
        assertEquals("OJK2", bayu.getStringExtra("notrans"));
        assertEquals("082222", bayu.getStringExtra("telepon_kurir"));

        // after the user leaves the tab, its old card gets no updates
        ((BottomNavigationView) home.findViewById(R.id.btn_nav)).setSelectedItemId(R.id.beranda);
        // Leaving for the beranda tab detaches the card, so OJK2 ending leaves the old card
        // visible.
        idle();
        db("trans_ojk/OJK2/status").setValue("Sukses");
        idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvojekproses).getVisibility());
    }
}

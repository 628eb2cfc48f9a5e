/*
 * Tests the Belikan shopping-order flow end to end under Robolectric, driving real activities and
 * checking what reaches the database. Each test seeds data from a single-quoted JSON-like string
 * and, in most tests, signs a user in. It then clicks through the screens and reads back paths
 * such as trans_belanja, orderan_di_cancel and trt_pengguna. Helpers inherited from Dasar (data,
 * masuk, db, baca, idle and others) set up and inspect that state, and the local helpers lay out
 * lists and confirm dialogs. The last two tests change data while a confirm dialog is open, to
 * check that cancelling reads the order status again and that a refund keeps a top-up made at the
 * same time.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.lordero.apps.terater.fragment.TransMart;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.mart.AlasanCancelMart;
import com.lordero.apps.terater.mart.Mart;
import com.lordero.apps.terater.mart.MartUbahAlamat;
import com.lordero.apps.terater.mart.TransSemuaMart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Belikan: ordering shopping (M1), the tab, cancelling and the history (M2). */
public class MartTest extends Dasar {
    /**
     * TOKO and the order-history tests share this, so the signed-in user pgn1 starts with an
     * emajer balance of 250000, the base of the refund arithmetic in the last test.
     */
    private static final String PENGGUNA = "'trt_pengguna':{'pgn1':{'emajer':'250000'}}";
    /**
     * Holds one shop mrt1, a bounding box under lordero, two tbo tiers and two courier tokens; the
     * expected delivery fee of 5000 equals the h value of tier 1, whose k of 2 is just above the
     * 1.9 km distance the order ends up with.
     */
    private static final String TOKO = "{'daftar_mart':{'mrt1':{'idnya':'mrt1','nama':'Toko Sumber Rejeki',"
            + "'lat':'-7.9130','lon':'113.8215'}},'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75',"
            + "'timur':'113.92'},'tbo':{'1':{'e':4000,'h':5000,'k':2},'2':{'e':6000,'h':7000,'k':4}},"
            + "'token_kurir':{'k1':'tk1','k2':'tk2'}," + PENGGUNA + "}";

    /**
     * Builds one trans_belanja entry keyed by its number, with a 60000 estimate plus a 5000 fee
     * giving the 65000 total; only the status and the owner vary, and those are what the tab,
     * history and cancel tests filter on.
     */
    private static String order(String no, String status, String idp) {
        return "'" + no + "':{'notransmart':'" + no + "','deskbarang':'Beras','estimasiharga':'60000','ongkir':'5000',"
                + "'totalbayar':'65000','jarak':'1.9','metodebayar':'tunai','tgl_trans':'01-02-2024','jam_trans':'10:00:00',"
                + "'status':'" + status + "','id_pengguna':'" + idp + "'}";
    }

    /**
     * Presses the positive button of the newest AlertDialog, then calls idle() so the assertions
     * after it see the effects of the confirm.
     */
    private static void klikYa() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A RecyclerView creates no child views until it is measured and laid out, so without this
     * findViewHolderForAdapterPosition returns null; the fixed 1000x2000 frame leaves room for the
     * rows the tests read.
     */
    private static RecyclerView tata(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void pesanBelanjaDariTileBelikan() throws Exception {
        data(TOKO);
        masuk("pgn1", "Budi", "081234567890");
        // Seeded with a non-empty value so that the assertion after the tile click proves the menu
        // resets the stored distance to an empty string.
        sp.edit().putString("jarakkirim", "9").commit();
        MenuAwal menu = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // Position 3 of the home menu grid is the tile that starts the Mart screen.
        tata((RecyclerView) menu.findViewById(R.id.rvmenu)).findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("", sp.getString("jarakkirim", null));
        ActivityController<Mart> mc = Robolectric.buildActivity(Mart.class, shadowOf(menu).getNextStartedActivity()).setup();
        Mart m = mc.get();
        idle();
        Spinner toko = m.findViewById(R.id.spinnermart);
        // There are two entries for a single shop, so the spinner holds one item besides the
        // shops; after mrt2 arrives the count is 3, with the new shop at index 2.
        assertEquals(2, toko.getCount());
        // A change under daftar_mart lists the shops once, not appended to the old ones.
        Map<String, Object> baru = new HashMap<>();
        baru.put("idnya", "mrt2");
        baru.put("nama", "Pasar Induk");
        baru.put("lat", "-7.9000");
        baru.put("lon", "113.8300");
        db("daftar_mart/mrt2").setValue(baru);
        idle();
        assertEquals(3, toko.getCount());
        assertEquals("Pasar Induk", toko.getItemAtPosition(2));

        // Index 1 is mrt1, which the address screen then receives as id_teman.
        toko.setSelection(1);
        idle();
        m.findViewById(R.id.alamatkirim).performClick();
        Intent ubah = shadowOf(m).getNextStartedActivity();
        assertEquals("mrt1", ubah.getStringExtra("id_teman"));
        // Stopping Mart here and restarting it further down mirrors leaving for the map screen and
        // coming back, so the address line is checked as Mart shows it after the return.
        mc.pause().stop();

        Context app = RuntimeEnvironment.getApplication();
        // Granting fine location and setting a last known GPS fix lets MartUbahAlamat start with a
        // position and no real hardware.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location di = new Location(LocationManager.GPS_PROVIDER);
        di.setLatitude(-7.9150);
        di.setLongitude(113.8200);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, di);
        MartUbahAlamat peta = Robolectric.buildActivity(MartUbahAlamat.class, ubah).setup().get();
        idle();
        ((SupportMapFragment) peta.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest()
                .dragCameraForTest(new LatLng(-7.9300, 113.8215));
        idle();
        // The camera was dragged to a point on the shop's longitude, 0.017 degrees of latitude
        // further south; at about 111 km per degree that is about 1.9 km, the value the click
        // stores under jarakkirim before the screen finishes.
        peta.findViewById(R.id.disini1).performClick();
        idle();
        assertTrue(peta.isFinishing());
        assertEquals("1.9", sp.getString("jarakkirim", null));

        mc.restart().resume();
        idle();
        TextView alamat = m.findViewById(R.id.alamatkirim);
        assertTrue(alamat.getText().toString().endsWith("JARAK: 1.9 KM"));
        ((TextView) m.findViewById(R.id.deskbarang)).setText("Beras 5 kg dan gula");
        ((TextView) m.findViewById(R.id.esbiaya)).setText("60000");
        // With the description and the 60000 estimate typed in, the fee reads Rp. 5.000 and the
        // total Rp. 65.000, that is 60000 + 5000, shown with dots as thousands separators.
        assertEquals("Rp. 5.000", ((TextView) m.findViewById(R.id.ongkir)).getText().toString());
        assertEquals("Rp. 65.000", ((TextView) m.findViewById(R.id.total)).getText().toString());

        m.findViewById(R.id.pesan).performClick();
        klikYa();
        // Once the confirm is accepted, exactly one trans_belanja entry must exist, keyed by a
        // code that starts with BLI.
        Map<?, ?> semua = (Map<?, ?>) baca("trans_belanja");
        assertEquals(1, semua.size());
        String kode = (String) semua.keySet().iterator().next();
        assertTrue(kode.startsWith("BLI"));
        Map<?, ?> t = (Map<?, ?>) semua.get(kode);
        // the code holds the hour: month, year, day, hour, minute, second of the order, then the user
        String tgl = (String) t.get("tgl_trans");
        // The substrings take fixed character positions, so they assume tgl_trans has a two-digit
        // day and month, each followed by one separator character.
        assertEquals("BLI" + tgl.substring(3, 5) + tgl.substring(6) + tgl.substring(0, 2)
                + ((String) t.get("jam_trans")).replace(":", "") + "pgn1", kode);
        assertEquals("Menunggu", t.get("status"));
        assertEquals("mrt1", t.get("id_mart"));
        assertEquals("pgn1", t.get("id_pengguna"));
        assertEquals("5000", t.get("ongkir"));
        assertEquals("65000", t.get("totalbayar"));
        assertEquals("tunai", t.get("metodebayar"));

        // Two notifications are expected, one per token under token_kurir; the set check below
        // requires them to reach different tokens, and each carries the order code as its data
        // body.
        List<JSONObject> fcm = tungguFcm(2);
        tokenBaruTakMengirimUlang("token_kurir", 2);
        assertEquals(2, fcm.size());
        HashSet<String> ke = new HashSet<>();
        for (JSONObject j : fcm) {
            ke.add(j.getString("to"));
            assertEquals(kode, j.getJSONObject("data").getString("body"));
        }
        assertEquals(new HashSet<>(Arrays.asList("tk1", "tk2")), ke);
    }

    @Test
    public void pesanDitolakTanpaLogin() {
        data(TOKO);
        // No masuk call comes first, so no user is signed in; pressing the order button only shows
        // a toast, and nothing is written under trans_belanja.
        Mart m = Robolectric.buildActivity(Mart.class).setup().get();
        idle();
        m.findViewById(R.id.pesan).performClick();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Untuk menggunakan layanan Belanja"));
        assertNull(baca("trans_belanja"));
    }

    @Test
    public void tabBelikanBatalDanRiwayat() {
        // Sets up four orders: pgn1 owns one each in Menunggu, Proses and Sukses, and pgn2 owns
        // one in Menunggu; only pgn1's Menunggu and Proses orders should reach the waiting list.
        data("{'trans_belanja':{" + order("BLI1", "Menunggu", "pgn1") + "," + order("BLI2", "Proses", "pgn1") + ","
                + order("BLI3", "Sukses", "pgn1") + "," + order("BLI4", "Menunggu", "pgn2") + "}," + PENGGUNA + "}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal menu = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // Tab index 3 of the transaction screen holds the TransMart fragment.
        View tab = tabTransaksi(menu, 3, TransMart.class).getView();
        RecyclerView rv = tata((RecyclerView) tab.findViewById(R.id.rv_menunggu));
        assertEquals(2, rv.getAdapter().getItemCount());
        View baris = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Status : Menunggu", ((TextView) baris.findViewById(R.id.status)).getText().toString());
        View baris2 = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Status : Proses", ((TextView) baris2.findViewById(R.id.status)).getText().toString());
        // An order already in Proses shows no cancel button; only the Menunggu row offers
        // batalorder.
        assertEquals(View.GONE, baris2.findViewById(R.id.batalorder).getVisibility());

        baris.findViewById(R.id.batalorder).performClick();
        AlasanCancelMart batal = Robolectric.buildActivity(AlasanCancelMart.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        // Reason index 2 is the one recorded as "Tidak Jadi Order".
        alasanLaluBatal(batal, 2);
        klikYa();
        // A successful cancel deletes the order node and writes one record under orderan_di_cancel
        // with the order number, the reason and the service name; the waiting list then drops to
        // one row.
        assertNull(baca("trans_belanja/BLI1"));
        Map<?, ?> c = (Map<?, ?>) ((Map<?, ?>) baca("orderan_di_cancel")).values().iterator().next();
        assertEquals("BLI1", c.get("notrans"));
        assertEquals("Tidak Jadi Order", c.get("alasan"));
        assertEquals("Belikan", c.get("jenis_layanan"));
        assertEquals(1, rv.getAdapter().getItemCount());
        // a second cancel screen of the order already cancelled does nothing
        batal = Robolectric.buildActivity(AlasanCancelMart.class, batal.getIntent()).setup().get();
        alasanLaluBatal(batal, 2);
        // The count stays at one, so the repeated screen writes no second cancel record.
        assertEquals(1, ((Map<?, ?>) baca("orderan_di_cancel")).size());

        tab.findViewById(R.id.cvlihatsemua).performClick();
        TransSemuaMart semua = Robolectric.buildActivity(TransSemuaMart.class, shadowOf(menu).getNextStartedActivity())
                .setup().get();
        idle();
        RecyclerView riwayat = tata((RecyclerView) semua.findViewById(R.id.rv));
        // Only BLI3 is listed: BLI1 is gone, BLI2 is still in Proses and BLI4 belongs to pgn2.
        assertEquals(1, riwayat.getAdapter().getItemCount());
        View r = riwayat.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("BLI3", ((TextView) r.findViewById(R.id.nt)).getText().toString());
        // A long press hides the entry by setting its status to hapus rather than deleting the
        // node, and the history list is left with no rows.
        r.findViewById(R.id.cv).performLongClick();
        idle();
        assertEquals("hapus", baca("trans_belanja/BLI3/status"));
        assertEquals(0, riwayat.getAdapter().getItemCount());
    }

    @Test
    public void batalDitolakSetelahDiproses() {
        // A single order already in Proses; the intent below carries the extras the cancel screen
        // reads, here for an order paid in cash.
        data("{'trans_belanja':{" + order("BLI2", "Proses", "pgn1") + "}}");
        masuk("pgn1", "Budi", "081234567890");
        Intent ke = new Intent(RuntimeEnvironment.getApplication(), AlasanCancelMart.class).putExtra("notrans", "BLI2")
                .putExtra("jam", "10:00:00").putExtra("tgl", "01-02-2024").putExtra("carabayar", "tunai")
                .putExtra("bayar", "65000");
        AlasanCancelMart batal = Robolectric.buildActivity(AlasanCancelMart.class, ke).setup().get();
        alasanLaluBatal(batal, 0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The cancel is refused with an apology dialog; pressing its button leaves the status as
        // it was and writes no cancel record.
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("Maaf.. Pesanan Anda"));
        klikYa();
        assertEquals("Proses", baca("trans_belanja/BLI2/status"));
        assertNull(baca("orderan_di_cancel"));
    }

    /**
     * Opens the cancel screen for a 65000 order paid by emajer and picks reason index 2, then
     * returns without pressing the confirm button, so the caller can change data before klikYa.
     */
    private static AlasanCancelMart batalkan(String no) {
        Intent ke = new Intent(RuntimeEnvironment.getApplication(), AlasanCancelMart.class).putExtra("notrans", no)
                .putExtra("jam", "10:00:00").putExtra("tgl", "01-02-2024").putExtra("carabayar", "emajer")
                .putExtra("bayar", "65000");
        AlasanCancelMart batal = Robolectric.buildActivity(AlasanCancelMart.class, ke).setup().get();
        alasanLaluBatal(batal, 2);
        return batal;
    }

    /** The courier takes the order while the confirm dialog is open; a top-up lands during a refund. */
    @Test
    public void batalTepatSaatKurirMengambilDanSaatIsiUlang() {
        data("{'trans_belanja':{" + order("BLI5", "Menunggu", "pgn1") + "," + order("BLI6", "Menunggu", "pgn1") + "},"
                + PENGGUNA + "}");
        masuk("pgn1", "Budi", "081234567890");
        batalkan("BLI5");
        // The courier takes BLI5 after the screen has loaded but before the confirm, so the cancel
        // must read the status again: it stays Proses, no record is written, the balance stays
        // 250000 and the apology dialog appears.
        db("trans_belanja/BLI5/status").setValue("Proses");
        idle();
        klikYa();
        assertEquals("Proses", baca("trans_belanja/BLI5/status"));
        assertNull(baca("orderan_di_cancel"));
        assertEquals("250000", baca("trt_pengguna/pgn1/emajer"));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("Maaf.. Pesanan Anda"));

        batalkan("BLI6");
        // a top-up of 50000 elsewhere lands just as the cancel is recorded, while the refund is under way
        db("orderan_di_cancel").addValueEventListener(new ValueEventListener() {
            // Ensures the top-up runs once, because the listener fires again on every later change
            // under orderan_di_cancel.
            boolean sekali;

            @Override
            public void onDataChange(DataSnapshot batal) {
                // A value listener is first called with the current data, which is null before any
                // cancel record exists, so that first call is skipped.
                if (batal.getValue() == null || sekali) return;
                sekali = true;
                db("trt_pengguna/pgn1/emajer").runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData saldo) {
                        // Runs as a transaction, so the 50000 is added to whatever balance is
                        // current at that moment, whether or not the refund has landed yet.
                        saldo.setValue(Integer.toString(Integer.parseInt(saldo.getValue(String.class)) + 50000));
                        return Transaction.success(saldo);
                    }

                    @Override
                    public void onComplete(DatabaseError error, boolean committed, DataSnapshot now) {
                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        klikYa();
        assertNull(baca("trans_belanja/BLI6"));
        // Starting from 250000, the 65000 refund and the 50000 top-up give 365000; losing either
        // write would leave 300000 or 315000.
        assertEquals("365000", baca("trt_pengguna/pgn1/emajer"));
    }
}

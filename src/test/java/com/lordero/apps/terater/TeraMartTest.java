/*
 * Drives the TeraMart screens end to end on small in-memory data sets: the home tile, category
 * rows and grids, product detail, cart, delivery point, ordering, the transactions tab, cancelling
 * and history. Each test first writes its data with data(), signs in with masuk() where needed,
 * opens activities with buka() and calls idle() after each action so database callbacks run before
 * the assertions. Intent hops are checked with berikut(), which pops the next started intent, and
 * database results are read back with baca(). The private builders produce single-quoted JSON
 * fragments that share product ids p1 and p2, so prices, weights and fees in the assertions can be
 * traced back to the constants.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lordero.apps.terater.fragment.TransTeramart;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.lainnya.CountDrawable;
import com.lordero.apps.terater.teramart.AlasanCancelTeramart;
import com.lordero.apps.terater.teramart.DetailTeraMart;
import com.lordero.apps.terater.teramart.KeranjangTeramart;
import com.lordero.apps.terater.teramart.TeraMart;
import com.lordero.apps.terater.teramart.TeraMart_Dkategori;
import com.lordero.apps.terater.teramart.TeramartDetailPesanan;
import com.lordero.apps.terater.teramart.TransSemuaTeramart;
import com.lordero.apps.terater.teramart.UbahAlamatTeramart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** TeraMart jobs T1–T4: browse, product, cart and order, tab with cancel, detail and history. */
public class TeraMartTest extends Dasar {
    /**
     * Balance record for user pgn1; PGN is added to the data of the tests that open the home
     * screen or cancel an order.
     */
    private static final String PGN = "'trt_pengguna':{'pgn1':{'emajer':'250000'}}";
    /**
     * Fee table with three tiers and a bounding box. The cart tests below assert fees that equal
     * the 'h' values: Rp 7.000 (tier '2') at 3 km and Rp 11.000 (tier '3') at 6.9 km.
     */
    private static final String TBO = "'tbo':{'1':{'e':4000,'h':5000,'k':2},'2':{'e':6000,'h':7000,'k':4},"
            + "'3':{'e':10000,'h':11000,'k':8}},'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'}";
    /** p1: Rp 12.000, 800 g; p2: Rp 5.000, 250 g. */
    private static final String DUA = barang("p1", "minyak", "12000", "800") + "," + barang("p2", "susu", "5000", "250");
    /** p1 × 2 (1.6 kg, fee 1000) and p2 × 1 (0.25 kg, fee 500). */
    private static final String ISI = "'p1':" + baris("p1", "1.6", "1000", "2", "24000") + ",'p2':" + baris("p2", "0.25", "500", "1", "5000");

    /**
     * Builds one catalog entry keyed by its id; every product uses the same bundled drawable as
     * its picture, so no network load is needed.
     */
    private static String barang(String id, String kat, String harga, String berat) {
        return "'" + id + "':{'id':'" + id + "','nama_barang':'Barang " + id + "','harga_barang':'" + harga
                + "','foto_barang':'android.resource://com.lordero.apps.terater/drawable/teramart','satuan':'pcs',"
                + "'desk':'Desk " + id + "','berat':'" + berat + "','kat':'" + kat + "'}";
    }

    /**
     * Builds one cart or order line; berat is in kg and totalharga is the price times jmlbrg
     * without the weight fee, for example 2 × 12000 = 24000 for p1.
     */
    private static String baris(String id, String berat, String beban, String jml, String total) {
        return "{'idproduk':'" + id + "','berat':'" + berat + "','biayabeban':'" + beban + "','jmlbrg':'" + jml
                + "','totalharga':'" + total + "'}";
    }

    /**
     * Produces n products with ids kat1..katn, each priced 1000 and weighing 100 g; the comma is
     * added only between entries, so the result can be spliced into a list.
     */
    private static String katalog(String kat, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; i++) sb.append(sb.length() > 0 ? "," : "").append(barang(kat + i, kat, "1000", "100"));
        return sb.toString();
    }

    /**
     * Fails unless the next started intent targets class c, and returns it so its extras can be
     * checked or the activity opened with it.
     */
    private static Intent berikut(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sorting the keys with TreeMap makes toString independent of the database's key order, so a
     * whole line can be compared as one string.
     */
    private static String urut(String path) {
        return new TreeMap<>((Map<?, ?>) baca(path)).toString();
    }

    private static String pesan() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idles after the click so database writes and listeners triggered by the button finish before
     * the caller asserts.
     */
    private static void tekan(int tombol) {
        dialog().getButton(tombol).performClick();
        idle();
    }

    private static int jumlah(Activity a, int rv) {
        return ((RecyclerView) a.findViewById(rv)).getAdapter().getItemCount();
    }

    /** T1: the home tile opens the rows (five at most each), the grids, a product, and the cart or its toast. */
    @Test
    public void t1JelajahTeraMartDariBeranda() {
        // minyak fills its row first; beras leaves three; tepung must still show five of six
        data("{'official_barang':{" + katalog("minyak", 7) + "," + katalog("beras", 3) + "," + katalog("tepung", 6)
                + "," + katalog("tabunggas", 2) + "},'keranjang':{'pgn1':{" + ISI + "}}," + PGN + "}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal home = buka(MenuAwal.class, null);
        // Tile at position 6 of the home menu is the one that opens TeraMart.
        baris((RecyclerView) home.findViewById(R.id.rvmenu), 6).performClick();
        idle();
        Intent ke = berikut(home, TeraMart.class);
        assertEquals("2", ke.getStringExtra("jmlpesan"));

        TeraMart tm = buka(TeraMart.class, ke);
        assertEquals(5, jumlah(tm, R.id.rv_minyak));
        assertEquals(3, jumlah(tm, R.id.rv_beras));
        // Six tepung products but only five shown: each row is capped at five however many the
        // catalog has.
        assertEquals(5, jumlah(tm, R.id.rv_tepung));
        LayerDrawable ikon = (LayerDrawable) shadowOf(tm).getOptionsMenu().findItem(R.id.keranjang).getIcon();
        // The cart action icon carries a CountDrawable layer for the item badge.
        assertTrue(ikon.findDrawableByLayerId(R.id.ic_group_count) instanceof CountDrawable);

        View kartu = baris((RecyclerView) tm.findViewById(R.id.rv_tepung), 1);
        // Catalog cards show the raw price without thousands grouping, unlike the "Rp. 12.000,-"
        // on the detail screen.
        assertEquals("Rp. 1000,-", teks(kartu, R.id.harga_barang));
        kartu.performClick();
        Intent detail = berikut(tm, DetailTeraMart.class);
        // Card position 1 is the second product; katalog numbers from 1, so it is tepung2.
        assertEquals("tepung2", detail.getStringExtra("id"));

        tm.findViewById(R.id.judultepung).performClick();
        TeraMart_Dkategori grid = buka(TeraMart_Dkategori.class, berikut(tm, TeraMart_Dkategori.class));
        // The category grid is not capped: all six tepung products appear, and tabunggas shows its
        // two.
        assertEquals(6, jumlah(grid, R.id.rv_kategori));
        tm.findViewById(R.id.ltabung).performClick();
        grid = buka(TeraMart_Dkategori.class, berikut(tm, TeraMart_Dkategori.class));
        assertEquals(2, jumlah(grid, R.id.rv_kategori));

        shadowOf(tm).clickMenuItem(R.id.keranjang);
        idle();
        berikut(tm, KeranjangTeramart.class);
        // Emptying the whole cart node tests the other branch of the cart button: a toast and no
        // navigation.
        db("keranjang").removeValue();
        idle();
        // Leftover intents are cleared so the null check below can only reflect the grid's click.
        shadowOf(tm).clearNextStartedActivities();
        shadowOf(grid).clickMenuItem(R.id.keranjang);
        idle();
        assertEquals("Keranjang anda masih kosong!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grid).getNextStartedActivity());
    }

    /** T2: quantity 1..10 with the weight fee, the tooltip, refused signed out, written signed in. */
    @Test
    public void t2ProdukJumlahBebanDanMasukKeranjang() {
        data("{'official_barang':{" + DUA + "}}");
        Intent ke = new Intent(RuntimeEnvironment.getApplication(), DetailTeraMart.class)
                .putExtra("id", "p1").putExtra("jmlpesan", "0");
        DetailTeraMart d = buka(DetailTeraMart.class, ke);
        // p1 costs 12000 and weighs 800 g, so one unit shows a fee of Rp 500 for 0.8 kg.
        assertEquals("Rp. 12.000,-", teks(d, R.id.harga_barang));
        assertEquals("Biaya Beban Barang : Rp. 500 - (0.8kg)", teks(d, R.id.bebanbarang));
        // Decreasing at 1 keeps the quantity at 1.
        d.findViewById(R.id.kurang).performClick();
        assertEquals("1", teks(d, R.id.jmlnya));
        // Twelve increments from 1 stop at 10: the upper limit holds, and the fee for 8.0 kg
        // becomes Rp 4000.
        for (int i = 0; i < 12; i++) d.findViewById(R.id.tambah).performClick();
        assertEquals("10", teks(d, R.id.jmlnya));
        assertEquals("Biaya Beban Barang : Rp. 4000 - (8.0kg)", teks(d, R.id.bebanbarang));
        for (int i = 0; i < 7; i++) d.findViewById(R.id.kurang).performClick();
        assertEquals("3", teks(d, R.id.jmlnya));
        assertEquals("Biaya Beban Barang : Rp. 1000 - (2.4kg)", teks(d, R.id.bebanbarang));
        // The amount due is 3 × 12000; the Rp 1000 weight fee is shown separately and not added
        // here.
        assertEquals("Rp. 36.000", teks(d, R.id.harusdibayar));

        d.findViewById(R.id.helpbeban).performClick();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) tip.getContentView()).getText().toString().startsWith("Pemilihan Detail Produk"));

        // Signed out, adding to the cart only toasts and writes nothing under keranjang.
        d.findViewById(R.id.masukkeranjang).performClick();
        idle();
        assertEquals("Silahkan login terlebih dahulu.!!!", ShadowToast.getTextOfLatestToast());
        assertNull(baca("keranjang"));

        masuk("pgn1", "Budi", "081234567890");
        // The screen is reopened after masuk so it starts in the signed-in state.
        d = buka(DetailTeraMart.class, ke);
        d.findViewById(R.id.tambah).performClick();
        d.findViewById(R.id.masukkeranjang).performClick();
        idle();
        // Two units of p1: 1.6 kg, fee 1000, total 24000, the same line ISI uses.
        assertEquals("{berat=1.6, biayabeban=1000, idproduk=p1, jmlbrg=2, totalharga=24000}", urut("keranjang/pgn1/p1"));
        berikut(d, KeranjangTeramart.class);
    }

    /** T3: lines and totals, fee by distance, new point, note, quantity, then the order and its FCM. */
    @Test
    public void t3KeranjangAlamatJumlahDanBayar() throws Exception {
        data("{'official_barang':{" + DUA + "},'keranjang':{'pgn1':{" + ISI + "}}," + TBO
                + ",'token_op':{'op1':'tok-a','op2':'tok-b'}}");
        masuk("pgn1", "Budi", "081234567890");
        // Permission plus a last known GPS fix let the cart take its delivery point from the
        // device; it is saved as the string "-7.895" in preferences.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location di = new Location(LocationManager.GPS_PROVIDER);
        di.setLatitude(-7.8950);   // about 3 km north of the store
        di.setLongitude(113.8295);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, di);

        ActivityController<KeranjangTeramart> kc = Robolectric.buildActivity(KeranjangTeramart.class).setup();
        KeranjangTeramart k = kc.get();
        idle();
        assertEquals("-7.895", sp.getString("elat", ""));
        assertEquals("Jarak : 3 km", teks(k, R.id.jarak));
        assertEquals("Rp. 7.000", teks(k, R.id.ongkir));
        // 24000 + 1000 + 5000 + 500 + 7000, before any line is bound
        assertEquals("Rp. 37.500", teks(k, R.id.totalbayar));
        RecyclerView rv = k.findViewById(R.id.rv_keranjang);
        baris(rv, 1);
        idle();
        assertEquals("Barang p2", teks(baris(rv, 1), R.id.namaproduk));
        // Rebinding every line must not add the line amounts again: the total stays Rp 37.500.
        rv.getAdapter().notifyDataSetChanged();   // every line is bound again
        baris(rv, 1);
        assertEquals("Rp. 37.500", teks(k, R.id.totalbayar));

        // a new delivery point about 7 km away
        k.findViewById(R.id.headeralamatkirim).performClick();
        // The cart is paused and stopped as it would be behind the address screen, so the fix
        // below reaches a cart that is not listening.
        kc.pause().stop();
        // a stopped cart takes no location: a place outside the service area shows no toast
        int toast = ShadowToast.shownToastCount();
        Location jauh = new Location(LocationManager.GPS_PROVIDER);
        jauh.setLatitude(-7.2);
        jauh.setLongitude(112.7);
        jauh.setTime(System.currentTimeMillis());
        // Moves the looper clock 8 s before the fix, so work queued with a delay has come due; an
        // unchanged toast count then shows the stopped cart ignored a point outside the lordero
        // box.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        shadowOf(lm).simulateLocation(jauh);
        idle();
        assertEquals(toast, ShadowToast.shownToastCount());
        // The last known fix is set back to the point near the store before the address screen
        // opens on it.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, di);
        UbahAlamatTeramart ubah = buka(UbahAlamatTeramart.class, berikut(k, UbahAlamatTeramart.class));
        ((SupportMapFragment) ubah.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest()
                .dragCameraForTest(new LatLng(-7.8590, 113.8295));
        idle();
        ubah.findViewById(R.id.disini1).performClick();
        assertEquals("-7.859", sp.getString("elat", ""));
        assertTrue(ubah.isFinishing());
        // Resuming the cart recomputes from the saved point: 6.9 km, fee 11000, total 24000 + 1000
        // + 5000 + 500 + 11000 = 41.500.
        kc.restart().resume();
        idle();
        assertEquals("Jarak : 6.9 km", teks(k, R.id.jarak));
        assertEquals("Rp. 41.500", teks(k, R.id.totalbayar));

        k.findViewById(R.id.catatanalamat).performClick();
        AlertDialog catatan = dialog();
        ((EditText) catatan.findViewById(R.id.ca)).setText("Pagar hijau");
        // The counter shows what is left of 150 characters: "Pagar hijau" has 11, so 150 − 11 =
        // 139.
        assertEquals("139 / 150", ((TextView) catatan.findViewById(R.id.cdalamat)).getText().toString());
        catatan.findViewById(R.id.ok).performClick();
        assertEquals("Pagar hijau", teks(k, R.id.catatanalamat));

        baris(rv, 1);
        idle();
        ((Spinner) baris(rv, 1).findViewById(R.id.spinjml)).setSelection(3);
        baris(rv, 1);
        idle();
        assertEquals("{berat=1.0, biayabeban=500, idproduk=p2, jmlbrg=4, totalharga=20000}", urut("keranjang/pgn1/p2"));
        // 24000 + 1000 + 20000 + 500 + 11000
        assertEquals("Rp. 56.500", teks(k, R.id.totalbayar));

        baris(rv, 1);
        k.findViewById(R.id.bayar).performClick();
        tekan(DialogInterface.BUTTON_POSITIVE);
        Map<?, ?> semua = (Map<?, ?>) baca("trans_teramart");
        assertEquals(1, semua.size());
        String no = (String) semua.keySet().iterator().next();
        Map<?, ?> t = (Map<?, ?>) semua.get(no);
        assertTrue(no.startsWith("TRMT"));
        // the code holds the hour: month, year, day, hour, minute, second of the order, then the user
        String tgl = (String) t.get("tgl_trans");
        assertEquals("TRMT" + tgl.substring(3, 5) + tgl.substring(6) + tgl.substring(0, 2)
                + ((String) t.get("jam_trans")).replace(":", "") + "pgn1", no);
        assertEquals(no, t.get("notransteramart"));
        assertEquals("Menunggu", t.get("status"));
        assertEquals("11000", t.get("ongkir"));
        // belanja is the goods only, 24000 + 20000 = 44000; bayar adds the fees 1000 + 500 and
        // ongkir 11000 to reach 56500.
        assertEquals("44000", t.get("belanja"));
        assertEquals("56500", t.get("bayar"));
        assertEquals("Pagar hijau", t.get("catatanalamat"));
        assertEquals("4", ((Map<?, ?>) ((Map<?, ?>) t.get("z_pesanan")).get("p2")).get("jmlbrg"));
        // One message per operator token; the second carries the user's name joined to the order
        // code.
        List<JSONObject> fcm = tungguFcm(2);
        assertEquals(2, fcm.size());
        assertEquals("tok-a", fcm.get(0).getString("to"));
        assertEquals("Budi_" + no, fcm.get(1).getJSONObject("data").getString("body"));
        // Placing the order removes the user's cart and returns to the home screen.
        assertNull(baca("keranjang/pgn1"));
        berikut(k, MenuAwal.class);
    }

    /** T3: deleting asks first; the emptied cart goes back to TeraMart. */
    @Test
    public void t3HapusBertanyaDanKeranjangKosongKembali() throws Exception {
        data("{'official_barang':{" + DUA + "},'keranjang':{'pgn1':{" + ISI + "}}," + TBO + "}");
        masuk("pgn1", "Budi", "081234567890");
        // Saved delivery coordinates let the cart compute distance without waiting for a fix.
        sp.edit().putString("elat", "-7.8950").putString("elon", "113.8295").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // a picture not in Picasso's cache: the offline load fails and falls back to foto_barang
        db("official_barang/p1/foto_barang").setValue("http://localhost:1/p1.png");
        KeranjangTeramart k = buka(KeranjangTeramart.class, null);
        RecyclerView rv = k.findViewById(R.id.rv_keranjang);
        baris(rv, 0);
        // Short real sleeps with idles let Picasso's threads finish the failed load and deliver
        // its fallback to the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        baris(rv, 0).findViewById(R.id.hapus).performClick();
        assertEquals("Apakah anda yakin akan menghapus produk \"Barang p1\"?",
                pesan());
        // Declining the confirmation must leave both lines in the database.
        tekan(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ((Map<?, ?>) baca("keranjang/pgn1")).size());
        baris(rv, 0).findViewById(R.id.hapus).performClick();
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertNull(baca("keranjang/pgn1/p1"));
        // With p1 gone only p2 is left: 5000 + 500 fee + 7000 ongkir = 12.500, and the cart stays
        // open.
        assertEquals("Rp. 12.500", teks(k, R.id.totalbayar));
        assertNull(shadowOf(k).getNextStartedActivity());

        baris(rv, 0);
        idle();
        baris(rv, 0).findViewById(R.id.hapus).performClick();
        tekan(DialogInterface.BUTTON_POSITIVE);
        // Deleting the last line sends the user to TeraMart with a count of "0" and closes the
        // cart.
        assertEquals("0", berikut(k, TeraMart.class).getStringExtra("jmlpesan"));
        assertTrue(k.isFinishing());
    }

    /**
     * Builds an order whose lines are ISI, with totals 29000 + 7000 = 37500; every order shares
     * the same date and time.
     */
    private static String trans(String no, String idp, String status) {
        return "'" + no + "':{'notransteramart':'" + no + "','id_pengguna':'" + idp + "','status':'" + status
                + "','tgl_trans':'01-02-2026','jam_trans':'10:00:00','bayar':'37500','belanja':'29000','ongkir':'7000',"
                + "'z_pesanan':{" + ISI + "}}";
    }

    private static TransTeramart tab(MenuAwal home) {
        return tabTransaksi(home, 5, TransTeramart.class);
    }

    /** T4: the tab lists waiting and in-progress orders; cancel (and its refusal), detail, history. */
    @Test
    public void t4TabBatalDetailDanRiwayat() {
        // pgn1 has two Menunggu, one Proses and two Sukses orders; TRMT6 belongs to another user
        // and must not appear.
        data("{'official_barang':{" + DUA + "},'trans_teramart':{" + trans("TRMT1", "pgn1", "Menunggu") + ","
                + trans("TRMT2", "pgn1", "Proses") + "," + trans("TRMT3", "pgn1", "Menunggu") + ","
                + trans("TRMT4", "pgn1", "Sukses") + "," + trans("TRMT5", "pgn1", "Sukses") + ","
                + trans("TRMT6", "pgn2", "Menunggu") + "}," + PGN + "}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal home = buka(MenuAwal.class, null);
        View tab = tab(home).getView();
        RecyclerView rv = tab.findViewById(R.id.rv_menunggu);
        // The waiting list takes pgn1's Menunggu and Proses orders: TRMT1, TRMT2 and TRMT3.
        assertEquals(3, rv.getAdapter().getItemCount());
        baris(rv, 0);
        idle();
        View satu = baris(rv, 0), dua = baris(rv, 1);
        assertEquals("Status : Menunggu", teks(satu, R.id.status));
        // Fee and weight are summed over the lines: 1000 + 500 and 1.6 + 0.25 kg.
        assertEquals("Beban : (1.85 kg) - Rp. 1.500", teks(satu, R.id.beban));
        assertEquals(View.VISIBLE, satu.findViewById(R.id.batalorder).getVisibility());
        assertEquals("Status : Proses", teks(dua, R.id.status));
        // Only a Menunggu order offers the cancel button; a Proses order hides it.
        assertEquals(View.GONE, dua.findViewById(R.id.batalorder).getVisibility());

        // detail
        satu.performClick();
        TeramartDetailPesanan d = buka(TeramartDetailPesanan.class, berikut(home, TeramartDetailPesanan.class));
        assertEquals(2, jumlah(d, R.id.rv_detail_kuliner));
        // Quantity 3 is 2 + 1 over the two lines; the subtotal is 24000 + 5000.
        assertEquals("Rp. 1.500 - (Qty: 3, kg: 1.85)", teks(d, R.id.hbbdanqty));
        ViewGroup g = (ViewGroup) d.findViewById(R.id.hbbdanqty).getParent();   // rows have a subtotal too
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i).getId() == R.id.subtotal) assertEquals("Rp. 29.000", ((TextView) g.getChildAt(i)).getText().toString());
        }
        assertEquals("Rp. 7.000", teks(d, R.id.ongkir));
        assertEquals("Rp. 37.500", teks(d, R.id.totbayar));
        // A catalog change while the detail is open must not add rows or alter the summary line.
        db("official_barang/p1/harga_barang").setValue("13000");
        idle();
        assertEquals(2, jumlah(d, R.id.rv_detail_kuliner));
        assertEquals("Rp. 1.500 - (Qty: 3, kg: 1.85)", teks(d, R.id.hbbdanqty));

        // cancel a waiting order
        satu.findViewById(R.id.batalorder).performClick();
        AlasanCancelTeramart batal = buka(AlasanCancelTeramart.class, berikut(home, AlasanCancelTeramart.class));
        // Choosing reason index 2 is saved as "Tidak Jadi Order"; the confirm then deletes the
        // order and records the cancellation with the service name.
        alasanLaluBatal(batal, 2);
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertNull(baca("trans_teramart/TRMT1"));
        Map<?, ?> alasan = (Map<?, ?>) ((Map<?, ?>) baca("orderan_di_cancel")).values().iterator().next();
        assertEquals("Tidak Jadi Order", alasan.get("alasan"));
        assertEquals("TeraMart", alasan.get("jenis_layanan"));
        assertEquals(2, rv.getAdapter().getItemCount());

        // refused: a courier takes TRMT3 while its cancel screen is open
        batal = buka(AlasanCancelTeramart.class, new Intent(home, AlasanCancelTeramart.class)
                .putExtra("notrans", "TRMT3").putExtra("jam", "10:00:00").putExtra("tgl", "01-02-2026"));
        // The status turns Proses before a reason is chosen, so the refusal shows at once and the
        // status is left untouched.
        db("trans_teramart/TRMT3/status").setValue("Proses");
        alasanLaluBatal(batal, 0);
        assertTrue(pesan().startsWith("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir"));
        assertEquals("Proses", baca("trans_teramart/TRMT3/status"));

        // history: "Sukses" rows; a long press hides one
        tab.findViewById(R.id.cvlihatsemua).performClick();
        TransSemuaTeramart semua = buka(TransSemuaTeramart.class, berikut(home, TransSemuaTeramart.class));
        RecyclerView rs = semua.findViewById(R.id.rv);
        // History lists only the two Sukses orders; a long press marks the first one "hapus"
        // rather than deleting it, and it leaves the list.
        assertEquals(2, rs.getAdapter().getItemCount());
        baris(rs, 0).performLongClick();
        idle();
        assertEquals("hapus", baca("trans_teramart/TRMT4/status"));
        assertEquals(1, rs.getAdapter().getItemCount());
    }

    /** T4: with no orders the tab's empty card reads the cart once and opens TeraMart once. */
    @Test
    public void t4TabKosongMembacaKeranjangSekali() {
        data("{'keranjang':{'pgn1':{" + ISI + "}}," + PGN + "}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal home = buka(MenuAwal.class, null);
        View tab = tab(home).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvkulinerkosong).getVisibility());
        tab.findViewById(R.id.cvkulinerkosong).performClick();
        idle();
        // The empty card reads the cart (two lines) and opens TeraMart.
        assertEquals("2", berikut(home, TeraMart.class).getStringExtra("jmlpesan"));
        shadowOf(home).clearNextStartedActivities();
        // Changing the cart afterwards must not open TeraMart again: the cart is read once, not
        // watched.
        db("keranjang/pgn1/p2").removeValue();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** T4: the courier takes the order while the confirm dialog is open; a second cancel of a gone order. */
    @Test
    public void t4BatalTepatSaatKurirMengambil() {
        data("{'trans_teramart':{" + trans("TRMT3", "pgn1", "Menunggu") + "}," + PGN + "}");
        masuk("pgn1", "Budi", "081234567890");
        Intent ke = new Intent(RuntimeEnvironment.getApplication(), AlasanCancelTeramart.class)
                .putExtra("notrans", "TRMT3").putExtra("jam", "10:00:00").putExtra("tgl", "01-02-2026");
        AlasanCancelTeramart batal = buka(AlasanCancelTeramart.class, ke);
        alasanLaluBatal(batal, 2);
        // The status changes between choosing a reason and confirming, so the confirm re-checks
        // it: no cancel record is written and the refusal dialog appears.
        db("trans_teramart/TRMT3/status").setValue("Proses");
        idle();
        tekan(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Proses", baca("trans_teramart/TRMT3/status"));
        assertNull(baca("orderan_di_cancel"));
        assertTrue(pesan().startsWith("Maaf.. Pesanan Anda sudah mendapat tanggapan dari kurir"));

        // the status node is gone: the button does nothing
        batal = buka(AlasanCancelTeramart.class, new Intent(ke).putExtra("notrans", "TRMT9"));
        alasanLaluBatal(batal, 2);
        assertNull(baca("orderan_di_cancel"));
    }

    /** T2–T4: a product removed from the catalog opens blank, stays a cart line, and drops from an order's detail. */
    @Test
    public void t2t4BarangDihapusDariKatalog() {
        data("{'official_barang':{" + DUA + "},'keranjang':{'pgn1':{" + ISI + ",'p3':" + baris("p3", "0.5", "500", "1", "3000")
                + "}},'trans_teramart':{" + trans("TRMT1", "pgn1", "Menunggu") + "}," + TBO + "}");
        // Copies the cart line for p3 into the order as well, so both the cart and TRMT1 hold a
        // product the catalog lacks.
        db("trans_teramart/TRMT1/z_pesanan/p3").setValue(baca("keranjang/pgn1/p3"));
        masuk("pgn1", "Budi", "081234567890");
        DetailTeraMart d = buka(DetailTeraMart.class, new Intent(RuntimeEnvironment.getApplication(), DetailTeraMart.class)
                .putExtra("id", "p3").putExtra("jmlpesan", "3"));
        // Opening the missing product shows empty fields instead of failing.
        assertEquals("", teks(d, R.id.nama_barang));

        sp.edit().putString("elat", "-7.8950").putString("elon", "113.8295").commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        KeranjangTeramart k = buka(KeranjangTeramart.class, null);
        RecyclerView rv = k.findViewById(R.id.rv_keranjang);
        // Binding the third row makes the cart load all lines; p3 stays a line and adds 3000 + 500
        // to the total.
        baris(rv, 2);
        idle();
        assertEquals("Barang p2", teks(baris(rv, 1), R.id.namaproduk));
        // 24000 + 1000 + 5000 + 500 + 3000 + 500 + 7000
        assertEquals("Rp. 41.000", teks(k, R.id.totalbayar));

        TeramartDetailPesanan p = buka(TeramartDetailPesanan.class, new Intent(RuntimeEnvironment.getApplication(),
                TeramartDetailPesanan.class).putExtra("notrans", "TRMT1"));
        // The order detail shows only the two lines whose products still exist.
        assertEquals(2, jumlah(p, R.id.rv_detail_kuliner));
    }
}

/*
 * Runs the food checkout and order-tracking screens end to end under Robolectric; each test seeds
 * a fixture through siapkan and then taps real views. Checkout tests reach KulinerPembayaran in
 * one of two ways. One walks the nearby list, the shop page and the cart button. The other seeds a
 * cart under kuliner_temp and the delivery values written by dikirimDekat. They then check the
 * price lines and what an order writes to trans_kuliner, trt_rk and the wallet balance. Order
 * tests reuse TRANS to check the Kuliner tab, order details, cancelling through
 * AlasanCancelKuliner and the finished-order history.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lordero.apps.terater.KulinerTest.klik;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lordero.apps.terater.fragment.FragProduk;
import com.lordero.apps.terater.fragment.FragProduk2;
import com.lordero.apps.terater.fragment.TransKuliner;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.kuliner.AlasanCancelKuliner;
import com.lordero.apps.terater.kuliner.DetailKulinerSekitarku;
import com.lordero.apps.terater.kuliner.KulinerDetailPesanan;
import com.lordero.apps.terater.kuliner.KulinerPembayaran;
import com.lordero.apps.terater.kuliner.Kuliner_Sekitarku;
import com.lordero.apps.terater.kuliner.MapUbahAlamat;
import com.lordero.apps.terater.kuliner.TransSemuaKuliner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs K3 (checkout, notes, delivery point, cash or Emajer) and K4 (Kuliner tab, cancel, detail, history). */
public class KulinerBayarTest extends Dasar {
    /**
     * Fixture JSON shared by every test and merged by siapkan into one object. The area bounds
     * contain -7.9135, 113.8215. In tbo, 0.2 km prices from tier 1 (k 2) and 3.6 km from tier 2 (k
     * 4). The cash delivery line in these tests equals h plus kuliner_h: 5.000 + 2.000 = 7.000.
     * The Emajer line equals e. tmn1 is open from 00.01 to 23.59. The kat field puts kp1 and kp2
     * on the FragProduk tab and kp3 on FragProduk2.
     */
    private static final String DASAR = "'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'},"
            + "'tbo':{'1':{'e':4000,'h':5000,'k':2},'2':{'e':6000,'h':7000,'k':4},'3':{'e':8000,'h':9000,'k':6}},'kuliner_h':'2000',"
            + "'token_kurir':{'k1':'token-kurir-1','k2':'token-kurir-2'},"
            + "'teman':{'tmn1':{'idnya':'tmn1','nama_toko':'Warung Bu Tin','alamat':'Jl. Santawi','foto':'-','lat':'-7.9120',"
            + "'lon':'113.8230','buka':'00.01','tutup':'23.59'}},'kuliner_produk':{"
            + "'kp1':{'idnya':'kp1','nama':'Nasi Pecel','foto':'-','harga':'12000','status':'pr','id_teman':'tmn1','kat':'makan'},"
            + "'kp2':{'idnya':'kp2','nama':'Ayam Goreng','foto':'-','harga':'18000','status':'llp','id_teman':'tmn1','kat':'makan'},"
            + "'kp3':{'idnya':'kp3','nama':'Es Teh Manis','foto':'-','harga':'4000','status':'rekom','id_teman':'tmn1','kat':'minum'}}";

    /**
     * lain is appended inside the same JSON object, so it must be empty or begin with a comma.
     */
    private void siapkan(String emajer, String lain) {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + DASAR + ",'trt_pengguna':{'pgn1':{'id_pengguna':'pgn1','emajer':'" + emajer + "'}}" + lain + "}");
    }

    /**
     * Always the newest dialog; a test that needs an older one keeps its own reference before
     * opening another.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String pesan() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Goes through klik, so the app's delayed steps after the answer have run before the next
     * assertion.
     */
    private static void jawab(int tombol) {
        klik(dialog().getButton(tombol));
    }

    /** Types a note; the dialog counts down from 150 characters. */
    private static void catat(View tombol, int sisa, String isi) {
        // sisa is the id of the counter view, which is cdproduk for product notes and cdalamat for
        // the address note.
        klik(tombol);
        ((EditText) dialog().findViewById(R.id.ca)).setText(isi);
        // For "Pedas" the counter reads "145 / 150".
        assertEquals((150 - isi.length()) + " / 150", ((TextView) dialog().findViewById(sisa)).getText().toString());
        klik(dialog().findViewById(R.id.ok));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> pesanan() {
        // The size check makes every caller fail if an order was written twice or not at all.
        Map<String, Object> semua = (Map<String, Object>) baca("trans_kuliner");
        assertEquals(1, semua.size());
        return (Map<String, Object>) semua.values().iterator().next();
    }

    /**
     * Full cash path: three products are added from the shop page, one is increased, notes are
     * typed, one line is removed, the order is placed and the courier messages are checked.
     */
    @Test
    public void k3PesanTunaiDariRantangDenganCatatan() throws Exception {
        // The 250.000 balance covers Emajer at first. No cart is seeded, so every line comes from
        // taps.
        siapkan("250000", "");
        // This position is 0.2 km from tmn1, which gives tier 1 prices.
        lokasi(-7.9135, 113.8215);
        Kuliner_Sekitarku s = buka(Kuliner_Sekitarku.class, null);
        klik(baris((RecyclerView) s.findViewById(R.id.rv), "Warung Bu Tin"));
        DetailKulinerSekitarku d = buka(DetailKulinerSekitarku.class, dibuka(s));
        klik(baris(KulinerTest.tab(d, FragProduk.class), "Nasi Pecel").findViewById(R.id.btn_add));
        klik(baris(KulinerTest.tab(d, FragProduk.class), "Ayam Goreng").findViewById(R.id.btn_add));
        klik(baris(KulinerTest.tab(d, FragProduk2.class), "Es Teh Manis").findViewById(R.id.btn_add));
        // dibuka(d) gives the intent the shop page started, and buka opens that screen.
        klik(d.findViewById(R.id.lestimasibiaya));
        KulinerPembayaran k = buka(KulinerPembayaran.class, dibuka(d));

        RecyclerView rv = k.findViewById(R.id.rv_produkpesan);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row text joins its views with "|": unit price, then quantity 1.
        assertTrue(teks(baris(rv, "Nasi Pecel")).contains("Rp. 12.000|1|"));
        assertEquals("Jarak : 0.2 km (TUNAI)", teks(k, R.id.teksjarak));
        // Tier 1 h 5.000 plus kuliner_h 2.000.
        assertEquals("Rp. 7.000", teks(k, R.id.hargajarak));
        assertEquals("Ongkos : 4.000", teks(k, R.id.ongemajer));
        // Goods are 12.000 + 18.000 + 4.000.
        assertEquals("Rp. 34.000", teks(k, R.id.hargabarang));
        // Three items fall in hitungbeban's 3 to 5 band.
        assertEquals("1.000", teks(k, R.id.hargabeban));
        // 34.000 + 7.000 + 1.000.
        assertEquals("Rp. 42.000", teks(k, R.id.hartotal));

        klik(baris(rv, "Nasi Pecel").findViewById(R.id.tambah));
        // Goods rise to 46.000. Four items still cost 1.000, so the total is 46.000 + 7.000 +
        // 1.000 = 54.000. The new quantity is written to the cart at once.
        assertEquals("Rp. 54.000", teks(k, R.id.hartotal));
        assertEquals("2", baca("kuliner_temp/pgn1/kp1"));
        catat(baris(rv, "Nasi Pecel").findViewById(R.id.catatan), R.id.cdproduk, "Pedas");
        catat(baris(rv, "Ayam Goreng").findViewById(R.id.catatan), R.id.cdproduk, "Paha");
        catat(k.findViewById(R.id.catatanalamat), R.id.cdalamat, "Pagar hijau");
        assertEquals("Pagar hijau", teks(k, R.id.catatanalamat));

        // removing a line asks first; the lines left are bound again and keep their notes
        klik(baris(rv, "Es Teh Manis").findViewById(R.id.kurang));
        assertEquals("Apakah anda akan menghapus produk \"Es Teh Manis\" dari daftar pesanan?", pesan());
        // The confirmed removal drops kp3 from the cart, leaving thar 2 × 12.000 + 18.000 = 42.000
        // and tb 3.
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(Map.of("kp1", "2", "kp2", "1", "id_teman", "tmn1", "thar", "42000", "tb", "3"), baca("kuliner_temp/pgn1"));
        // 42.000 + 7.000 + 1.000.
        assertEquals("Rp. 50.000", teks(k, R.id.hartotal));
        assertTrue(k.findViewById(R.id.rbEmajer).isEnabled());
        // Emajer would charge 42.000 + 4.000 + the 1.000 weight fee
        db("trt_pengguna/pgn1/emajer").setValue("46500");
        idle();
        assertFalse(k.findViewById(R.id.rbEmajer).isEnabled());

        klik(k.findViewById(R.id.pesansekarang));
        jawab(DialogInterface.BUTTON_POSITIVE);
        // pesanan also asserts that exactly one order was written.
        Map<String, Object> t = pesanan();
        String no = (String) t.get("notranskuliner");
        assertTrue(no.startsWith("KLR"));
        // the user's id ends the code, so two users' orders in the same second differ
        assertTrue(no.endsWith("pgn1"));
        // bayar is the cash total.
        assertEquals("50000", t.get("bayar"));
        assertEquals("42000", t.get("belanja"));
        // ongkir 8.000 is the 7.000 delivery plus the 1.000 weight fee.
        assertEquals("8000", t.get("ongkir"));
        assertEquals("tunai", t.get("metodebayar"));
        assertEquals("Menunggu", t.get("status"));
        assertEquals("Pagar hijau", t.get("detail_alamat"));
        // The same fallback text that cekKirim in KulinerTest expects in alamatkirim.
        assertEquals("Alamat tidak ditemukan", t.get("alamat"));
        assertEquals("-7.9135", t.get("latpemesan"));
        // Each line keeps its quantity and its own note. Es Teh Manis, removed before ordering,
        // has no line.
        assertEquals(Map.of("id_produk", "kp1", "jumlah", "2", "catatan", "Pedas"), baca("trans_kuliner/" + no + "/z_pesanan/kp1"));
        assertEquals(Map.of("id_produk", "kp2", "jumlah", "1", "catatan", "Paha"), baca("trans_kuliner/" + no + "/z_pesanan/kp2"));
        // trt_rk, the history KulinerRiwayatku lists, gets one entry per product, dated today as
        // dd-MM-yyyy.
        String hari = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        assertEquals(Map.of("kp1", Map.of("idproduk", "kp1", "tanggal", hari), "kp2", Map.of("idproduk", "kp2", "tanggal", hari)),
                baca("trt_rk/pgn1"));
        assertNull(baca("kuliner_temp/pgn1"));
        // Paying cash leaves the balance untouched.
        assertEquals("46500", baca("trt_pengguna/pgn1/emajer"));
        List<JSONObject> fcm = tungguFcm(2);
        tokenBaruTakMengirimUlang("token_kurir", 2);
        // One message per courier token in token_kurir.
        assertEquals(2, fcm.size());
        assertEquals("token-kurir-2", fcm.get(1).getString("to"));
        assertEquals("KLR: Budi", fcm.get(1).getJSONObject("data").getString("title"));
        // The title is "KLR: " plus the user's name, and the body is the order code.
        assertEquals(no, fcm.get(1).getJSONObject("data").getString("body"));

        // After sending, the "Proses Order" dialog leads back to MenuAwal and closes checkout.
        assertEquals("Proses Order", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MenuAwal.class.getName(), dibuka(k).getComponent().getClassName());
        assertTrue(k.isFinishing());
    }

    /** What the K1 paths store before the shop page, and what the shop page stores (kuliner_h). */
    private void dikirimDekat() {
        // 0.2 is tmn1's distance, so a cart seeded with one Nasi Pecel prices as 12.000 + 7.000 =
        // 19.000.
        sp.edit().putString("jarakkirim", "0.2").putString("alamatkirim", "Jl. Kartini 12").putString("kuliner_h", "2000").commit();
    }

    /**
     * Opens checkout straight from a seeded cart, moves the delivery point on the map, then pays
     * by Emajer after a fare change.
     */
    @Test
    public void k3TitikKirimDariPetaLaluBayarEmajer() {
        siapkan("250000", ",'kuliner_temp':{'pgn1':{'kp1':'1','id_teman':'tmn1','thar':'12000','tb':'1'}}");
        dikirimDekat();
        // Built through a controller so the test can pause and resume checkout around the map
        // screen.
        ActivityController<KulinerPembayaran> c = Robolectric.buildActivity(KulinerPembayaran.class).setup();
        KulinerPembayaran k = c.get();
        idle();
        // 12.000 + 7.000. One item falls in the zero-fee band.
        assertEquals("Rp. 19.000", teks(k, R.id.hartotal));

        klik(k.findViewById(R.id.headeralamatkirim));
        Intent ke = dibuka(k);
        // The map screen receives the shop id.
        assertEquals("tmn1", ke.getStringExtra("id_teman"));
        lokasi(-7.9135, 113.8215);
        MapUbahAlamat m = buka(MapUbahAlamat.class, ke);
        ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest()
                .dragCameraForTest(new LatLng(-7.9300, 113.8500));
        idle();
        // disini1 accepts the point and closes the map.
        klik(m.findViewById(R.id.disini1));
        assertTrue(m.isFinishing());

        // Brings checkout back through its lifecycle steps, as when the finished map screen
        // uncovers it.
        c.pause().stop().restart().resume();
        idle();
        // 3.6 km is beyond tier 1's k of 2 and within tier 2's k of 4. Cash is 7.000 + 2.000,
        // Emajer is 6.000, and the total is 12.000 + 9.000.
        assertEquals("Jarak : 3.6 km (TUNAI)", teks(k, R.id.teksjarak));
        assertEquals("Rp. 9.000", teks(k, R.id.hargajarak));
        assertEquals("Ongkos : 6.000", teks(k, R.id.ongemajer));
        assertEquals("Rp. 21.000", teks(k, R.id.hartotal));
        // new fares build the cart again, once
        db("tbo/2/h").setValue(8000);
        idle();
        RecyclerView rv = k.findViewById(R.id.rv_produkpesan);
        // The cart is still one row, so rebuilding it did not append a second copy.
        assertEquals(1, rv.getAdapter().getItemCount());
        baris(rv, "Nasi Pecel");
        // 8.000 + 2.000, giving a total of 12.000 + 10.000.
        assertEquals("Rp. 10.000", teks(k, R.id.hargajarak));
        assertEquals("Rp. 22.000", teks(k, R.id.hartotal));
        klik(k.findViewById(R.id.rbEmajer));
        // Emajer total: 12.000 + 6.000, with no fee for one item.
        assertEquals("Rp. 18.000", teks(k, R.id.hartotal));

        klik(k.findViewById(R.id.pesansekarang));
        jawab(DialogInterface.BUTTON_POSITIVE);
        Map<String, Object> t = pesanan();
        assertEquals("18000", t.get("bayar"));
        assertEquals("6000", t.get("ongkir"));
        assertEquals("emajer", t.get("metodebayar"));
        // The dragged point is stored with its trailing zeros dropped.
        assertEquals("-7.93", t.get("latpemesan"));
        assertEquals("113.85", t.get("lonpemesan"));
        // 250.000 − 18.000.
        assertEquals("232000", baca("trt_pengguna/pgn1/emajer"));
        assertNull(baca("kuliner_temp/pgn1"));
    }

    /**
     * With a 15.000 balance, Emajer would need 12.000 + 4.000 = 16.000, so only cash is allowed.
     */
    @Test
    public void k3SaldoKurangTanpaEmajer_BarisTerakhirBertanyaLaluTutup() {
        siapkan("15000", ",'kuliner_temp':{'pgn1':{'kp1':'1','id_teman':'tmn1','thar':'12000','tb':'1'}}");
        dikirimDekat();
        KulinerPembayaran k = buka(KulinerPembayaran.class, null);
        RecyclerView rv = k.findViewById(R.id.rv_produkpesan);
        View nasi = baris(rv, "Nasi Pecel");
        assertEquals("Saldo Rp. 15.000", teks(k, R.id.tekssaldo));
        assertFalse(k.findViewById(R.id.rbEmajer).isEnabled());
        // isisaldo shows while Emajer is disabled.
        assertEquals(View.VISIBLE, k.findViewById(R.id.isisaldo).getVisibility());

        // Removing the last line asks a different question, warning that the cart will be empty.
        klik(nasi.findViewById(R.id.kurang));
        assertEquals("Apakah anda akan menghapus produk \"Nasi Pecel\" dari daftar pesanan,\nRantang anda akan kosong..?!!", pesan());
        // Declining keeps the page and the line.
        jawab(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(k.isFinishing());
        klik(nasi.findViewById(R.id.kurang));
        jawab(DialogInterface.BUTTON_POSITIVE);
        // Accepting deletes the cart and closes checkout without writing any order.
        assertTrue(k.isFinishing());
        assertNull(baca("kuliner_temp/pgn1"));
        assertNull(baca("trans_kuliner"));
    }

    /**
     * Three noted lines: the first is removed, then the rest are checked for notes, stale
     * listeners and two pending removals.
     */
    @Test
    public void k3BarisPertamaDihapus_CatatanDanTombolTetapPadaBarisnya() {
        siapkan("250000", ",'kuliner_temp':{'pgn1':{'kp1':'1','kp2':'1','kp3':'1','id_teman':'tmn1','thar':'34000','tb':'3'}}");
        dikirimDekat();
        KulinerPembayaran k = buka(KulinerPembayaran.class, null);
        RecyclerView rv = k.findViewById(R.id.rv_produkpesan);
        catat(baris(rv, "Nasi Pecel").findViewById(R.id.catatan), R.id.cdproduk, "Pedas");
        catat(baris(rv, "Ayam Goreng").findViewById(R.id.catatan), R.id.cdproduk, "Paha");
        catat(baris(rv, "Es Teh Manis").findViewById(R.id.catatan), R.id.cdproduk, "Dingin");
        klik(baris(rv, "Nasi Pecel").findViewById(R.id.kurang));
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, rv.getAdapter().getItemCount());
        // The notes stay with their products after the rows shift up one place.
        assertTrue(teks(baris(rv, "Ayam Goreng")).endsWith("|Paha|"));
        assertTrue(teks(baris(rv, "Es Teh Manis")).endsWith("|Dingin|"));

        // the removed product's listener ended with its row
        db("kuliner_produk/kp1/harga").setValue("13000");
        idle();
        assertFalse(teks(rv).contains("Nasi Pecel"));

        // two removals asked together each take their own line
        klik(baris(rv, "Ayam Goreng").findViewById(R.id.kurang));
        // Kept because dialog() will return the second question after the next tap.
        AlertDialog ayam = dialog();
        klik(baris(rv, "Es Teh Manis").findViewById(R.id.kurang));
        // The older dialog removes Ayam Goreng, and the newer one then removes Es Teh Manis. Each
        // acts on its own product, not on a shifted position.
        klik(ayam.getButton(DialogInterface.BUTTON_POSITIVE));
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertNull(baca("kuliner_temp/pgn1/kp2"));
        assertNull(baca("kuliner_temp/pgn1/kp3"));
    }

    @Test
    public void k3RantangTanpaTotalHarga() {
        // The cart has no thar. The page must still bind its rows and show the balance.
        siapkan("250000", ",'kuliner_temp':{'pgn1':{'kp1':'1','id_teman':'tmn1','tb':'1'}}");
        dikirimDekat();
        KulinerPembayaran k = buka(KulinerPembayaran.class, null);
        baris((RecyclerView) k.findViewById(R.id.rv_produkpesan), "Nasi Pecel");
        assertEquals("Saldo Rp. 250.000", teks(k, R.id.tekssaldo));
    }

    /**
     * Five orders. KLR1 is Menunggu and was paid by Emajer. KLR2 is Proses and includes kp9, which
     * kuliner_produk lacks. KLR3 and KLR4 are Sukses and have no z_pesanan. KLR5 belongs to pgn2.
     */
    private static final String TRANS = ",'trans_kuliner':{"
            + "'KLR1':{'notranskuliner':'KLR1','id_pengguna':'pgn1','bayar':'33000','belanja':'28000','ongkir':'5000','metodebayar':'emajer',"
            + "'status':'Menunggu','id_teman':'tmn1','jam_trans':'09:00:00','tgl_trans':'01-05-2024',"
            + "'z_pesanan':{'kp1':{'id_produk':'kp1','jumlah':'2','catatan':'Pedas'},'kp3':{'id_produk':'kp3','jumlah':'1','catatan':''}}},"
            + "'KLR2':{'notranskuliner':'KLR2','id_pengguna':'pgn1','bayar':'25000','belanja':'18000','ongkir':'7000','metodebayar':'tunai',"
            + "'status':'Proses','id_teman':'tmn1','jam_trans':'10:00:00','tgl_trans':'01-05-2024',"
            + "'z_pesanan':{'kp2':{'id_produk':'kp2','jumlah':'2','catatan':''},'kp9':{'id_produk':'kp9','jumlah':'1','catatan':''}}},"
            + "'KLR3':{'notranskuliner':'KLR3','id_pengguna':'pgn1','bayar':'19000','metodebayar':'tunai','status':'Sukses','id_teman':'tmn1',"
            + "'jam_trans':'08:00:00','tgl_trans':'02-04-2024'},"
            + "'KLR4':{'notranskuliner':'KLR4','id_pengguna':'pgn1','bayar':'23000','metodebayar':'emajer','status':'Sukses','id_teman':'tmn1',"
            + "'jam_trans':'08:30:00','tgl_trans':'03-04-2024'},"
            + "'KLR5':{'notranskuliner':'KLR5','id_pengguna':'pgn2','bayar':'19000','belanja':'12000','ongkir':'7000','metodebayar':'tunai',"
            + "'status':'Menunggu','id_teman':'tmn1'}}";

    /** The Kuliner tab of the home screen's Transaksi page. */
    private View tabKuliner() {
        // A 100.000 balance makes the refund easy to read: 100.000 + 33.000.
        siapkan("100000", TRANS);
        return tabTransaksi(buka(MenuAwal.class, null), 1, TransKuliner.class).getView();
    }

    /**
     * Used where a fragment or list row starts the activity, so there is no activity to pass to
     * dibuka.
     */
    private static Intent berikut() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * batalorder starts disabled until a reason is picked. The row view is built by the list's
     * adapter and handed to performItemClick.
     */
    private static AlasanCancelKuliner alasan(Intent batal, int pilih) {
        AlasanCancelKuliner ac = buka(AlasanCancelKuliner.class, batal);
        assertFalse(ac.findViewById(R.id.batalorder).isEnabled());
        ListView lv = ac.findViewById(R.id.lv_alasan_cancel);
        lv.performItemClick(lv.getAdapter().getView(pilih, null, lv), pilih, pilih);
        klik(ac.findViewById(R.id.batalorder));
        return ac;
    }

    @Test
    public void k4TabMenungguDanProses_DetailPesanan_BatalMengembalikanEmajer() {
        View tab = tabKuliner();
        RecyclerView rv = tab.findViewById(R.id.rv_menunggu);
        // The empty card hides because pgn1 has active orders.
        assertEquals(View.GONE, tab.findViewById(R.id.cvkulinerkosong).getVisibility());
        // Only KLR1 and KLR2 appear. Sukses orders and pgn2's KLR5 are left out.
        assertEquals(2, rv.getAdapter().getItemCount());
        View menunggu = baris(rv, "KLR1"), proses = baris(rv, "KLR2");
        // "Ongkos & Beban" shows the stored ongkir of 5.000 as a whole.
        assertEquals("Transaksi : KLR1|Warung Bu Tin|Total Belanja : Rp. 28.000|Total Ongkos & Beban : Rp. 5.000|"
                + "Total Bayar : Rp. 33.000|Status : Menunggu|Batalkan|", teks(menunggu));
        assertEquals(View.VISIBLE, menunggu.findViewById(R.id.batalorder).getVisibility());
        assertTrue(teks(proses).contains("Status : Proses|"));
        // Only a Menunggu order offers cancelling.
        assertEquals(View.GONE, proses.findViewById(R.id.batalorder).getVisibility());

        klik(menunggu);
        KulinerDetailPesanan d = buka(KulinerDetailPesanan.class, berikut());
        RecyclerView baris = d.findViewById(R.id.rv_detail_kuliner);
        assertEquals(2, baris.getAdapter().getItemCount());
        // 2 × 12.000.
        assertEquals("Nasi Pecel|2|Rp. 12.000|Rp. 24.000|", teks(baris(baris, "Nasi Pecel")));
        // The footer shows a fee of 1.000 for 3 items, belanja 28.000, ongkir less the fee (5.000
        // − 1.000 = 4.000), and bayar 33.000.
        assertTrue(teks((View) baris.getParent()).endsWith("|Rp. 1.000 - (Qty: 3)|Rp. 28.000|Rp. 4.000|Rp. 33.000|"));
        db("kuliner_produk/kp1/harga").setValue("13000");
        idle();
        // A price change after opening neither duplicates rows nor alters the fee line.
        assertEquals(2, baris.getAdapter().getItemCount());
        assertTrue(teks((View) baris.getParent()).contains("|Rp. 1.000 - (Qty: 3)|"));
        // kp9 is gone from the shop: its row is left out, its quantity still counts
        klik(proses);
        RecyclerView baris2 = buka(KulinerDetailPesanan.class, berikut()).findViewById(R.id.rv_detail_kuliner);
        assertEquals(1, baris2.getAdapter().getItemCount());
        assertEquals("Ayam Goreng|2|Rp. 18.000|Rp. 36.000|", teks(baris(baris2, "Ayam Goreng")));
        // The quantity counts 2 + 1 = 3, kp9 included. Fare is 7.000 − 1.000 = 6.000. The belanja
        // shown is the stored 18.000, not the row sum.
        assertTrue(teks((View) baris2.getParent()).endsWith("|Rp. 1.000 - (Qty: 3)|Rp. 18.000|Rp. 6.000|Rp. 25.000|"));

        klik(menunggu.findViewById(R.id.batalorder));
        Intent batal = berikut();
        // The cancel intent carries the payment method. Here it is emajer, and the bayar amount is
        // returned below.
        assertEquals("emajer", batal.getStringExtra("carabayar"));
        // The reason at index 2 is stored as "Tidak Jadi Order".
        AlasanCancelKuliner ac = alasan(batal, 2);
        assertEquals("Apakah anda yakin akan membatalkan orderan ini?.", pesan());
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertNull(baca("trans_kuliner/KLR1"));
        // 100.000 + 33.000.
        assertEquals("133000", baca("trt_pengguna/pgn1/emajer"));
        @SuppressWarnings("unchecked")
        Map<String, Object> batalan = new HashMap<>((Map<String, Object>) ((Map<String, Object>) baca("orderan_di_cancel")).values().iterator().next());
        batalan.remove("jam_cancel");
        batalan.remove("tgl_cancel");
        assertEquals(Map.of("ip", "pgn1", "notrans", "KLR1", "alasan", "Tidak Jadi Order", "jenis_layanan", "Kuliner",
                "jam_order", "09:00:00", "tgl_order", "01-05-2024"), batalan);
        // The tab follows the deletion live and now lists only KLR2.
        assertEquals(1, rv.getAdapter().getItemCount());
        // A second dialog follows success; confirming it returns to MenuAwal.
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MenuAwal.class.getName(), dibuka(ac).getComponent().getClassName());
    }

    @Test
    public void k4BatalDitolakSelainMenunggu() {
        siapkan("100000", TRANS);
        // Built by hand for KLR2, whose stored status is Proses.
        AlasanCancelKuliner ac = alasan(new Intent().putExtra("notrans", "KLR2").putExtra("carabayar", "tunai")
                .putExtra("bayar", "25000").putExtra("jam", "10:00:00").putExtra("tgl", "01-05-2024"), 0);
        assertEquals("Gagal Membatalkan", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Proses", baca("trans_kuliner/KLR2/status"));
        assertNull(baca("orderan_di_cancel"));
        // After the failure dialog, the reason screen closes with nothing written.
        assertTrue(ac.isFinishing());

        // an order already removed cannot be cancelled either
        alasan(new Intent().putExtra("notrans", "KLR9").putExtra("carabayar", "tunai")
                .putExtra("bayar", "25000").putExtra("jam", "10:00:00").putExtra("tgl", "01-05-2024"), 0);
        assertEquals("Gagal Membatalkan", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(baca("orderan_di_cancel"));
    }

    @Test
    public void k4BatalSetelahKurirMenerima_AtauDuaKonfirmasi() {
        siapkan("100000", TRANS);
        Intent batal = new Intent().putExtra("notrans", "KLR1").putExtra("carabayar", "emajer")
                .putExtra("bayar", "33000").putExtra("jam", "09:00:00").putExtra("tgl", "01-05-2024");
        alasan(batal, 2);
        // The status changes after the reason is chosen but before the question is answered. The
        // refusal shows the check reads the stored status at confirm time.
        db("trans_kuliner/KLR1/status").setValue("Proses");
        idle();
        jawab(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Gagal Membatalkan", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Proses", baca("trans_kuliner/KLR1/status"));
        // No refund.
        assertEquals("100000", baca("trt_pengguna/pgn1/emajer"));
        assertNull(baca("orderan_di_cancel"));

        db("trans_kuliner/KLR1/status").setValue("Menunggu");
        // Pressing batalorder again below opens a second confirm question for the same order.
        AlasanCancelKuliner ac = alasan(batal, 2);
        AlertDialog pertama = dialog();
        klik(ac.findViewById(R.id.batalorder));
        // Answering the newer question first succeeds: the order is removed and 33.000 refunded.
        jawab(DialogInterface.BUTTON_POSITIVE);
        // The older question, answered afterwards, finds the order gone.
        klik(pertama.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(baca("trans_kuliner/KLR1"));
        assertEquals("133000", baca("trt_pengguna/pgn1/emajer"));
        // One refund and one cancellation record, despite two confirmations.
        assertEquals(1, ((Map<?, ?>) baca("orderan_di_cancel")).size());
        assertEquals("Gagal Membatalkan", ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void k4RiwayatSukses_TekanLamaMenyembunyikan() {
        View tab = tabKuliner();
        klik(tab.findViewById(R.id.cvlihatsemua));
        TransSemuaKuliner ts = buka(TransSemuaKuliner.class, berikut());
        RecyclerView rv = ts.findViewById(R.id.rv);
        // Only pgn1's Sukses orders, KLR3 and KLR4.
        assertEquals(2, rv.getAdapter().getItemCount());
        View klr3 = baris(rv, "KLR3");
        // The amount appears unformatted here, as "Rp. 19000,-".
        assertEquals("KLR3|02-04-2024|08:00:00|Rp. 19000,-|tunai|", teks(klr3));
        klr3.performLongClick();
        idle();
        // A long press marks the order "hapus" rather than deleting it, and the list drops it.
        assertEquals("hapus", baca("trans_kuliner/KLR3/status"));
        assertEquals(1, rv.getAdapter().getItemCount());
        baris(rv, "KLR4");
    }
}

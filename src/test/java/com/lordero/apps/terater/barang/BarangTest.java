/*
 * Drives the goods-delivery screens end to end under Robolectric: the category list, a product
 * list sorted by distance with shop hours, payment with distance-tiered shipping and an Emajer
 * balance, the map that picks the delivery point, and the Barang tab with cancel, order detail,
 * success history and receipt. Each test signs a user in and loads a JSON tree built from the
 * string constants. It then clicks through activities built from the intents the previous screen
 * started, and reads results back from the database and shared preferences. The small helpers wrap
 * the latest dialog, its positive button and the next started activity.
 */
package com.lordero.apps.terater.barang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lordero.apps.terater.Dasar;
import com.lordero.apps.terater.R;
import com.lordero.apps.terater.fragment.TransBarang;
import com.lordero.apps.terater.halaman.MenuAwal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Jobs B1–B3: goods by category near the user, the order, the Barang tab, cancel, detail, history, receipt. */
public class BarangTest extends Dasar {
    /**
     * Area bounds as south/north latitude and west/east longitude; the out-of-area fix used below,
     * -8.17, 113.70, lies south of -8.00 and west of 113.75.
     */
    private static final String BATAS = "'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'}";
    /**
     * Shipping tiers keyed 1 to 3: k is the distance limit in km, h the cash fee and e the Emajer
     * fee. 1.6 km falls in the k=2 tier, giving 5.000 cash or 4.000 by Emajer, and 5.0 km falls in
     * the k=12 tier, giving 15.000 cash.
     */
    private static final String TBO = "'tbo':{'1':{'e':4000,'h':5000,'k':2},'2':{'e':6000,'h':7000,'k':4},"
            + "'3':{'e':14000,'h':15000,'k':12}}";
    /**
     * Shop t1 is open 00.00 to 23.59; shop t2's opening and closing hours are placeholders filled
     * by toko().
     */
    private static final String TOKO = "'teman_brg':{'t1':{'nama_toko':'Toko Dekat','lat':'-7.92','lon':'113.83',"
            + "'buka':'00.00','tutup':'23.59'},'t2':{'nama_toko':'Toko Jauh','lat':'-7.95','lon':'113.88',"
            + "'buka':'%s','tutup':'%s'}}";
    /**
     * Two Elektronik products, one per shop, and one Fashion product at t1, so the Elektronik list
     * holds exactly two rows.
     */
    private static final String PRODUK = "'barang_produk':{"
            + "'p1':{'idnya':'p1','nama':'Kipas Angin','foto':'android.resource://com.lordero.apps.terater/drawable/elektro','desk':'-','harga':'50000','status':'ada','id_teman':'t1','kat':'Elektronik'},"
            + "'p2':{'idnya':'p2','nama':'Radio','foto':'android.resource://com.lordero.apps.terater/drawable/elektro','desk':'-','harga':'80000','status':'ada','id_teman':'t2','kat':'Elektronik'},"
            + "'p3':{'idnya':'p3','nama':'Kaos','foto':'android.resource://com.lordero.apps.terater/drawable/fashion','desk':'-','harga':'40000','status':'ada','id_teman':'t1','kat':'Fashion'}}";

    /** A window of shop hours that never holds the current time. */
    private static String toko() {
        // The window starts two hours ahead of now, so the current hour is outside it even when it
        // wraps: at hour 22 it is 00.00 to 01.00, and at hour 21 it is 23.00 to 00.00.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return String.format(TOKO, String.format("%02d.00", (h + 2) % 24), String.format("%02d.00", (h + 3) % 24));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the latest dialog's positive button, then calls idle() so the work the press
     * triggers runs before the next assert.
     */
    private static void ya() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Intent berikut(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> peta(String path) {
        return (Map<String, Object>) baca(path);
    }

    @Test
    public void b1KategoriMenampilkanProdukDenganJarakDanJam_TokoBukaMembukaPembayaran() {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + BATAS + "," + PRODUK + "," + toko() + "}");
        ActivityBarang ab = Robolectric.buildActivity(ActivityBarang.class).setup().get();
        // Row 0 of the category list opens DaftarBarang with kat set to Elektronik.
        baris((RecyclerView) ab.findViewById(R.id.rv_katbarang), 0).performClick();
        Intent ke = berikut(ab);
        assertEquals("Elektronik", ke.getStringExtra("kat"));

        // The user stands at -7.9135, 113.8215, which puts t1 at 1.2 km and t2 at 7.6 km; the rows
        // come nearest first.
        lokasi(-7.9135, 113.8215);
        DaftarBarang db = Robolectric.buildActivity(DaftarBarang.class, ke).setup().get();
        idle();
        RecyclerView rv = db.findViewById(R.id.rv_barang);
        // p3 is Fashion, so only p1 and p2 are listed.
        assertEquals(2, rv.getAdapter().getItemCount());
        View dekat = baris(rv, 0), jauh = baris(rv, 1);
        assertEquals("Kipas Angin", teks(dekat, R.id.namabarang));
        assertEquals("Rp. 50.000", teks(dekat, R.id.harga));
        assertEquals("Toko Dekat", teks(dekat, R.id.toko));
        assertEquals("1.2 km", teks(dekat, R.id.jarak));
        assertEquals("00.00 - 23.59", teks(dekat, R.id.jamnya));
        assertEquals("7.6 km", teks(jauh, R.id.jarak));

        // Tapping the closed shop's row only shows a toast with its hours and starts no activity.
        jauh.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saat ini \"Toko Jauh\" masih tutup\nBuka : "));
        assertNull(berikut(db));

        // The fee follows the tapped product's shop, not the shop loaded last.
        dekat.performClick();
        // The started intent carries p1's id, price and shop, and the rounded distance and
        // delivery address are left in shared preferences for the payment screen.
        Intent bayar = berikut(db);
        assertEquals(PembayaranBarang.class.getName(), bayar.getComponent().getClassName());
        assertEquals("p1", bayar.getStringExtra("id_barang"));
        assertEquals("50000", bayar.getStringExtra("harga_barang"));
        assertEquals("t1", bayar.getStringExtra("id_teman"));
        assertEquals("1.2", sp.getString("jarakkirim", ""));
        assertEquals("Alamat tidak ditemukan", sp.getString("alamatkirim", ""));

        // Hours that pass midnight and hold the current time open the far shop.
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Example: at hour 14 the hours become 15.00 to 14.59, which run through midnight and so
        // contain 14:xx.
        db("teman_brg/t2/buka").setValue(String.format("%02d.00", (h + 1) % 24));
        db("teman_brg/t2/tutup").setValue(String.format("%02d.59", h));
        idle();
        baris(rv, 1).performClick();
        assertEquals("p2", berikut(db).getStringExtra("id_barang"));

        // A row recycled for the far shop's product no longer follows the near shop.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(0);
        // Binding position 1 into the holder of position 0 makes that row show p2; renaming shop
        // t1 afterwards must not reach it.
        rv.getAdapter().bindViewHolder(vh, 1);
        idle();
        db("teman_brg/t1/nama_toko").setValue("Toko Dekat Baru");
        idle();
        assertEquals("Toko Jauh", teks(vh.itemView, R.id.toko));
    }

    @Test
    public void b1KategoriKosongDanLokasiDiLuarWilayah() {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + BATAS + "," + PRODUK + "," + toko() + "}");
        lokasi(-7.9135, 113.8215);
        // No product has this category, so the empty-state view and its message show.
        DaftarBarang kosong = Robolectric.buildActivity(DaftarBarang.class,
                new Intent().putExtra("kat", "Hobi & Koleksi")).setup().get();
        idle();
        assertEquals(View.VISIBLE, kosong.findViewById(R.id.nangis).getVisibility());
        assertEquals("Maaf.., Daftar Hobi & Koleksi Masih Kosong", teks(kosong.getWindow().getDecorView(), R.id.teksnangis));

        // A fix that comes before the area bounds have loaded is not taken as outside them.
        ActivityController<DaftarBarang> awal = Robolectric.buildActivity(DaftarBarang.class,
                new Intent().putExtra("kat", "Elektronik")).create().start();
        // onLocationChanged is called after create and start but before postCreate and resume, so
        // the fix arrives before the bounds can be checked; no toast may result and the list still
        // fills with two rows.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-7.9135);
        l.setLongitude(113.8215);
        awal.get().onLocationChanged(l);
        awal.postCreate(null).resume().visible();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        RecyclerView rv = awal.get().findViewById(R.id.rv_barang);
        RecyclerView.Adapter<?> daftar = rv.getAdapter();
        assertEquals(2, daftar.getItemCount());
        // Left, the list stops following the database.
        awal.pause().stop();
        // A listed product's price changes after stop; the list must keep the same adapter rather
        // than get a new one.
        db("barang_produk/p2/harga").setValue("85000");
        idle();
        assertSame(daftar, rv.getAdapter());

        // -8.17, 113.70 lies south and west of the bounds, so the screen toasts and never sets an
        // adapter.
        lokasi(-8.17, 113.70);
        DaftarBarang luar = Robolectric.buildActivity(DaftarBarang.class,
                new Intent().putExtra("kat", "Elektronik")).setup().get();
        idle();
        assertEquals("Layanan ini belum tersedia di wilayah anda.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) luar.findViewById(R.id.rv_barang)).getAdapter());
    }

    private static Intent keBayar() {
        // The same extras DaftarBarang puts on the payment intent for p1.
        return new Intent(RuntimeEnvironment.getApplication(), PembayaranBarang.class).putExtra("id_barang", "p1")
                .putExtra("nama_barang", "Kipas Angin").putExtra("harga_barang", "50000").putExtra("id_teman", "t1");
    }

    private static void catat(View tombol, String isi) {
        // Opens the note dialog, types the text into its field and confirms with its ok button.
        tombol.performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.ca)).setText(isi);
        d.findViewById(R.id.ok).performClick();
    }

    @Test
    public void b2PesanDenganTitikKirimDariPetaDanEmajer() throws Exception {
        masuk("pgn1", "Budi", "081234567890");
        // Two courier tokens, so the order is pushed to both; pgn1 starts with an Emajer balance
        // of 250000.
        data("{" + BATAS + "," + TBO + "," + PRODUK + "," + toko() + ",'token_kurir':{'k1':'token-kurir-1','k2':'token-kurir-2'},"
                + "'trt_pengguna':{'pgn1':{'id_pengguna':'pgn1','namalengkap':'Budi','emajer':'250000'}}}");
        ActivityController<PembayaranBarang> c = Robolectric.buildActivity(PembayaranBarang.class, keBayar()).setup();
        PembayaranBarang pb = c.get();
        idle();
        // Without a delivery point the order button has no click listener, so performClick returns
        // false.
        assertEquals("Anda belum memilih lokasi pengiriman.", teks(pb.getWindow().getDecorView(), R.id.alamatkirim));
        assertFalse(pb.findViewById(R.id.pesansekarang).performClick());

        // The address header opens the map with the shop id, from which the distance is measured.
        pb.findViewById(R.id.headeralamatkirim).performClick();
        Intent peta = berikut(pb);
        assertEquals("t1", peta.getStringExtra("id_teman"));
        lokasi(-7.9135, 113.8215);
        MapUbahAlamatBarang m = Robolectric.buildActivity(MapUbahAlamatBarang.class, peta).setup().get();
        idle();
        ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMapForTest()
                .dragCameraForTest(new LatLng(-7.93, 113.84));
        // Confirming the dragged point closes the map and saves -7.93 as the user's latitude; the
        // distance from t1 at -7.92, 113.83 to -7.93, 113.84 rounds to 1.6 km.
        idle();
        m.findViewById(R.id.disini1).performClick();
        idle();
        assertTrue(m.isFinishing());
        assertEquals("-7.93", sp.getString("lat_pengguna", ""));
        // The closed map saves nothing when the shop's record changes later.
        db("teman_brg/t1/lat").setValue("-7.80");
        idle();
        assertEquals("1.6", sp.getString("jarakkirim", ""));

        // Brought back to the front, the payment screen shows the distance saved by the map.
        c.pause().stop().restart().resume();
        idle();
        View v = pb.getWindow().getDecorView();
        assertEquals("Jarak : 1.6 km (Tunai)", teks(v, R.id.teksjarak));
        // 1.6 km is in the k=2 tier, so cash shipping is 5.000 and the total is 50.000 + 5.000.
        assertEquals("Rp. 5.000", teks(v, R.id.hargajarak));
        assertEquals("Rp. 55.000", teks(v, R.id.hartotal));
        pb.findViewById(R.id.tambah).performClick();
        assertEquals("2", teks(v, R.id.jmlnya));
        assertEquals("Rp. 100.000", teks(v, R.id.hargabarang));
        assertTrue(pb.findViewById(R.id.rbEmajer).isEnabled());
        pb.findViewById(R.id.rbEmajer).performClick();
        // Emajer swaps in the tier's e fee: 100.000 + 4.000.
        assertEquals("Rp. 104.000", teks(v, R.id.hartotal));
        // A total above the balance turns Emajer off and falls back to cash.
        for (int i = 0; i < 3; i++) {
            // At quantity 5 the Emajer total would be 250.000 + 4.000 = 254.000, above the 250000
            // balance, so the cash total 250.000 + 5.000 is shown instead.
            pb.findViewById(R.id.tambah).performClick();
        }
        idle();
        assertFalse(pb.findViewById(R.id.rbEmajer).isEnabled());
        assertFalse(((RadioButton) pb.findViewById(R.id.rbEmajer)).isChecked());
        assertEquals("Rp. 255.000", teks(v, R.id.hartotal));
        for (int i = 0; i < 3; i++) {
            pb.findViewById(R.id.kurang).performClick();
        }
        idle();
        // Back at quantity 2, Emajer is allowed again but has to be chosen anew.
        pb.findViewById(R.id.rbEmajer).performClick();
        assertEquals("Rp. 104.000", teks(v, R.id.hartotal));
        // The item note and the address note end up in z_pesanan and detail_alamat of the stored
        // order.
        catat(pb.findViewById(R.id.catatan), "Warna putih");
        catat(pb.findViewById(R.id.catatanalamat), "Pagar hijau");
        assertEquals("Pagar hijau", teks(v, R.id.catatanalamat));

        pb.findViewById(R.id.pesansekarang).performClick();
        // The order button asks for confirmation first; ya() accepts it.
        ya();
        Map<String, Object> semua = peta("trans_barang");
        assertEquals(1, semua.size());
        String no = semua.keySet().iterator().next();
        assertTrue(no.startsWith("BRG"));
        // The code holds the hour and the user, so orders at the same minute and second of other hours
        // or by other users differ.
        assertEquals(new SimpleDateFormat("'BRG'MMyyyyddHH").format(new Date()), no.substring(0, no.length() - 8));
        assertTrue(no.endsWith("pgn1"));
        Map<String, Object> t = peta("trans_barang/" + no);
        // Stored amounts are plain digit strings: shipping 4000 is the Emajer fee, and bayar is
        // belanja plus ongkir.
        assertEquals("104000", t.get("bayar"));
        assertEquals("100000", t.get("belanja"));
        assertEquals("4000", t.get("ongkir"));
        assertEquals("emajer", t.get("metodebayar"));
        assertEquals("Menunggu", t.get("status"));
        assertEquals("Pagar hijau", t.get("detail_alamat"));
        assertEquals("2", baca("trans_barang/" + no + "/z_pesanan/p1/jumlah"));
        assertEquals("Warna putih", baca("trans_barang/" + no + "/z_pesanan/p1/catatan"));
        // The balance drops by the paid total: 250000 - 104000 = 146000.
        assertEquals("146000", baca("trt_pengguna/pgn1/emajer"));
        // tungguFcm(2) waits for both courier pushes; each carries the order code as its body.
        List<JSONObject> fcm = tungguFcm(2);
        tokenBaruTakMengirimUlang("token_kurir", 2);
        assertEquals(2, fcm.size());
        assertEquals("token-kurir-1", fcm.get(0).getString("to"));
        assertEquals(no, fcm.get(0).getJSONObject("data").getString("body"));
    }

    @Test
    public void b2SaldoKurangTanpaEmajer_KurangDiSatuBertanyaLaluKeluar() {
        masuk("pgn2", "Sari", "085712345678");
        // pgn2 has 15000, and no bounds or products are loaded; the address and a 5.0 km distance
        // come straight from shared preferences.
        data("{" + TBO + ",'trt_pengguna':{'pgn2':{'id_pengguna':'pgn2','emajer':'15000'}}}");
        sp.edit().putString("alamatkirim", "Jl. Diponegoro 5").putString("jarakkirim", "5.0").commit();
        PembayaranBarang pb = Robolectric.buildActivity(PembayaranBarang.class, keBayar().putExtra("harga_barang", "10000"))
                .setup().get();
        idle();
        View v = pb.getWindow().getDecorView();
        // 5.0 km is past the k=4 tier, so the k=12 tier's 15.000 applies: 10.000 + 15.000. The
        // Emajer total of 10.000 + 14.000 exceeds 15000, so Emajer is disabled and the top-up view
        // shows.
        assertEquals("Rp. 25.000", teks(v, R.id.hartotal));
        assertFalse(pb.findViewById(R.id.rbEmajer).isEnabled());
        assertEquals(View.VISIBLE, pb.findViewById(R.id.isisaldo).getVisibility());

        pb.findViewById(R.id.tambah).performClick();
        // Going from 2 back to 1 asks nothing; only a decrease below 1 asks whether to cancel the
        // order.
        pb.findViewById(R.id.kurang).performClick();
        assertEquals("1", teks(v, R.id.jmlnya));
        assertNull(ShadowDialog.getLatestDialog());
        pb.findViewById(R.id.kurang).performClick();
        assertEquals("Apakah anda akan membatalkan pesanan?", teks(dialog().getWindow().getDecorView(), android.R.id.message));
        ya();
        assertTrue(pb.isFinishing());
    }

    /**
     * pgn1 has one waiting order (BRG1), one in progress (BRG2) and two finished ones (BRG3,
     * BRG4); BRG5 belongs to pgn2 and appears in none of pgn1's lists below.
     */
    private static final String TRANS = "'trans_barang':{"
            + "'BRG1':{'notranbarang':'BRG1','id_pengguna':'pgn1','bayar':'54000','belanja':'50000','ongkir':'4000','metodebayar':'emajer',"
            + "'status':'Menunggu','id_teman':'t1','jam_trans':'09:00:00','tgl_trans':'01-05-2024','z_pesanan':{'p1':{'id_produk':'p1','jumlah':'1'}}},"
            + "'BRG2':{'notranbarang':'BRG2','id_pengguna':'pgn1','bayar':'145000','belanja':'140000','ongkir':'5000','metodebayar':'tunai',"
            + "'status':'Proses','id_teman':'t1','jam_trans':'10:00:00','tgl_trans':'01-05-2024',"
            + "'z_pesanan':{'p1':{'id_produk':'p1','jumlah':'2'},'p3':{'id_produk':'p3','jumlah':'1'}}},"
            + "'BRG3':{'notranbarang':'BRG3','id_pengguna':'pgn1','bayar':'60000','metodebayar':'tunai','status':'Sukses','id_teman':'t1',"
            + "'jam_trans':'08:00:00','tgl_trans':'02-04-2024'},"
            + "'BRG4':{'notranbarang':'BRG4','id_pengguna':'pgn1','bayar':'70000','metodebayar':'emajer','status':'Sukses','id_teman':'t1',"
            + "'jam_trans':'08:30:00','tgl_trans':'03-04-2024'},"
            + "'BRG5':{'notranbarang':'BRG5','id_pengguna':'pgn2','bayar':'54000','belanja':'50000','ongkir':'4000','metodebayar':'tunai',"
            + "'status':'Menunggu','id_teman':'t1'}}";

    /** Signs pgn1 in and opens the Barang tab of the home screen's Transaksi page. */
    private View tabBarang() {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + PRODUK + "," + toko() + "," + TRANS + ",'trt_pengguna':{'pgn1':{'id_pengguna':'pgn1','emajer':'100000'}}}");
        // Tab index 4 of the Transaksi page is TransBarang.
        return tabTransaksi(buka(MenuAwal.class, null), 4, TransBarang.class).getView();
    }

    @Test
    public void b3TabMenungguDanProses_BatalMengembalikanEmajer_DetailPesanan() {
        View tab = tabBarang();
        RecyclerView rv = tab.findViewById(R.id.rv_menunggu);
        // Only pgn1's Menunggu and Proses orders are listed, and the cancel button shows only on
        // the waiting one.
        assertEquals(2, rv.getAdapter().getItemCount());
        View menunggu = baris(rv, 0), proses = baris(rv, 1);
        assertEquals("Transaksi : BRG1", teks(menunggu, R.id.notrans));
        assertEquals("Toko Dekat", teks(menunggu, R.id.namatoko));
        assertEquals("Status : Menunggu", teks(menunggu, R.id.status));
        assertEquals("Total Bayar : Rp. 54.000", teks(menunggu, R.id.biaya));
        assertEquals(View.VISIBLE, menunggu.findViewById(R.id.batalorder).getVisibility());
        assertEquals("Status : Proses", teks(proses, R.id.status));
        assertEquals(View.GONE, proses.findViewById(R.id.batalorder).getVisibility());

        proses.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BarangDetailPesanan d = Robolectric.buildActivity(BarangDetailPesanan.class, detail).setup().get();
        idle();
        RecyclerView baris = d.findViewById(R.id.rv_detail_kuliner);
        // BRG2 has two lines: p1 at 50.000 times 2 is 100.000, plus p3 at 40.000, giving 140.000;
        // with 5.000 shipping the total is 145.000.
        assertEquals(2, baris.getAdapter().getItemCount());
        View kipas = baris(baris, 0);
        assertEquals("Kipas Angin", teks(kipas, R.id.namabarang));
        assertEquals("2", teks(kipas, R.id.qty));
        assertEquals("Rp. 100.000", teks(kipas, R.id.subtotal));
        assertEquals("Rp. 140.000", d.subtotal.getText().toString());
        assertEquals("Rp. 5.000", d.ongkir.getText().toString());
        assertEquals("Rp. 145.000", d.totbayar.getText().toString());
        // a product edited while the detail is open adds no row
        db("barang_produk/p1/harga").setValue("55000");
        // Editing p1 while the detail is open must not append its line a second time.
        idle();
        assertEquals(2, baris.getAdapter().getItemCount());

        // the waiting order's detail stays open while that order is cancelled
        menunggu.performClick();
        // The detail for BRG1 is built and left open, so the cancel below runs while it is
        // showing.
        Robolectric.buildActivity(BarangDetailPesanan.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        idle();
        menunggu.findViewById(R.id.batalorder).performClick();
        Intent batal = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The payment method travels with the intent; for emajer the paid amount comes back on
        // cancel, as the balance check below shows.
        assertEquals("emajer", batal.getStringExtra("carabayar"));
        AlasanCancelbarang ac = Robolectric.buildActivity(AlasanCancelbarang.class, batal).setup().get();
        // The cancel button stays disabled until a reason is picked; reason 2 is Tidak Jadi Order.
        assertFalse(ac.findViewById(R.id.batalorder).isEnabled());
        alasanLaluBatal(ac, 2);
        ya();
        assertNull(baca("trans_barang/BRG1"));
        // BRG1 is deleted and its 54000 is added back: 100000 + 54000 = 154000; the reason goes to
        // orderan_di_cancel and the tab drops to one row.
        assertEquals("154000", baca("trt_pengguna/pgn1/emajer"));
        Map<String, Object> alasan = peta("orderan_di_cancel");
        assertEquals("Tidak Jadi Order", ((Map<?, ?>) alasan.values().iterator().next()).get("alasan"));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void b3BatalDitolakSetelahKurirMenanggapi() {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + TRANS + ",'trt_pengguna':{'pgn1':{'id_pengguna':'pgn1','emajer':'100000'}}}");
        // BRG2 is already Proses, so the cancel is refused with a Gagal Membatalkan dialog,
        // nothing is written or refunded, and the screen finishes.
        AlasanCancelbarang ac = Robolectric.buildActivity(AlasanCancelbarang.class, new Intent()
                .putExtra("notrans", "BRG2").putExtra("carabayar", "emajer").putExtra("bayar", "145000")).setup().get();
        alasanLaluBatal(ac, 0);
        assertEquals("Gagal Membatalkan", teks(dialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        ya();
        assertEquals("Proses", baca("trans_barang/BRG2/status"));
        assertEquals("100000", baca("trt_pengguna/pgn1/emajer"));
        assertNull(baca("orderan_di_cancel"));
        assertTrue(ac.isFinishing());

        // A courier takes the waiting order while the confirmation is open: it stays, with no refund.
        ac = Robolectric.buildActivity(AlasanCancelbarang.class, new Intent()
                .putExtra("notrans", "BRG1").putExtra("carabayar", "emajer").putExtra("bayar", "54000")).setup().get();
        alasanLaluBatal(ac, 0);
        // The status changes after the reason is chosen but before the confirmation is accepted,
        // so the refusal has to come from a check made on accept.
        db("trans_barang/BRG1/status").setValue("Proses");
        idle();
        ya();
        assertEquals("Gagal Membatalkan", teks(dialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        ya();
        assertEquals("Proses", baca("trans_barang/BRG1/status"));
        assertEquals("100000", baca("trt_pengguna/pgn1/emajer"));
        assertNull(baca("orderan_di_cancel"));

        // An order already gone is refused too.
        db("trans_barang/BRG1").removeValue();
        // A removed order is refused the same way and the balance stays.
        ac = Robolectric.buildActivity(AlasanCancelbarang.class, new Intent()
                .putExtra("notrans", "BRG1").putExtra("carabayar", "emajer").putExtra("bayar", "54000")).setup().get();
        alasanLaluBatal(ac, 0);
        assertEquals("Gagal Membatalkan", teks(dialog().getWindow().getDecorView(), android.support.v7.appcompat.R.id.alertTitle));
        assertEquals("100000", baca("trt_pengguna/pgn1/emajer"));
    }

    @Test
    public void b3RiwayatSukses_TekanLamaMenyembunyikan_DanNota() {
        View tab = tabBarang();
        tab.findViewById(R.id.cvlihatsemua).performClick();
        Intent ke = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<TransSemuaBarang> cts = Robolectric.buildActivity(TransSemuaBarang.class, ke).setup();
        TransSemuaBarang ts = cts.get();
        idle();
        RecyclerView rv = ts.findViewById(R.id.rv);
        // Only pgn1's Sukses orders, BRG3 and BRG4, are listed; amounts here use no thousands
        // separator.
        assertEquals(2, rv.getAdapter().getItemCount());
        View brg3 = baris(rv, 0);
        assertEquals("BRG3", teks(brg3, R.id.nt));
        assertEquals("Rp. 60000,-", teks(brg3, R.id.tb1));
        // A long press hides the order by setting its status to hapus, with no confirmation, and
        // the row leaves the list.
        brg3.performLongClick();
        idle();
        assertEquals("hapus", baca("trans_barang/BRG3/status"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("BRG4", teks(baris(rv, 0), R.id.nt));
        // Hiding the last one empties the list on screen.
        baris(rv, 0).performLongClick();
        // Measuring and laying out the list makes it drop the last row's view, so the child count
        // can be checked.
        idle();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(0, rv.getChildCount());
        // A closed list no longer follows the database.
        cts.pause().stop().destroy();
        // Setting BRG4 back to Sukses after destroy must not add it to the list's backing field.
        db("trans_barang/BRG4/status").setValue("Sukses");
        idle();
        assertEquals(0, ts.list.size());

        // The receipt screen takes an image URI as foto_nota and shows it in its nota view.
        LihatNotaBarang nota = Robolectric.buildActivity(LihatNotaBarang.class, new Intent()
                .putExtra("foto_nota", "android.resource://com.lordero.apps.terater/drawable/m_barang")).setup().get();
        assertEquals(View.VISIBLE, nota.findViewById(R.id.nota).getVisibility());
    }
}

/*
 * Covers the food home screen, search, the category, nearby and history lists, and the shop page
 * with its cart. siapkan works out shop hours from the real clock through jam: two shops' hours
 * include the current time, and Lesehan Subuh's do not. The user stands 0.2 km from Warung Bu Tin
 * and 2.5 km from Depot Cak Mat. Each tap that opens a shop is checked with cekKirim, which then
 * clears the stored values so the next tap is judged alone. klik and tab are shared with
 * KulinerBayarTest.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.lordero.apps.terater.fragment.FragProduk;
import com.lordero.apps.terater.fragment.FragProduk2;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.kuliner.CariProdukKuliner;
import com.lordero.apps.terater.kuliner.DetailKulinerSekitarku;
import com.lordero.apps.terater.kuliner.KategoriKuliner;
import com.lordero.apps.terater.kuliner.Kuliner;
import com.lordero.apps.terater.kuliner.KulinerPembayaran;
import com.lordero.apps.terater.kuliner.KulinerRiwayatku;
import com.lordero.apps.terater.kuliner.Kuliner_Sekitarku;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/** Jobs K1 (food home, search, categories, nearby, history) and K2 (shop page and cart). */
public class KulinerTest extends Dasar {
    /**
     * Compared with startsWith, because the opening hours follow this text and change with the
     * clock.
     */
    private static final String TUTUP_SUBUH = "Saat ini \"Lesehan Subuh\" masih tutup.\nBuka : ";

    /** Now plus the minutes, as "HH.mm" within the day: the app compares shop hours with the real clock. */
    private static String jam(int menit) {
        // Clamps the minute of day to 1..1438 so the result never wraps past midnight. At 22:30,
        // jam(120) gives 23.58 rather than 00.30.
        Calendar c = Calendar.getInstance();
        int m = Math.max(1, Math.min(1438, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + menit));
        return String.format(Locale.US, "%02d.%02d", m / 60, m % 60);
    }

    private static String toko(String id, String nama, String lat, String lon, String buka, String tutup) {
        // The address is "Jl. " plus the name, which the tests look for, as in "Jl. Depot Cak
        // Mat".
        return "'" + id + "':{'idnya':'" + id + "','nama_toko':'" + nama + "','alamat':'Jl. " + nama + "','foto':'-','lat':'"
                + lat + "','lon':'" + lon + "','buka':'" + buka + "','tutup':'" + tutup + "'}";
    }

    private static String produk(String id, String nama, String harga, String status, String teman, String kat) {
        // status drives the grouping: 'diskon' feeds the home banner, 'rekom' the recommendations,
        // and 'pr' the "Pecel & Rujak" category.
        return "'" + id + "':{'idnya':'" + id + "','nama':'" + nama + "','foto':'-','desk':'-','harga':'" + harga
                + "','status':'" + status + "','id_teman':'" + teman + "','kat':'" + kat + "'}";
    }

    /**
     * Two open shops (0.2 and 2.5 km from the user), whose hours pass midnight, and one closed, their products, a
     * history and a cart if given.
     */
    private void siapkan(String keranjang) {
        masuk("pgn1", "Budi", "081234567890");
        // Before noon the open shops run from 20.00 to two hours ahead; from noon, they run from
        // two hours back to 03.00. Either way the hours pass midnight and include now. At 09:00
        // that is 20.00 to 11.00.
        boolean pagi = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12;
        String buka = pagi ? "20.00" : jam(-120), tutup = pagi ? jam(120) : "03.00";
        data("{'trt_pengguna':{'pgn1':{'emajer':'250000'}},'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'},'kuliner_h':'2000','teman':{"
                + toko("tmn1", "Warung Bu Tin", "-7.9120", "113.8230", buka, tutup) + ","
                + toko("tmn2", "Depot Cak Mat", "-7.9350", "113.8150", buka, tutup) + ","
                + toko("tmn3", "Lesehan Subuh", "-7.9050", "113.8300", jam(pagi ? 120 : -180), jam(pagi ? 180 : -120))
                + "},'kuliner_produk':{"
                + produk("kp1", "Nasi Pecel", "12000", "pr", "tmn1", "makan") + ","
                + produk("kp2", "Ayam Goreng Lalapan", "18000", "llp", "tmn1", "makan") + ","
                + produk("kp3", "Es Teh Manis", "4000", "rekom", "tmn1", "minum") + ","
                + produk("kp4", "Sate Ayam", "20000", "diskon", "tmn2", "makan") + ","
                + produk("kp5", "Nasi Goreng Spesial", "15000", "rekom", "tmn3", "makan") + ","
                + produk("kp6", "Rujak Cingur", "13000", "pr", "tmn3", "makan") + ","
                + produk("kp7", "Pecel Lele", "16000", "pr", "tmn2", "makan")
                + "},'trt_rk':{'pgn1':{'kp1':{'idproduk':'kp1','tanggal':'02-03-2024'},'kp6':{'idproduk':'kp6','tanggal':'03-03-2024'},"
                + "'kp7':{'idproduk':'kp7','tanggal':'04-03-2024'}}}" + keranjang + "}");
    }

    /** Taps, then lets the app's delayed steps (at most 1 s) run. */
    static void klik(View v) {
        v.performClick();
        tunggu();
    }

    private static void tunggu() {
        // Advances the main looper one second, running whatever was posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private void cekKirim(Intent i, String toko, String jarak) {
        assertEquals(DetailKulinerSekitarku.class.getName(), i.getComponent().getClassName());
        // The intent must open DetailKulinerSekitarku for the expected shop.
        assertEquals(toko, i.getStringExtra("id_toko"));
        assertEquals(jarak, sp.getString("jarakkirim", null));
        assertEquals("Alamat tidak ditemukan", sp.getString("alamatkirim", null));
        assertEquals("-7.9135", sp.getString("lat_pengguna", null));
        assertEquals("113.8215", sp.getString("lon_pengguna", null));
        // Clearing these lets a later assertNull on jarakkirim prove that only a tap, not row
        // binding, stores the distance.
        sp.edit().remove("jarakkirim").remove("lat_pengguna").remove("lon_pengguna").commit();
    }

    private Kuliner kuliner(double lat, double lon) {
        lokasi(lat, lon);
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // Taps the "Kuliner" row on the home menu and opens the screen it started.
        klik(baris((RecyclerView) m.findViewById(R.id.rvmenu), "Kuliner"));
        return buka(Kuliner.class, dibuka(m));
    }

    @Test
    public void lokasiDiLuarLorderoDitolak() {
        siapkan("");
        // -7.70 is north of the area's utara bound of -7.85.
        Kuliner k = kuliner(-7.70, 113.80);
        assertEquals("Silahkan tunggu... sistem sedang memindai informasi lokasi anda.", ShadowToast.getTextOfLatestToast());
        // lisi stays hidden outside the area.
        assertEquals(View.GONE, k.findViewById(R.id.lisi).getVisibility());
        shadowOf(k).clickMenuItem(R.id.ck);
        // The search item only toasts here, with "Anda" and no final period, unlike the first
        // toast, and starts nothing.
        assertEquals("Silahkan tunggu... sistem sedang memindai informasi lokasi Anda", ShadowToast.getTextOfLatestToast());
        assertNull(dibuka(k));

        Kuliner_Sekitarku s = buka(Kuliner_Sekitarku.class, null);
        assertEquals("Layanan ini belum tersedia di wilayah anda.", ShadowToast.getTextOfLatestToast());
        // The nearby list checks the area itself and sets no adapter.
        assertNull(((RecyclerView) s.findViewById(R.id.rv)).getAdapter());
    }

    @Test
    public void berandaKulinerBannerRekomDanKategori() {
        siapkan("");
        Kuliner k = kuliner(-7.9135, 113.8215);
        assertEquals(View.VISIBLE, k.findViewById(R.id.lisi).getVisibility());
        assertEquals("Sate Ayam", ((TextView) k.findViewById(R.id.namaToko)).getText().toString());
        assertEquals("Jl. Depot Cak Mat", ((TextView) k.findViewById(R.id.alamattokopromo)).getText().toString());
        // Sate Ayam is the only 'diskon' product. It belongs to tmn2, 2.5 km away.
        assertEquals("2.5 km", ((TextView) k.findViewById(R.id.jarak)).getText().toString());
        klik(k.findViewById(R.id.ldiskon));
        Intent i = dibuka(k);
        cekKirim(i, "tmn2", "2.5");
        assertEquals("Sate Ayam", i.getStringExtra("nama_produk"));

        RecyclerView rekom = k.findViewById(R.id.rv_rekom);
        // Two 'rekom' products: Es Teh Manis (tmn1) and Nasi Goreng Spesial (tmn3, closed).
        assertEquals(2, rekom.getAdapter().getItemCount());
        klik(baris(rekom, "Es Teh Manis|Rp. 4.000"));
        i = dibuka(k);
        cekKirim(i, "tmn1", "0.2");
        // halaman is "1" for this 'minum' product.
        assertEquals("1", i.getStringExtra("halaman"));
        klik(baris(rekom, "Nasi Goreng Spesial"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(TUTUP_SUBUH));
        // A closed shop's product toasts and opens nothing.
        assertNull(dibuka(k));

        RecyclerView kat = k.findViewById(R.id.rv_kategori);
        assertEquals(21, kat.getAdapter().getItemCount());
        klik(baris(kat, "Pecel & Rujak"));
        i = dibuka(k);
        assertEquals(KategoriKuliner.class.getName(), i.getComponent().getClassName());
        // The category passes its status code and the user's position.
        assertEquals("pr", i.getStringExtra("inisialnya"));
        assertEquals("-7.9135", i.getStringExtra("lat"));

        // the category lists its products; the distance stored is the tapped row's, not the last one bound
        KategoriKuliner kk = buka(KategoriKuliner.class, i);
        RecyclerView rv = kk.findViewById(R.id.rv_kategori);
        // kp1, kp6 and kp7 share 'pr'.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(teks(baris(rv, "Pecel Lele")).contains("Depot Cak Mat|BUKA"));
        assertNull(sp.getString("jarakkirim", null));
        klik(baris(rv, "Nasi Pecel"));
        cekKirim(dibuka(kk), "tmn1", "0.2");
        // Rujak Cingur belongs to the closed Lesehan Subuh.
        klik(baris(rv, "Rujak Cingur\n13.000|Lesehan Subuh|TUTUP"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(TUTUP_SUBUH));
        assertNull(dibuka(kk));
    }

    @Test
    public void cariMulaiTigaHuruf() {
        siapkan("");
        Kuliner k = kuliner(-7.9135, 113.8215);
        shadowOf(k).clickMenuItem(R.id.ck);
        CariProdukKuliner c = buka(CariProdukKuliner.class, dibuka(k));
        EditText et = c.findViewById(R.id.et_cari);
        et.setText("na");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Two letters are refused before any search runs: neither the result card nor the loading
        // image shows.
        assertEquals("Minimal Pencarian 3 karakter", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, c.findViewById(R.id.cvk).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.gambarloading).getVisibility());

        et.setText("rendang");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.VISIBLE, c.findViewById(R.id.lnangis).getVisibility());
        // An unmatched word shows lnangis and echoes the word in quotes.
        assertEquals("Tidak dapat menemukan produk dengan kata \"rendang\".", ((TextView) c.findViewById(R.id.hasilkata)).getText().toString());

        et.setText("NASI");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.GONE, c.findViewById(R.id.lnangis).getVisibility());
        RecyclerView rv = c.findViewById(R.id.rv_caridepankuliner);
        // Matching ignores case: NASI finds Nasi Pecel and Nasi Goreng Spesial.
        assertEquals(2, rv.getAdapter().getItemCount());
        klik(baris(rv, "Nasi Goreng Spesial\n15.000|Lesehan Subuh|TUTUP"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(TUTUP_SUBUH));
        klik(baris(rv, "Nasi Pecel\n12.000|Warung Bu Tin|BUKA"));
        cekKirim(dibuka(c), "tmn1", "0.2");
    }

    @Test
    public void sekitarkuDanRiwayatku() {
        siapkan("");
        Kuliner k = kuliner(-7.9135, 113.8215);
        klik(k.findViewById(R.id.lheadersekitarku));
        Kuliner_Sekitarku s = buka(Kuliner_Sekitarku.class, dibuka(k));
        RecyclerView rv = s.findViewById(R.id.rv);
        // All three shops are listed, the closed one included.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertTrue(teks(baris(rv, "Depot Cak Mat")).contains("2.5 km - Jl. Depot Cak Mat|"));
        assertTrue(teks(baris(rv, "Depot Cak Mat")).contains("BUKA"));
        View subuh = baris(rv, "Lesehan Subuh");
        assertTrue(teks(subuh).contains("TUTUP"));
        klik(subuh);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(TUTUP_SUBUH));
        assertNull(dibuka(s));
        // a shop that opens this very minute opens
        db("teman/tmn1/buka").setValue(jam(0));
        idle();
        klik(baris(rv, "Warung Bu Tin"));
        cekKirim(dibuka(s), "tmn1", "0.2");

        klik(k.findViewById(R.id.lriwayatku));
        KulinerRiwayatku r = buka(KulinerRiwayatku.class, dibuka(k));
        rv = r.findViewById(R.id.rv_riwayatku);
        // One row per trt_rk entry.
        assertEquals(3, rv.getAdapter().getItemCount());
        // The row shows the current product price and the stored date.
        assertTrue(teks(baris(rv, "Pecel Lele")).contains("Rp. 16.000|Transaksi tanggal : 04-03-2024"));
        assertNull(sp.getString("jarakkirim", null));
        klik(baris(rv, "Nasi Pecel"));
        cekKirim(dibuka(r), "tmn1", "0.2");
        klik(baris(rv, "Rujak Cingur"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(TUTUP_SUBUH));
        assertNull(dibuka(r));
    }

    @Test
    public void berandaTersembunyiTakMenerimaLokasi() {
        siapkan("");
        lokasi(-7.9135, 113.8215);
        // Built through a controller so the test can stop and restart the screen.
        ActivityController<Kuliner> c = Robolectric.buildActivity(Kuliner.class).setup();
        idle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.lisi).getVisibility());
        // No toast while inside the area.
        assertNull(ShadowToast.getLatestToast());

        // a fix outside the area while the screen is hidden reaches nothing; back on screen, it counts
        c.pause().stop();
        // A fix north of the area, delivered while the screen is stopped.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-7.70);
        l.setLongitude(113.80);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        idle();
        assertNull(ShadowToast.getLatestToast());
        c.start().resume();
        idle();
        // The stored fix is applied on resume and produces the out-of-area toast.
        assertEquals("Silahkan tunggu... sistem sedang memindai informasi lokasi anda.", ShadowToast.getTextOfLatestToast());
    }

    private static Intent halamanToko(String namaProduk) {
        // The intent a nearby row would send for tmn1. nama_produk names the product to highlight,
        // and halaman picks the tab.
        return new Intent(RuntimeEnvironment.getApplication(), DetailKulinerSekitarku.class).putExtra("id_toko", "tmn1")
                .putExtra("nama_toko", "Warung Bu Tin").putExtra("foto_toko", "-").putExtra("halaman", "0")
                .putExtra("nama_produk", namaProduk);
    }

    static RecyclerView tab(DetailKulinerSekitarku d, Class<? extends Fragment> c) {
        // Searches the shop page's fragments for the requested class and returns that fragment's
        // list. If there is none, it fails with the class name.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError(c.getName());
    }

    private static AlertDialog tanya() {
        // Checks the latest dialog is the change-shop question, then returns it for a button
        // press.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Rantang anda sudah terisi barang dari toko lain.\nApakah anda ingin pindah toko?",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        return d;
    }

    /**
     * One Sate Ayam from tmn2, so adding a tmn1 product asks first.
     */
    private static final String CART_TOKO2 = ",'kuliner_temp':{'pgn1':{'kp4':'1','id_teman':'tmn2','thar':'20000','tb':'1'}}";

    @Test
    public void halamanTokoTanpaHalamanDibuatUlangLaluDitinggal() {
        siapkan(CART_TOKO2);
        // a product of another category sends no halaman: the first tab shows
        Intent i = halamanToko("idar");
        i.removeExtra("halaman");
        ActivityController<DetailKulinerSekitarku> c = Robolectric.buildActivity(DetailKulinerSekitarku.class, i).setup();
        tunggu();
        assertEquals(0, ((ViewPager) c.get().findViewById(R.id.viewpager)).getCurrentItem());

        // rebuilt by the system, as after a rotation: the tabs list the shop's products again
        c.recreate();
        tunggu();
        DetailKulinerSekitarku d = c.get();
        // FragProduk lists tmn1's 'makan' products (kp1, kp2), and FragProduk2 its one 'minum'
        // product (kp3).
        assertEquals(2, tab(d, FragProduk.class).getAdapter().getItemCount());
        assertEquals(1, tab(d, FragProduk2.class).getAdapter().getItemCount());
        // The total comes from the cart's thar even though that cart is another shop's.
        assertEquals("Rp. 20.000", teks(d, R.id.tv_total));

        // once left, the page follows neither the cart nor the products
        c.pause().stop().destroy();
        db("kuliner_temp/pgn1/thar").setValue("24000");
        db("kuliner_produk/kp1/harga").setValue("13000");
        idle();
        // Changes after destroy leave the total at 20.000.
        assertEquals("Rp. 20.000", teks(d, R.id.tv_total));
    }

    @Test
    public void halamanTokoMengisiRantang() {
        siapkan(CART_TOKO2);
        DetailKulinerSekitarku d = buka(DetailKulinerSekitarku.class, halamanToko("idar"));
        RecyclerView makan = tab(d, FragProduk.class), minum = tab(d, FragProduk2.class);
        assertEquals(2, makan.getAdapter().getItemCount());
        assertEquals(1, minum.getAdapter().getItemCount());
        assertEquals("Rp. 20.000", teks(d, R.id.tv_total));

        // another shop's cart: asked first, then replaced
        klik(baris(makan, "Nasi Pecel").findViewById(R.id.btn_add));
        tanya().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tunggu();
        // Replacing drops kp4 and starts a tmn1 cart with thar 12.000 and tb 1.
        assertEquals(Map.of("kp1", "1", "id_teman", "tmn1", "thar", "12000", "tb", "1"), baca("kuliner_temp/pgn1"));
        View nasi = baris(makan, "Nasi Pecel");
        klik(nasi.findViewById(R.id.tambah));
        klik(baris(minum, "Es Teh Manis").findViewById(R.id.btn_add));
        // thar is 2 × 12.000 + 4.000 = 28.000, and tb 3.
        assertEquals(Map.of("kp1", "2", "kp3", "1", "id_teman", "tmn1", "thar", "28000", "tb", "3"), baca("kuliner_temp/pgn1"));
        assertEquals("Rp. 28.000", teks(d, R.id.tv_total));
        assertEquals("3", teks(d, R.id.ju));
        assertEquals("2", ((TextView) nasi.findViewById(R.id.jmlnya)).getText().toString());

        klik(baris(minum, "Es Teh Manis").findViewById(R.id.kurang));
        // Removing the single Es Teh Manis drops its key and subtracts 4.000 and one item.
        assertEquals(Map.of("kp1", "2", "id_teman", "tmn1", "thar", "24000", "tb", "2"), baca("kuliner_temp/pgn1"));
        klik(d.findViewById(R.id.lestimasibiaya));
        assertEquals(KulinerPembayaran.class.getName(), dibuka(d).getComponent().getClassName());

        klik(nasi.findViewById(R.id.kurang));
        klik(nasi.findViewById(R.id.kurang));
        // Two decrements from 2 empty the cart, so the whole cart node is removed.
        assertNull(baca("kuliner_temp/pgn1"));
        assertEquals(View.GONE, d.findViewById(R.id.lestimasibiaya).getVisibility());
        // The checkout bar hides and the row shows btn_add again.
        assertEquals(View.VISIBLE, nasi.findViewById(R.id.btn_add).getVisibility());
    }

    @Test
    public void rantangTokoLainBatas50DanSorotan() {
        siapkan(CART_TOKO2);
        DetailKulinerSekitarku d = buka(DetailKulinerSekitarku.class, halamanToko("Ayam Goreng Lalapan"));
        RecyclerView makan = tab(d, FragProduk.class);
        // The product named in the intent is highlighted with an animation.
        assertTrue(baris(makan, "Ayam Goreng Lalapan").findViewById(R.id.layotnyaproduk).getAnimation() != null);

        klik(baris(makan, "Nasi Pecel").findViewById(R.id.btn_add));
        tanya().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tunggu();
        // Declining keeps the tmn2 cart.
        assertEquals("tmn2", baca("kuliner_temp/pgn1/id_teman"));

        // once that cart is gone (as after an order), adding starts a new cart without asking
        db("kuliner_temp/pgn1").removeValue();
        idle();
        klik(baris(makan, "Nasi Pecel").findViewById(R.id.btn_add));
        // With no cart left, the first add writes a fresh tmn1 cart.
        assertEquals(Map.of("kp1", "1", "id_teman", "tmn1", "thar", "12000", "tb", "1"), baca("kuliner_temp/pgn1"));

        db("kuliner_temp/pgn1/kp1").setValue("50");
        idle();
        klik(baris(makan, "Nasi Pecel").findViewById(R.id.tambah));
        assertEquals("Batas Maksimal 50", ShadowToast.getTextOfLatestToast());
        // At 50 the plus button only toasts and stores nothing.
        assertEquals("50", baca("kuliner_temp/pgn1/kp1"));

        // the shop renames the product asked for: the highlight goes back to the first row, as on the drinks tab
        db("kuliner_produk/kp2/nama").setValue("Ayam Bakar");
        idle();
        // After the rename nama_produk matches no row, so the highlight moves to the first row.
        assertNull(baris(makan, "Ayam Bakar").findViewById(R.id.layotnyaproduk).getAnimation());
        assertTrue(baris(makan, "Nasi Pecel").findViewById(R.id.layotnyaproduk).getAnimation() != null);
    }
}

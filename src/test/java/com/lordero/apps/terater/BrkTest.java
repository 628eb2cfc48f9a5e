/*
 * Runs the BRK screens under Robolectric against a seeded database and a GPS provider whose last
 * fix is set in isi. Each test builds an activity, clicks a view through klik, then builds the
 * next activity from the intent that click recorded, so screens chain as a user would move through
 * them. Screens pass state to each other through the prefs sp (location, address, distance) and
 * through the database. Tests write to the database through db mid-run, and pause, stop or restart
 * a screen's ActivityController, to check which screens still request location updates or follow
 * the database while they are away.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.lordero.apps.terater.brk.BRKTambahAlamat;
import com.lordero.apps.terater.brk.BrkListBarang;
import com.lordero.apps.terater.brk.BrkMetodePembayaran;
import com.lordero.apps.terater.brk.BrkPesanProduk;
import com.lordero.apps.terater.brk.Brk_Cafe;
import com.lordero.apps.terater.brk.Brk_Konfirmasi;
import com.lordero.apps.terater.brk.Info_brk_1;
import com.lordero.apps.terater.brk.MapUbahAlamatBrk;
import com.lordero.apps.terater.brk.brk_depan;
import com.lordero.apps.terater.model.ModelBrkProduk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** BRK: articles, products by kind, cafes, and an order with JNE or local delivery (C1–C3). */
public class BrkTest extends Dasar {

    @Before
    public void isi() {
        // Seeds the area bounds under lordero, user pgn1 with the address value kosong, two
        // products of different jenis from cafe c1, and two cafes; the fix set below (-7.92,
        // 113.83) lies between -8.00 and -7.85 and between 113.75 and 113.92, so it is inside
        // those bounds.
        data("{'lordero':{'selatan':'-8.00','utara':'-7.85','barat':'113.75','timur':'113.92'},"
                + "'trt_pengguna':{'pgn1':{'alamat':'kosong'}},"
                + "'brk_produk':{"
                + "'p1':{'id_produk':'p1','nama_produk':'Arabica Ijen','jenis':'Arabica','harga':'65000','berat':'250','id_penyedia':'c1','foto_produk':'x','kategori':'Biji','desk':'d'},"
                + "'p2':{'id_produk':'p2','nama_produk':'Robusta Raung','jenis':'Robusta','harga':'70000','berat':'500','id_penyedia':'c1','foto_produk':'x','kategori':'Biji','desk':'d'}},"
                + "'brk_cafe':{"
                + "'c1':{'idnya':'c1','nama':'Kedai Ijen','alamat':'Jl. A','buka':'08.00','tutup':'22.00','lat':'-7.9135','lon':'113.8215','foto_toko':'x'},"
                + "'c2':{'idnya':'c2','nama':'Warung Raung','alamat':'Jl. B','buka':'10.00','tutup':'23.00','lat':'-7.9301','lon':'113.8402','foto_toko':'x'}}}");
        // Without the fine location grant the screens could not register for updates or read the
        // last fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-7.92);
        l.setLongitude(113.83);
        // Screens that read the last known GPS fix get this point at once, without waiting for
        // onLocationChanged.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /**
     * Clicks the view, drains the main looper so posted work runs, and returns the next intent the
     * activity started, or null when the click started nothing; each call takes that intent off
     * the queue so it is not read twice.
     */
    private static Intent klik(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out; the 1000 by 4000 box is tall
     * enough for the few rows these tests read.
     */
    private static RecyclerView tata(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    @Test
    public void artikelDibukaDariGambarnya() {
        brk_depan depan = Robolectric.buildActivity(brk_depan.class).setup().get();
        // Clicking the image dua must open Info_brk_1, and the body shown there must be entry 1 of
        // isiArtikel.
        Intent ke = klik(depan, R.id.dua);
        assertEquals(Info_brk_1.class.getName(), ke.getComponent().getClassName());
        Info_brk_1 info = Robolectric.buildActivity(Info_brk_1.class, ke).setup().get();
        assertEquals(com.lordero.apps.terater.brk.Artikel_brk.isiArtikel[1],
                ((TextView) info.findViewById(R.id.isi_brk)).getText().toString());
    }

    @Test
    public void produkMenurutJenisDanDaftarKafe() {
        brk_depan depan = Robolectric.buildActivity(brk_depan.class).setup().get();
        // The category passes its jenis as a string extra; of p1 and p2 only p2 has jenis Robusta,
        // hence the single row below.
        Intent ke = klik(depan, R.id.kat_robusta);
        assertEquals("Robusta", ke.getStringExtra("jenis"));
        BrkListBarang daftar = Robolectric.buildActivity(BrkListBarang.class, ke).setup().get();
        // Lets the database read and the location callbacks of the list screen finish before the
        // rows are counted.
        idle();
        RecyclerView rv = tata((RecyclerView) daftar.findViewById(R.id.rv_brk_produk));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Robusta Raung", ((TextView) rv.getChildAt(0).findViewById(R.id.nama_barang)).getText().toString());
        // The list screen writes the latitude of the fix into prefs as a string, here -7.92 from
        // isi.
        assertEquals("-7.92", sp.getString("lat_pengguna", ""));
        // Signed out, a product is refused.
        rv.getChildAt(0).findViewById(R.id.lprodukbrk).performClick();
        assertEquals("Silahkan Login Terlebih Dahulu..!!!", ShadowToast.getTextOfLatestToast());

        // depan is still alive, so its button can be clicked again; the cafe screen is kept as a
        // controller so its lifecycle can be driven later.
        Intent kafe = klik(depan, R.id.brk_cafe);
        assertEquals(Brk_Cafe.class.getName(), kafe.getComponent().getClassName());
        ActivityController<Brk_Cafe> cc = Robolectric.buildActivity(Brk_Cafe.class, kafe).setup();
        Brk_Cafe bc = cc.get();
        idle();
        RecyclerView rvc = tata((RecyclerView) bc.findViewById(R.id.rvcafe));
        // Both seeded cafes appear; row 0 joins buka and tutup with a dash and the WIB suffix.
        assertEquals(2, rvc.getAdapter().getItemCount());
        assertEquals("08.00 - 22.00 WIB", ((TextView) rvc.getChildAt(0).findViewById(R.id.bukateks)).getText().toString());
        // Row 0 is c1, and its distance from the fix set in isi must read 1.2 km followed by an
        // arrow.
        assertEquals("1.2 km =>", ((TextView) rvc.getChildAt(0).findViewById(R.id.km)).getText().toString());

        // After a second fix, sent to the background, the cafe list stops asking for the location
        // and following the database.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-7.93);
        l.setLongitude(113.84);
        // Calling onLocationChanged directly hands the screen a second fix; the adapter is
        // captured only after idle, so it is the one in place after that fix.
        bc.onLocationChanged(l);
        idle();
        RecyclerView.Adapter<?> kafeDulu = rvc.getAdapter();
        // pause then stop is the order Android uses when a screen goes to the background; by stop
        // the listeners must be gone.
        cc.pause().stop();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // An empty listener list shows the screen removed its location request.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // A cafe rename would rebuild the list if the database listener were still attached; the
        // unchanged adapter instance shows it was not.
        db("brk_cafe/c2/nama").setValue("Warung Raung Baru");
        idle();
        assertSame(kafeDulu, rvc.getAdapter());
    }

    /**
     * Signs pgn1 in and puts the address value kosong and a location into prefs. It then opens the
     * order screen for a product whose id is given, while the other fields are fixed, and returns
     * the controller so callers can drive the lifecycle.
     */
    private ActivityController<BrkPesanProduk> pesanProduk(String idProduk) {
        masuk("pgn1", "Budi", "081234567890");
        sp.edit().putString("alamat_pengguna", "kosong").putString("lat_pengguna", "-7.92").putString("lon_pengguna", "113.83").commit();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BrkPesanProduk.class);
        i.putExtra("data", new ModelBrkProduk(idProduk, "Arabica Ijen", "x", "65000", "250", "c1", "Arabica", "Biji", "d"));
        ActivityController<BrkPesanProduk> c = Robolectric.buildActivity(BrkPesanProduk.class, i).setup();
        idle();
        return c;
    }

    /**
     * Selects the entry whose text equals teks; if several match, the last wins, and if none
     * matches, the spinner keeps its selection silently. idle lets the selection callback run.
     */
    private static void pilih(Activity a, int id, String teks) {
        Spinner s = a.findViewById(id);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(teks)) s.setSelection(i);
        }
        idle();
    }

    @Test
    public void pesanDenganJneLaluPilihMetodeBayar() {
        BrkPesanProduk a = pesanProduk("p1").get();
        // A non-local province and city fill rvbiayakirim with two rate rows, the first labelled
        // REG.
        pilih(a, R.id.provinsi, "Jawa Barat");
        pilih(a, R.id.kota, "Bandung");
        RecyclerView rv = tata((RecyclerView) a.findViewById(R.id.rvbiayakirim));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("REG", ((TextView) rv.getChildAt(0).findViewById(R.id.kiri)).getText().toString());
        // Ordering stays disabled while no address is saved and no quantity is chosen.
        assertFalse(a.findViewById(R.id.pesan).isEnabled());

        // No saved address: the form is offered and saves it.
        Intent ke = klik(a, R.id.isialamat);
        BRKTambahAlamat tambah = Robolectric.buildActivity(BRKTambahAlamat.class, ke).setup().get();
        ((TextView) tambah.findViewById(R.id.alamat)).setText("Jl. Merdeka 1, Bandung");
        tambah.findViewById(R.id.simpan).performClick();
        // Saving writes the address into the user's database record and closes the form.
        assertEquals("Jl. Merdeka 1, Bandung", baca("trt_pengguna/pgn1/alamat"));
        assertTrue(tambah.isFinishing());

        // Drops any start still queued on the order screen, so the intent that klik returns below
        // comes from the pesan click.
        shadowOf(a).getNextStartedActivity();
        pilih(a, R.id.jmlbarang, "2");
        // With the address saved and quantity 2 chosen, the order button is enabled, and the
        // quantity travels on as a string extra.
        assertTrue(a.findViewById(R.id.pesan).isEnabled());
        Intent bayar = klik(a, R.id.pesan);
        assertEquals("2", bayar.getStringExtra("jmlbarang"));
        BrkMetodePembayaran m = Robolectric.buildActivity(BrkMetodePembayaran.class, bayar).setup().get();
        // With no payment method chosen, confirming starts nothing and only shows a toast.
        assertEquals(null, klik(m, R.id.konfirmasi));
        assertEquals("Anda belum memilih Metode Pembayaran", ShadowToast.getTextOfLatestToast());
        // Tapping one payment option is enough for confirmation to move on to Brk_Konfirmasi.
        m.findViewById(R.id.lbca).performClick();
        assertEquals(Brk_Konfirmasi.class.getName(), klik(m, R.id.konfirmasi).getComponent().getClassName());
    }

    @Test
    public void lorderoDikirimLokalDanTitiknyaDipilihDiPeta() {
        ActivityController<BrkPesanProduk> c = pesanProduk("p1");
        BrkPesanProduk a = c.get();
        // An address already in prefs is what lets the local city enable ordering without going
        // through the address form.
        sp.edit().putString("alamat_pengguna", "Jl. Ijen 2").commit();
        pilih(a, R.id.provinsi, "Jawa Timur");
        pilih(a, R.id.kota, "Lordero");
        assertTrue(a.findViewById(R.id.pesan).isEnabled());
        // Returning to the placeholder entry disables ordering again.
        pilih(a, R.id.kota, "- Pilih Kota -");
        assertFalse(a.findViewById(R.id.pesan).isEnabled());
        // With an address saved, picking Lordero again readies the order button again.
        pilih(a, R.id.kota, "Lordero");
        assertTrue(a.findViewById(R.id.pesan).isEnabled());
        // For the local city the delivery-address row shows and the rate list hides.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lalamatkirim).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvbiayakirim).getVisibility());
        pilih(a, R.id.jmlbarang, "3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lalamatkirim).getVisibility());
        // No rates are loaded for local delivery: the rate list has no adapter even after the
        // quantity changes.
        assertNull(((RecyclerView) a.findViewById(R.id.rvbiayakirim)).getAdapter());

        Intent ke = klik(a, R.id.alamatkirim);
        // The map receives the product's id_penyedia, c1, as id_teman.
        assertEquals("c1", ke.getStringExtra("id_teman"));
        // The order screen is stopped as it would be behind the map, so the distance checks below
        // also test that a stopped screen does not listen.
        c.pause().stop();
        MapUbahAlamatBrk peta = Robolectric.buildActivity(MapUbahAlamatBrk.class, ke).setup().get();
        idle();
        SupportMapFragment f = (SupportMapFragment) peta.getSupportFragmentManager().findFragmentById(R.id.map);
        // Moves the map centre onto c2's coordinates; disini1 then takes that centre as the
        // delivery point.
        f.getMapForTest().dragCameraForTest(new LatLng(-7.9301, 113.8402));
        idle();
        peta.findViewById(R.id.disini1).performClick();
        idle();
        // The map stores the distance from cafe c1 to the chosen point as 2.8, and the point's
        // latitude as lat_pengguna.
        assertEquals("2.8", sp.getString("jarakkirim", ""));
        assertEquals("-7.9301", sp.getString("lat_pengguna", ""));
        assertTrue(peta.isFinishing());

        // Neither the closed map nor the stopped order screen rewrites the distance when the cafe moves;
        // the order screen works it out again when it comes back.
        db("brk_cafe/c1/lat").setValue("-7.95");
        idle();
        // Still 2.8 after c1 moves, so neither screen reacted to the write while closed or
        // stopped.
        assertEquals("2.8", sp.getString("jarakkirim", ""));
        c.restart().resume();
        idle();
        // When the screen restarts it reads c1's new latitude -7.95 and rewrites jarakkirim as 3.
        assertEquals("3", sp.getString("jarakkirim", ""));
    }

    @Test
    public void daftarProdukMenungguBatasWilayah_DanBerhentiSaatDitinggal() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With no last fix, the list gets a location only through onLocationChanged.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        // Only create and start run, so the launch is half done: the loading dialog is up and the
        // area bounds have not been read, since nothing has idled.
        ActivityController<BrkListBarang> c = Robolectric.buildActivity(BrkListBarang.class,
                new Intent().putExtra("jenis", "Robusta")).create().start();
        // Kept so that, later, this first loading dialog can be checked as dismissed and not
        // merely covered by a newer one.
        Dialog muat = ShadowDialog.getLatestDialog();
        // A fix that comes before the area bounds have loaded is not taken as outside them.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(-7.92);
        l.setLongitude(113.83);
        c.get().onLocationChanged(l);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Finishes the launch; idle then lets the database reads land, giving the one Robusta row.
        c.postCreate(null).resume().visible();
        idle();
        RecyclerView rv = c.get().findViewById(R.id.rv_brk_produk);
        RecyclerView.Adapter<?> daftar = rv.getAdapter();
        assertEquals(1, daftar.getItemCount());

        // Left before any fix: the list stops following the database, and coming back leaves no
        // old loading dialog behind.
        c.pause().stop();
        // A price change would swap the adapter if the product listener were still attached.
        db("brk_produk/p2/harga").setValue("75000");
        idle();
        assertSame(daftar, rv.getAdapter());
        c.restart().resume();
        idle();
        assertFalse(muat.isShowing());
        // Restarting attaches the listener again and builds a fresh adapter, hence a different
        // instance.
        assertNotSame(daftar, rv.getAdapter());
        // The same fix, now checked against the loaded bounds, is stored in prefs and leaves no
        // loading dialog showing.
        c.get().onLocationChanged(l);
        assertEquals("-7.92", sp.getString("lat_pengguna", ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}

/*
 * Robolectric tests that drive the home screen, the side drawer, Google sign-in, phone validation
 * by typed or SMS code, opening a shop, push notifications and the GPS receiver. Each test seeds a
 * database tree from a single-quoted JSON string, builds activities, runs the main looper and then
 * asserts on views, toasts, started intents and stored values. The private helpers at the end feed
 * these tests: pilihAkun answers the sign-in picker, klik and teks lay out a RecyclerView before
 * reaching its rows, timerHidup counts live Timer threads, and pesan and sms build incoming
 * messages.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.RemoteMessage;
import com.lordero.apps.terater.autentikasi.Login;
import com.lordero.apps.terater.barang.ActivityBarang;
import com.lordero.apps.terater.barang.LihatNotaBarang;
import com.lordero.apps.terater.brk.brk_depan;
import com.lordero.apps.terater.emajer.Emajer;
import com.lordero.apps.terater.hakakses.cekGPS;
import com.lordero.apps.terater.iklan.IklanBaris;
import com.lordero.apps.terater.halaman.BukaToko;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.kuliner.Kuliner;
import com.lordero.apps.terater.mart.Mart;
import com.lordero.apps.terater.pulsa.Pulsa;
import com.lordero.apps.terater.rencar.Rencar;
import com.lordero.apps.terater.teramart.TeraMart;
import com.lordero.apps.terater.validasi.FormValidasi;
import com.lordero.apps.terater.validasi.SmsListener;
import com.lordero.apps.terater.validasi.Validasi;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Jobs H1-H7: home, drawer, Google sign-in, phone validation, opening a shop, notifications, GPS check. */
public class BerandaLoginTest extends Dasar {
    /**
     * An android.resource URI into the app's own package, used as the banner, ad photo, profile
     * photo and notification image, so each image load has a source inside the app.
     */
    private static final String FOTO = "android.resource://com.lordero.apps.terater/drawable/m_barang";
    /**
     * Used to grant permissions, to ask the package manager which manifest receiver or service
     * answers an intent, and to read activities started from a broadcast.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The user granted what MenuAwal asks for at its first start. */
    @Before
    public void izin() {
        // Robolectric resets the shadow application between tests, so the grant has to be made
        // again before each one.
        shadowOf(app).grantPermissions(Terater.daftarAkses);
    }

    /**
     * Covers the banner filter, the eight home tiles, switching tabs and detaching listeners, with
     * no user signed in.
     */
    @Test
    public void berandaTileDanNavBawah() throws Exception {
        // Two banners, where only a1 is aktif; one ad row; and a cart of two entries under pgn9, a
        // user who never signs in here.
        data("{'trt_ads':{'a1':{'bannernya':'" + FOTO + "','infolink':'-','statusnya':'aktif'},"
                + "'a2':{'bannernya':'" + FOTO + "','infolink':'-','statusnya':'tidak'}},"
                + "'iklan_baris':{'i1':{'judul':'Motor Bekas','isi':'Surat lengkap','foto':'" + FOTO + "'}},"
                + "'keranjang':{'pgn9':{'k1':{'jumlah':'1'},'k2':{'jumlah':'2'}}}}");
        // setup() runs create, start and resume, so the screen is live before the looper runs its
        // pending work.
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // Of a1 (aktif) and a2 (tidak), only a1 reaches the pager, so the count is 1.
        assertEquals(1, ((ViewPager) m.findViewById(R.id.vpBanner)).getAdapter().getCount());
        RecyclerView menu = m.findViewById(R.id.rvmenu);
        assertEquals(8, menu.getAdapter().getItemCount());

        // A guest tapping the first two tiles, Ojek and Kuliner, gets a sign-in hint toast and no
        // new screen.
        klik(menu, 0);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Untuk menggunakan layanan Ojek"));
        klik(menu, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Untuk menggunakan layanan Kuliner"));
        // getNextStartedActivity removes what it returns, so null here means neither guest tap
        // started anything.
        assertNull(shadowOf(m).getNextStartedActivity());
        // Targets of tiles 2 to 7 in order, read as layar[i - 2]; for example tile 6 maps to
        // layar[4], TeraMart.
        Class<?>[] layar = {Pulsa.class, Mart.class, ActivityBarang.class, brk_depan.class, TeraMart.class, Rencar.class};
        for (int i = 2; i < 8; i++) {
            klik(menu, i);
            Intent ke = shadowOf(m).getNextStartedActivity();
            assertEquals(layar[i - 2].getName(), ke.getComponent().getClassName());
            // Tile 6 opens TeraMart with jmlpesan "0", even though pgn9 has a cart of two, because
            // no one is signed in.
            if (i == 6) assertEquals("0", ke.getStringExtra("jmlpesan")); // a guest has no cart
        }

        // Leaving the home tab stops its banner timer and its banner listener.
        ViewPager banner = m.findViewById(R.id.vpBanner);
        // Passing -1 makes a single count with no waiting. That count is the baseline, and it
        // includes the banner timer the home tab runs.
        int timer = timerHidup(-1);
        m.findViewById(R.id.transaksi).performClick();
        idle();
        // timerHidup waits up to about 2 s for one Timer thread fewer. If the banner timer is not
        // cancelled in time, the returned count differs and this assertion fails.
        assertEquals(timer - 1, timerHidup(timer - 1));
        Map<String, String> a3 = new HashMap<>();
        a3.put("bannernya", FOTO);
        a3.put("infolink", "-");
        a3.put("statusnya", "aktif");
        // A new aktif banner written after leaving home must not reach the pager, which shows that
        // its listener was removed.
        db("trt_ads/a3").setValue(a3);
        idle();
        assertEquals(1, banner.getAdapter().getCount());
        TabLayout tab = m.findViewById(R.id.tabnya);
        // The transaction area has six tabs, each with a custom TextView title whose colour marks
        // the selection.
        assertEquals(6, tab.getTabCount());
        TextView ojek = (TextView) tab.getTabAt(0).getCustomView(), kuliner = (TextView) tab.getTabAt(1).getCustomView();
        assertEquals(m.getResources().getColor(R.color.wojek), ojek.getCurrentTextColor());
        tab.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager) m.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(m.getResources().getColor(R.color.wkuliner), kuliner.getCurrentTextColor());
        // Once Kuliner is selected, the Ojek title falls back to the grey 0xffa3a3a3, and the
        // selected title takes the colour of its own service.
        assertEquals(0xffa3a3a3, ojek.getCurrentTextColor());

        // The ad tab lists the seeded row, and a judul written later under i2 is added live.
        m.findViewById(R.id.iklan).performClick();
        idle();
        RecyclerView iklan = m.findViewById(R.id.rv_iklanbaris);
        assertEquals(Arrays.asList("Motor Bekas"), teks(iklan, R.id.judul));
        db("iklan_baris/i2/judul").setValue("Kos Putri");
        idle();
        assertEquals(Arrays.asList("Motor Bekas", "Kos Putri"), teks(iklan, R.id.judul));

        m.findViewById(R.id.beranda).performClick();
        idle();
        assertEquals(8, ((RecyclerView) m.findViewById(R.id.rvmenu)).getAdapter().getItemCount());
        // Written after going back to the home tab. The ad list keeps 2 rows, so the ad tab's
        // listener was detached on leaving.
        db("iklan_baris/i3/judul").setValue("Rumah");
        idle();
        assertEquals(2, iklan.getAdapter().getItemCount());

        // The ad rows screen shows the entries, once each, and stops listening when closed.
        ActivityController<IklanBaris> ic = Robolectric.buildActivity(IklanBaris.class).setup();
        idle();
        RecyclerView baris = ic.get().findViewById(R.id.rv_iklanbaris);
        assertEquals(Arrays.asList("Motor Bekas", "Kos Putri", "Rumah"), teks(baris, R.id.judul));
        db("iklan_baris/i4/judul").setValue("Tanah");
        idle();
        assertEquals(Arrays.asList("Motor Bekas", "Kos Putri", "Rumah", "Tanah"), teks(baris, R.id.judul));
        // After destroy, the i5 write must not add a row, so the count stays at 4.
        ic.pause().stop().destroy();
        db("iklan_baris/i5/judul").setValue("Ruko");
        idle();
        assertEquals(4, baris.getAdapter().getItemCount());
    }

    /**
     * A signed-in user: the drawer header, a balance that updates live only while resumed, the
     * drawer items, sign-out, and then the same screen for a guest.
     */
    @Test
    public void laciMasukLaluKeluarDanLaciTamu() {
        data("{'trt_pengguna':{'pgn1':{'emajer':'250000'}}}");
        masuk("pgn1", "Budi", "081234567890");
        ActivityController<MenuAwal> mc = Robolectric.buildActivity(MenuAwal.class).setup();
        MenuAwal m = mc.get();
        idle();
        TextView saldo = m.findViewById(R.id.emajernyapengguna);
        // The emajer string 250000 is shown with a dot every three digits, as "Rp. 250.000".
        assertEquals("Rp. 250.000", saldo.getText().toString());
        assertEquals("Budi", ((TextView) m.findViewById(R.id.pengguna)).getText().toString());
        assertEquals("pgn1@contoh.id", ((TextView) m.findViewById(R.id.emailpengguna)).getText().toString());
        RecyclerView laci = m.findViewById(R.id.rvmenukiri);
        // pgn1 has no toko field, so the drawer offers Buka Toko; compare the drawer after a shop
        // goes online in bukaTokoDariLaci.
        assertEquals(Arrays.asList("Emajerku", "Buka Toko"), teks(laci, R.id.nm_menu));
        db("trt_pengguna/pgn1/emajer").setValue("200000");
        idle();
        assertEquals("Rp. 200.000", saldo.getText().toString());
        // While stopped, the balance ignores the 150000 write and keeps 200.000; after restart and
        // resume it reads the latest value.
        mc.pause().stop();
        db("trt_pengguna/pgn1/emajer").setValue("150000");
        idle();
        assertEquals("Rp. 200.000", saldo.getText().toString());
        mc.restart().resume();
        idle();
        assertEquals("Rp. 150.000", saldo.getText().toString());

        // Tapping the profile photo opens a dialog that contains the gambarkurir image view.
        m.findViewById(R.id.fotopengguna).performClick();
        Dialog foto = ShadowDialog.getLatestDialog();
        assertTrue(foto.isShowing());
        assertTrue(foto.findViewById(R.id.gambarkurir) != null);
        foto.dismiss();
        klik(laci, 0);
        assertEquals(Emajer.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        klik(laci, 1);
        assertEquals(BukaToko.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        m.findViewById(R.id.keluar).performClick();
        AlertDialog yakin = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the sign-out dialog empties sp, signs out of FirebaseAuth and opens Login.
        yakin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sp.getAll().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Login.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // A fresh guest screen shows Rp. 0, hides the sign-out button and the name, and answers a
        // tap on the balance with a toast.
        MenuAwal tamu = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        assertEquals("Rp. 0", ((TextView) tamu.findViewById(R.id.emajernyapengguna)).getText().toString());
        assertEquals(View.GONE, tamu.findViewById(R.id.keluar).getVisibility());
        assertEquals(View.GONE, tamu.findViewById(R.id.pengguna).getVisibility());
        tamu.findViewById(R.id.lemajerpengguna).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Silahkan Login"));
        RecyclerView laciTamu = tamu.findViewById(R.id.rvmenukiri);
        assertEquals(Arrays.asList("Login"), teks(laciTamu, R.id.nm_menu));
        klik(laciTamu, 0);
        assertEquals(Login.class.getName(), shadowOf(tamu).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A new Google account gets a record and goes to FormValidasi; a known email reuses its record
     * and goes straight to the home screen.
     */
    @Test
    public void loginGoogleAkunBaruDanAkunLama() {
        data("{'trt_pengguna':{'pgn1':{'email':'budi@contoh.id','namalengkap':'Budi Santoso','telp':'081234567890',"
                + "'statusnya':'y','toko':'t','alamat':'Jl. Kartini 12'}}}");
        Login l = pilihAkun("baru@contoh.id", FOTO);
        // Nothing starts right after the sign-in result. The move to the next screen comes only
        // after the looper clock is advanced by 4 s.
        assertNull(shadowOf(l).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String id = sp.getString("id_pengguna", "");
        assertEquals("baru@contoh.id", baca("trt_pengguna/" + id + "/email"));
        // A new record starts with statusnya t, the same value that sends the user to the phone
        // form.
        assertEquals("t", baca("trt_pengguna/" + id + "/statusnya"));
        assertEquals("t", sp.getString("statusnya", ""));
        assertEquals(FormValidasi.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertTrue(l.isFinishing());

        // Signs the first account out so the second sign-in starts clean.
        FirebaseAuth.resetForTest();
        l = pilihAkun("budi@contoh.id", FOTO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Two records, pgn1 and the one made in the first half, so the known email did not add a
        // third.
        assertEquals(2, ((Map<?, ?>) baca("trt_pengguna")).size());
        assertEquals("pgn1", sp.getString("id_pengguna", ""));
        assertEquals("Budi Santoso", sp.getString("namalengkap", ""));
        assertEquals("081234567890", sp.getString("telp_pengguna", ""));
        assertEquals("Jl. Kartini 12", sp.getString("alamat_pengguna", ""));
        // Name, phone, address and statusnya y are copied from pgn1, and statusnya y leads to
        // MenuAwal, not the form.
        assertEquals("y", sp.getString("statusnya", ""));
        assertEquals(MenuAwal.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
    }

    /** A cancelled picker frees the screen; accounts without a profile photo, and a record without a balance. */
    @Test
    public void loginBatalLaluAkunTanpaFoto() {
        data("{'trt_pengguna':{'pgn1':{'email':'budi@contoh.id','namalengkap':'Budi Santoso','telp':'081234567890',"
                + "'statusnya':'y','toko':'t'}}}");
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        l.findViewById(R.id.masuk).performClick();
        // Answering the picker with RESULT_CANCELED must close the progress dialog opened by the
        // tap.
        shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A null photo for a known account: the home screen still shows the name, and the photo
        // dialog still opens.
        l = pilihAkun("budi@contoh.id", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent ke = shadowOf(l).getNextStartedActivity();
        assertEquals(MenuAwal.class.getName(), ke.getComponent().getClassName());
        MenuAwal m = buka(MenuAwal.class, ke);
        assertEquals("Budi Santoso", teks(m, R.id.pengguna));
        m.findViewById(R.id.fotopengguna).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        FirebaseAuth.resetForTest();
        l = pilihAkun("baru@contoh.id", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String id = sp.getString("id_pengguna", "");
        // A new account without a photo stores foto as "kosong", and sending the phone form later
        // leaves it unchanged.
        assertEquals("kosong", baca("trt_pengguna/" + id + "/foto"));
        FormValidasi f = buka(FormValidasi.class, shadowOf(l).getNextStartedActivity());
        ((EditText) f.findViewById(R.id.namalengkap)).setText("Rina");
        ((EditText) f.findViewById(R.id.telepon)).setText("089912345678");
        f.findViewById(R.id.validasi).performClick();
        idle();
        assertEquals("Rina", baca("trt_pengguna/" + id + "/namalengkap"));
        assertEquals("kosong", baca("trt_pengguna/" + id + "/foto"));
    }

    @Test
    public void formValidasiLaluKodeDiketik() throws Exception {
        data("{'trt_pengguna':{'pgn1':{'email':'budi@contoh.id','telp':'081234567890'},"
                + "'pgn3':{'id_pengguna':'pgn3','email':'pgn3@contoh.id','telp':'kosong','statusnya':'t','emajer':'0'}}}");
        // pgn3 has statusnya t, so MenuAwal sends the user to FormValidasi as soon as it is set
        // up, before the looper runs.
        masuk("pgn3", "kosong", "kosong");
        sp.edit().putString("statusnya", "t").commit();
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        Intent ke = shadowOf(m).getNextStartedActivity();
        assertEquals(FormValidasi.class.getName(), ke.getComponent().getClassName());
        ActivityController<FormValidasi> fc = Robolectric.buildActivity(FormValidasi.class, ke).setup();
        FormValidasi f = fc.get();
        EditText telp = f.findViewById(R.id.telepon);
        // Typing "8" alone leaves the phone field empty.
        telp.setText("8");
        assertEquals("", telp.getText().toString());
        ((EditText) f.findViewById(R.id.namalengkap)).setText("Rina");
        // pgn1 already owns this number, so the form gives a toast and writes nothing under
        // trt_validasi.
        telp.setText("081234567890");
        f.findViewById(R.id.validasi).performClick();
        idle();
        assertEquals("Mohon maaf.. nomor 081234567890 sudah terdaftar.", ShadowToast.getTextOfLatestToast());
        assertNull(baca("trt_validasi"));

        // Cycling the lifecycle checks that the form still sends after a stop and restart.
        fc.pause().stop().restart().resume();
        telp.setText("089912345678");
        // This pattern gives six digits from day, second and minute; for example day 7, second 15,
        // minute 30 gives 071530. Reading it before and after the click frames the window the code
        // is created in.
        SimpleDateFormat jam = new SimpleDateFormat("ddssmm");
        String sebelum = jam.format(new Date());
        f.findViewById(R.id.validasi).performClick();
        idle();
        String sesudah = jam.format(new Date());
        assertEquals("089912345678", baca("trt_pengguna/pgn3/telp"));
        assertEquals("Rina", baca("trt_pengguna/pgn3/namalengkap"));
        assertEquals("Rina", sp.getString("namalengkap", ""));
        assertEquals("089912345678", sp.getString("telp_pengguna", ""));
        // The validation entry is keyed by the Firebase user id, and its keypengguna points back
        // to pgn3.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("pgn3", baca("trt_validasi/" + uid + "/keypengguna"));
        String kode = (String) baca("trt_validasi/" + uid + "/kode");
        // Six digits.
        assertTrue(kode.matches("[0-9]{6}"));
        assertNotEquals(sebelum, kode); // not read off the clock
        assertNotEquals(sesudah, kode);
        // Exactly one screen starts, Validasi; the null check that follows rules out a second
        // start.
        ke = shadowOf(f).getNextStartedActivity();
        assertEquals(Validasi.class.getName(), ke.getComponent().getClassName());
        assertNull(shadowOf(f).getNextStartedActivity());

        Validasi v = Robolectric.buildActivity(Validasi.class, ke).setup().get();
        EditText isian = v.findViewById(R.id.v);
        Button tombol = v.findViewById(R.id.validasi);
        // A wrong code keeps the button disabled, and the stored code enables it.
        isian.setText("999999");
        idle();
        assertFalse(tombol.isEnabled());
        isian.setText(kode);
        idle();
        assertTrue(tombol.isEnabled());
        // Confirming sets statusnya y in sp and in the record, deletes the validation entry and
        // opens MenuAwal.
        tombol.performClick();
        idle();
        assertEquals("y", sp.getString("statusnya", ""));
        assertEquals("y", baca("trt_pengguna/pgn3/statusnya"));
        assertNull(baca("trt_validasi/" + uid));
        assertEquals(MenuAwal.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kodeDariSms() throws Exception {
        // With no one signed in, the receiver has to return without throwing, since the test goes
        // on.
        new SmsListener().onReceive(app, sms("Koceng gileh kodemu 170512")); // nobody signed in
        masuk("pgn3", "Rina", "089912345678");
        sp.edit().putString("statusnya", "t").commit();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        data("{'trt_validasi':{'" + uid + "':{'kode':'170512','keypengguna':'pgn3'}}}");
        // Signed in, with a code entry but no pgn3 record, the SMS starts nothing.
        new SmsListener().onReceive(app, sms("Koceng gileh kodemu 170512")); // no user record
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        data("{'trt_pengguna':{'pgn3':{'id_pengguna':'pgn3','email':'pgn3@contoh.id','statusnya':'t'}},"
                + "'trt_validasi':{'" + uid + "':{'kode':'170512','keypengguna':'pgn3'}}}");
        Intent salah = sms("Koceng gileh kodemu 999999");
        // Checks that the manifest routes SMS_RECEIVED to SmsListener before the receiver is
        // called by hand.
        assertEquals(SmsListener.class.getName(), app.getPackageManager().queryBroadcastReceivers(salah, 0).get(0).activityInfo.name);
        // Android builds the manifest receiver anew for each broadcast, after the sign-in.
        new SmsListener().onReceive(app, salah);
        idle();
        // A code that does not match 170512 starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The user waits on the code screen with one digit typed when the SMS comes.
        Validasi tunggu = buka(Validasi.class, null);
        ((EditText) tunggu.findViewById(R.id.v)).setText("1");
        idle();
        // With Validasi open and one digit typed, the matching SMS starts Validasi from the
        // application context.
        new SmsListener().onReceive(app, sms("Koceng gileh kodemu 170512"));
        idle();
        Intent ke = shadowOf(app).getNextStartedActivity();
        assertEquals(Validasi.class.getName(), ke.getComponent().getClassName());

        // By the time this Validasi is set up, the user is validated and the entry is removed with
        // no tap, and after 3 s of looper time MenuAwal starts.
        Validasi v = Robolectric.buildActivity(Validasi.class, ke).setup().get();
        idle();
        assertEquals("y", sp.getString("statusnya", ""));
        assertEquals("y", baca("trt_pengguna/pgn3/statusnya"));
        assertNull(baca("trt_validasi/" + uid));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MenuAwal.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
    }

    /** Native graphics, so the picked photo decodes into the ImageView. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bukaTokoDariLaci() throws Exception {
        // toko 't' marks a user without a shop, so drawer item 1 is Buka Toko.
        data("{'trt_pengguna':{'pgn1':{'emajer':'250000','toko':'t'}}}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        klik((RecyclerView) m.findViewById(R.id.rvmenukiri), 1);
        Intent ke = shadowOf(m).getNextStartedActivity();
        assertEquals(BukaToko.class.getName(), ke.getComponent().getClassName());
        BukaToko b = Robolectric.buildActivity(BukaToko.class, ke).setup().get();
        Button buka = b.findViewById(R.id.bukatoko);
        // The empty form is refused, then a form with no photo, and neither writes under
        // trt_teman.
        buka.performClick();
        assertEquals("Input Nama / Input Deskripsi tidak boleh kosong.", ShadowToast.getTextOfLatestToast());
        ((EditText) b.findViewById(R.id.namatoko)).setText("Toko Budi");
        ((EditText) b.findViewById(R.id.deskripsitoko)).setText("Sembako murah");
        buka.performClick();
        assertEquals("Anda belum memilih foto Toko", ShadowToast.getTextOfLatestToast());
        assertNull(baca("trt_teman"));

        b.findViewById(R.id.ft_toko).performClick();
        Intent pilih = shadowOf(b).getNextStartedActivity();
        // Choosing a photo goes through ACTION_PICK, and the test answers it with a file Uri.
        assertEquals(Intent.ACTION_PICK, pilih.getAction());
        File foto = new File("target/tokobudi.png");
        try (FileOutputStream o = new FileOutputStream(foto)) {
            // An 8x8 PNG written to disk, so the upload has real bytes to compare.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(b).receiveResult(pilih, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(foto)));
        buka.performClick();
        idle();
        assertEquals("Toko Budi", baca("trt_teman/pgn1/nama_toko"));
        // domain_toko is "-", and pemilik comes from the signed-in name, Budi.
        assertEquals("-", baca("trt_teman/pgn1/domain_toko"));
        assertEquals("Budi", baca("trt_teman/pgn1/pemilik"));
        String ft1 = (String) baca("trt_teman/pgn1/ft_toko");
        // The stored ft_toko is a URI whose file has the same bytes as the picked photo.
        assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(new File(java.net.URI.create(ft1)).toPath()));
        assertEquals("online", baca("trt_pengguna/pgn1/toko"));
        assertEquals("online", sp.getString("toko", ""));
        // The return to MenuAwal comes only after 2.5 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MenuAwal.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        MenuAwal lagi = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // With toko online, the drawer shows only Emajerku.
        assertEquals(Arrays.asList("Emajerku"), teks((RecyclerView) lagi.findViewById(R.id.rvmenukiri), R.id.nm_menu));

        // A second user: the picked file is gone by upload time, then another photo of the same name.
        masuk("pgn2", "Sari", "089912345678");
        BukaToko b2 = buka(BukaToko.class, null);
        ((EditText) b2.findViewById(R.id.namatoko)).setText("Toko Sari");
        ((EditText) b2.findViewById(R.id.deskripsitoko)).setText("Kue basah");
        b2.findViewById(R.id.ft_toko).performClick();
        shadowOf(b2).receiveResult(shadowOf(b2).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File("target/hilang/tokobudi.png"))));
        b2.findViewById(R.id.bukatoko).performClick();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Foto Toko gagal diunggah.", ShadowToast.getTextOfLatestToast());
        assertNull(baca("trt_teman/pgn2"));
        // A second file with the same name, tokobudi.png, in another folder and at 16x16, so its
        // bytes differ from the first.
        File foto2 = new File("target/sari/tokobudi.png");
        foto2.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(foto2)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        b2.findViewById(R.id.ft_toko).performClick();
        shadowOf(b2).receiveResult(shadowOf(b2).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto2)));
        b2.findViewById(R.id.bukatoko).performClick();
        idle();
        assertEquals("Toko Sari", baca("trt_teman/pgn2/nama_toko"));
        // The new upload gets its own URI, and pgn1's stored file still holds the first photo's
        // bytes.
        assertNotEquals(ft1, baca("trt_teman/pgn2/ft_toko"));
        assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(new File(java.net.URI.create(ft1)).toPath()));
    }

    @Test
    public void notifikasiNotaBarang() {
        Intent fcm = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Checks that the manifest routes MESSAGING_EVENT to MyFirebaseMessagingService.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(fcm, 0).serviceInfo.name);
        // Registers the notification sound with ShadowMediaPlayer as 300 ms long with no
        // preparation delay, so playing it needs no real audio.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.notifikasi),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        s.onMessageReceived(pesan("Kurir", "Kurir menuju lokasi"));
        s.onMessageReceived(pesan("Nota Barang|" + FOTO, "Nota pesanan Anda"));
        s.onMessageReceived(pesan("Pulsa", "Pulsa terkirim"));
        // After three messages, idnotif holds "2", the id of the last one: the notifications get
        // ids 0, 1 and 2.
        assertEquals("2", sp.getString("idnotif", ""));
        NotificationManager nm = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertEquals(3, shadowOf(nm).size());
        // The Pulsa notification, id 2, has no content intent.
        assertNull(shadowOf(nm).getNotification(2).contentIntent);
        Notification n = shadowOf(nm).getNotification(1);
        // For "Nota Barang|" + FOTO, the part before the bar becomes the title, and the part after
        // becomes the foto_nota extra of the intent that opens LihatNotaBarang.
        assertEquals("Nota Barang", n.extras.getString(Notification.EXTRA_TITLE));
        Intent ke = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LihatNotaBarang.class.getName(), ke.getComponent().getClassName());
        assertEquals(FOTO, ke.getStringExtra("foto_nota"));
        LihatNotaBarang l = Robolectric.buildActivity(LihatNotaBarang.class, ke).setup().get();
        assertTrue(l.findViewById(R.id.nota).isShown());
    }

    @Test
    public void cekGpsDanPesanCekGps() {
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        // Checks that the manifest routes PROVIDERS_CHANGED to cekGPS.
        assertEquals(cekGPS.class.getName(), app.getPackageManager().queryBroadcastReceivers(
                new Intent(LocationManager.PROVIDERS_CHANGED_ACTION), 0).get(0).activityInfo.name);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle();
        // Turning GPS off opens the location settings once; the null check rules out a second
        // start.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());

        data("{'trt_pengguna':{'pgn1':{'emajer':'250000'}}}");
        masuk("pgn1", "Budi", "081234567890");
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // GPS is still off, so Kuliner opened by a signed-in user asks first, and a yes opens the
        // location settings.
        klik((RecyclerView) m.findViewById(R.id.rvmenu), 1);
        Intent ke = shadowOf(m).getNextStartedActivity();
        assertEquals(Kuliner.class.getName(), ke.getComponent().getClassName());
        Kuliner k = Robolectric.buildActivity(Kuliner.class, ke).setup().get();
        AlertDialog tanya = (AlertDialog) ShadowDialog.getLatestDialog();
        tanya.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(k).getNextStartedActivity().getAction());
    }

    /**
     * Taps masuk in Login and answers the picker with RESULT_OK, carrying an account made from
     * email and foto with the name "Pengguna Baru". The next screen needs a further 4 s of looper
     * time, which each caller adds.
     */
    private Login pilihAkun(String email, String foto) {
        Login l = Robolectric.buildActivity(Login.class).setup().get();
        l.findViewById(R.id.masuk).performClick();
        shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivity(), Activity.RESULT_OK,
                GoogleSignInAccount.resultIntent(email, "Pengguna Baru", foto, "token-" + email));
        idle();
        return l;
    }

    /**
     * Measures and lays out the list so the holder at i exists, then taps cvmenu in the home tiles
     * or lr in other lists. A row beyond the 2000-pixel layout would have no holder.
     */
    private static void klik(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(rv.getId() == R.id.rvmenu ? R.id.cvmenu : R.id.lr).performClick();
        idle();
    }

    /**
     * Lays out the list the same way as klik, then collects the text of view id from every row in
     * adapter order.
     */
    private static List<String> teks(RecyclerView rv, int id) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<String> t = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            t.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return t;
    }

    /** Live java.util.Timer threads (each home tab starts one); waits up to 2 s for the count harap. */
    private static int timerHidup(int harap) throws InterruptedException {
        // Checks up to 40 times with 50 ms sleeps, about 2 s, stopping once n equals harap. For
        // example, with harap 1 and counts of 2, 2 and then 1, it returns 1 after two sleeps.
        int n = 0;
        for (int i = 0; i < 40 && n != harap; i++) {
            if (i > 0) Thread.sleep(50);
            n = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Timer-") && t.isAlive()) n++;
            }
            // A negative harap means one count with no waiting.
            if (harap < 0) break;
        }
        return n;
    }

    /**
     * Sends title and body as the data payload, which is what the service reads.
     */
    private static RemoteMessage pesan(String judul, String isi) {
        Map<String, String> d = new HashMap<>();
        d.put("title", judul);
        d.put("body", isi);
        return new RemoteMessage(d);
    }

    /** An SMS_RECEIVED broadcast carrying one SMS-DELIVER PDU (GSM 7-bit) with this text. */
    private static Intent sms(String isi) throws Exception {
        // The GSM alphabet class is internal to Android, so it is reached by reflection to pack
        // the text into 7-bit user data.
        byte[] ud = (byte[]) Class.forName("com.android.internal.telephony.GsmAlphabet")
                .getMethod("stringToGsm7BitPacked", String.class).invoke(null, isi);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x52, 0x21, 0x71, 0x21, 0x43, 0x65, 0});
        pdu.write(ud);
        // The pdus extra is an Object[] holding one byte[], the SMS-DELIVER PDU.
        return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()});
    }
}

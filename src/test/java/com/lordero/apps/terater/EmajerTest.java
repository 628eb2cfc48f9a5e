/*
 * Tests the Emajer wallet screens, each reached from the drawer of MenuAwal through bukaEmajer and
 * then screen by screen through the private buka. Two users are seeded with balances, and pgn1 is
 * signed in before every test. Tests write to the database mid-run to check that screens follow
 * live data, that a transfer reads both balances as they are when it is sent, and that closed
 * screens stop listening. The Kontak provider answers contact queries after a contact is picked,
 * and the uploaded photo is checked as a file on disk.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lordero.apps.terater.emajer.E_isidata;
import com.lordero.apps.terater.emajer.E_pencairan;
import com.lordero.apps.terater.emajer.E_riwayat;
import com.lordero.apps.terater.emajer.E_scanQrCode;
import com.lordero.apps.terater.emajer.E_topup;
import com.lordero.apps.terater.emajer.E_transfer;
import com.lordero.apps.terater.emajer.Emajer;
import com.lordero.apps.terater.emajer.IsiTransferEmajer;
import com.lordero.apps.terater.halaman.MenuAwal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** Jobs E1–E4: the Emajer wallet, from the drawer's "Emajerku" entry. */
public class EmajerTest extends Dasar {
    /**
     * A JSON fragment without outer braces, so tests can append more nodes; balances are strings,
     * 250000 for pgn1 and 15000 for pgn2, and telp is the number that transfers by phone match.
     */
    private static final String PENGGUNA = "'trt_pengguna':{"
            + "'pgn1':{'id_pengguna':'pgn1','namalengkap':'Budi Santoso','telp':'081234567890','emajer':'250000'},"
            + "'pgn2':{'id_pengguna':'pgn2','namalengkap':'Sari Wulandari','telp':'085712345678','emajer':'15000'}}";

    @Before
    public void masukBudi() {
        // Runs after Dasar's reset, so pgn1 is signed in for every test here; each test seeds the
        // database itself.
        masuk("pgn1", "Budi", "081234567890");
    }

    /** Builds the activity that the given one started last, with that intent; forgets older starts. */
    private static <T extends Activity> T buka(Activity dari, Class<T> kelas) {
        // Takes the next queued start and clears the rest, so a later call sees only starts made
        // after this one; the intent must name kelas.
        Intent i = shadowOf(dari).getNextStartedActivity();
        shadowOf(dari).clearNextStartedActivities();
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(kelas, i).setup().get();
        idle();
        return a;
    }

    private Emajer bukaEmajer() {
        MenuAwal m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        // rvmenukiri is the drawer list, whose entry at position 0 opens the wallet.
        RecyclerView kiri = m.findViewById(R.id.rvmenukiri);
        // Laid out by hand so that a view holder exists for position 0.
        kiri.measure(0, 0);
        kiri.layout(0, 0, 1000, 2000);
        kiri.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lr).performClick();
        return buka(m, Emajer.class);
    }

    @Test
    public void e1SaldoHidupDanLimaTombol() {
        data("{" + PENGGUNA + "}");
        Emajer e = bukaEmajer();
        // The balance is shown with Rp. and a dot every three digits, so 250000 becomes Rp.
        // 250.000.
        assertEquals("Rp. 250.000", teks(e, R.id.emajerku));

        // A write to the balance shows up once idle, so the screen keeps listening while open.
        db("trt_pengguna/pgn1/emajer").setValue("300000");
        idle();
        assertEquals("Rp. 300.000", teks(e, R.id.emajerku));

        int[] tombol = {R.id.btn_transfer, R.id.btn_riwayat, R.id.btn_pencairan, R.id.btn_penerimaan, R.id.btn_topup};
        Class<?>[] layar = {E_transfer.class, E_riwayat.class, E_pencairan.class, E_isidata.class, E_topup.class};
        // Each button but the last must start the screen at the same index of layar; topup is left
        // out of the loop so its screen can be built and tested below.
        for (int i = 0; i < tombol.length - 1; i++) {
            e.findViewById(tombol[i]).performClick();
            assertEquals(layar[i].getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());
        }
        e.findViewById(R.id.btn_topup).performClick();
        E_topup t = buka(e, E_topup.class);
        View cv1 = t.findViewById(R.id.cv1), cv2 = t.findViewById(R.id.cv2);
        // Clicking cv1 hides it and shows cv2; clicking cv2 brings cv1 back, so the two panels
        // toggle.
        cv1.performClick();
        assertEquals(View.GONE, cv1.getVisibility());
        assertEquals(View.VISIBLE, cv2.getVisibility());
        cv2.performClick();
        assertEquals(View.VISIBLE, cv1.getVisibility());
    }

    /** The phone book: contact 7 has the number +62 857-1234-5678. */
    public static class Kontak extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * A path starting with /data/phones gets one phone row in column data1; every other query
         * gets contact 7, flagged as having a number, whatever the selection.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String urut) {
            MatrixCursor c;
            if (uri.getPath().startsWith("/data/phones")) {
                c = new MatrixCursor(new String[]{"data1"});
                c.addRow(new Object[]{"+62 857-1234-5678"});
            } else {
                c = new MatrixCursor(new String[]{"_id", "has_phone_number", "display_name"});
                c.addRow(new Object[]{"7", "1", "Sari"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void e2TransferKeNomorDariKontak() {
        data("{" + PENGGUNA + "}");
        Emajer e = bukaEmajer();
        e.findViewById(R.id.btn_transfer).performClick();
        E_transfer t = buka(e, E_transfer.class);
        EditText hp = t.findViewById(R.id.ed_nohp);
        Button konfirm = t.findViewById(R.id.btn_konfirm);

        // Separators are dropped, giving 081234567890, which is pgn1's own phone, so sending is
        // refused.
        hp.setText("0812-3456 7890");
        idle();
        assertEquals("Tidak dapat mengirim ke nomor 081234567890", teks(t, R.id.teksinfo));
        assertFalse(konfirm.isEnabled());
        // The +62 prefix becomes 0, giving 0811000, which no seeded user has.
        hp.setText("+62 811 000");
        idle();
        assertEquals("Nomor 0811000 belum terdaftar", teks(t, R.id.teksinfo));
        assertFalse(konfirm.isEnabled());
        // Budi's own record changes meanwhile: the lookup of the earlier number stays silent.
        db("trt_pengguna/pgn1/namalengkap").setValue("Budi S");
        idle();
        // The message still names 0811000, so the rewritten pgn1 record did not replace it.
        assertEquals("Nomor 0811000 belum terdaftar", teks(t, R.id.teksinfo));

        // A tap on the field's right icon picks a contact.
        Robolectric.setupContentProvider(Kontak.class, ContactsContract.AUTHORITY);
        // Registers Kontak for the contacts authority, then touches one pixel inside the field's
        // right edge, where its end icon is; ACTION_DOWN alone starts the pick.
        hp.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hp.getRight() - 1, 1, 0));
        Intent pilih = shadowOf(t).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pilih.getAction());
        // The pick result is contact 7's URI; +62 857-1234-5678 becomes 085712345678, which is
        // pgn2's phone, and that enables confirm.
        shadowOf(t).receiveResult(pilih, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        assertEquals("085712345678", hp.getText().toString());
        assertEquals("Nomor terdaftar, klik konfirm untuk melanjutkan", teks(t, R.id.teksinfo));
        assertTrue(konfirm.isEnabled());

        konfirm.performClick();
        idle();
        IsiTransferEmajer isi = buka(t, IsiTransferEmajer.class);
        // The recipient's id travels as the extra idp.
        assertEquals("pgn2", isi.getIntent().getStringExtra("idp"));
        assertEquals("Atas Nama: Sari Wulandari", teks(isi, R.id.an));
        // sisa starts at the sender's whole balance.
        assertEquals("Rp. 250.000", teks(isi, R.id.sisa));
        EditText nominal = isi.findViewById(R.id.nominal);
        Button kirim = isi.findViewById(R.id.kirim);

        // More than the balance raises a warning at once and disables sending.
        nominal.setText("300000");
        assertEquals("Emajer Anda tidak mencukupi", ShadowToast.getTextOfLatestToast());
        assertFalse(kirim.isEnabled());
        nominal.setText("50000");
        // 50000 leaves 250000 - 50000 = 200000 shown as sisa.
        assertEquals("Rp. 200.000", teks(isi, R.id.sisa));
        // kirim only opens a confirmation dialog; the transfer runs from its positive button.
        kirim.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Both balances move and stay strings: 250000 - 50000 = 200000, and 15000 + 50000 = 65000.
        assertEquals("200000", baca("trt_pengguna/pgn1/emajer"));
        assertEquals("65000", baca("trt_pengguna/pgn2/emajer"));
        // The transfer code, starting with EMJ, keys the record under both users, with a different
        // jenis text for sender and receiver.
        Map<?, ?> kirimku = (Map<?, ?>) baca("trans_emajer/pgn1");
        String kode = (String) kirimku.keySet().iterator().next();
        assertTrue(kode.startsWith("EMJ"));
        assertEquals("Transfer ke Sari Wulandari", baca("trans_emajer/pgn1/" + kode + "/jenis"));
        assertEquals("50000", baca("trans_emajer/pgn1/" + kode + "/besaran"));
        assertEquals("Kiriman dari Budi", baca("trans_emajer/pgn2/" + kode + "/jenis"));
        assertEquals("50000", baca("trans_emajer/pgn2/" + kode + "/besaran"));
        // The balance change does not open the amount screen again.
        assertNull(shadowOf(t).getNextStartedActivity());

        // Sari is paid meanwhile, then Budi sends again from the same screen: both balances move from their values now.
        db("trt_pengguna/pgn2/emajer").setValue("70000");
        kirim.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Balances are read at send time: 200000 - 50000 = 150000, and 70000 + 50000 = 120000, not
        // built on the 65000 seen before.
        assertEquals("150000", baca("trt_pengguna/pgn1/emajer"));
        assertEquals("120000", baca("trt_pengguna/pgn2/emajer"));
        // Budi spends elsewhere: a send beyond what is left now changes neither balance.
        db("trt_pengguna/pgn1/emajer").setValue("30000");
        // Clears older toasts, so the one asserted below must come from this send.
        ShadowToast.reset();
        kirim.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // 30000 is less than the 50000 still in the field, so the send is refused and both
        // balances stay as they were.
        assertEquals("Emajer Anda tidak mencukupi", ShadowToast.getTextOfLatestToast());
        assertEquals("30000", baca("trt_pengguna/pgn1/emajer"));
        assertEquals("120000", baca("trt_pengguna/pgn2/emajer"));
    }

    @Test
    public void e2TransferLewatKodeQr() {
        data("{" + PENGGUNA + "}");
        Emajer e = bukaEmajer();
        e.findViewById(R.id.btn_transfer).performClick();
        E_transfer t = buka(e, E_transfer.class);
        t.findViewById(R.id.tv_qrcode).performClick();
        E_scanQrCode s = buka(t, E_scanQrCode.class);

        // handleResult is called directly with the scanned text taken as a user id; the signed-in
        // user's own id is refused before any lookup.
        s.handleResult(new Result("pgn1", null, null, BarcodeFormat.QR_CODE));
        assertEquals("Tidak dapat mengirim ke akun sendiri", ShadowToast.getTextOfLatestToast());
        // An unknown id is looked up, hence the idle, and starts nothing.
        s.handleResult(new Result("pgn9", null, null, BarcodeFormat.QR_CODE));
        idle();
        assertEquals("Kode QR tidak terdaftar", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        // A known id opens the amount screen for that user and finishes the scanner.
        s.handleResult(new Result("pgn2", null, null, BarcodeFormat.QR_CODE));
        idle();
        IsiTransferEmajer isi = buka(s, IsiTransferEmajer.class);
        assertTrue(s.isFinishing());
        assertEquals("pgn2", isi.getIntent().getStringExtra("idp"));
        assertEquals("Atas Nama: Sari Wulandari", teks(isi, R.id.an));
        assertEquals("Rp. 250.000", teks(isi, R.id.sisa));
    }

    @Test
    public void e3RiwayatKirimDanTerima() {
        // Two history records for pgn1, one sent and one received, each keyed by its transfer
        // code.
        data("{" + PENGGUNA + ",'trans_emajer':{'pgn1':{"
                + "'EMJ012025103000':{'idtransfer':'EMJ012025103000','tgl':'10-01-2025','jam':'09:30:00','besaran':'25000','status':'Berhasil','jenis':'Transfer ke Sari Wulandari'},"
                + "'EMJ022025051200':{'idtransfer':'EMJ022025051200','tgl':'05-02-2025','jam':'08:12:00','besaran':'7500','status':'Berhasil','jenis':'Kiriman dari Sari'}}}}");
        Emajer e = bukaEmajer();
        e.findViewById(R.id.btn_riwayat).performClick();
        // Kept as a controller so the screen can be destroyed later.
        ActivityController<E_riwayat> rc = Robolectric.buildActivity(E_riwayat.class, shadowOf(e).getNextStartedActivity()).setup();
        idle();
        E_riwayat r = rc.get();
        RecyclerView rv = r.findViewById(R.id.rvnya);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals(2, rv.getAdapter().getItemCount());
        View b0 = rv.findViewHolderForAdapterPosition(0).itemView, b1 = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Transfer ke Sari Wulandari", ((TextView) b0.findViewById(R.id.info)).getText().toString());
        // Amounts use the same Rp. format, so 25000 becomes Rp. 25.000, and tgl and jam are joined
        // with a dash.
        assertEquals("Rp. 25.000", ((TextView) b0.findViewById(R.id.jml)).getText().toString());
        assertEquals("10-01-2025 - 09:30:00", ((TextView) b0.findViewById(R.id.waktu)).getText().toString());
        assertEquals("Kiriman dari Sari", ((TextView) b1.findViewById(R.id.info)).getText().toString());
        assertEquals("Rp. 7.500", ((TextView) b1.findViewById(R.id.jml)).getText().toString());

        // Once the screen is closed, a new transfer no longer reaches its list.
        rc.pause().stop().destroy();
        // A new code under pgn1 would add a third row if the listener outlived destroy; the count
        // stays 2.
        db("trans_emajer/pgn1/EMJ032025101500/besaran").setValue("5000");
        idle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void e4DataRekeningDenganFotoSelfi() {
        data("{" + PENGGUNA + "}");
        // The path follows the firebase.storage.dir property, with target/storage as the default;
        // deleting first makes the exists checks below reflect only this run.
        File ktp = new File(System.getProperty("firebase.storage.dir", "target/storage"), "ktp_pengguna/pgn1.png");
        ktp.delete();
        Emajer e = bukaEmajer();
        e.findViewById(R.id.btn_penerimaan).performClick();
        E_isidata d = buka(e, E_isidata.class);

        // Empty fields are refused before the photo is checked.
        d.findViewById(R.id.btn_ok).performClick();
        assertEquals("Inputan Tidak Boleh Kosong", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.ed_nama)).setText("Budi Santoso");
        ((EditText) d.findViewById(R.id.ed_namabank)).setText("BRI");
        ((EditText) d.findViewById(R.id.ed_norek)).setText("0123456789");
        d.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals("Anda belum memilih foto", ShadowToast.getTextOfLatestToast());
        // With the fields filled but no photo, nothing reaches the database or storage.
        assertNull(baca("pengguna_emajer"));
        assertFalse(ktp.exists());

        d.findViewById(R.id.foto_selfi).performClick();
        // The selfie view asks the camera for a result; the reply carries an 8 by 8 bitmap as the
        // data extra, which is how a capture without an output URI returns its thumbnail.
        Intent kamera = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, kamera.getAction());
        shadowOf(d).receiveResult(kamera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        d.findViewById(R.id.btn_ok).performClick();
        idle();

        // Saving writes the bitmap to ktp_pengguna/pgn1.png, stores the fields under
        // pengguna_emajer/pgn1 with status Menunggu and a foto_ktp ending in that path, then
        // closes the screen.
        assertTrue(ktp.exists());
        assertEquals("Menunggu", baca("pengguna_emajer/pgn1/status"));
        assertEquals("Budi Santoso", baca("pengguna_emajer/pgn1/nama"));
        assertEquals("BRI", baca("pengguna_emajer/pgn1/bank"));
        assertEquals("0123456789", baca("pengguna_emajer/pgn1/rek"));
        assertTrue(((String) baca("pengguna_emajer/pgn1/foto_ktp")).endsWith("ktp_pengguna/pgn1.png"));
        assertTrue(d.isFinishing());
    }
}

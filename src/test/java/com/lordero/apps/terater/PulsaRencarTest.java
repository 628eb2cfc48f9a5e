/*
 * Tests buying phone credit, the pulsa transaction tab with its history, and the car-rental
 * booking screens under Robolectric. The pulsa tests seed operator prefixes, price lists, tokens
 * and balances, type a number and step through Pulsa, PilihNominalPulsa and DetailBeliPulsa. They
 * then check the trans_pulsa record, the emajer balance and the push messages sent. berikut links
 * the screens: it takes the intent the previous activity started, checks its target class and
 * builds the next activity from it. The rental test runs without a sign-in and checks the daily
 * price, the rule on date order and the cost estimate.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordero.apps.terater.emajer.Emajer;
import com.lordero.apps.terater.fragment.TransPulsa;
import com.lordero.apps.terater.halaman.MenuAwal;
import com.lordero.apps.terater.model.ModelPrefixOperator;
import com.lordero.apps.terater.pulsa.DetailBeliPulsa;
import com.lordero.apps.terater.pulsa.PilihNominalPulsa;
import com.lordero.apps.terater.pulsa.Pulsa;
import com.lordero.apps.terater.pulsa.TransSemuaPulsa;
import com.lordero.apps.terater.rencar.AdministrasiRenCar;
import com.lordero.apps.terater.rencar.DataPeminjaman;
import com.lordero.apps.terater.rencar.Rencar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.WebStandIn;

/** Jobs P1 (buy credit), P2 (pulsa tab and history) and R1 (car rental). */
public class PulsaRencarTest extends Dasar {
    /**
     * Two operators, with kode 1 and 2; the kode chooses the price list under nominalpulsa, and
     * the prefix is compared with the first digits typed.
     */
    private static final String OPERATOR = "'prefix_cellular':{'pc1':{'nama':'Telkomsel','prefix':'0812','kode':'1'},"
            + "'pc2':{'nama':'Indosat','prefix':'0857','kode':'2'}}";

    /**
     * Fails the test unless the next started activity targets the given class, and returns that
     * intent so the caller can build the activity with the same extras.
     */
    private static Intent berikut(Activity a, Class<?> kelas) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(kelas.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Sets the text, then calls idle() so the screen's reaction to the new number is in place
     * before the next assertion.
     */
    private static void ketik(EditText et, String s) {
        et.setText(s);
        idle();
    }

    /**
     * The same confirm step as in MartTest: presses the positive button of the newest AlertDialog,
     * then calls idle().
     */
    private static void setuju() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void p1_nomorPilihOperatorLaluBeliDenganEmajer() throws Exception {
        masuk("pgn1", "Budi", "081234567890");
        data("{" + OPERATOR + ",'nominalpulsa':{'1':{'n05':{'hargajual':'5000','hargabayar':'6500','tiul':'S5'},"
                + "'n10':{'hargajual':'10000','hargabayar':'11500','tiul':'S10'}}},"
                + "'token_op':{'op1':'tok-a','op2':'tok-b'},'trt_pengguna':{'pgn1':{'emajer':'50000'}}}");
        Pulsa p = Robolectric.buildActivity(Pulsa.class).setup().get();
        EditText hp = p.findViewById(R.id.et_no_hp);
        View kartu = p.findViewById(R.id.cvprovider);
        Button lanjut = p.findViewById(R.id.pilihnominal);

        // Four digits match Telkomsel's prefix, so the operator card and logo show, yet the
        // continue button stays disabled; nine digits, further down, enable it.
        ketik(hp, "0812");
        assertEquals(View.VISIBLE, kartu.getVisibility());
        assertEquals("Telkomsel", ((TextView) p.findViewById(R.id.teksoperator)).getText().toString());
        assertEquals(R.drawable.op_telkomsel,
                shadowOf(((ImageView) p.findViewById(R.id.gambarprovider)).getDrawable()).getCreatedFromResId());
        assertFalse(lanjut.isEnabled());
        // 0899 matches no prefix, so the card hides.
        ketik(hp, "0899123456");
        assertEquals(View.GONE, kartu.getVisibility());
        assertFalse(lanjut.isEnabled());
        // An operator added meanwhile does not bring back the lookup of "0812".
        db("prefix_cellular/pc3").setValue(new ModelPrefixOperator("3", "XL Axiata", "0817"));
        idle();
        assertEquals(View.GONE, kartu.getVisibility());
        assertFalse(lanjut.isEnabled());
        ketik(hp, "081234567");
        assertTrue(lanjut.isEnabled());
        // Cutting back to three digits, fewer than any prefix has, hides the card and disables the
        // button again.
        ketik(hp, "081");
        assertEquals(View.GONE, kartu.getVisibility());
        assertFalse(lanjut.isEnabled());
        ketik(hp, "081234567890");
        lanjut.performClick();

        PilihNominalPulsa pn = Robolectric.buildActivity(PilihNominalPulsa.class, berikut(p, PilihNominalPulsa.class)).setup().get();
        idle();
        assertEquals("Telkomsel", ((TextView) pn.findViewById(R.id.namaoperator)).getText().toString());
        RecyclerView rv = pn.findViewById(R.id.lvnominalpulsa);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Telkomsel's kode 1 selects nominalpulsa/1 with its two entries; row 1 is the n10 entry,
        // which costs 11500 to pay and has tiul S10.
        baris(rv, 1).findViewById(R.id.cvnominalpulsa).performClick();

        DetailBeliPulsa d = Robolectric.buildActivity(DetailBeliPulsa.class, berikut(pn, DetailBeliPulsa.class)).setup().get();
        idle();
        assertEquals("Telkomsel 10.000", ((TextView) d.findViewById(R.id.nmproduk)).getText().toString());
        assertEquals("Rp. 11.500", ((TextView) d.findViewById(R.id.harga)).getText().toString());
        assertEquals("Rp. 50.000", ((TextView) d.findViewById(R.id.rpemajer)).getText().toString());
        d.findViewById(R.id.pesan).performClick();
        setuju();

        Map<?, ?> trans = (Map<?, ?>) baca("trans_pulsa");
        assertEquals(1, trans.size());
        String kode = (String) trans.keySet().iterator().next();
        assertTrue(kode.startsWith("PLS"));
        Map<?, ?> t = (Map<?, ?>) trans.get(kode);
        assertEquals("081234567890", t.get("nomortujuan"));
        assertEquals("11500", t.get("harga"));
        assertEquals("Proses", t.get("status"));
        assertEquals("pgn1", t.get("id_pengguna"));
        assertEquals("S10", t.get("kode"));
        // The balance falls from 50000 by the 11500 price to 38500, and the record stores the tiul
        // S10 as its kode.
        assertEquals("38500", baca("trt_pengguna/pgn1/emajer"));
        // One message goes to each token under token_op, each with a body made of the user's name,
        // an underscore and the transaction code.
        List<JSONObject> fcm = tungguFcm(2);
        tokenBaruTakMengirimUlang("token_op", 2);
        assertEquals(2, fcm.size());
        HashSet<String> ke = new HashSet<>();
        for (JSONObject m : fcm) {
            ke.add(m.getString("to"));
            assertEquals("Budi_" + kode, m.getJSONObject("data").getString("body"));
        }
        assertEquals(new HashSet<>(Arrays.asList("tok-a", "tok-b")), ke);
        // A second confirm after the purchase leads back to MenuAwal.
        setuju();
        berikut(d, MenuAwal.class);
    }

    @Test
    public void p1_saldoKurangIsiSaldoBukaEmajer() {
        masuk("pgn2", "Sari", "085712345678");
        // pgn2 holds 5000, less than the 11500 price, so confirming opens Emajer for a top-up
        // instead of buying.
        data("{'token_op':{'op1':'tok-a'},'trt_pengguna':{'pgn2':{'emajer':'5000'}}}");
        Intent i = new Intent().putExtra("namaproduk", "Indosat 10.000").putExtra("nomortujuan", "085799887766")
                .putExtra("kode", "2").putExtra("hargabayar", "11500").putExtra("tiul", "I10");
        DetailBeliPulsa d = Robolectric.buildActivity(DetailBeliPulsa.class, i).setup().get();
        idle();
        d.findViewById(R.id.pesan).performClick();
        setuju();
        berikut(d, Emajer.class);
        // Nothing is written: there is no trans_pulsa node, the balance is unchanged and no push
        // message is recorded.
        assertNull(baca("trans_pulsa"));
        assertEquals("5000", baca("trt_pengguna/pgn2/emajer"));
        assertTrue(WebStandIn.fcmMessages().isEmpty());
    }

    @Test
    public void p2_tabProsesRiwayatSelesaiTekanLamaMenyembunyikan() {
        masuk("pgn1", "Budi", "081234567890");
        // Three pulsa records: for pgn1, PLS1 in Proses and PLS2 finished; PLS3 belongs to pgn2.
        // The waiting list should show only PLS1 and the history only PLS2.
        data("{'trans_pulsa':{"
                + "'PLS1':{'notrans':'PLS1','namaproduk':'Telkomsel 10.000','nomortujuan':'081211112222','operator':'Telkomsel','harga':'11500','id_pengguna':'pgn1','status':'Proses'},"
                + "'PLS2':{'notrans':'PLS2','namaproduk':'Telkomsel 5.000','nomortujuan':'081233334444','operator':'Telkomsel','harga':'6500','id_pengguna':'pgn1','status':'Selesai','tgl_trans':'01-02-2025','jam_trans':'10:00:00'},"
                + "'PLS3':{'notrans':'PLS3','namaproduk':'Indosat 5.000','nomortujuan':'085700001111','operator':'Indosat','harga':'6500','id_pengguna':'pgn2','status':'Proses'}},'trt_pengguna':{'pgn1':{'emajer':'50000'}}}");
        AppCompatActivity m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        View tab = tabTransaksi(m, 2, TransPulsa.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cvpulsamenunggu).getVisibility());
        RecyclerView rv = tab.findViewById(R.id.rv_menunggu);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Transaksi : PLS1", teks(baris(rv, 0), R.id.notrans));
        tab.findViewById(R.id.cvlihatsemua).performClick();

        TransSemuaPulsa s = Robolectric.buildActivity(TransSemuaPulsa.class, berikut(m, TransSemuaPulsa.class)).setup().get();
        idle();
        RecyclerView rs = s.findViewById(R.id.rv);
        assertEquals(1, rs.getAdapter().getItemCount());
        View kartu = baris(rs, 0);
        assertEquals("PLS2", ((TextView) kartu.findViewById(R.id.nt)).getText().toString());
        // The history shows the raw price with no thousands dots, unlike Rp. 11.500 on the detail
        // screen.
        assertEquals("Rp. 6500,-", ((TextView) kartu.findViewById(R.id.tb1)).getText().toString());
        // A long press sets the status to hapus instead of removing the record.
        kartu.findViewById(R.id.cv).performLongClick();
        idle();
        assertEquals("hapus", baca("trans_pulsa/PLS2/status"));
        assertEquals(0, rs.getAdapter().getItemCount());

        // After the user leaves the tab, its old list gets no updates; back on the tab, the new one does.
        ((BottomNavigationView) m.findViewById(R.id.btn_nav)).setSelectedItemId(R.id.beranda);
        idle();
        db("trans_pulsa/PLS2/status").setValue("Proses");
        idle();
        // After PLS2 returns to Proses, the old adapter stays at one row, while the tab built anew
        // lists both PLS1 and PLS2.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) tabTransaksi(m, 2, TransPulsa.class).getView().findViewById(R.id.rv_menunggu)).getAdapter().getItemCount());
    }

    @Test
    public void p1_saldoBerubahSebelumKonfirmasi() {
        masuk("pgn1", "Budi", "081234567890");
        data("{'trt_pengguna':{'pgn1':{'emajer':'50000'}}}");
        Intent i = new Intent().putExtra("namaproduk", "Telkomsel 10.000").putExtra("nomortujuan", "081211112222")
                .putExtra("kode", "1").putExtra("hargabayar", "11500").putExtra("tiul", "S10");
        DetailBeliPulsa d = Robolectric.buildActivity(DetailBeliPulsa.class, i).setup().get();
        idle();
        // A top-up arrives after the screen showed Rp. 50.000: the price comes off the balance as it is now.
        db("trt_pengguna/pgn1/emajer").setValue("60000");
        // The screen showed 50000, but 60000 is current at the confirm: 60000 - 11500 gives 48500,
        // where the displayed figure would have given 38500.
        d.findViewById(R.id.pesan).performClick();
        setuju();
        assertEquals("48500", baca("trt_pengguna/pgn1/emajer"));
    }

    @Test
    public void r1_rentalDariBerandaSampaiAdministrasi() {
        // No masuk call comes first: the rental flow from the home menu needs no signed-in user.
        AppCompatActivity m = Robolectric.buildActivity(MenuAwal.class).setup().get();
        idle();
        RecyclerView menu = m.findViewById(R.id.rvmenu);
        // There are eight tiles; the last, at index 7, is Rental.
        assertEquals(8, menu.getAdapter().getItemCount());
        View tile = baris(menu, 7);
        assertEquals("Rental", teks(tile, R.id.namamenu));
        tile.findViewById(R.id.cvmenu).performClick();

        Rencar r = Robolectric.buildActivity(Rencar.class, berikut(m, Rencar.class)).setup().get();
        idle();
        RecyclerView rv = r.findViewById(R.id.rv1);
        View row = baris(rv, 0);
        ((Spinner) row.findViewById(R.id.sp_tujuan)).setSelection(3);
        rv.layout(0, 0, 1000, 2000);
        idle();
        // Destination index 3 gives a rate of 550000 per day; the list is laid out again after the
        // selection, before the text is read.
        assertEquals("Rp. 550000,-/day", ((TextView) row.findViewById(R.id.tv_harga_dlm_provinsi)).getText().toString());
        // The row click passes the car name and the unformatted daily price on to DataPeminjaman,
        // which shows the car name as its title.
        row.performClick();

        Intent ke = berikut(r, DataPeminjaman.class);
        assertEquals("Avanza", ke.getStringExtra("namamobil"));
        assertEquals("550000", ke.getStringExtra("harga"));
        DataPeminjaman d = Robolectric.buildActivity(DataPeminjaman.class, ke).setup().get();
        assertEquals("Avanza", d.getTitle().toString());
        EditText pinjam = d.findViewById(R.id.ed_tglpinjam), jam = d.findViewById(R.id.ed_jampinjam),
                kembali = d.findViewById(R.id.ed_tglkembali);
        TextView biaya = d.findViewById(R.id.tv_estimasibiaya);

        pinjam.performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 appears as 01 in the summary text.
        dp.updateDate(2025, 0, 10);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        jam.performClick();
        TimePickerDialog tp = (TimePickerDialog) ShadowDialog.getLatestDialog();
        tp.updateTime(9, 30);
        tp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Waktu Peminjaman : 10/01/2025, 09:30", ((TextView) d.findViewById(R.id.tv_tglpinjam)).getText().toString());

        kembali.performClick();
        dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(2025, 0, 8);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A return day two days before the pickup day is refused with a toast; the field stays
        // empty and the estimate keeps its bare label.
        assertEquals("Tanggal Pengembalian tidak boleh sebelum Tanggal Peminjaman", ShadowToast.getTextOfLatestToast());
        assertEquals("", kembali.getText().toString());
        assertEquals("Estimasi Biaya", biaya.getText().toString());

        kembali.performClick();
        dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(2025, 0, 13);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("13/01/2025", kembali.getText().toString());
        // Pickup on day 10 and return on day 13 count as three days: 3 × 550000 = 1650000, shown
        // with dot separators.
        assertEquals("Estimasi Biaya : Rp. 1.650.000,-", biaya.getText().toString());
        d.findViewById(R.id.btn_lanjut).performClick();
        // With valid dates, continuing opens AdministrasiRenCar.
        berikut(d, AdministrasiRenCar.class);
    }
}

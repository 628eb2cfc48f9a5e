/*
 * Holds the set-up shared by the job tests and the helpers they call. Its @Before empties the
 * database, resets sign-in and WebStandIn and fetches the TERATER prefs that subclasses read
 * through sp. The static helpers seed or read the database by slash path, sign a user in, set a
 * GPS fix, build activities, read the intent a screen started, flatten a view tree to text and
 * find rows in a RecyclerView. Most helpers call idle first or last so that main-thread work
 * posted by the app has run before the caller asserts.
 */
package com.lordero.apps.terater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.WebStandIn;

/** Shared set-up of the job tests: an empty database, nobody signed in, the web stand-in running. */
@RunWith(RobolectricTestRunner.class)
public abstract class Dasar {
    protected SharedPreferences sp;

    @Before
    public void siapkanDasar() {
        // Loading {} empties the database so no data carries over from an earlier test; subclasses
        // seed it again in their own @Before or test.
        FirebaseDatabase.loadJson("{}");
        FirebaseAuth.resetForTest();
        // start comes before reset so the first test also finds WebStandIn running; reset then
        // clears the state earlier tests left in it.
        WebStandIn.start();
        WebStandIn.reset();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("TERATER", 0);
    }

    /** Seeds the database; single quotes stand for double quotes. */
    protected static void data(String json) {
        // Only single quotes are swapped, so seeded text cannot itself contain an apostrophe.
        FirebaseDatabase.loadJson(json.replace('\'', '"'));
    }

    protected static Object baca(String path) {
        // Returns what readPath gives for the slash path; tests compare the result with strings,
        // maps or null.
        return FirebaseDatabase.readPath(path);
    }

    /** Signs a validated user in, with the prefs that Terater.cekValidasi fills. */
    protected void masuk(String id, String nama, String telp) {
        String email = id + "@contoh.id";
        FirebaseAuth.signInForTest(email, nama, "android.resource://com.lordero.apps.terater/drawable/m_ojek");
        sp.edit().putString("id_pengguna", id).putString("namalengkap", nama).putString("telp_pengguna", telp)
                .putString("email_pengguna", email).putString("statusnya", "y").putString("toko", "t").commit();
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including posted callbacks and database
        // events delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for n FCM messages that the app sends on their own threads; sorted by token, as they arrive in any order. */
    protected static List<JSONObject> tungguFcm(int n) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, and stops early once
        // n messages exist; idle in each round lets main-thread follow-ups send more. If fewer
        // arrive, it returns what there is, so callers assert the size.
        for (int i = 0; i < 100 && WebStandIn.fcmMessages().size() < n; i++) {
            Thread.sleep(50);
            idle();
        }
        List<JSONObject> pesan = WebStandIn.fcmMessages();
        // Sorting by the to field fixes the order, so callers can check messages by index.
        pesan.sort((a, b) -> a.optString("to").compareTo(b.optString("to")));
        return pesan;
    }

    protected static DatabaseReference db(String path) {
        DatabaseReference r = FirebaseDatabase.getInstance().getReference();
        // Walks the path one segment at a time; trt_pengguna/pgn1/emajer means three child calls
        // from the root.
        for (String k : path.split("/")) r = r.child(k);
        return r;
    }

    /** A token written after an order sends that order to no one again: the n messages stay n. */
    protected static void tokenBaruTakMengirimUlang(String daftar, int n) throws InterruptedException {
        // Writes a new token under the list, then waits for one message more than expected; the
        // count must still be n, so the new token caused no resend. Each call therefore waits out
        // the full polling time of tungguFcm.
        db(daftar + "/baru").setValue("tok-baru");
        assertEquals(n, tungguFcm(n + 1).size());
    }

    protected static void lokasi(double lat, double lon) {
        // Grants the app's permission list as well as fine location, then sets the last GPS fix
        // that screens read afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Terater.daftarAkses);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** On a cancel screen: picks reason pilih, presses the cancel button and lets the answer come. */
    protected static void alasanLaluBatal(Activity ac, int pilih) {
        ListView lv = ac.findViewById(R.id.lv_alasan_cancel);
        // performItemClick needs a row view, so the adapter builds one for position pilih; the
        // same int serves as position and id.
        lv.performItemClick(lv.getAdapter().getView(pilih, null, lv), pilih, pilih);
        ac.findViewById(R.id.batalorder).performClick();
        idle();
    }

    protected static <T extends Activity> T buka(Class<T> c, Intent i) {
        // setup runs create, start, postCreate, resume and visible; idle then lets the loads
        // posted during start land.
        T a = Robolectric.buildActivity(c, i).setup().get();
        idle();
        return a;
    }

    /** Page halaman of the home screen's Transaksi tab, as the fragment of type jenis. */
    protected static <T extends Fragment> T tabTransaksi(FragmentActivity home, int halaman, Class<T> jenis) {
        ((BottomNavigationView) home.findViewById(R.id.btn_nav)).setSelectedItemId(R.id.transaksi);
        idle();
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(halaman);
        idle();
        // The pager's pages are child fragments of the fragment in fragmentContainer, so they are
        // searched through its child manager; the first instance of jenis is returned, and an
        // AssertionError is thrown when none matches.
        Fragment t = home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        for (Fragment f : t.getChildFragmentManager().getFragments()) {
            if (jenis.isInstance(f)) return jenis.cast(f);
        }
        throw new AssertionError("no tab " + jenis.getSimpleName());
    }

    protected static Intent dibuka(Activity a) {
        // Drains the looper first, since starts may be posted, then returns the next started
        // intent or null.
        idle();
        return shadowOf(a).getNextStartedActivity();
    }

    protected static String teks(View v) {
        // Buttons and edit fields are TextViews too, so their text is taken as well; each text
        // ends with a bar, so labels A and B give A|B|.
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder b = new StringBuilder();
        // Recurses through children in order; a view that is neither a TextView nor a group adds
        // nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(teks(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Lays the list out (its rows then read their shops) and returns the row showing that text. */
    protected static View baris(RecyclerView rv, String isi) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        // The idle lets rows that load data when bound fill in before their text is searched.
        idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (teks(rv.getChildAt(i)).contains(isi)) {
                return rv.getChildAt(i);
            }
        }
        // The failure message carries the text of the whole list, so the wanted row can be
        // compared with what is there.
        throw new AssertionError("no row " + isi + " in " + teks(rv));
    }

    protected static View baris(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Unlike the text lookup, this uses a 2000-tall box and does not idle;
        // findViewHolderForAdapterPosition gives null when position i has no bound view, so the
        // call fails then.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    protected static String teks(View v, int id) {
        // Both overloads cast to TextView, so they throw if the id is missing or names another
        // kind of view.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String teks(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

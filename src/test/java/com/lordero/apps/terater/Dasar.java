package com.lordero.apps.terater;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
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
        FirebaseDatabase.loadJson("{}");
        FirebaseAuth.resetForTest();
        WebStandIn.start();
        WebStandIn.reset();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("TERATER", 0);
    }

    /** Seeds the database; single quotes stand for double quotes. */
    protected static void data(String json) {
        FirebaseDatabase.loadJson(json.replace('\'', '"'));
    }

    protected static Object baca(String path) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for n FCM messages that the app sends on their own threads; sorted by token, as they arrive in any order. */
    protected static List<JSONObject> tungguFcm(int n) throws InterruptedException {
        for (int i = 0; i < 100 && WebStandIn.fcmMessages().size() < n; i++) {
            Thread.sleep(50);
            idle();
        }
        List<JSONObject> pesan = WebStandIn.fcmMessages();
        pesan.sort((a, b) -> a.optString("to").compareTo(b.optString("to")));
        return pesan;
    }
}

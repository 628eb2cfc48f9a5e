// Stand-in for Firebase Instance ID: one token per install, kept in the app's SharedPreferences.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Makes a random 32-hex-digit token on first use and keeps it in the app's preferences.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences p = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE);
        String token = p.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            p.edit().putString("token", token).commit();
        }
        return token;
    }
}

// Stand-in for Google Play services' GoogleSignInAccount: the Google account picked at sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class GoogleSignInAccount {
    private static final String EMAIL = "googleSignInAccount.email", NAME = "googleSignInAccount.name",
            PHOTO = "googleSignInAccount.photoUrl", TOKEN = "googleSignInAccount.idToken";
    /** Accounts by the id token issued to them, so that Firebase Auth's stand-in can sign them in. */
    private static final Map<String, GoogleSignInAccount> BY_TOKEN = new HashMap<>();

    private final String email, displayName, idToken;
    private final Uri photoUrl;

    private GoogleSignInAccount(String email, String displayName, Uri photoUrl, String idToken) {
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }
    public String getIdToken() { return idToken; }

    /** Test seam: the data Intent the account picker answers with when this account is picked. */
    public static Intent resultIntent(String email, String displayName, String photoUrl, String idToken) {
        return new Intent().putExtra(EMAIL, email).putExtra(NAME, displayName)
                .putExtra(PHOTO, photoUrl).putExtra(TOKEN, idToken);
    }

    static GoogleSignInAccount fromResultIntent(Intent data) {
        if (data.getStringExtra(TOKEN) == null) return null;
        String photo = data.getStringExtra(PHOTO);
        GoogleSignInAccount a = new GoogleSignInAccount(data.getStringExtra(EMAIL), data.getStringExtra(NAME),
                photo == null ? null : Uri.parse(photo), data.getStringExtra(TOKEN));
        synchronized (BY_TOKEN) {
            BY_TOKEN.put(a.idToken, a);
        }
        return a;
    }

    /** The account an id token was issued to, or null (used by FirebaseAuth's stand-in). */
    public static GoogleSignInAccount forIdToken(String idToken) {
        synchronized (BY_TOKEN) {
            return BY_TOKEN.get(idToken);
        }
    }
}

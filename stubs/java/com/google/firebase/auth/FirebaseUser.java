// Stand-in for Firebase Auth's FirebaseUser: a signed-in Google account.
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseUser {
    private final String uid, email, displayName;
    private final Uri photoUrl;

    FirebaseUser(String email, String displayName, Uri photoUrl) {
        // One account keeps one uid, as in Firebase.
        this.uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() { return uid; }
    public String getEmail() { return email; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }
}

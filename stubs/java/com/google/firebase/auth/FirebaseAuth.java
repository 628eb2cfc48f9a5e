// Stand-in for Firebase Auth: keeps the signed-in user in memory for the process.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in the Google account the credential's id token was issued for; listeners run on the main looper. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        GoogleSignInAccount a = GoogleSignInAccount.forIdToken(credential.idToken);
        if (a == null) {
            result.setException(new IllegalArgumentException("Unknown id token"));
        } else {
            currentUser = new FirebaseUser(a.getEmail(), a.getDisplayName(), a.getPhotoUrl());
            result.setResult(new AuthResult() { });
        }
        return result.getTask();
    }

    public void signOut() {
        currentUser = null;
    }

    /** Test seam: signs this account in at once, without the sign-in screen. */
    public static FirebaseUser signInForTest(String email, String displayName, String photoUrl) {
        currentUser = new FirebaseUser(email, displayName, Uri.parse(photoUrl));
        return currentUser;
    }

    /** Test seam: nobody signed in. */
    public static void resetForTest() {
        currentUser = null;
    }
}

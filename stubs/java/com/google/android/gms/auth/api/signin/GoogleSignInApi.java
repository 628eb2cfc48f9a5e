// Stand-in for Google Play services' GoogleSignInApi: the account picker's intent and its answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Reads the account that GoogleSignInAccount.resultIntent put in the result; none when cancelled. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(data == null ? null : GoogleSignInAccount.fromResultIntent(data));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }
}

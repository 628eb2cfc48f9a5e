// Stand-in for Google Play services' GoogleSignInOptions (what the sign-in asks for; nothing here reads it).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) { }
        public Builder requestEmail() { return this; }
        public Builder requestIdToken(String serverClientId) { return this; }
        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}

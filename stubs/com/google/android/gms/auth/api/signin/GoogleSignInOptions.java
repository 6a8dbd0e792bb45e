// Stand-in for Google Sign-In options: this machine has no sign-in service; only the client id an
// id token is asked for matters (the id, email and profile always come with the account).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    GoogleSignInOptions(String serverClientId) { this.serverClientId = serverClientId; }

    public static class Builder {
        String serverClientId;

        public Builder(GoogleSignInOptions options) { serverClientId = options.serverClientId; }

        public Builder requestId() { return this; }

        public Builder requestEmail() { return this; }

        public Builder requestProfile() { return this; }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(serverClientId); }
    }
}

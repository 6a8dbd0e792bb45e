// Stand-in for the Google Sign-In client: this machine has no sign-in service; it answers from
// the account GoogleSignIn keeps.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.lastAccount();
        return account != null ? Task.forResult(account)
                : Task.forException(new ApiException("4: Sign in required"));
    }

    public Task<Void> signOut() {
        GoogleSignIn.prefs().edit().clear().apply();
        return Task.forResult(null);
    }
}

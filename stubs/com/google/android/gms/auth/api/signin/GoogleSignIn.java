// Stand-in for Google Sign-In: this machine has no sign-in service. The account screen's result
// carries the account as String extras "id", "email", "name", "photo"; the last signed-in account
// is kept in the app's SharedPreferences "google_signin".
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleSignIn {
    static Context context;
    static GoogleSignInOptions options;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        GoogleSignIn.options = options;
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        // The account comes from plain extras here, not from a result produced by the real sign-in
        // service.
        if (id == null) return Task.forException(new ApiException("12501: Sign in cancelled"));
        String email = data.getStringExtra("email");
        String token = options.serverClientId == null ? null : idToken(options.serverClientId, id, email);
        prefs().edit().putString("id", id).putString("email", email)
                .putString("name", data.getStringExtra("name"))
                .putString("photo", data.getStringExtra("photo"))
                .putString("id_token", token).apply();
        return Task.forResult(lastAccount());
    }

    static SharedPreferences prefs() {
        return context.getSharedPreferences("google_signin", Context.MODE_PRIVATE);
    }

    static GoogleSignInAccount lastAccount() {
        SharedPreferences p = prefs();
        if (!p.contains("id")) return null;
        return new GoogleSignInAccount(p.getString("id", null), p.getString("email", null),
                p.getString("name", null), p.getString("photo", null), p.getString("id_token", null));
    }

    // An unsigned JWT: {"alg":"none"} . {"aud", "sub", "email"} . (no signature)
    private static String idToken(String clientId, String id, String email) {
        Map<String, String> claims = new LinkedHashMap<>();
        claims.put("aud", clientId);
        claims.put("sub", id);
        claims.put("email", email);
        // This id token is unsigned, with alg none; real Google id tokens are signed JWTs.
        return base64Url("{\"alg\":\"none\"}") + "." + base64Url(new JSONObject(claims).toString()) + ".";
    }

    private static String base64Url(String text) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), flags);
    }
}

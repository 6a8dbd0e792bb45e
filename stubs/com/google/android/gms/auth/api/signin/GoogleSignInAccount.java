// Stand-in for a Google Sign-In account: this machine has no sign-in service, so it is the account
// the account screen returned, with an unsigned id token made by the stand-in.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id, email, name, photo, idToken;

    GoogleSignInAccount(String id, String email, String name, String photo, String idToken) {
        this.id = id;
        this.email = email;
        this.name = name;
        this.photo = photo;
        this.idToken = idToken;
    }

    public String getId() { return id; }

    public String getEmail() { return email; }

    public String getDisplayName() { return name; }

    public Uri getPhotoUrl() { return photo == null ? null : Uri.parse(photo); }

    public String getIdToken() { return idToken; }
}

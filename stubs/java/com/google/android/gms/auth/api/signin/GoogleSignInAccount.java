// Stand-in for Google Play services (a sign-in service, not rebuilt): a Google account on the device.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    final String idToken, displayName, email;

    public GoogleSignInAccount(String idToken, String displayName, String email) {
        this.idToken = idToken;
        this.displayName = displayName;
        this.email = email;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}

// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): the signed-in user.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String displayName, email;

    FirebaseUser(String displayName, String email) {
        this.displayName = displayName;
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}

// Stand-in for Firebase Authentication (a sign-in service, not rebuilt). No server is reached: a
// Google credential signs in when its id token belongs to the stand-in device's Google account.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = GoogleSignIn.findAccount(credential.idToken);
        if (account == null) {
            return new Task<>(null, new Exception("The credential is not valid."));
        }
        currentUser = new FirebaseUser(account.getDisplayName(), account.getEmail());
        return new Task<>(new AuthResult(), null);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}

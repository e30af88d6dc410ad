// Stand-in for Google Play services' account picker (a sign-in service, not rebuilt): it returns
// the device's Google account, or is cancelled when the device has none.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GoogleSignIn.deviceAccount == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("idToken", GoogleSignIn.deviceAccount.idToken));
        }
        finish();
    }
}

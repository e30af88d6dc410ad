// Stand-in for Google Play services (a sign-in service, not rebuilt). It answers as a device with
// no Google account: the sign-in screen comes back cancelled (status 12501). Only a test's own call
// to setDeviceAccount gives it one, which the sign-in screen then returns.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount deviceAccount;

    public static void setDeviceAccount(GoogleSignInAccount account) {
        deviceAccount = account;
    }

    /** The account whose id token this is, if the device has it. */
    public static GoogleSignInAccount findAccount(String idToken) {
        return deviceAccount != null && deviceAccount.idToken.equals(idToken) ? deviceAccount : null;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : findAccount(data.getStringExtra("idToken"));
        return account == null ? new Task<GoogleSignInAccount>(null, new ApiException(12501))
                : new Task<>(account, null);
    }
}

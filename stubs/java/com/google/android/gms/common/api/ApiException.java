// Stand-in for Google Play services (a sign-in service, not rebuilt): a failed call's error.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}

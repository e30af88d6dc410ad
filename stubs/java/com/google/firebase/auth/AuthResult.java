// Stand-in for Firebase Authentication (a sign-in service, not rebuilt): a sign-in's result.
package com.google.firebase.auth;

public class AuthResult {
}

package com.brivador.groceryshopping.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.base.LoadingActivity;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

import c.b.a.a.c_2;
import c.b.a.a.d_2;
import c.d.e_2;
import c.d.g_2;
import c.d.i;
import c.d.i0.m;
import c.d.i0.o;
import c.d.s;
import c.e.a.c.l.h_2;
import c.e.b.o.p;
import c.e.b.o.u;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SaveCallback;
import com.brivador.groceryshopping.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen offering Parse email/password, Facebook and Google logins. Each success caches
 * the profile in PreferenceStore and finishes this activity.
 */
public class SignInActivity extends LoadingActivity {

    public CheckBox rememberMeBox;

    public EditText emailField;
    public EditText passwordField;

    public ProgressBar loadingBar;

    public TextView forgotPasswordView;

    public TextView signInButton;
    public TextView signUpView;
    public LinearLayout facebookLoginButton;
    public e_2 callbackManager;

    public LinearLayout gmailLoginButton;
    public FirebaseAuth firebaseAuth;
    /**
     * Request code passed with the startup permission request.
     */
    public int requestCode = 1;
    /**
     * Requested together at startup; hasPermissions treats the set as granted only if every entry
     * passes.
     */
    public String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.CALL_PHONE"};

    /**
     * Used around the email sign-in and password reset requests so another cannot start while one
     * is pending. The social login buttons are not covered.
     */
    public void disableButtons() {
        this.signInButton.setClickable(false);
        this.signUpView.setClickable(false);
        this.forgotPasswordView.setClickable(false);
    }

    public void enableButtons() {
        this.signInButton.setClickable(true);
        this.signUpView.setClickable(true);
        this.forgotPasswordView.setClickable(true);
    }

    /**
     * On success, stores the name and a "gmail:"-prefixed email, records the social user and
     * finishes. On failure the Google button stays unclickable for the rest of this screen's life.
     * The progress indicator is dismissed in both cases.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount googleSignInAccount) {
        showProgress();
        this.firebaseAuth.e(u.a(googleSignInAccount.J(), null)).b(this, new c.e.a.c.l.c_2<Object>() {
            @Override
            public void a(h_2<Object> task) {
                if (task.o()) {
                    p user = SignInActivity.this.firebaseAuth.b();
                    PreferenceStore.setName(SignInActivity.this, user.D());
                    // The prefix keeps Google accounts apart from Facebook ("fb:") and plain email
                    // logins in the same preference.
                    PreferenceStore.setEmail(SignInActivity.this, "gmail:".concat(user.E()));
                    SignInActivity.this.saveSocialUser(user.D(), "gmail:".concat(user.E()));
                    SignInActivity.this.finish();
                    SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Toast.makeText(SignInActivity.this, "Google login successful.", 0).show();
                } else {
                    DialogUtils.showMessage(SignInActivity.this, "Unable to locate user data. Try Again");
                    SignInActivity.this.gmailLoginButton.setClickable(false);
                }
                SignInActivity.this.dismissProgress();
            }
        });
    }

    /**
     * Any result other than 0 counts as not granted and stops the loop. A null context or null
     * list returns true, and so does an empty list.
     */
    public boolean hasPermissions(Context context, String... permissionNames) {
        if (!(context == null || permissionNames == null)) {
            for (String permission : permissionNames) {
                if (b.i.f.a_2.a(context, permission) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On success, copies email, fullName, address and phone into PreferenceStore and finishes. On
     * failure only codes 205 and 101 show a message; any other code just hides the bar and
     * re-enables the buttons.
     */
    public void loginWithParse(String email, String password, boolean rememberMe) {
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException parseException) {
                if (parseUser != null) {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    PreferenceStore.setEmail(SignInActivity.this, parseUser.getEmail());
                    PreferenceStore.setName(SignInActivity.this, parseUser.getString("fullName"));
                    PreferenceStore.setAddress(SignInActivity.this, parseUser.getString("address"));
                    PreferenceStore.setPhone(SignInActivity.this, parseUser.getString("phone"));
                    SignInActivity.this.finish();
                    SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Toast.makeText(SignInActivity.this, "Sign In Successful", 0).show();
                } else {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    if (parseException.getCode() == 205 || parseException.getCode() == 101) {
                        DialogUtils.showMessage(SignInActivity.this, "Invalid Username/Password");
                    }
                    SignInActivity.this.enableButtons();
                }
            }
        });
    }

    /**
     * Success shows the reset dialog and code 205 reports an unknown address. Other errors only
     * hide the bar. The buttons are re-enabled on every path.
     */
    public void requestPasswordReset(String email) {
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException parseException) {
                if (parseException == null) {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    DialogUtils.showDialog(SignInActivity.this, "Forgot Password", SignInActivity.this.getResources().getString(R.string.reset_password_message));
                } else {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    if (parseException.getCode() == 205) {
                        DialogUtils.showMessage(SignInActivity.this, "Email address not found");
                    }
                }
                SignInActivity.this.enableButtons();
            }
        });
    }

    /**
     * Adds a new FacebookGoogleUsers row on every social login; nothing here looks for an existing
     * one. The welcome notification is sent after the save whether or not it failed.
     */
    public void saveSocialUser(String name, String username) {
        ParseObject parseObject = new ParseObject("FacebookGoogleUsers");
        parseObject.put("name", name);
        parseObject.put("username", username);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException parseException) {
                NotificationHelper.notifyUser(SignInActivity.this, "Welcome to Grocers!", username);
            }
        });
    }

    /**
     * An email in the response is required. A missing name is stored as an empty string, and
     * address and phone are always reset to empty. The Facebook button is made clickable again on
     * every outcome, including a JSONException.
     */
    public void handleFacebookLogin(o result) {
        c.d.p request = c.d.p.K(result.a(), new c.d.p.g_2() {
            @Override
            public void a(JSONObject object, s response) {
                JSONObject json = response.h();
                if (json != null) {
                    try {
                        if (json.has("email")) {
                            if (json.has("name")) {
                                PreferenceStore.setName(SignInActivity.this, json.getString("name"));
                            } else {
                                PreferenceStore.setName(SignInActivity.this, "");
                            }
                            PreferenceStore.setEmail(SignInActivity.this, "fb:" + json.getString("email"));
                            PreferenceStore.setAddress(SignInActivity.this, "");
                            PreferenceStore.setPhone(SignInActivity.this, "");
                            SignInActivity.this.saveSocialUser(json.getString("name"), "fb:" + json.getString("email"));
                            SignInActivity.this.finish();
                            SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            Toast.makeText(SignInActivity.this, "Facebook login successful.", 0).show();
                        } else {
                            DialogUtils.showMessage(SignInActivity.this, "Email required to login. Try Again.");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SignInActivity.this, "Please allow permissions for required data.", 0).show();
                }
                SignInActivity.this.facebookLoginButton.setClickable(true);
            }
        });
        Bundle bundle = new Bundle();
        // Restricts the response to these three fields.
        bundle.putString("fields", "id,name,email");
        request.a0(bundle);
        request.i();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google sign-in flow
        if (requestCode == 9001) {
            // A failure here is swallowed and returns without any message. The return also keeps
            // Google results away from the callback manager.
            h_2<GoogleSignInAccount> task = c.e.a.c.b.a.f.a_2.c(data);
            try {
                firebaseAuthWithGoogle(task.l(c.e.a.c.e.m.b_2.class));
                return;
            } catch (c.e.a.c.e.m.b_2 unused) {
                return;
            }
        }
        // Every other result goes to the callback manager, which drives the Facebook callback
        // registered in onCreate.
        this.callbackManager.a(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sign_in);
        this.emailField = (EditText) findViewById(R.id.etEmail);
        this.passwordField = (EditText) findViewById(R.id.etPassword);
        this.forgotPasswordView = (TextView) findViewById(R.id.tvForgotPassword);
        this.rememberMeBox = (CheckBox) findViewById(R.id.cbRememberMe);
        this.loadingBar = (ProgressBar) findViewById(R.id.aviLogin);
        this.signInButton = (TextView) findViewById(R.id.btnSignIn);
        this.signUpView = (TextView) findViewById(R.id.tvSignUp);
        this.callbackManager = e_2.a_2.a();
        this.facebookLoginButton = (LinearLayout) findViewById(R.id.btnFacebookLogin);
        this.gmailLoginButton = (LinearLayout) findViewById(R.id.btnGmailLogin);
        // Permission status is set to 1 only when everything is already granted. After a request
        // the status is left unchanged here.
        if (!hasPermissions(this, this.permissions)) {
            b.i.e.a_2.q(this, this.permissions, this.requestCode);
        } else {
            PreferenceStore.setPermissionStatus(this, 1);
        }
        m.c().i(this.callbackManager, new g_2<o>() {
            @Override
            public void b(o result) {
                // A missing token, or one for which x() is true, stops the login with an expiry
                // message.
                if (result.a() == null || result.a().x()) {
                    DialogUtils.showMessage(SignInActivity.this, "Access token expired. Try Again");
                } else {
                    SignInActivity.this.handleFacebookLogin(result);
                }
            }

            @Override
            public void c() {
                Toast.makeText(SignInActivity.this, "Cancelled", 0).show();
            }

            @Override
            public void d(i error) {
                Toast.makeText(SignInActivity.this, error.getLocalizedMessage(), 0).show();
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText;
                String error;
                String email = SignInActivity.this.emailField.getText().toString();
                if (email.isEmpty()) {
                    editText = SignInActivity.this.emailField;
                    error = "Email Required";
                } else if (!d_2.a(email)) {
                    editText = SignInActivity.this.emailField;
                    error = "Invalid Email";
                } else {
                    SignInActivity.this.loadingBar.setVisibility(View.VISIBLE);
                    SignInActivity.this.disableButtons();
                    SignInActivity.this.requestPasswordReset(email);
                    return;
                }
                editText.setError(error);
            }
        });
        signUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignInActivity.this.startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText;
                String error;
                final String email = SignInActivity.this.emailField.getText().toString();
                final String password = SignInActivity.this.passwordField.getText().toString();
                // Only the first failing check gets an error marker. The format check on email
                // runs after the password emptiness check.
                if (email.isEmpty()) {
                    editText = SignInActivity.this.emailField;
                    error = "Email Required";
                } else if (password.isEmpty()) {
                    editText = SignInActivity.this.passwordField;
                    error = "Password Required";
                } else if (!d_2.a(email)) {
                    editText = SignInActivity.this.emailField;
                    error = "Invalid Email";
                } else if (password.length() < 6) {
                    editText = SignInActivity.this.passwordField;
                    error = "Password minimum 6-digit";
                } else {
                    // A true result starts the Parse login. A false result shows the unavailable
                    // dialog.
                    c_2.b(new Utils.c_2<Boolean>() {
                        @Override
                        public void a(Boolean available) {
                            if (available.booleanValue()) {
                                SignInActivity.this.loadingBar.setVisibility(View.VISIBLE);
                                SignInActivity.this.disableButtons();
                                if (SignInActivity.this.rememberMeBox.isChecked()) {
                                    SignInActivity.this.loginWithParse(email, password, true);
                                    return;
                                } else {
                                    SignInActivity.this.loginWithParse(email, password, false);
                                    return;
                                }
                            }
                            DialogUtils.showUnavailable(SignInActivity.this);
                        }
                    });
                    // Returns so setError below is not reached; editText is unassigned on this
                    // path.
                    return;
                }
                editText.setError(error);
            }
        });
    }
}

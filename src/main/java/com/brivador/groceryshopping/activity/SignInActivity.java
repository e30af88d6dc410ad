/*
 * Signs the user in by one of three routes: email and password through Parse, Facebook through its
 * Graph API, or Google through Firebase Auth; the screen also starts Parse password resets. On
 * success every route writes profile values to PreferenceStore and finishes the activity. The
 * Parse routes share the loading bar and the disableButtons/enableButtons pair, so the buttons
 * stay off while a request is pending. Facebook and Google both return through onActivityResult,
 * which sends request code 9001 to the Google path and every other result to the Facebook callback
 * manager. Location, network and phone permissions are requested once when the screen is created.
 */
package com.brivador.groceryshopping.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.base.LoadingActivity;
import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

import app.base.LoginStatusChecker;
import com.blankj.utilcode.util.RegexUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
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

import java.util.Arrays;

/**
 * showProgress and dismissProgress, used by the Google flow, come from LoadingActivity.
 */
public class SignInActivity extends LoadingActivity {

    /**
     * Read only to pick the third argument of loginWithParse.
     */
    public CheckBox rememberMeBox;

    public EditText emailField;
    public EditText passwordField;

    /**
     * Made visible before a Parse sign-in or reset starts and hidden in that request's callback.
     */
    public ProgressBar loadingBar;

    public TextView forgotPasswordView;

    public TextView signInButton;
    public TextView signUpView;
    public LinearLayout facebookLoginButton;
    /**
     * Created in onCreate and registered with LoginManager there; it receives every activity
     * result except Google's.
     */
    public CallbackManager callbackManager;

    public LinearLayout gmailLoginButton;
    public FirebaseAuth firebaseAuth;
    /**
     * Passed as the request code to requestPermissions.
     */
    public int requestCode = 1;
    /**
     * Checked together: if any one is missing, the whole array is requested again.
     */
    public String[] permissions = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET", "android.permission.ACCESS_WIFI_STATE", "android.permission.CALL_PHONE"};

    /**
     * Covers only the three Parse-backed controls; the Facebook and Google buttons keep working
     * while a Parse request is pending.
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
     * finishes. On failure a message is shown and the Google button stays clickable for another try.
     * The progress indicator is dismissed in both cases.
     */
    public final void firebaseAuthWithGoogle(GoogleSignInAccount googleSignInAccount) {
        showProgress();
        // The credential carries only the Google ID token (the access token argument is null),
        // which the Google button requests through requestIdToken. Tying the listener to this
        // activity removes it when the activity stops.
        this.firebaseAuth.signInWithCredential(GoogleAuthProvider.getCredential(googleSignInAccount.getIdToken(), null)).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    FirebaseUser user = SignInActivity.this.firebaseAuth.getCurrentUser();
                    PreferenceStore.setFullName(SignInActivity.this, user.getDisplayName());
                    // The email gets a prefix: an address x is stored and saved as "gmail:x",
                    // which keeps it apart from "fb:" and plain Parse emails.
                    PreferenceStore.setEmail(SignInActivity.this, "gmail:".concat(user.getEmail()));
                    SignInActivity.this.saveSocialUser(user.getDisplayName(), "gmail:".concat(user.getEmail()));
                    SignInActivity.this.finish();
                    SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Toast.makeText(SignInActivity.this, "Google login successful.", Toast.LENGTH_SHORT).show();
                } else {
                    DialogUtils.showSnackbar(SignInActivity.this, "Unable to locate user data. Try Again");
                    SignInActivity.this.gmailLoginButton.setClickable(true);
                }
                SignInActivity.this.dismissProgress();
            }
        });
    }

    /**
     * Any result other than PERMISSION_GRANTED counts as not granted and stops the loop. A null context or null
     * list returns true, and so does an empty list.
     */
    public boolean hasPermissions(Context context, String... permissionNames) {
        if (!(context == null || permissionNames == null)) {
            for (String permission : permissionNames) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * On success, copies email, name, address and phone from the Parse user into PreferenceStore
     * and finishes; the buttons are not re-enabled because the screen is closing. On failure the
     * bar is hidden and the buttons are re-enabled. Only the two not-found codes produce a
     * message, so other errors leave the form without one.
     */
    public void loginWithParse(String email, String password, boolean rememberMe) {
        ParseUser.logInInBackground(email, password, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException parseException) {
                if (parseUser != null) {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    PreferenceStore.setEmail(SignInActivity.this, parseUser.getEmail());
                    PreferenceStore.setFullName(SignInActivity.this, parseUser.getString("fullName"));
                    PreferenceStore.setAddress(SignInActivity.this, parseUser.getString("address"));
                    PreferenceStore.setPhone(SignInActivity.this, parseUser.getString("phone"));
                    SignInActivity.this.finish();
                    SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Toast.makeText(SignInActivity.this, "Sign In Successful", Toast.LENGTH_SHORT).show();
                } else {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    // parseException is read without a null check, relying on Parse passing an
                    // exception whenever the user is null.
                    if (parseException.getCode() == ParseException.EMAIL_NOT_FOUND || parseException.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        DialogUtils.showSnackbar(SignInActivity.this, "Invalid Username/Password");
                    }
                    SignInActivity.this.enableButtons();
                }
            }
        });
    }

    /**
     * Success shows the reset dialog and codes 205 and 101 report an unknown address. Other errors only
     * hide the bar. The buttons are re-enabled on every path.
     */
    public void requestPasswordReset(String email) {
        // Asks Parse to send a reset email to the given address. The caller has already shown the
        // bar and disabled the buttons.
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException parseException) {
                if (parseException == null) {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    DialogUtils.showSimpleDialog(SignInActivity.this, "Forgot Password", SignInActivity.this.getResources().getString(R.string.reset_password_message));
                } else {
                    SignInActivity.this.loadingBar.setVisibility(View.GONE);
                    if (parseException.getCode() == ParseException.EMAIL_NOT_FOUND || parseException.getCode() == ParseException.OBJECT_NOT_FOUND) {
                        DialogUtils.showSnackbar(SignInActivity.this, "Email address not found");
                    }
                }
                SignInActivity.this.enableButtons();
            }
        });
    }

    /**
     * Each call builds a new ParseObject, so each successful Google or Facebook login saves a new
     * record in FacebookGoogleUsers instead of updating an existing one.
     */
    public void saveSocialUser(String name, String username) {
        ParseObject parseObject = new ParseObject("FacebookGoogleUsers");
        parseObject.put("name", name);
        parseObject.put("username", username);
        parseObject.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException parseException) {
                // The exception is not checked, so the welcome notification is written whether or
                // not the save succeeded.
                NotificationHelper.saveNotification(SignInActivity.this, "Welcome to Grocers!", username);
            }
        });
    }

    /**
     * An email in the response is required. A missing name is stored and saved as an empty string, and
     * address and phone are always reset to empty. The Facebook button is made clickable again on
     * every outcome, including a JSONException.
     */
    public void handleFacebookLogin(LoginResult result) {
        // Requests the logged-in user's own profile. The callback reads the JSON from the response
        // rather than the object parameter.
        GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                JSONObject json = response.getJSONObject();
                if (json != null) {
                    try {
                        if (json.has("email")) {
                            if (json.has("name")) {
                                PreferenceStore.setFullName(SignInActivity.this, json.getString("name"));
                            } else {
                                PreferenceStore.setFullName(SignInActivity.this, "");
                            }
                            // Stored as "fb:" plus the address, the same string passed to
                            // saveSocialUser below.
                            PreferenceStore.setEmail(SignInActivity.this, "fb:" + json.getString("email"));
                            PreferenceStore.setAddress(SignInActivity.this, "");
                            // Address and phone are cleared so that values from an earlier Parse
                            // login do not stay in PreferenceStore.
                            PreferenceStore.setPhone(SignInActivity.this, "");
                            // optString returns "" when the name is missing, which matches the
                            // empty name stored above.
                            SignInActivity.this.saveSocialUser(json.optString("name"), "fb:" + json.getString("email"));
                            SignInActivity.this.finish();
                            SignInActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            Toast.makeText(SignInActivity.this, "Facebook login successful.", Toast.LENGTH_SHORT).show();
                        } else {
                            DialogUtils.showSnackbar(SignInActivity.this, "Email required to login. Try Again.");
                        }
                    } catch (JSONException e) {
                        // A parse error is only printed; the screen stays open and no message is
                        // shown.
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(SignInActivity.this, "Please allow permissions for required data.", Toast.LENGTH_SHORT).show();
                }
                SignInActivity.this.facebookLoginButton.setClickable(true);
            }
        });
        Bundle bundle = new Bundle();
        // Limits the Graph response to these three fields; the callback reads only name and email.
        bundle.putString("fields", "id,name,email");
        request.setParameters(bundle);
        request.executeAsync();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is called first, before the request code is checked.
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google sign-in flow
        if (requestCode == 9001) {
            // A failure here shows a message and returns. The return also keeps Google results
            // away from the callback manager.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                firebaseAuthWithGoogle(task.getResult(ApiException.class));
                return;
            } catch (ApiException unused) {
                DialogUtils.showSnackbar(SignInActivity.this, "Unable to locate user data. Try Again");
                return;
            }
        }
        // This is how the FacebookCallback registered in onCreate gets its login result; Google
        // results never reach this line.
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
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
        // Must exist before the Facebook button is clicked, since registerCallback below and
        // onActivityResult both use it.
        this.callbackManager = CallbackManager.Factory.create();
        this.facebookLoginButton = (LinearLayout) findViewById(R.id.btnFacebookLogin);
        this.gmailLoginButton = (LinearLayout) findViewById(R.id.btnGmailLogin);
        this.firebaseAuth = FirebaseAuth.getInstance();
        // The permission flag is stored as 1 only when every permission is already granted at
        // creation; this branch does not record a grant made later from the request dialog.
        if (!hasPermissions(this, this.permissions)) {
            ActivityCompat.requestPermissions(this, this.permissions, this.requestCode);
        } else {
            PreferenceStore.setPermissions(this, 1);
        }
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // A missing token, or an expired one, stops the login with an expiry
                // message.
                if (result.getAccessToken() == null || result.getAccessToken().isExpired()) {
                    DialogUtils.showSnackbar(SignInActivity.this, "Access token expired. Try Again");
                } else {
                    SignInActivity.this.handleFacebookLogin(result);
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(SignInActivity.this, "Cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(SignInActivity.this, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the email permission because handleFacebookLogin refuses to log in
                // without an email in the response.
                LoginManager.getInstance().logInWithReadPermissions(SignInActivity.this, Arrays.asList("public_profile", "email"));
            }
        });
        gmailLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requestIdToken supplies the ID token that firebaseAuthWithGoogle turns into a
                // Firebase credential, and requestEmail lets the Firebase user's email be read.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                // 9001 must stay equal to the code checked in onActivityResult, or the Google
                // result would go to the Facebook callback manager.
                SignInActivity.this.startActivityForResult(GoogleSignIn.getClient(SignInActivity.this, gso).getSignInIntent(), 9001);
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText;
                String error;
                String email = SignInActivity.this.emailField.getText().toString();
                // Emptiness is checked before format, so an empty field shows "Email Required"
                // rather than "Invalid Email".
                if (email.isEmpty()) {
                    editText = SignInActivity.this.emailField;
                    error = "Email Required";
                } else if (!RegexUtils.isEmail(email)) {
                    editText = SignInActivity.this.emailField;
                    error = "Invalid Email";
                } else {
                    // Bar and disabled buttons stay in place until requestPasswordReset's callback
                    // hides the bar and re-enables them.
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
                // Order matters for which message appears: with email "abc" and password "12", the
                // email format check runs before the length check, so only "Invalid Email" is
                // shown.
                if (email.isEmpty()) {
                    editText = SignInActivity.this.emailField;
                    error = "Email Required";
                } else if (password.isEmpty()) {
                    editText = SignInActivity.this.passwordField;
                    error = "Password Required";
                } else if (!RegexUtils.isEmail(email)) {
                    editText = SignInActivity.this.emailField;
                    error = "Invalid Email";
                } else if (password.length() < 6) {
                    editText = SignInActivity.this.passwordField;
                    error = "Password minimum 6-digit";
                } else {
                    // The availability check reports through a callback. The return after it skips
                    // setError, since editText is left unassigned on this branch.
                    LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean available) {
                            if (available) {
                                SignInActivity.this.loadingBar.setVisibility(View.VISIBLE);
                                SignInActivity.this.disableButtons();
                                // Both branches call the same login and differ only in the
                                // boolean, which follows the checkbox.
                                if (SignInActivity.this.rememberMeBox.isChecked()) {
                                    SignInActivity.this.loginWithParse(email, password, true);
                                    return;
                                } else {
                                    SignInActivity.this.loginWithParse(email, password, false);
                                    return;
                                }
                            }
                            // Reached only when the check reports false, because both login
                            // branches return first.
                            DialogUtils.showNoInternetDialog(SignInActivity.this);
                        }
                    });
                    return;
                }
                editText.setError(error);
            }
        });
    }
}

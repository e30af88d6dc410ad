/*
 * Creates a Parse account from five form fields after local checks and a network check, then
 * closes itself on success. A click validates the fields, asks LoginStatusChecker for
 * connectivity, and only on a true answer shows the loading bar, disables the button and calls
 * signUpWithParse. The Parse callback hides the bar and then either finishes with a toast or shows
 * a snackbar and re-enables the button, so the button stays unclickable only while a request is
 * running.
 */
package com.brivador.groceryshopping.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.base.LoadingActivity;
import app.base.LoginStatusChecker;
import app.util.DialogUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.Utils;
import com.brivador.groceryshopping.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

/**
 * Sign-up screen started from SignInActivity. It creates the Parse user with the fields that
 * sign-in reads back (username = email, fullName, address, phone) and returns to sign in.
 */
public class SignUpActivity extends LoadingActivity {
    /**
     * Views bound once in onCreate; the click handler and the Parse callback both read and change
     * them.
     */
    public EditText nameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText addressField;
    public EditText passwordField;
    public ProgressBar loadingBar;
    public TextView signUpButton;

    /**
     * Codes 202 and 203 mean the email is already taken; any other error shows its own message.
     * The button is enabled again on failure.
     */
    public void signUpWithParse(String name, String email, String phone, String address, String password) {
        // The email is stored both as username and as email, so an account is later found by the
        // address the user typed.
        ParseUser user = new ParseUser();
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword(password);
        user.put("fullName", name);
        user.put("address", address);
        user.put("phone", phone);
        // The callback runs after the request completes, by which time the click handler has
        // already returned.
        user.signUpInBackground(new SignUpCallback() {
            @Override
            public void done(ParseException parseException) {
                // Hidden before the branch so the bar goes away on both success and failure.
                SignUpActivity.this.loadingBar.setVisibility(View.GONE);
                if (parseException == null) {
                    // The screen closes and the toast follows; the button is not re-enabled here
                    // because the activity is finishing.
                    SignUpActivity.this.finish();
                    SignUpActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    Toast.makeText(SignUpActivity.this, "Sign Up Successful", Toast.LENGTH_SHORT).show();
                } else {
                    if (parseException.getCode() == ParseException.USERNAME_TAKEN || parseException.getCode() == ParseException.EMAIL_TAKEN) {
                        DialogUtils.showSnackbar(SignUpActivity.this, "Email already registered");
                    } else {
                        DialogUtils.showSnackbar(SignUpActivity.this, parseException.getMessage());
                    }
                    // Gives the user another try after a failure, undoing the setClickable(false)
                    // done before the request.
                    SignUpActivity.this.signUpButton.setClickable(true);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sign_up);
        this.nameField = (EditText) findViewById(R.id.etName);
        this.emailField = (EditText) findViewById(R.id.etEmail);
        this.phoneField = (EditText) findViewById(R.id.etPhone);
        this.addressField = (EditText) findViewById(R.id.etAddress);
        this.passwordField = (EditText) findViewById(R.id.etPassword);
        this.loadingBar = (ProgressBar) findViewById(R.id.aviSignUp);
        this.signUpButton = (TextView) findViewById(R.id.btnSignUp);

        // The checks stop at the first failure, so one click marks one field at most: empty fields
        // in form order first, then email format, then password length. With the name filled,
        // email "broken" and password "abc", only the email gets "Invalid Email"; the password
        // error appears on the next click.
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText;
                String error;
                // Fields are read as typed; whitespace is not trimmed, so a single space counts as
                // filled.
                final String name = SignUpActivity.this.nameField.getText().toString();
                final String email = SignUpActivity.this.emailField.getText().toString();
                final String phone = SignUpActivity.this.phoneField.getText().toString();
                final String address = SignUpActivity.this.addressField.getText().toString();
                final String password = SignUpActivity.this.passwordField.getText().toString();
                if (name.isEmpty()) {
                    editText = SignUpActivity.this.nameField;
                    error = "Name Required";
                } else if (email.isEmpty()) {
                    editText = SignUpActivity.this.emailField;
                    error = "Email Required";
                } else if (phone.isEmpty()) {
                    editText = SignUpActivity.this.phoneField;
                    error = "Phone Required";
                } else if (address.isEmpty()) {
                    editText = SignUpActivity.this.addressField;
                    error = "Address Required";
                } else if (password.isEmpty()) {
                    editText = SignUpActivity.this.passwordField;
                    error = "Password Required";
                } else if (!RegexUtils.isEmail(email)) {
                    editText = SignUpActivity.this.emailField;
                    error = "Invalid Email";
                } else if (password.length() < 6) {
                    editText = SignUpActivity.this.passwordField;
                    error = "Password minimum 6-digit";
                } else {
                    // The answer is posted to the main looper, so the code below runs later on the
                    // main thread, not inside this click.
                    LoginStatusChecker.check(new Utils.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean available) {
                            if (available) {
                                SignUpActivity.this.loadingBar.setVisibility(View.VISIBLE);
                                // Disabled before the request starts so repeated taps cannot send
                                // a second sign-up for the same email.
                                SignUpActivity.this.signUpButton.setClickable(false);
                                SignUpActivity.this.signUpWithParse(name, email, phone, address, password);
                                // Returns so the no-internet dialog is shown only when the device
                                // is offline.
                                return;
                            }
                            DialogUtils.showNoInternetDialog(SignUpActivity.this);
                        }
                    });
                    // Leaves before setError, because editText and error are unassigned on this
                    // branch.
                    return;
                }
                editText.setError(error);
            }
        });
    }
}

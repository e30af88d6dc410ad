/*
 * Shows the signed-in user's profile for editing and saves it to the current Parse user. onCreate
 * fills the fields from PreferenceStore and wires the Update button, which checks the inputs,
 * shows the progress dialog and calls saveProfile. The save and the logout that follows it run in
 * background callbacks; these dismiss the shared progress dialog, clear the stored session and
 * open the sign-in screen.
 */
package com.brivador.groceryshopping.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.util.DialogUtils;
import app.util.NotificationHelper;
import app.util.PreferenceStore;

import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.brivador.groceryshopping.R;

public class SettingActivity extends AppCompatActivity {

    /**
     * Bound in onCreate; the update handler reads name, phone, address and password, while the
     * email field is only filled for display.
     */
    public EditText nameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText addressField;
    public EditText passwordField;

    /**
     * Shared by the click handler, which shows it, and the save and logout callbacks, which
     * dismiss it.
     */
    public ProgressDialog progressDialog;
    
    /**
     * Puts the four values on the current Parse user and saves in the background, so it returns
     * before the result is known; everything after the save happens in the callbacks below.
     */
    public void saveProfile(String fullName, String phone, String address, String password) {
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.put("fullName", fullName);
            currentUser.put("phone", phone);
            currentUser.put("address", address);
            currentUser.put("password", password);
            currentUser.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException parseException) {
                    // A profile that was not saved keeps the user signed in on this screen, for
                    // another try. A saved one ends on the sign-in screen.
                    if (parseException != null) {
                        SettingActivity.this.progressDialog.dismiss();
                        DialogUtils.showSnackbar(SettingActivity.this, "Something went wrong");
                        return;
                    }
                    // The logout callback does not look at its exception, so the steps below run
                    // whether or not the logout reported an error.
                    ParseUser.logOutInBackground(new LogOutCallback() {
                        @Override
                        public void done(ParseException e) {
                            NotificationHelper.saveNotificationForUser(SettingActivity.this, "Your profile has been updated -Alex");
                            SettingActivity.this.progressDialog.dismiss();
                            // Stored profile values are cleared only here, after a successful
                            // save, so the next sign-in fills them again.
                            PreferenceStore.clearSession(SettingActivity.this);
                            // Opens sign-in as a new task and clears the back stack
                            SettingActivity.this.startActivity(new Intent(SettingActivity.this, SignInActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            SettingActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    });
                }
            });
        }
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Updating...");
        this.progressDialog.setMessage("Please wait while your profile is being updated");
        // Not cancelable, so the dialog stays up until the save or logout callback dismisses it.
        this.progressDialog.setCancelable(false);
        this.nameField = (EditText) findViewById(R.id.etName);
        this.emailField = (EditText) findViewById(R.id.etEmail);
        this.phoneField = (EditText) findViewById(R.id.etPhone);
        this.addressField = (EditText) findViewById(R.id.etAddress);
        this.passwordField = (EditText) findViewById(R.id.etPassword);
        // The password field is not prefilled, so every update needs the password typed again to
        // pass the checks below.
        this.nameField.setText(PreferenceStore.getFullName(this));
        this.emailField.setText(PreferenceStore.getEmail(this));
        this.phoneField.setText(PreferenceStore.getPhone(this));
        this.addressField.setText(PreferenceStore.getAddress(this));
        findViewById(R.id.btnUpdate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText editText;
                String error;
                String name = SettingActivity.this.nameField.getText().toString();
                String phone = SettingActivity.this.phoneField.getText().toString();
                String address = SettingActivity.this.addressField.getText().toString();
                String password = SettingActivity.this.passwordField.getText().toString();
                // Checks run in order and only the first failure is shown: with both name and
                // phone empty, only the name field gets an error.
                if (name.isEmpty()) {
                    editText = SettingActivity.this.nameField;
                    error = "Name Required";
                } else if (phone.isEmpty()) {
                    editText = SettingActivity.this.phoneField;
                    error = "Phone Required";
                } else if (address.isEmpty()) {
                    editText = SettingActivity.this.addressField;
                    error = "Address Required";
                } else if (password.isEmpty()) {
                    editText = SettingActivity.this.passwordField;
                    error = "Password Required";
                } else if (password.length() < 6) {
                    editText = SettingActivity.this.passwordField;
                    error = "Password minimum 6-digit";
                } else {
                    // Shown before the save starts; a failed save or the logout callback dismisses it.
                    SettingActivity.this.progressDialog.show();
                    SettingActivity.this.saveProfile(name, phone, address, password);
                    return;
                }
                // Reached only when a check failed; the success branch returns before this, which
                // is why editText is always assigned here.
                editText.setError(error);
            }
        });
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
    }
}

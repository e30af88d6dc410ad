/*
 * Shows a full-screen About screen with no title bar: onCreate inflates the about layout, looks up
 * its views and writes a fixed version string into the version text.
 */
package com.brivador.groceryshopping.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivador.groceryshopping.R;

public class AboutActivity extends AppCompatActivity {
    public TextView versionText;

    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android throws
        // an exception once content has been added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_about);
        TextView appNameText = (TextView) findViewById(R.id.tvAppName);
        versionText = (TextView) findViewById(R.id.tvAppVersion);
        TextView creditsText = (TextView) findViewById(R.id.tvAppCredits);
        CardView aboutCard = (CardView) findViewById(R.id.cvAbout);
        versionText.setText("v1.2.3");

    }
}

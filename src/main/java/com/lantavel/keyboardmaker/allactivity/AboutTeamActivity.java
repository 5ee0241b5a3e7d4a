/*
 * Shows an about screen whose image buttons each hand off to another app or helper: the privacy
 * link opens in a viewer, the contact button opens a mailto address, and share, rate and update go
 * through FileUtils. onCreate wires every listener once, after inflating the layout, and the
 * shared preferences it loads are passed only to the update helper. A failure to start an outside
 * activity for privacy or contact ends in a long toast rather than a crash. onDestroy cancels the
 * class-wide dialog if one is set.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;

import config.PrefKeys;
import network.NetworkUtils;
import utils.FileUtils;
import base.BaseActivity;

public class AboutTeamActivity extends BaseActivity {
    ImageView backButton, shareButton, contactButton, rateButton, updateButton,
            privacyButton;
    SharedPreferences preferences;
    private MaterialRippleLayout backLayout;
    static AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is left free only when the device runs exactly API 26; every other level,
        // higher or lower, is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_about_team);

        preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);

        // The back arrow goes through onBackPressed, so any override of back handling in the
        // activity chain applies, while the surrounding ripple layout below calls finish directly
        // and skips that path.
        backButton = findViewById(R.id.BackButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        backLayout = findViewById(R.id.back_rel_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = (ImageView) findViewById(R.id.share_friend);
        contactButton = (ImageView) findViewById(R.id.contact_layout);
        rateButton = (ImageView) findViewById(R.id.rate_lyout);
        updateButton = (ImageView) findViewById(R.id.update_lyout);
        privacyButton = (ImageView) findViewById(R.id.privacy_lyout);


        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }

        final int versionNumber = packageInfo.versionCode;


        privacyButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_policy)));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AboutTeamActivity.this, "No application can handle this request." +
                            " Please install a web browser.", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(AboutTeamActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update runs only when NetworkUtils reports a connection; an offline tap does
                // nothing and shows no message.
                if (NetworkUtils.isOnline(getApplicationContext())) {

                    FileUtils.openUpdate(AboutTeamActivity.this, preferences);
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

            FileUtils.shareApp(getApplicationContext());
            }
        });
        contactButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                try {
                    // The contact string is prefixed with the mailto scheme so that ACTION_VIEW
                    // resolves to an email app rather than a browser.
                    String mailto = "mailto:" + getResources().getString(R.string.contact_id);

                    Intent emailIntent = new Intent(Intent.ACTION_VIEW);
                    emailIntent.setData(Uri.parse(mailto));

                    startActivity(emailIntent);
                } catch (Exception e) {

                    Toast.makeText(AboutTeamActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                // The rate helper is given the application context and this app's own package
                // name.
                FileUtils.rateApp(getApplicationContext(),getPackageName());
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is static, so it is shared by every instance of the class; it is cancelled
        // before the superclass teardown so it is not left attached to a destroyed window.
        if (dialog != null)
            dialog.cancel();
        super.onDestroy();
    }


}

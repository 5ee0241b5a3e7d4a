/*
 * Shows the keyboard languages in a ListView. The names come from the keyboard_languages array and
 * live in HomeActivity's static languageNames list. The stored language settings are applied
 * before LanguageAdapter is built on that list. The adapter itself handles the taps and saves the
 * choice.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;

import java.util.Arrays;

import base.BaseActivity;
import config.AppSettings;
import keyboard.theme.LanguageAdapter;

/**
 * The keyboard languages; tapping a row selects or removes it (LanguageAdapter stores the choice).
 */
public class AllLanguagesActivity extends BaseActivity {
    LanguageAdapter languageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_languages);
        ((TextView) findViewById(R.id.tv_settings_title)).setText(R.string.all_languages_title);
        // The arrow goes through onBackPressed, so it acts the same as the system Back key.
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // LanguageAdapter orders and flags the languages by their place in this list
        if (HomeActivity.languageNames.isEmpty()) {
            // The list is static and outlives this screen, so it is filled only while empty;
            // otherwise each visit would add the names again.
            HomeActivity.languageNames.addAll(Arrays.asList(getResources().getStringArray(R.array.keyboard_languages)));
        }
        // Runs before the adapter is created, and after the names are in place.
        AppSettings.applyLanguageSettings(this);
        languageAdapter = new LanguageAdapter(this, HomeActivity.languageNames);
        ((ListView) findViewById(R.id.lv_languages)).setAdapter(languageAdapter);
    }
}

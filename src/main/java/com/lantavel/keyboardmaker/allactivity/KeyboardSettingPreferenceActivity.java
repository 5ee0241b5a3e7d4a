/*
 * Points the preference manager at the app's own prefs file before inflating keyboard_preferences.
 * That way the toggles read and write the same store the rest of the app reads through
 * PrefKeys.PREFS_NAME.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.lantavel.keyboardmaker.R;

import config.PrefKeys;

/**
 * The keyboard's on/off settings (key sound, key preview pop-up), stored in the app's prefs.
 */
public class KeyboardSettingPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before addPreferencesFromResource, or the values would go to the default shared
        // prefs file.
        getPreferenceManager().setSharedPreferencesName(PrefKeys.PREFS_NAME);
        addPreferencesFromResource(R.xml.keyboard_preferences);
    }
}

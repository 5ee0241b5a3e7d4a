package com.lantavel.keyboardmaker.allactivity;

/**
 * The Fonts screen Home opens: the same font list as the settings' font screen.
 */
public class AllFontsActivity extends FontSettingActivity {
}

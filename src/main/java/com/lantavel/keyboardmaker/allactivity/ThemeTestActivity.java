/*
 * Loads the applied theme through ThemeApplier and shows its name and a Glide-loaded preview from
 * theme.path. It then focuses the test field and asks for the soft keyboard, so the user can type
 * with the current theme.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;

import keyboard.KeyboardThemeConfig;
import themes.ThemeApplier;

/** Shows the applied theme's preview and an input field to try the keyboard with it. */
public class ThemeTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_test);
        KeyboardThemeConfig theme = ThemeApplier.load(this).theme;
        // With no applied theme, the name and preview keep their layout defaults while the test
        // field still works.
        if (theme != null) {
            ((TextView) findViewById(R.id.tv_test_theme_name)).setText(theme.name);
            Glide.with(this).load(theme.path).into((ImageView) findViewById(R.id.iv_test_theme_preview));
        }
        findViewById(R.id.et_test_keyboard).requestFocus();
        // With the field focused, STATE_VISIBLE asks the system to open the keyboard as the window
        // gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}

/*
 * Fills the shared plain-screen layout's title with the tutorial string and does nothing else.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;

import base.BaseActivity;

/** A plain screen showing its title. */
public class TutorialStartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the other plain screens; the title resource is the only
        // difference.
        setContentView(R.layout.activity_plain_screen);
        ((TextView) findViewById(R.id.screen_title)).setText(R.string.tutorial_title);
    }
}

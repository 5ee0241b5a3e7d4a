/*
 * Shows the Effects screen: a titled bar with a back arrow over one RecyclerView.
 * EffectFragment.showPacks does the rest, filling that list with the server's effect packs and
 * handling their taps. This activity only sets up the layout and hands the list over.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import app.settings.EffectFragment;
import base.BaseActivity;

/**
 * The Effects screen Home opens: the server's key effect packs in a grid (SoundListAdapter); a
 * tapped pack is downloaded once, unpacked and chosen.
 */
public class AllEffectsActivity extends BaseActivity {
    RecyclerView effectList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_effects);
        ((TextView) findViewById(R.id.tv_settings_title)).setText(R.string.nav_effects);
        // The arrow goes through onBackPressed, so it acts the same as the system Back key.
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        effectList = (RecyclerView) findViewById(R.id.rv_effects);
        // The list is passed in after the layout is set, because showPacks works on this
        // activity's RecyclerView.
        EffectFragment.showPacks(this, effectList);
    }
}

package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.json.JSONArray;

import base.BaseActivity;
import config.AppConstants;
import keyboard.theme.PickerLists;
import keyboard.theme.SoundListAdapter;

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
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        effectList = (RecyclerView) findViewById(R.id.rv_effects);
        effectList.setLayoutManager(new GridLayoutManager(this, 3));
        PickerLists.load(this, AppConstants.EFFECT_PAGE, "effect_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                if (items == null) {
                    Toast.makeText(AllEffectsActivity.this, R.string.picker_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                effectList.setAdapter(new SoundListAdapter(AllEffectsActivity.this, PickerLists.sounds(items, PickerLists.baseUrl(AllEffectsActivity.this))));
            }
        });
    }
}

/*
 * Settings screen for the keyboard font, with a back arrow and a three-column grid.
 * PickerLists.show fetches the font page's list. When the list arrives, PickerLists.fonts turns
 * the raw items and base URL into the entries handed to a new OnlineFontAdapter.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import java.io.File;

import base.BaseActivity;
import config.AppConstants;
import keyboard.theme.OnlineFontAdapter;
import keyboard.theme.PickerLists;
import storage.StorageUtils;

/**
 * The keyboard font screen opened from Settings: the server's font list in a grid
 * (OnlineFontAdapter); a tapped font is downloaded once, made the keyboard's font and tried out.
 */
public class FontSettingActivity extends BaseActivity {
    RecyclerView fontList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_setting);
        ((TextView) findViewById(R.id.tv_settings_title)).setText(R.string.settings_font);
        findViewById(R.id.iv_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handles the layout's own back arrow the same way as the system back button.
                onBackPressed();
            }
        });
        fontList = (RecyclerView) findViewById(R.id.rv_fonts);
        fontList.setLayoutManager(new GridLayoutManager(this, 3));
        // The default tile (first, no file of its own) counts as on disk once the font folder is.
        new File(StorageUtils.getFontDir(this)).mkdirs();
        // The adapter is set only when the list has loaded. Until then the grid has no adapter and
        // shows nothing.
        PickerLists.show(this, AppConstants.FONT_PAGE, "font_list", (items, baseUrl) ->
                fontList.setAdapter(new OnlineFontAdapter(FontSettingActivity.this, PickerLists.fonts(items, baseUrl))));
    }
}

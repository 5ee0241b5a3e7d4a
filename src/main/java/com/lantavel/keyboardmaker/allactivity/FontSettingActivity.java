package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.json.JSONArray;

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
                onBackPressed();
            }
        });
        fontList = (RecyclerView) findViewById(R.id.rv_fonts);
        fontList.setLayoutManager(new GridLayoutManager(this, 3));
        // The default tile (first, no file of its own) counts as on disk once the font folder is.
        new File(StorageUtils.getFontDir(this)).mkdirs();
        PickerLists.load(this, AppConstants.FONT_PAGE, "font_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                if (items == null) {
                    Toast.makeText(FontSettingActivity.this, R.string.picker_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                fontList.setAdapter(new OnlineFontAdapter(FontSettingActivity.this, PickerLists.fonts(items, PickerLists.baseUrl(FontSettingActivity.this))));
            }
        });
    }
}

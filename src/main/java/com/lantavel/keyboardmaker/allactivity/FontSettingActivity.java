package com.lantavel.keyboardmaker.allactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import base.BaseActivity;

/**
 * The keyboard font screen opened from Settings: a grid for the font list (OnlineFontAdapter,
 * filled by the font-picker work).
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
    }
}

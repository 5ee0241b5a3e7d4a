/*
 * Lists the themes made with the editor as a grid of snapshots and opens a tapped one in
 * CreateThemeActivity. loadThemes scans the folders under StorageUtils.getCustomThemesPath in
 * sorted order. Each folder that holds a config.json is turned into a Theme by readTheme, which
 * fills fixed file paths under the folder and settings from the JSON with defaults. onResume
 * reloads this static list on every return, so themes saved or changed in the editor show when the
 * user comes back. CreatedThemeAdapter reads the static list directly, so only a
 * notifyDataSetChanged is needed after the reload.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lantavel.keyboardmaker.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import base.BaseActivity;
import models.Theme;
import state.ThemeState;
import storage.StorageUtils;

/**
 * The themes made with the editor (each a folder with config.json under the theme root). A tap
 * opens the editor on that theme.
 */
public class CreatedThemeListActivity extends BaseActivity {
    /**
     * Static and replaced as a whole on each resume; the grid and the click handler both index it
     * by position.
     */
    public static ArrayList<Theme> createdThemes = new ArrayList<>();
    GridView themeGrid;
    TextView emptyText;
    CreatedThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_created_theme_list);
        themeGrid = findViewById(R.id.created_theme_grid);
        emptyText = findViewById(R.id.created_theme_empty);
        findViewById(R.id.created_theme_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter = new CreatedThemeAdapter();
        themeGrid.setAdapter(adapter);
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position picks from the list loaded at the last resume, the same list the
                // grid is showing.
                Theme theme = createdThemes.get(position);
                Intent intent = new Intent(CreatedThemeListActivity.this, CreateThemeActivity.class);
                // The editor receives the theme's folder and list position, plus its menu-color
                // and shadow settings, from the loaded Theme.
                intent.putExtra("thmeEdit", true);
                intent.putExtra("fromTheme", "diy");
                intent.putExtra("fromDiyList", true);
                intent.putExtra("ifFromKbd", false);
                intent.putExtra("position", position);
                intent.putExtra("folderName", theme.folderName);
                intent.putExtra("menu_color_check_save", theme.menuColorCheck);
                intent.putExtra("menu_color_final", theme.menuColor);
                intent.putExtra("text_shadow", theme.textShadow);
                intent.putExtra("text_shadow_value", theme.shadowLevel);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, not only on create, so changes the editor wrote while this
        // screen was hidden show up.
        createdThemes = loadThemes(this);
        // The reload just done makes a pending reload request unneeded, so the flag is cleared.
        ThemeState.reloadThemes = false;
        // The empty message shows only when no folder held a readable config.json.
        emptyText.setVisibility(createdThemes.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every folder of the theme root holding a config.json, by name, read into a Theme.
     */
    public static ArrayList<Theme> loadThemes(Context context) {
        ArrayList<Theme> themes = new ArrayList<>();
        // listFiles gives null when the theme root is missing or cannot be read, and the empty
        // list is returned then.
        File[] folders = new File(StorageUtils.getCustomThemesPath()).listFiles();
        if (folders == null) {
            return themes;
        }
        // Sorting by path name gives a fixed order, so list positions match between the grid and
        // the editor.
        Arrays.sort(folders);
        for (File folder : folders) {
            File config = new File(folder, "config.json");
            // A folder without config.json, or a plain file, is skipped, since the file under it
            // does not exist.
            if (!config.exists()) {
                continue;
            }
            try {
                // The buffer is sized to the whole file so that the text is read in one call.
                byte[] data = new byte[(int) config.length()];
                FileInputStream in = new FileInputStream(config);
                try {
                    in.read(data);
                } finally {
                    in.close();
                }
                // Invalid JSON throws here and only that folder is left out; the scan goes on with
                // the next one.
                themes.add(readTheme(context, folder, new JSONObject(new String(data, "UTF-8"))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    /**
     * Maps one theme folder and its config.json to a Theme. Missing keys fall back to defaults: -1
     * for the colors, 255 for the three transparencies, 14 for the text size and 50 for the
     * suggestion size.
     */
    static Theme readTheme(Context context, File folder, JSONObject json) {
        Theme theme = new Theme();
        // The folder name is the title shown under the snapshot, and the full path is what the
        // editor is given.
        theme.name = folder.getName();
        theme.folderName = folder.getPath();
        // DiyBg.jpg is the snapshot of the keyboard the save wrote (diy_theme_path).
        theme.itemPath = theme.imagePath = new File(folder, "DiyBg.jpg").getPath();
        // The save copies the chosen GIF to DiyPreview.gif, or the picture to DiyPreview.jpg.
        File gif = new File(folder, "DiyPreview.gif");
        // The GIF is used when it exists, and the JPEG path otherwise, whether or not that JPEG
        // exists.
        theme.backgroundPath = (gif.exists() ? gif : new File(folder, "DiyPreview.jpg")).getPath();
        theme.keyImagePath = new File(folder, "Key").getPath();
        // Text color and font color start as the same stored value.
        theme.colorCode = theme.fontColor = json.optInt("text_color", -1);
        theme.previewColor = json.optInt("hint_color", -1);
        theme.fontPath = json.optString("font_path", "");
        theme.previewColorChanged = json.optBoolean("isPreviewColorChange", false);
        theme.livePreviewColor = json.optInt("live_preview_color", -1);
        theme.menuColorCheck = json.optBoolean("menu_color_check_save", false);
        theme.menuColor = json.optInt("menu_color_final", -1);
        theme.shadowLevel = json.optInt("text_shadow_value", 0);
        theme.textShadow = json.optBoolean("text_shadow", false);
        // The three transparencies default to 255, the top of their range.
        theme.keyboardAlpha = json.optInt("KeyTrans", 255);
        theme.sparkleAlpha = json.optInt("SparkleTrans", 255);
        theme.animationAlpha = json.optInt("AnimationTrans", 255);
        theme.effectOn = json.optBoolean("keyboard_effect_on", false);
        theme.effectPath = json.optString("effect_path", "");
        theme.gifPath = json.optString("gif_bg_image", "");
        theme.sparklePath = json.optString("sparkle_path", "");
        theme.animationPath = json.optString("animation_path", "");
        theme.soundPath = json.optString("sound_path", "");
        theme.effectPosition = json.optInt("effect_pos", 0);
        theme.suggestionSize = json.optInt("suggestiontextsize", 50);
        theme.fontSize = json.optInt("textsize", 14);
        theme.previewEnabled = json.optBoolean("prevEnable", true);
        int height = json.optInt("keyboardHeight", 0);
        // A missing or non-positive keyboardHeight, for example 0, gives the keyboard_height
        // dimension of the app in pixels.
        theme.keyboardHeight = height > 0 ? height : context.getResources().getDimensionPixelSize(R.dimen.keyboard_height);
        return theme;
    }

    /**
     * Reads createdThemes directly, so replacing the list and calling notifyDataSetChanged is
     * enough to refresh it.
     */
    class CreatedThemeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return createdThemes.size();
        }

        @Override
        public Object getItem(int position) {
            return createdThemes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled cell is reused as is, and only an empty slot inflates a new one.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_created_theme, parent, false);
            }
            Theme theme = createdThemes.get(position);
            ((TextView) view.findViewById(R.id.created_theme_name)).setText(theme.name);
            ImageView preview = view.findViewById(R.id.created_theme_preview);
            // Glide's disk and memory caches are both skipped, so a snapshot rewritten at the same
            // path is read fresh instead of served from cache.
            Glide.with(CreatedThemeListActivity.this).load(new File(theme.itemPath))
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(preview);
            return view;
        }
    }
}

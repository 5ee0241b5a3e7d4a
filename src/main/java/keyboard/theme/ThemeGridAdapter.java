/*
 * Shows the home tab's themes as a grid and applies a theme when its cell is tapped. getView binds
 * each cell from the Theme list and asks ThemeApplier for the stored theme to decide which cell
 * gets the selected mark. applyTheme writes the theme through ThemeApplier and into shared
 * preferences, refreshes the grid so the mark moves, then starts the test screen. The themes list
 * is the caller's own list, read in place.
 */
package keyboard.theme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;

import java.io.File;
import java.util.ArrayList;

import config.PrefKeys;
import keyboard.KeyboardThemeConfig;
import models.Theme;
import themes.ThemeApplier;

/**
 * The home tab's theme grid. Each cell shows a theme's preview, its name when showLabels is set,
 * and a mark on the applied theme. Tapping a cell applies that theme and opens the test screen.
 */
public class ThemeGridAdapter extends BaseAdapter {
    // Preference key and file name (without ".9.png"/".png") of each key image a theme folder holds.
    private static final String[][] KEY_IMAGES = {
            {"key_unpresed_bitmap", "key_unpresed"}, {"key_presed_bitmap", "key_presed"},
            {"del_unpresed_bitmap", "delkey_unpresed"}, {"delkey_presed_bitmap", "delkey_presed"},
            {"side_unpresed_bitmap", "sidekey_unpresed"}, {"sidekey_presed_bitmap", "sidekey_presed"},
            {"dot_unpresed_bitmap", "dotkey_unpresed"}, {"dotkey_presed_bitmap", "dotkey_presed"},
            {"spacekey_unpresed", "spacekey_unpresed"}, {"spacekey_presed", "spacekey_presed"},
            {"popup_bg", "popup_bg"}, {"top_bg", "top_bg"}};

    private final Activity activity;
    private final ArrayList<Theme> themes;
    private final boolean showLabels;

    public ThemeGridAdapter(Activity activity, ArrayList<Theme> themes, boolean showLabels) {
        this.activity = activity;
        this.themes = themes;
        this.showLabels = showLabels;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object getItem(int position) {
        return themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_theme_grid, parent, false);
        final Theme theme = themes.get(position);
        ImageView preview = view.findViewById(R.id.iv_theme_preview);
        // A null or empty path counts as no preview; the image is then cleared so a recycled cell
        // doesn't keep the previous theme's picture.
        boolean hasPreview = theme.imagePath != null && theme.imagePath.length() > 0;
        if (hasPreview) {
            Glide.with(activity).load(theme.imagePath).into(preview);
        } else {
            preview.setImageDrawable(null);
        }
        TextView name = view.findViewById(R.id.tv_theme_name);
        name.setText(theme.name);
        // A theme without a preview image (an installed theme package) is shown by its name.
        name.setVisibility(showLabels || !hasPreview ? View.VISIBLE : View.GONE);
        // The stored theme is loaded again for every bound cell, so the mark reflects what is
        // saved at bind time.
        KeyboardThemeConfig applied = ThemeApplier.load(activity).theme;
        // Both name and package must match; String.valueOf turns a null package into "null", so
        // two themes without a package match on name alone.
        boolean selected = applied != null && theme.name.equals(applied.name) && String.valueOf(theme.packageName).equals(String.valueOf(applied.packageName));
        view.findViewById(R.id.iv_theme_selected).setVisibility(selected ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme(theme);
            }
        });
        return view;
    }

    /** Stores the theme for the keyboard, marks it in the grid and opens the test screen after 200 ms. */
    public void applyTheme(Theme theme) {
        // Arguments must follow the order of KeyboardThemeConfig's constructor; many are of the
        // same type, so a swapped pair would still compile.
        KeyboardThemeConfig config = new KeyboardThemeConfig(activity, theme.name, theme.imagePath, false, theme.kind,
                theme.packageName, theme.fontColor, theme.previewColor, theme.fontPath, theme.previewColorChanged,
                theme.menuColorCheck, theme.textShadow, theme.effectOn, theme.previewEnabled, theme.livePreviewColor,
                theme.menuColor, theme.keyboardAlpha, theme.soundPath, theme.effectPosition, theme.suggestionSize,
                theme.fontSize, theme.shadowLevel, theme.gifPath, "", theme.backgroundPath, theme.effectPath,
                theme.keyboardHeight, theme.sparklePath, theme.animationPath, theme.sparkleAlpha, theme.animationAlpha);
        // The flag is true only for themes whose kind is "online", the same test that sets
        // onlineThemeSelected below.
        ThemeApplier.saveTheme(activity, config, "online".equals(theme.kind));
        SharedPreferences.Editor editor = activity.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString("keyboard_bg_path", theme.imagePath);
        editor.putString("folderName", theme.packageName);
        editor.putBoolean("onlineThemeSelected", "online".equals(theme.kind));
        editor.putString("custom_theme_path", theme.itemPath);
        // The theme starts without an earlier theme's sparkle, animation and key effect.
        editor.putString("sparkle_path", "");
        editor.putString("animation_path", "");
        editor.putString("effect_path", "");
        editor.putBoolean("keyboard_effect_on", false);
        // A theme folder brings its own key images; the keyboard draws the default keys otherwise.
        for (String[] image : KEY_IMAGES) {
            String path = "";
            // Without an item folder, every key-image preference is set to "", which clears
            // whatever an earlier theme stored.
            if (theme.itemPath != null && theme.itemPath.length() > 0) {
                // The nine-patch file wins when present; otherwise the .png name is stored without
                // checking that it exists. With folder F holding key_presed.9.png this gives
                // F/key_presed.9.png, and without it F/key_presed.png.
                path = theme.itemPath + "/" + image[1] + (new File(theme.itemPath + "/" + image[1] + ".9.png").exists() ? ".9.png" : ".png");
            }
            editor.putString(image[0], path);
        }
        // commit writes synchronously, so every value is stored before the grid refresh and the
        // delayed start below.
        editor.commit();
        // Rebinding makes every cell reload the stored theme, which moves the selected mark to
        // this one.
        notifyDataSetChanged();
        // A Handler built without arguments uses the calling thread's looper, the UI thread when
        // reached from a click; the test screen starts 200 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(activity, ThemeTestActivity.class));
            }
        }, 200);
    }
}

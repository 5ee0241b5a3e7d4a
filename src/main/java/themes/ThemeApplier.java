/*
 * The whole KeyboardThemeConfig is serialised with Gson, so fields added to that class are stored
 * and restored without any change here.
 */
package themes;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import config.PrefKeys;
import keyboard.KeyboardThemeConfig;

/**
 * Stores the theme the keyboard shows, as JSON under CURRENT_THEME in the app's preferences, and
 * reads it back. The keyboard and the test screen load it from there.
 */
public class ThemeApplier {
    public static final String CURRENT_THEME = "current_theme";
    public KeyboardThemeConfig theme;

    /** The applied theme, or an applier whose theme is null when none was applied yet. */
    public static ThemeApplier load(Context context) {
        ThemeApplier applier = new ThemeApplier();
        String json = prefs(context).getString(CURRENT_THEME, "");
        // A missing key yields the empty default, which leaves theme null instead of being parsed.
        if (json != null && json.length() > 0) {
            applier.theme = new Gson().fromJson(json, KeyboardThemeConfig.class);
        }
        return applier;
    }

    /** online marks a theme whose key images and sound come from an installed theme package. */
    public static void saveTheme(Context context, KeyboardThemeConfig config, boolean online) {
        // Sets online on the caller's own object before serialising, so the passed config keeps
        // the new value; commit writes synchronously.
        config.online = online;
        prefs(context).edit().putString(CURRENT_THEME, new Gson().toJson(config)).commit();
    }

    /**
     * Uses the same file as PrefsHelper, so both see the stored theme.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }
}

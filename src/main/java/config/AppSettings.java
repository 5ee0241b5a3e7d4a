/*
 * Holds process-wide mutable statics that the editor screens, settings lists and keyboard read and
 * write directly, plus helpers around them. initialize should run once at start-up: it loads
 * soundProgress and then the language selection from the shared prefs file. applyLanguageSettings
 * can be run again after the language list saves a new selection. All other fields start at their
 * declared defaults and change only when code assigns them. Only setThemeIndex and setOnlineTheme
 * write to prefs.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

import keyboard.KeyboardThemeConfig;
import model.ThemeSettings;
import themes.ThemeApplier;
import unzip.UnzipUtils;

/**
 * The app's shared run-time settings: change flags set by the
 * editor screens, the values they edit, the language selection and a few helpers.
 */
public class AppSettings {
    /** Keyboard height of a theme that keeps the default layout. */
    public static final int DEFAULT_LAYOUT = 0;

    /** The applied keyboard theme, loaded at start-up. */
    public static ThemeApplier themeApplier;
    /** The theme being applied. */
    public static KeyboardThemeConfig currentThemeConfig;

    // Set when the user changes something in the editor or a settings list.
    public static boolean themeChanged = false;
    public static boolean fontChanged = false;
    public static boolean gifSelected = false;
    public static boolean previewPopupAnim = false;

    // Sound
    public static float keyVolume = 0.5f;
    public static float soundProgress = 50.0f;
    public static float soundLevel = 0.5f;
    public static float soundVolumePercent = 50.0f;

    // Editor values
    public static int keyAlpha = 255;
    public static int hintAlpha = 255;
    public static int menuAlpha = 255;
    public static int effectAlpha = 255;
    public static int defaultSuggestionSize = 14;
    public static int suggestionTextSize = 14;
    public static int keyboardHeight = 0;
    public static int tempHeight = 0;
    public static int defaultSizePx = 0;
    public static int backgroundColor = Color.BLACK;
    public static int defaultBackgroundColor = Color.BLACK;
    public static int currentPrimary = 255;
    public static int currentSecondary = 255;
    public static int currentTertiary = 255;
    public static int originalPrimary = 255;
    public static int originalSecondary = 255;
    public static int originalTertiary = 255;
    public static int primaryExtra = 255;
    public static int secondaryExtra = 255;
    public static int tertiaryExtra = 255;
    public static String onlineTheme = "";
    public static String onlineThemeName = "";

    // The theme the editor works on: its settings (also saved as the theme JSON), the catalog
    // theme it started from, and the keyboard config it builds.
    public static ThemeSettings themeSettings = new ThemeSettings();
    public static ThemeSettings selectedTheme;
    public static KeyboardThemeConfig currentTheme = new KeyboardThemeConfig();

    // Keyboard languages
    public static ArrayList<String> selectedLanguages = new ArrayList<>();
    public static HashMap<String, Object> languageCache = new HashMap<>();
    public static int langChangeFlag = 0;
    public static int selectLang = 0;
    public static int currentLang = 0;
    public static String selectLangName = "English";

    /** Loads the saved settings into memory; run once at start-up. */
    public static void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // The field's current value, 50 unless already changed, is the fallback when nothing was
        // saved.
        soundProgress = prefs.getFloat("soundProgress", soundProgress);
        applyLanguageSettings(context);
    }

    /** Reads the language selection that the language list stored. */
    public static void applyLanguageSettings(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        ArrayList<String> languages = new ArrayList<>();
        try {
            // An absent key parses as an empty array. Malformed text leaves the list holding
            // whatever was read before the exception, which is nothing if the text itself fails to
            // parse.
            JSONArray array = new JSONArray(prefs.getString("SelectedLanguages", "[]"));
            for (int i = 0; i < array.length(); i++) {
                languages.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        // A new list is assigned rather than the old one refilled, so a reference taken earlier
        // keeps the previous selection.
        selectedLanguages = languages;
        currentLang = prefs.getInt("CurrentLang", 0);
        selectLang = prefs.getInt("SelectLang", 0);
        selectLangName = prefs.getString("SelectLangName", "English");
        langChangeFlag = prefs.getInt("flg_lang_change", 0);
        // Emptied on every reload so nothing cached for the previous selection is reused.
        languageCache.clear();
    }

    public static void setThemeIndex(Context context, int index) {
        // commit() is synchronous. This method only stores the index.
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt("theme_no", index).commit();
    }

    public static void setOnlineTheme(Context context, String name) {
        // The field and the pref are updated together so the in-memory and saved names agree.
        onlineTheme = name;
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("onlineTheme", name).commit();
    }

    /** Unpacks the zip at zipPath into destDir. */
    public static boolean unzip(String zipPath, String destDir) {
        return UnzipUtils.unzip(zipPath, destDir);
    }

    public static float dpToPx(Resources resources, float dp) {
        // The result is an unrounded float: 8 dp at density 2.0 gives 16.0. FileCacheUtil.dpToPx
        // rounds to an int instead.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /** The largest power of two that keeps the decoded image at least width x height. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int width, int height) {
        // options must already hold the source size in outWidth and outHeight, as after a decode
        // with inJustDecodeBounds. Example: a 4000x3000 source for 1000x750 has halves 2000x1500.
        // The check passes at 1 (2000, 1500) and at 2 (1000, 750), so the size doubles to 4. At 4,
        // 375 < 750 stops the loop, giving 4 and a 1000x750 decode. A source no larger than the
        // target returns 1.
        int inSampleSize = 1;
        if (options.outHeight > height || options.outWidth > width) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            while (halfHeight / inSampleSize >= height && halfWidth / inSampleSize >= width) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}

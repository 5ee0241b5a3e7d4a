/*
 * Names the single SharedPreferences file all settings here use, and keys read in several places;
 * BASE_DIR is written by AppConstants.setServerUrl.
 */
package config;

/** Names of the app's shared preferences file and of keys read in several places. */
public class PrefKeys {
    public static final String PREFS_NAME = "keyboard_prefs";

    public static final String DICTIONARY_LOADED = "dictionary_loaded";
    public static final String DEFAULT_THEMES_COPIED = "default_themes_copied";
    public static final String APPLY_RESET_KEY = "apply_reset";
    /** Pref key holding the base folder (or address) that wallpaper files are read from. */
    public static final String BASE_DIR = "base_dir";
}

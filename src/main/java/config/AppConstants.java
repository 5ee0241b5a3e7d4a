/*
 * Gathers the pref keys and page names that the content-server screens build their requests from,
 * plus helpers that store the server address. setServerUrl writes one base URL into all three
 * server keys and the wallpaper folder. initServerUrl calls it once with the bundled default when
 * no base URL is saved yet. marginDp and screenWidth are plain mutable statics that layout code
 * reads.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.lantavel.keyboardmaker.R;

import storage.StorageUtils;

/**
 * Names and values the content-server screens share: the pref keys that hold the server's base URL,
 * the list script and its page names, and the screen size the grid cells are sized from.
 */
public class AppConstants {
    /** Pref key of the content server's base URL (ends with "/"); lists and packs are under it. */
    public static final String BASE_URL_KEY = "base_url";
    /** Pref key of the server prefix put in front of the GIF-background paths. */
    public static final String SERVER_URL_KEY = "server_url";
    /** Pref key of the server prefix the online fonts are fetched from. */
    public static final String ONLINE_BASE_URL = "online_base_url";

    public static final String API_KEY = "";
    /** Extension of the list script: lists are posted to base + "GetData." + SCRIPT_EXT. */
    public static final String SCRIPT_EXT = "php";
    /** Page names; the part before the last dot is sent as the form value naming the list. */
    public static final String THEME_PAGE = "live_themes.php";
    /** The store's rows above its list: the static ("trending") themes and the colour swatches (category_list). */
    public static final String TRENDING_PAGE = "trending_themes.php";
    /**
     * For example, CATEGORY_PAGE sends "categories" as the list name.
     */
    public static final String CATEGORY_PAGE = "categories.php";
    public static final String GIF_PAGE = "gif_stickers.php";
    public static final String STICKER_PAGE = "stickers.php";
    public static final String EMOJIART_PAGE = "emoji_art.php";
    /** Picker lists: font_list, effect_list, sparkle_list, keytheme_list and gifbg_list. */
    public static final String FONT_PAGE = "fonts.php";
    public static final String EFFECT_PAGE = "effects.php";
    public static final String SPARKLE_PAGE = "sparkles.php";
    public static final String KEYTHEME_PAGE = "key_designs.php";
    public static final String GIFBG_PAGE = "gif_backgrounds.php";
    /** The poster list is a GET of base + POSTER_PATH + POSTER_QUERY. */
    public static final String POSTER_PATH = "GetPoster." + SCRIPT_EXT;
    /**
     * With SCRIPT_EXT "php", the request path after the base is "GetPoster.php?list=poster".
     */
    public static final String POSTER_QUERY = "?list=poster";

    /** Width of the screen in pixels; grid cells are a half or a third of it. */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    /** Height taken off a theme card, in dp. */
    public static float marginDp = 8;

    /** Folder the downloaded themes are unpacked in (ends with "/"). */
    public static String getThemesPath() {
        return StorageUtils.getThemesPath();
    }

    /** A theme folder name: not empty, not hidden, and no path separator in it. */
    public static boolean isValidThemeName(String name) {
        // Examples: "Neon" passes, while null, "  ", ".cache" and "a/b" fail.
        return name != null && !name.trim().isEmpty() && !name.startsWith(".") && !name.contains("/");
    }

    /** Points every server pref at the given base URL (with a trailing "/"); wallpapers are under "wallpapers/". */
    public static void setServerUrl(Context context, String baseUrl) {
        // Example: "host/api" becomes "host/api/", so BASE_DIR is stored as
        // "host/api/wallpapers/". A null URL throws here.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // commit() writes synchronously, so the new URL can be read back as soon as this returns.
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(BASE_URL_KEY, baseUrl)
                .putString(SERVER_URL_KEY, baseUrl)
                .putString(ONLINE_BASE_URL, baseUrl)
                .putString(PrefKeys.BASE_DIR, baseUrl + "wallpapers/")
                .commit();
    }

    /** Writes the default server URL from the string resource unless a URL is already set. */
    public static void initServerUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Only BASE_URL_KEY is tested, so once any URL has been saved the bundled default never
        // overwrites it.
        if (!prefs.contains(BASE_URL_KEY)) {
            setServerUrl(context, context.getString(R.string.content_server_url));
        }
    }
}

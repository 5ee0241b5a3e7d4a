/*
 * Only the path parts are fixed here; the base URL comes from preferences, so a base ending in a
 * slash gives base + wallpapers/wallpapers.json.
 */
package utils;

import config.AppConstants;

/** Where the wallpaper list is fetched: pref[WALLPAPER_BASE_URL_KEY] + WALLPAPER_API_PATH + WALLPAPER_JSON_NAME. */
public class ApiConfig {
    public static final String WALLPAPER_BASE_URL_KEY = AppConstants.BASE_URL_KEY;
    // The server folder of the wallpapers: the list, and the files under its PREMIUM/ folder.
    public static final String WALLPAPER_API_PATH = "wallpapers/";
    public static final String WALLPAPER_JSON_NAME = "wallpapers.json";
}

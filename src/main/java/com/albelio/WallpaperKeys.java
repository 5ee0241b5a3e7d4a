/*
 * Names the preference keys under which the wallpaper folder paths are stored.
 */
package com.albelio;

/** Pref keys of the wallpaper folders that WallpaperActivity derives from "mydownloadpath". */
public class WallpaperKeys {
    /**
     * The key strings are stored as written, so any change to them must keep these exact spellings
     * to read values already saved.
     */
    public static final String JSON_PATH_KEY = "WallaperJsonPath";
    // The local wallpaper folder that the category adapter looks icons up in.
    public static final String WALLPAPER_PATH_KEY = "WallaperDataPath";
}

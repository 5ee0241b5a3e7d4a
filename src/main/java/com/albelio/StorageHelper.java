/*
 * Gives one fixed file path in the app's private files directory, shared by the code that copies a
 * video and by the wallpaper service that plays it.
 */
package com.albelio;

import android.content.Context;

import java.io.File;

/** The file, in the app's own storage, that a video set as live wallpaper is copied to and played from. */
public class StorageHelper {
    public static File getLiveWallpaperFile(Context context) {
        File dir = new File(context.getFilesDir(), "LiveWallpaper");
        // Runs on every call so the folder exists before anyone writes to it; a folder that is
        // already there is left alone.
        dir.mkdirs();
        return new File(dir, "live_wallpaper");
    }
}

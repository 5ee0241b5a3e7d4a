package utils;

import java.io.File;

import storage.StorageUtils;

/** Tells whether a theme folder holds what applying it needs. */
public class ThemeChecker {

    /** True when themes/<name>/ has its config file and its preview image (webp or gif). */
    public static boolean isThemeReady(String themeName) {
        File dir = new File(StorageUtils.getThemesDir() + themeName);
        return new File(dir, StorageUtils.themeConfigName).exists()
                && (new File(dir, "keyboard_image.webp").exists() || new File(dir, "keyboard_image.gif").exists());
    }
}

/*
 * A single static check against storage with no caching, so every call looks at the file system
 * again.
 */
package utils;

import java.io.File;

import storage.StorageUtils;

/** Tells whether a theme folder holds what applying it needs. */
public class ThemeChecker {

    /** True when themes/<name>/ has its config file; the screen checks its own keyboard image. */
    public static boolean isThemeReady(String themeName) {
        // The name is appended straight to getThemesPath(), as the tests do with "Blue/", and
        // exists() is false when either the folder or the file is missing.
        return new File(StorageUtils.getThemesPath() + themeName, StorageUtils.themeConfigName).exists();
    }
}

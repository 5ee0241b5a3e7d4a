/*
 * Every storage path is built from getBaseDir, so moving the base folder moves all of them
 * together. Folder getters that end in a slash are ready for a file name to be appended. The pack
 * folders (stickers, emoji art, effects, sparkles) have no trailing slash, so callers add the
 * separator. The static flags are plain shared state for the theme screens; all start false except
 * fontColorMode.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import com.lantavel.keyboardmaker.mApp;

import java.io.File;

/**
 * Where the app keeps its files: downloaded themes, key designs, packs, fonts, effects and
 * backgrounds, all under one base folder in the app's external files. Also the flags the theme
 * screens share.
 */
public class StorageUtils {
    /** Name of a theme folder's config file. */
    public static String themeConfigName = "config.json";
    /** Sub-folder of the base folder that holds the fonts. */
    public static final String FONT_FOLDER = "Fonts/";

    public static boolean themeUpdated, themeCreated, themeRefreshNeeded, forceRefresh;
    public static boolean previewHidden, previewEnabled, popupEnabled, menuHidden, panelClosed, panelHidden,
            editorHidden, showBottomLayout, blurUnsupported, fontColorMode = true, isOffline;

    /** The base folder, ending with "/". */
    public static String getBaseDir() {
        Context context = mApp.appContext;
        File dir = context == null ? null : context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files folder is used instead.
        if (dir == null && context != null) {
            dir = context.getFilesDir();
        }
        // Reached when no context is available yet; the path then points into shared storage under
        // KeyboardMaker.
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory(), "KeyboardMaker");
        }
        // For example, an external files folder of /x/files gives /x/files/, and
        // getDefaultIconsPath then yields /x/files/Themes/DiyDefaultThemeFile/Default/Key/.
        return dir.getAbsolutePath() + "/";
    }

    public static String getFontDir(Context context) {
        return getBaseDir() + FONT_FOLDER;
    }

    /** Downloaded themes, one folder each (ends with "/"). */
    public static String getThemesPath() {
        return getBaseDir() + "Themes/";
    }

    /** The editor's default themes, unpacked from the assets (ends with "/"). */
    public static String getDefaultThemesPath() {
        return getThemesPath() + "DiyDefaultThemeFile/";
    }

    /** Key images and icons of the default theme (ends with "/"). */
    public static String getDefaultIconsPath() {
        return getDefaultThemesPath() + "Default/Key/";
    }

    public static String getDefaultBackground() {
        return getDefaultThemesPath() + "Default/Keyboard_image.jpg";
    }

    /** Themes made in the editor (ends with "/"). */
    public static String getCustomThemesPath() {
        return getBaseDir() + "MyThemes/";
    }

    /** Downloaded key designs, one folder each (ends with "/"). */
    public static String getKeyThemesPath() {
        return getBaseDir() + "KeyThemes/";
    }

    /** Sticker and GIF-sticker packs, one folder each. */
    public static String getStickerDir() {
        // There is no trailing slash, so a pack named cats lives at getStickerDir() + "/cats".
        return getBaseDir() + "Stickers";
    }

    /** Emoji-art packs, one folder each. */
    public static String getEmojiArtDir() {
        return getBaseDir() + "EmojiArt";
    }

    /** Key effect (animation) packs, one folder each. */
    public static String getEffectsDir() {
        return getBaseDir() + "Effects";
    }

    /** Sparkle images. */
    public static String getSparklesDir() {
        return getBaseDir() + "Sparkles";
    }

    /** The device's shared storage, which "primary:" document ids are relative to. */
    public static String getExternalStoragePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}

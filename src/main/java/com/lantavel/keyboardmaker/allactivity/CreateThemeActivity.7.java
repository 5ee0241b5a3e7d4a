package com.lantavel.keyboardmaker.allactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.ViewPager;

import b9.StorageUtils;

import c9.AppSettings;
import c9.FileUtils;

import g.BaseActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

import z8.Theme;

/**
 * Preview views, prefs and prefsEditor are static, so they are shared by every instance of this
 * activity.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    static ImageView previewImage;
    static ImageView bgImageView;
    static ImageView backgroundImage2;
    static RelativeLayout backgroundContainer;
    public static SharedPreferences.Editor prefsEditor;
    static SharedPreferences prefs;
    public Bitmap sideKeyUnpressedBitmap;
    public Typeface typeface;
    String animationName;
    String enterPath;
    String backupTertiary;


    public DisplayMetrics displayMetrics;
    boolean actionPending = false;
    public long lastClickTime = 0L;


    String mode;
    String colorCodeKey;
    boolean optionEnabled;
    Drawable themeDrawable;
    boolean isEditMode;
    Theme diyThemeInfo;
    Theme editorPanel;
    String themeFolderPath;
    NinePatchDrawable ninePatchDrawable;
    private Bitmap keyboardIconBitmap;
    private BitmapDrawable backgroundDrawable;
    private File cacheFile;
    private File configFile;
    private PowerManager powerManager;
    LayoutInflater inflater;
    ViewPager viewPager;

    /**
     * A null or empty string leaves the typeface untouched. Bad JSON or a missing "font_path"
     * falls back to Typeface.DEFAULT silently, and other failures, such as an unreadable font
     * file, fall back and are logged.
     */
    public void applyFontConfig(String str) {
        try {
            if ((str != null) && str.length() != 0) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    String string = jSONObject.getString("font_path");
                    typeface = Typeface.createFromFile(new File(string));
                    applyTypeface(typeface);
                } catch (JSONException e) {
                    applyTypeface(Typeface.DEFAULT);
                } catch (Exception e2) {
                    applyTypeface(Typeface.DEFAULT);
                    Log.w("msg", e2.getMessage());
                }
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Writes the theme images and updates the theme preferences for one of these cases: a new
     * theme (isEditMode false) or an edit in mode "diy", "online", "static" or "sdcard". Failures
     * are logged or swallowed, and nothing is reported to the caller.
     */
    public void saveThemeImages(Context context, String imageName, Bitmap keyBackBitmap, Bitmap backgroundImage) {

        if (!isEditMode) {
            File rootFile = new File(StorageUtils.getThemeRootDir() + imageName + "/");
            cacheFile = rootFile;
            if (!rootFile.exists()) {
                cacheFile.mkdirs();
            }
            savePreference("themeName", imageName);
        } else {
            File rootFile;
            if (mode.equals("diy")) {

                // A diy edit reuses the existing folder's last path segment, so the save lands
                // back under the same name in the theme root.
                rootFile = new File(StorageUtils.getThemeRootDir() + new File(themeFolderPath).getName());
                cacheFile = rootFile;

                if (!rootFile.exists()) {
                    cacheFile.mkdirs();

                }
                savePreference("themeName", diyThemeInfo.name);

            } else {
                // cacheFile is not assigned on this path. The modes that reach it return before
                // cacheFile is read.
                savePreference("themeName", editorPanel.name);

            }
        }

        final String mResizeImage;
        final String bgImagePath;
        if (!isEditMode) {

            mResizeImage = cacheFile.getPath() + "/DiyResize.jpg";
            bgImagePath = cacheFile.getPath() + "/DiyBg.jpg";

        } else if (mode.equals("online") || mode.equals("static")) {

            File rootFile;
            if (!(new File(StorageUtils.getAppDataDir() + "DIYBackground/")).exists()) {
                (new File(StorageUtils.getAppDataDir() + "DIYBackground/")).mkdirs();
            }
            rootFile = new File(StorageUtils.getAppDataDir() + "DIYBackground/");
            // Both names point at the same DiyBg.jpg, so if both bitmaps are given, the background
            // (written second) replaces the key-back image.
            mResizeImage = rootFile.getPath() + "/DiyBg.jpg";
            rootFile = new File(StorageUtils.getAppDataDir() + "DIYBackground/");
            bgImagePath = rootFile.getPath() + "/DiyBg.jpg";

        } else {

            mResizeImage = new File(themeFolderPath).getPath() + "/DiyResize.jpg";
            bgImagePath = new File(themeFolderPath).getPath() + "/DiyBg.jpg";

        }

        // This is committed before any image is written, so it holds the path even when both
        // bitmaps are null or the writes fail.
        SharedPreferences.Editor editor = prefsEditor;
        editor.putString("diy_theme_path", bgImagePath);
        editor.commit();

        try {
            String themeDirPath;
            String themeJson;
            if (!isEditMode) {

                if (prefs.getBoolean("key_select", false)) {
                    try {
                        // copyDirectory declares no IOException; this keeps the handler below legal
                        if (false) {
                            throw (IOException) null;
                        }
                        copyDirectory(new File(prefs.getString("keyPath", "")), cacheFile);
                    } catch (IOException e) {
                        Log.w("msg", "Error in Save Diy " + e.getMessage());
                    }
                    // Cleared so that the next save doesn't copy from keyPath again.
                    putPrefBoolean("key_select", false);
                } else if ((new File(StorageUtils.getKeyDirPath())).exists()) {
                    copyDirectory(new File(StorageUtils.getKeyDirPath()), cacheFile);

                    putPrefBoolean("custom_theme", true);
                    putPrefBoolean("CreateThemeActivity.key", true);
                    putPrefBoolean("offline_font", false);
                    putPrefBoolean("onlineThemeSelected", true);
                    // Key bitmaps point into the copied theme folder, but the ic_* icons below
                    // point at the source key directory, so they depend on that directory staying
                    // in place.
                    saveKeyBitmapPaths(StorageUtils.getThemeRootDir() + imageName + "/Key", "");
                    savePreference("ic_menu", StorageUtils.getKeyDirPath() + "ic_menu.png");
                    savePreference("ic_emoji", StorageUtils.getKeyDirPath() + "ic_emoji.png");
                    savePreference("ic_sticker", StorageUtils.getKeyDirPath() + "ic_sticker.png");
                    savePreference("ic_glf", StorageUtils.getKeyDirPath() + "ic_glf.png");
                    savePreference("ic_setting", StorageUtils.getKeyDirPath() + "ic_setting.png");
                    savePreference("ic_art", StorageUtils.getKeyDirPath() + "ic_art.png");
                    savePreference("ic_voice", StorageUtils.getKeyDirPath() + "ic_voice.png");
                    savePreference("ic_zoom", StorageUtils.getKeyDirPath() + "ic_zoom.png");
                    savePreference("ic_keyboard", StorageUtils.getKeyDirPath() + "ic_keyboard.png");
                }

            }
            File reSizeFile = new File(mResizeImage);
            File bgImageFile = new File(bgImagePath);
            if (keyBackBitmap != null) {
                try {
                    reSizeFile.createNewFile();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The bytes are PNG whatever the file's extension, and the quality 100 has no
                    // effect for PNG. A null bitmap is skipped and leaves any earlier file
                    // unchanged.
                    keyBackBitmap.
                            compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    FileOutputStream fileOutputStream = new FileOutputStream(reSizeFile);
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.close();
                    scanMediaFile(context, reSizeFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }

            if (backgroundImage != null) {
                try {
                    bgImageFile.createNewFile();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    backgroundImage.
                            compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    FileOutputStream fileOutputStream = new FileOutputStream(bgImageFile);
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.close();
                    scanMediaFile(context, bgImageFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }
            // The static, online and sdcard edits return from inside the try, so saveThemePath
            // runs only for new themes and for diy edits.
            if (isEditMode) {

                if (mode.equals("static")) {

                    AppSettings.setThemeIndex(this, 0);
                    putPrefBoolean("onlineThemeSelected", false);
                    putPrefBoolean("CreateThemeActivity.key", false);
                    putPrefBoolean("diy_bg", false);
                    putPrefInt("theme_no", 0);
                    savePreference("folderName", "");
                    return;

                } else if (mode.equals("online")) {

                    AppSettings.setOnlineTheme(this, colorCodeKey);
                    putPrefBoolean("CreateThemeActivity.key", false);
                    putPrefBoolean("custom_theme", false);
                    savePreference("folderName", colorCodeKey);
                    savePreference("onlineTheme", colorCodeKey);
                    AppSettings.onlineThemeName = colorCodeKey;
                    putPrefBoolean("onlineThemeSelected", true);
                    putPrefBoolean("diy_bg", false);
                    return;

                } else if (mode.equals("diy")) {

                    if (diyThemeInfo.imagePath.endsWith(".gif")) {

                        savePreference("bg_name", getLocalizedString("gif_name_tmp"));
                        // These go straight to prefsEditor with no commit here. folderName,
                        // onlineThemeSelected and diy_bg are set again below, with folderName
                        // becoming colorCodeKey.
                        prefsEditor.putString("folderName", diyThemeInfo.folderName);
                        prefsEditor.putBoolean("onlineThemeSelected", true);
                        prefsEditor.putBoolean("diy_bg", true);
                        savePreference("keyboard_bg_path", diyThemeInfo.imagePath);
                        savePreference("keyboardGif_bg_image", diyThemeInfo.gifBackgroundImage);

                    } else {
                        try {
                            Log.w("msg", "itemPath== " + diyThemeInfo.imagePath);
                            savePreference("keyboard_bg_path", diyThemeInfo.imagePath);
                        } catch (Exception ignored) {
                        }
                    }

                    putPrefBoolean("custom_theme", false);
                    putPrefBoolean("CreateThemeActivity.key", true);
                    savePreference("onlineTheme", colorCodeKey);
                    savePreference("folderName", colorCodeKey);
                    putPrefBoolean("onlineThemeSelected", true);
                    putPrefBoolean("diy_bg", true);
                    saveKeyBitmapPaths(themeFolderPath + "/Key", "");
                    savePreference("ic_menu", themeFolderPath + "/Key/ic_menu.png");
                    savePreference("ic_zoom", themeFolderPath + "/Key/ic_zoom.png");
                    savePreference("ic_glf", themeFolderPath + "/Key/ic_glf.png");
                    Log.w("msg1", "ic_glf_path_diy==" + themeFolderPath + "/Key/ic_glf.png");
                    savePreference("ic_sticker", themeFolderPath + "/Key/ic_sticker.png");
                    savePreference("ic_setting", themeFolderPath + "/Key/ic_setting.png");
                    savePreference("ic_emoji", themeFolderPath + "/Key/ic_emoji.png");
                    savePreference("ic_art", themeFolderPath + "/Key/ic_art.png");
                    savePreference("ic_voice", themeFolderPath + "/Key/ic_voice.png");
                    savePreference("ic_keyboard", themeFolderPath + "/Key/ic_keyboard.png");
                    putPrefBoolean("menu_color_check", diyThemeInfo.menuColorCheck);
                    putPrefBoolean("menu_color_check_save", diyThemeInfo.menuColorCheck);
                    putPrefInt("menu_color_final", diyThemeInfo.menuColorValue);

                    themeDirPath = cacheFile + "/";
                    themeJson = getThemeJson();

                } else {
                    if (mode.equals("sdcard")) {

                        // The gif is used if it exists, otherwise the path falls back to
                        // keyboard_image.webp without checking that it exists.
                        savePreference("keyboard_bg_path", StorageUtils.getResourceRootPath() + editorPanel.getFolder() + (new File(StorageUtils.getResourceRootPath() + editorPanel.getFolder() + "/keyboard_image.gif").exists() ? "/keyboard_image.gif" : "/keyboard_image.webp"));
                        putPrefBoolean("custom_theme", true);
                        putPrefBoolean("CreateThemeActivity.key", false);
                        putPrefBoolean("offline_font", false);
                        savePreference("onlineTheme", colorCodeKey);
                        savePreference("folderName", colorCodeKey);
                        putPrefBoolean("onlineThemeSelected", true);
                        putPrefBoolean("diy_bg", false);
                        // A drawable-xhdpi folder marks resource-style themes, which need the
                        // resource dir passed as the second argument.
                        if ((new File(themeFolderPath + "/drawable-xhdpi")).exists())
                            saveKeyBitmapPaths(themeFolderPath, FileUtils.getResourceDirPath(getApplicationContext()));
                        else {
                            saveKeyBitmapPaths(themeFolderPath, "");
                        }
                        // Each path ends in the icon name plus "11.webp", for example
                        // Top_Icons/ic_menu11.webp.
                        savePreference("ic_menu", themeFolderPath + "/Top_Icons/ic_menu" + "11.webp");
                        savePreference("ic_zoom", themeFolderPath + "/Top_Icons/ic_zoom" + "11.webp");
                        savePreference("ic_glf", themeFolderPath + "/Top_Icons/ic_glf" + "11.webp");
                        savePreference("ic_sticker", themeFolderPath + "/Top_Icons/ic_sticker" + "11.webp");
                        savePreference("ic_setting", themeFolderPath + "/Top_Icons/ic_setting" + "11.webp");
                        savePreference("ic_emoji", themeFolderPath + "/Top_Icons/ic_emoji" + "11.webp");
                        savePreference("ic_art", themeFolderPath + "/Top_Icons/ic_art" + "11.webp");
                        savePreference("ic_voice", themeFolderPath + "/Top_Icons/ic_voice" + "11.webp");
                        savePreference("ic_keyboard", themeFolderPath + "/Top_Icons/ic_keyboard" + "11.webp");
                        savePreference("custom_theme_path", themeFolderPath);
                    }
                    return;
                }

            } else {

                if (prefs.getBoolean("bg_select", false)) {
                    try {
                        backgroundDrawable = (BitmapDrawable) previewImage.getDrawable();
                        Bitmap bgBitmap = backgroundDrawable.getBitmap();
                        File f = new File(cacheFile.getPath(), "/" + "DiyPreview.jpg");
                        // The path is stored before the file is written, so it stays set even if
                        // the write below fails. A non-BitmapDrawable preview fails the cast and
                        // is swallowed, leaving no preference and no file.
                        savePreference("keyboard_bg_path", cacheFile.getPath() + "/" + "DiyPreview.jpg");

                        FileOutputStream fos = new FileOutputStream(f);
                        bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                    } catch (Exception ignored) {
                    }

                } else if (prefs.getBoolean("gif_select", false)) {

                    File bigPreviewFile = new File(cacheFile.getPath(), "/" + "DiyPreview.gif");
                    File smallPreviewFile = new File(cacheFile.getPath(), "/" + "DiySmallPreview.gif");

                    configFile = new File(cacheFile.getPath(), "/" + "DiyGifBg.png");
                    copyFile(new File(getLocalizedString("keyboard_gif_bigPreview")), bigPreviewFile);
                    copyFile(new File(getLocalizedString("keyboard_gif_smallPreview")), smallPreviewFile);
                    copyFile(new File(getLocalizedString("gif_bg_image")), configFile);

                } else {
                    try {
                        savePreference("keyboard_bg_path", StorageUtils.getCustomBackgroundPath());
                        // decodeFile gives null if the file is missing or can't be decoded. The
                        // next compress then throws past this IOException handler to the outer
                        // catch, which skips saveThemePath, while keyboard_bg_path is already
                        // stored.
                        Bitmap bgBitmap = BitmapFactory.decodeFile(StorageUtils.getCustomBackgroundPath());
                        File f = new File(cacheFile.getPath(), "/" + "DiyPreview.jpg");
                        FileOutputStream fos = new FileOutputStream(f);
                        bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // This is the same folder as cacheFile for a new theme, created at the top of the
                // method.
                themeDirPath = StorageUtils.getThemeRootDir() + imageName + "/";
                themeJson = createThemeJson(imageName);
            }

            saveThemePath(themeDirPath, themeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

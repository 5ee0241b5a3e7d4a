package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.IDrawableLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;

import keyboard.theme.KeySettingAdapter;

import base.BaseActivity;

import d3.j_2;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import logger.ErrorLogger;
import model.Theme;
import slider.AlphaSliderHolder;
import storage.StorageUtils;
import utils.AppSettings;
import utils.FileUtils;
import utils.NinePatchLoader;

/**
 * Preview screen for building and editing a keyboard theme. The key and icon views are static
 * fields, so every instance of this activity shares them. Code that reads or writes them assumes
 * only one preview is live at a time. applyTheme also uses the static instance as its context for
 * several decodes and loads, so that field has to point at a live activity before it runs.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.j_2, View.OnTouchListener {

    static ImageView emojiImage;
    static ImageView bottomKeyImage;
    static ImageView dotImage;
    static ImageView emailImage;
    static ImageView backgroundImage;
    static ImageView gestureImage;
    static ImageView contentLayoutOne;
    static ImageView kKeyImage;
    static ImageView contentLayoutTwo;
    static ImageView aKeyImage;
    static ImageView hKeyImage;
    static ImageView emojiIcon;
    static ImageView iKeyImage;
    static ImageView glitterIcon;
    static ImageView artIcon;
    static ImageView fKeyImage;
    static ImageView nKeyImage;
    static ImageView jKeyImage;
    static ImageView mKeyImage;
    static ImageView spaceKeyImage;
    static ImageView commaKeyImage;
    static ImageView appImage;
    public static CreateThemeActivity instance;
    static ImageView bgImage;
    static ImageView coverImage;
    static ImageView downImage;
    static RelativeLayout backgroundContainer;
    static ImageView dotKeyImage;
    static ImageView previewImage;
    public static Bitmap previewBitmap;
    static ImageView backgroundImage2;
    public static int defaultWidth = 1080;
    static ImageView diyEmojiIcon;
    static ImageView diyStickerIcon;
    static ImageView diyGifIcon;
    static ImageView artIcon2;
    static ImageView diyVoiceIcon;
    static ImageView diySearchIcon;
    static ImageView bgImageView;
    static KeySettingAdapter keyAdapter;
    static ImageView lKeyImage;
    static ImageView bKeyImage;
    static LinearLayout bottomLayout2;
    static ImageView cKeyImage;
    static ImageView dKeyImage;
    public static SharedPreferences.Editor prefsEditor;
    static ImageView eKeyImage;
    static ImageView emojiKeyImage;
    static ImageView gKeyImage;
    String dotKeyUnpressedPath;
    String backupSecondary;
    public Bitmap keyUnpressedBitmap;
    public Bitmap keyPressedBitmap;
    Theme editorPanel;
    public Bitmap delKeyUnpressedBitmap;
    public Bitmap delKeyPressedBitmap;
    public Bitmap sideKeyUnpressedBitmap;
    private int pendingIndex;
    public Bitmap sideKeyPressedBitmap;
    public Bitmap dotKeyUnpressedBitmap;
    public Bitmap dotKeyPressedBitmap;
    public Bitmap spaceKeyUnpressedBitmap;
    public Bitmap spaceKeyPressedBitmap;
    AlphaSliderHolder sliderHolder;
    private PowerManager powerManager;
    TextView titleView;
    boolean themeSelected;
    TextView tabLabel;
    Theme diyThemeInfo;
    private Bitmap backgroundBitmap;
    private BitmapDrawable backgroundDrawable;
    private Bitmap backgroundBitmap2;
    private Bitmap stickerBitmap;
    private File configFile;
    private Bitmap gifBitmap;
    String configPath;
    private Bitmap artBitmap;
    String fontPath;
    private Bitmap voiceBitmap;
    public Typeface typeface;
    private Bitmap zoomBitmap;
    boolean themeChanged;
    private Bitmap keyboardIconBitmap;
    String mode;
    NinePatchDrawable keyUnpressedPatch;
    NinePatchDrawable keyPressedPatch;
    NinePatchDrawable delKeyUnpressedPatch;
    NinePatchDrawable delKeyPressedPatch;
    String effectPath;
    NinePatchDrawable keyNumBackground;
    NinePatchDrawable sideKeyPressedPatch;
    NinePatchDrawable backgroundDrawable2;
    boolean loaded;
    NinePatchDrawable bottomPatch;
    int counter;
    NinePatchDrawable keyboardNinePatch;
    public DisplayMetrics displayMetrics;
    NinePatchDrawable spaceKeyPressedPatch;
    public PopupWindow popupWindow;
    Drawable backgroundDrawable3;
    Drawable topBackgroundDrawable;
    String backupPrimary;
    ProgressBar progressBar;
    String backupTertiary;
    boolean adShown;
    String backupQuaternary;
    private TextView popupText;
    TextView aKeyLabel;
    String dotKeyPressedPath;
    ImageView backgroundImage3;
    TextView bKeyLabel;
    String backupQuinary;
    TouchableFloatingActionButton editButton;
    String animationName;
    TextView dKeyLabel;
    String backupSenary;
    private SpotsDialog loadingDialog2;
    String enterPath;
    RelativeLayout container;
    String[] allTabNames = {"BACKGROUND", "GIF BACKGROUND", "KEY", "EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    public long lastClickTime = 0;

    /**
     * Applies the current theme to the preview. The mode string picks the source: "static" uses
     * bundled resources, "online" reads resources from an installed theme package, "sdcard" uses
     * configPath, fontPath and editorPanel.backgroundPath, and "diy" uses diyThemeInfo plus files
     * under effectPath. Any other value is read as a theme folder under effectPath with an
     * optional sub folder. When themeSelected is false, only the height, the white text and the
     * permission-gated default init are applied. When themeSelected is true, mode must not be
     * null: only the first two blocks check for null, and every later branch calls mode.equals
     * directly. new Handler() binds to the calling thread's looper, and views are touched
     * throughout, so this must run on the main thread.
     */
    @SuppressLint("WrongConstant")
    public void applyTheme() {

        if (themeSelected) {
            // diy themes use their stored keyboard height. Every other mode uses a third of the
            // screen height: a 2400-pixel-tall screen gives 800.
            resizeLayouts(
                    mode != null && mode.equals("diy") ? diyThemeInfo.keyboardHeight : (displayMetrics.heightPixels / 3));
            if (mode != null && mode.equals("static")) {
                popupText.setTextColor(Color.WHITE);
            } else if (mode != null && mode.equals("online")) {
                try {
                    // The theme package's hint_color string must be in a form Color.parseColor
                    // accepts, for example "#FFFFFF". Only a missing package is caught here, and
                    // in that case the hint color is left as it was.
                    Resources pkgRes = getPackageManager().getResourcesForApplication(editorPanel.getThemePackage() + "");
                    popupText.setTextColor(Color.parseColor(pkgRes.getString(
                            pkgRes.getIdentifier("hint_color", "string", editorPanel.getThemePackage()))));
                } catch (PackageManager.NameNotFoundException ex) {
                }
            } else if (mode != null && mode.equals("sdcard")) {
                // sdcard themes and the other file-based themes read the same config JSON at
                // configPath, but pass it to different helpers.
                parseHintColors(readConfigJson(configPath));
            } else {
                applyHintColor(readConfigJson(configPath));
            }

            if (mode != null && mode.equals("static")) {
                setAllLabelColors(Color.WHITE);
            } else if (mode != null && mode.equals("online")) {
                try {
                    Resources pkgRes =
                            getPackageManager().getResourcesForApplication(editorPanel.getThemePackage() + "");
                    setAllLabelColors(Color.parseColor(pkgRes.getString(
                            pkgRes.getIdentifier("theme_color", "string", editorPanel.getThemePackage()))));
                } catch (PackageManager.NameNotFoundException ex) {
                }
            } else if (mode != null && mode.equals("sdcard")) {
                parseTextColors(readConfigJson(configPath));
            } else {
                parseTextColor(readConfigJson(configPath));
            }
        } else {
            resizeLayouts(displayMetrics.heightPixels / 3);
            popupText.setTextColor(Color.WHITE);
            // -1 is 0xFFFFFFFF, the same value as Color.WHITE.
            setAllLabelColors(-1);
        }

        // commit() writes synchronously and returns only after the write finishes. prefsEditor is
        // static and must already be assigned when this runs.
        prefsEditor.commit();

        if (themeSelected) {

            if (mode.equals("static")) {

                // -1 is opaque white.
                setFontColor(-1);

            } else if (mode.equals("online")) {

                try {
                    Resources pkgRes = getPackageManager().getResourcesForApplication(editorPanel.getThemePackage() + "");
                    String font_path = pkgRes.getString(pkgRes.getIdentifier("font_path", "string", editorPanel.getThemePackage()));

                    // The font folder is created first so the font file path below has a parent
                    // directory.
                    File fileDirectory = new File(StorageUtils.getBasePath() + StorageUtils.fontFolder);
                    if (!fileDirectory.exists()) {
                        new File(StorageUtils.getBasePath() + StorageUtils.fontFolder).mkdirs();
                    }
                    File FontsFile = new File(StorageUtils.getBasePath() + StorageUtils.fontFolder + font_path);
                    // A font that is not yet on storage is fetched by DownloadFontTask, and this
                    // branch applies no typeface. Only a font file already present is loaded and
                    // applied here. The font color below is set in both cases.
                    if (!FontsFile.exists()) {
                        new DownloadFontTask(font_path).execute();
                    } else {
                        File sdcardFile = new File(StorageUtils.getBasePath() + StorageUtils.fontFolder + font_path);
                        typeface = Typeface.createFromFile(sdcardFile);
                        applyTypeface(typeface);
                    }

                    // Online themes use hint_color, not theme_color, as the font color. The whole
                    // block shares one catch, so a missing font_path string or a bad color string
                    // also skips this step and leaves the font color unchanged.
                    setFontColor(Color.parseColor(pkgRes.getString(pkgRes.getIdentifier("hint_color", "string", editorPanel.getThemePackage()))));
                } catch (Exception e) {
                }

            } else if (mode.equals("sdcard")) {

                setFontColor(editorPanel.fontColor);
                popupText.setTextColor(editorPanel.fontColor);

                try {
                    // Any failure falls back to Typeface.DEFAULT, so the preview always ends up
                    // with a typeface. This includes a null fontPath, since new File(null) throws,
                    // and an unreadable or invalid font file.
                    typeface = Typeface.createFromFile(new File(fontPath));
                    Log.w("msg", "fontStyle=-=" + typeface);
                    applyTypeface(typeface);
                } catch (Exception e) {
                    typeface = Typeface.DEFAULT;
                    Log.w("msg", "fontStyle=-=" + typeface);
                    applyTypeface(typeface);

                }


            } else {

                applyFontFromConfig(readConfigJson(configPath));
            }
        }

        if (!themeSelected) {

            // Default theme setup waits for both storage permissions. If they are denied, the
            // preview keeps only the height and colors set above.
            PermissionHelper.checkPermissions(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    initDefaultTheme();
                }

                @Override
                public void onDenied(boolean permanent) {

                }
            }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        }

        if (themeSelected) {
            AppSettings.onlineTheme = getLocalizedString("onlineTheme");

            Log.w("msg", "fromTheme-= " + mode);

            if (mode.equals("static")) {
                u3.a_2 request = x2.c_2.w(instance).b().N0("file:///android_asset/background/keyboard_bg11.jpg");

                ((x2.i_2) request.n0(true)).G0(previewImage);
            } else if (mode.equals("online")) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                int heightPixels = getResources().getDisplayMetrics().heightPixels;


                String packName = editorPanel.packageName + "";
                Resources pkgRes = null;
                try {
                    pkgRes = getPackageManager().getResourcesForApplication(packName);
                } catch (PackageManager.NameNotFoundException ex) {
                }

                // getIdentifier returns 0 when the package has no such resource. A raw
                // "keyboard_image" means the theme has an animated GIF. Without one, the drawable
                // of the same name is used if it exists.
                int keyboardImage = pkgRes.getIdentifier("keyboard_image", "raw", packName);
                // The sample size is requested against the screen width and the keyboard_height
                // dimension. inJustDecodeBounds is left false, so the decodes that share these
                // options return pixels, not just bounds.
                options.inSampleSize = AppSettings.calculateInSampleSize(options, widthPixels, (int) getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;

                if (keyboardImage == 0) {
                    int key_unpressedPortrait = pkgRes.getIdentifier("keyboard_image", "drawable", packName);
                    if (key_unpressedPortrait != 0) {
                        Bitmap extract = BitmapFactory.decodeResource(pkgRes, key_unpressedPortrait, options);

                        Bitmap bitmap = extract;
                        // The landscape preview width is the screen height in pixels. For example,
                        // a 1080x2400 screen gives a 2400-pixel-wide bitmap at the
                        // land_keyboard_height dimension. The last argument, false, turns off
                        // filtering during the scale.
                        Bitmap landbitmap =
                                Bitmap.createScaledBitmap(bitmap, heightPixels, (int) getResources().getDimension(R.dimen.land_keyboard_height), false);
                        previewImage.setImageBitmap(landbitmap);
                        previewBitmap = landbitmap;
                    }

                } else {
                    // The raw GIF is copied to storage so it can be loaded from a file URI.
                    final String lK = StorageUtils.getBasePath() + "/" + editorPanel.packageName + ".keyboard_image.gif";
                    // The file name includes the package name, so each theme gets its own GIF
                    // copy. The copy is rewritten on every call.
                    File glifPath = new File(lK);
                    InputStream is = null;
                    FileOutputStream os = null;
                    try {
                        is = pkgRes.openRawResource(pkgRes.getIdentifier("keyboard_image", "raw", packName + ""));
                        os = new FileOutputStream(glifPath.getAbsolutePath());
                        byte[] buffer = new byte[1024];
                        int length;
                        // read returns -1 at end of stream, so the loop ends there. Each pass
                        // writes only the bytes actually read, up to 1024.
                        while ((length = is.read(buffer)) > 0) {
                            os.write(buffer, 0, length);
                        }
                        is.close();
                        os.close();
                    } catch (Exception e) {
                    } catch (Throwable t) {
                        try {
                            is.close();
                            os.close();
                        } catch (IOException io) {
                            io.printStackTrace();
                        }
                        throw t;
                    }
                    String packageName = editorPanel.packageName + "";
                    try {

                        int keyPortImg =
                                pkgRes.getIdentifier("keyboard_image", "drawable", packageName);
                        // The static keyboard_image drawable is shown at once as a placeholder.
                        // The GIF load scheduled below replaces it only on success. The failure
                        // listener does nothing, so on failure the placeholder or the background
                        // color set in the catch stays visible.
                        previewImage.setImageBitmap(BitmapFactory.decodeResource(pkgRes, keyPortImg, options));
                    } catch (Exception e) {

                        ErrorLogger.log("Error in load keyboard background", e);
                        previewImage.setBackgroundColor(AppSettings.defaultBackgroundColor);
                    }

                    // The GIF load is deferred by 100 ms on the calling thread's looper. By the
                    // time it runs, the copy above has finished writing the file at lK.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlideTaskParams params = new GlideTaskParams<>(previewImage, Uri.fromFile(new File(lK)) + "");
                            params.setListener(new IDrawableLoaderTaskListener<ImageView, Drawable>() {
                                @Override
                                public void success(final ImageView pContainer, final Drawable pResult) {
                                    pContainer.setImageDrawable(pResult);
                                }

                                @Override
                                public void failure(final ImageView pContainer, final Drawable pError) {
                                }
                            });
                            GifLoader.loadGif(CreateThemeActivity.this, params);
                        }
                    }, 100);
                }
            } else if (mode.equals("sdcard")) {
                try {
                    if (editorPanel.backgroundPath != null) {
                        // A ".gif" file next to the ".webp" background is preferred when it
                        // exists. For example, "/x/bg.webp" is checked as "/x/bg.gif". replace
                        // changes every ".webp" in the path, not only the extension.
                        String kboardImg = editorPanel.backgroundPath.replace(".webp", ".gif");

                        (new File(kboardImg).exists()
                                ? (x2.i_2) ((x2.i_2) x2.c_2.w(this).i(Uri.fromFile(new File(kboardImg))).f(j_2.b))
                                .n0(true)
                                : (x2.i_2) ((x2.i_2) x2.c_2.w(this).b().J0(Uri.fromFile(new File(editorPanel.backgroundPath)))
                                .f(j_2.b)).n0(true)).G0(previewImage);
                    }
                } catch (Exception e) {
                    // Any exception while building the sdcard request falls back to the same
                    // bundled asset background that static themes use.
                    u3.a_2 request = x2.c_2.w(instance).b().N0("file:///android_asset/background/keyboard_bg11.jpg");

                    ((x2.i_2) request.n0(true)).G0(previewImage);
                }


            } else {

                // Image resource 0 clears any previous image, so only the solid background color
                // shows.
                if (diyThemeInfo.isColorBackground) {
                    previewImage.setImageResource(0);
                    previewImage.setBackgroundColor(diyThemeInfo.backgroundColor);
                } else {
                    try {
                        // A null backgroundPath also takes the delayed GIF branch. Inside that
                        // task, any exception is swallowed and the preview is left as it was.
                        if (diyThemeInfo.backgroundPath != null && !diyThemeInfo.backgroundPath.endsWith(".gif")) {

                            ((x2.i_2) ((x2.i_2) x2.c_2.w(this).b().J0(Uri.fromFile(new File(diyThemeInfo.backgroundPath))).f(j_2.b))
                                    .n0(true)).G0(previewImage);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        GlideTaskParams params = new GlideTaskParams<>(previewImage, Uri.fromFile(new File(diyThemeInfo.backgroundPath)) + "");
                                        params.setListener(new IDrawableLoaderTaskListener<ImageView, Drawable>() {
                                            @Override
                                            public void success(final ImageView pContainer, final Drawable pResult) {
                                                pContainer.setImageDrawable(pResult);
                                            }

                                            @Override
                                            public void failure(final ImageView pContainer, final Drawable pError) {

                                            }
                                        });
                                        GifLoader.loadGif(CreateThemeActivity.this, params);

                                    } catch (Exception e) {

                                    }
                                }
                            }, 100);

                        }
                    } catch (Exception localException3) {

                        // If scheduling or starting the load throws, the theme's default
                        // background is used instead.
                        u3.a_2 request = (x2.i_2) x2.c_2.w(this).b().J0(Uri.fromFile(new File(diyThemeInfo.getDefaultBackground()))).f(j_2.b);
                        ((x2.i_2) request.n0(true)).G0(previewImage);
                    }
                }


            }
        }

        // Everything below loads key skins and icons, which only apply when a theme is selected.
        if (!themeSelected) return;

        // Static themes use index 0 of every KeypadKIME id array. All letter keys share one
        // unpressed key drawable, and the dot/comma, delete-style and space keys each get their
        // own array.
        if (mode.equals("static")) {

            // The popup background is only stored for later use. Of the two drawables, only the
            // top background is set on a view here.
            backgroundDrawable3 = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
            topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
            backgroundImage3.setBackground(topBackgroundDrawable);

            aKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            fKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            eKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            hKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            iKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            jKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            glitterIcon.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            bottomKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            kKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            contentLayoutTwo.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            lKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            emojiIcon.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            dKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            emojiKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            gKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            emojiImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            dotImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            emailImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            backgroundImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            mKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            nKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            cKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            bKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            contentLayoutOne.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            gestureImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            artIcon.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);

            backgroundImage2.setImageResource(KeypadKIME.menuIconIds[0]);
            diyStickerIcon.setImageResource(KeypadKIME.stickerIconIds[0]);
            diyVoiceIcon.setImageResource(KeypadKIME.voiceIconIds[0]);
            diySearchIcon.setImageResource(KeypadKIME.zoomIconIds[0]);
            diyGifIcon.setImageResource(KeypadKIME.glfIconIds[0]);
            diyEmojiIcon.setImageResource(KeypadKIME.emojiIconIds[0]);
            artIcon2.setImageResource(KeypadKIME.artIconIds[0]);
            bgImageView.setImageResource(KeypadKIME.keyboardIconIds[0]);

            dotKeyImage.setImageResource(KeypadKIME.dotKeyUnpressedIds[0]);
            commaKeyImage.setImageResource(KeypadKIME.dotKeyUnpressedIds[0]);
            coverImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            appImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            downImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            bgImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            spaceKeyImage.setImageResource(KeypadKIME.spaceKeyUnpressedIds[0]);

        } else if (mode.equals("online")) {

            // An empty theme package string skips the package lookups entirely and uses the
            // bundled "28" drawables for every key and icon.
            if (editorPanel.getThemePackage().length() > 0) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                String packageName = editorPanel.getThemePackage() + "";
                Resources pkgRes = null;
                try {
                    pkgRes = instance.getPackageManager().getResourcesForApplication(packageName);
                } catch (PackageManager.NameNotFoundException ex) {
                }

                try {
                    if (editorPanel.getThemePackage().length() > 0) {
                        backgroundDrawable3 = pkgRes.getDrawable(pkgRes.getIdentifier("popup_bg", "drawable", editorPanel.getThemePackage() + ""));
                    } else {
                        backgroundDrawable3 = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                    }
                } catch (Exception ex) {
                    backgroundDrawable3 = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                }

                try {
                    if (editorPanel.getThemePackage().length() > 0) {
                        topBackgroundDrawable = pkgRes.getDrawable(pkgRes.getIdentifier("top_bg", "drawable", editorPanel.getThemePackage() + ""));
                    } else {
                        topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                    }
                    backgroundImage3.setBackground(topBackgroundDrawable);
                } catch (Exception ex) {
                    topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                    backgroundImage3.setBackground(topBackgroundDrawable);
                }

                try {
                    if (editorPanel.getThemePackage().length() > 0) {
                        // The resource names in the theme package keep the "unpresed"/"presed"
                        // spelling and the "11" icon suffix, and must match exactly. Exceptions
                        // and OutOfMemoryError from these decodes fall back to the bundled "28"
                        // drawable with the same role.
                        int key_unpressedPortrait = pkgRes.getIdentifier("key_unpresed", "drawable", editorPanel.getThemePackage() + "");
                        keyUnpressedBitmap = BitmapFactory.decodeResource(pkgRes, key_unpressedPortrait, options);
                    } else {
                        keyUnpressedBitmap =
                                BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_unpresed28);
                    }

                } catch (Exception | OutOfMemoryError e) {
                    keyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_unpresed28);
                }

                try {
                    if (editorPanel.getThemePackage().length() > 0) {
                        int key_pressed = pkgRes.getIdentifier("key_presed", "drawable", editorPanel.getThemePackage() + "");
                        keyPressedBitmap = BitmapFactory.decodeResource(pkgRes, key_pressed, options);
                    } else {
                        keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                    }

                } catch (Exception | OutOfMemoryError e) {
                    keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                }

                // Resources.NotFoundException falls back to the bundled menu bitmap. Any other
                // error sets the menu view directly from menuIconIds[0] and leaves
                // backgroundBitmap as it was.
                try {
                    if (editorPanel.getThemePackage().length() > 0) {
                        int icMenu = pkgRes.getIdentifier("ic_menu11", "drawable", editorPanel.getThemePackage() + "");
                        backgroundBitmap = BitmapFactory.decodeResource(pkgRes, icMenu, options);
                    } else {
                        backgroundBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                    }
                } catch (Resources.NotFoundException e2) {
                    backgroundBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                } catch (Exception | OutOfMemoryError e) {
                    backgroundImage2.setImageResource(KeypadKIME.menuIconIds[0]);
                }

                // The sticker icon has no bundled fallback. Whether this decode throws decides if
                // the icon view is shown or hidden.
                try {
                    int sticker = pkgRes.getIdentifier("ic_sticker11", "drawable", editorPanel.getThemePackage() + "");
                    stickerBitmap = BitmapFactory.decodeResource(pkgRes, sticker, options);
                    diyStickerIcon.setVisibility(View.VISIBLE);
                } catch (Exception | OutOfMemoryError e) {
                    diyStickerIcon.setVisibility(View.GONE);
                }

                try {
                    int voice = pkgRes.getIdentifier("ic_voice11", "drawable", editorPanel.getThemePackage() + "");
                    voiceBitmap = BitmapFactory.decodeResource(pkgRes, voice, options);
                } catch (Exception | OutOfMemoryError e) {
                    voiceBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_voice28);
                }

                try {
                    int zoom = pkgRes.getIdentifier("ic_zoom11", "drawable", editorPanel.getThemePackage() + "");
                    zoomBitmap = BitmapFactory.decodeResource(pkgRes, zoom, options);
                } catch (Exception | OutOfMemoryError e) {
                    zoomBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_zoom28);
                }

                try {
                    int gif = pkgRes.getIdentifier("ic_glf11", "drawable", editorPanel.getThemePackage() + "");
                    gifBitmap = BitmapFactory.decodeResource(pkgRes, gif, options);
                } catch (Exception | OutOfMemoryError e) {
                    gifBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_glf28);
                }

                try {
                    int emoji = pkgRes.getIdentifier("ic_emoji11", "drawable", editorPanel.getThemePackage() + "");
                    backgroundBitmap2 = BitmapFactory.decodeResource(pkgRes, emoji, options);
                } catch (Exception | OutOfMemoryError e) {
                    backgroundBitmap2 = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_emoji28);
                }

                try {
                    int art = pkgRes.getIdentifier("ic_art11", "drawable", editorPanel.getThemePackage() + "");
                    artBitmap = BitmapFactory.decodeResource(pkgRes, art, options);
                } catch (Exception | OutOfMemoryError e) {
                    artBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_art28);
                }

                try {
                    int keyboard = pkgRes.getIdentifier("ic_keyboard11", "drawable", editorPanel.getThemePackage() + "");
                    keyboardIconBitmap = BitmapFactory.decodeResource(pkgRes, keyboard, options);
                } catch (Exception | OutOfMemoryError e) {
                    keyboardIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_keyboard28);
                }

                try {
                    int dot_unpresed = pkgRes.getIdentifier("dotkey_unpresed", "drawable", editorPanel.getThemePackage() + "");
                    dotKeyUnpressedBitmap = BitmapFactory.decodeResource(pkgRes, dot_unpresed, options);
                } catch (Exception | OutOfMemoryError e) {
                    dotKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.dotkey_unpresed28);
                }

                try {
                    int dot_pressed = pkgRes.getIdentifier("dotkey_presed", "drawable", editorPanel.getThemePackage() + "");
                    dotKeyPressedBitmap = BitmapFactory.decodeResource(pkgRes, dot_pressed, options);
                } catch (Exception | OutOfMemoryError e) {
                    dotKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.dotkey_presed28);
                }

                try {
                    int del_unpresed = pkgRes.getIdentifier("delkey_unpresed", "drawable", editorPanel.getThemePackage() + "");
                    delKeyUnpressedBitmap = BitmapFactory.decodeResource(pkgRes, del_unpresed, options);
                } catch (Exception | OutOfMemoryError e) {
                    delKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_unpresed28);
                }

                try {
                    int del_pressed = pkgRes.getIdentifier("delkey_presed", "drawable", editorPanel.getThemePackage() + "");
                    delKeyPressedBitmap = BitmapFactory.decodeResource(pkgRes, del_pressed, options);
                } catch (Exception | OutOfMemoryError e) {
                    delKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_presed28);
                }

                try {
                    int side_unpresed = pkgRes.getIdentifier("sidekey_unpresed", "drawable", editorPanel.getThemePackage() + "");
                    sideKeyUnpressedBitmap = BitmapFactory.decodeResource(pkgRes, side_unpresed, options);
                } catch (Exception | OutOfMemoryError e) {
                    sideKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_unpresed28);
                }

                try {
                    int side_pressed = pkgRes.getIdentifier("sidekey_presed", "drawable", editorPanel.getThemePackage() + "");
                    sideKeyPressedBitmap = BitmapFactory.decodeResource(pkgRes, side_pressed, options);
                } catch (Exception | OutOfMemoryError e) {
                    sideKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_presed28);
                }

                try {
                    int spaceUnpresed = pkgRes.getIdentifier("spacekey_unpresed", "drawable", editorPanel.getThemePackage() + "");
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeResource(pkgRes, spaceUnpresed, options);
                } catch (Exception | OutOfMemoryError e) {
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.spacekey_unpresed28);
                }

                try {
                    int spacePresed = pkgRes.getIdentifier("spacekey_presed", "drawable", editorPanel.getThemePackage() + "");
                    spaceKeyPressedBitmap = BitmapFactory.decodeResource(pkgRes, spacePresed, options);
                } catch (Exception | OutOfMemoryError e) {
                    spaceKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.spacekey_presed28);
                }

            } else {

                // Without a package, every key state and top bar icon comes from the bundled "28"
                // drawables. In this branch the sticker icon also has a bundled source.
                keyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_unpresed28);
                dotKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.dotkey_unpresed28);
                delKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_unpresed28);
                delKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_presed28);
                sideKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_unpresed28);
                sideKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_presed28);
                spaceKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.spacekey_unpresed28);
                spaceKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.spacekey_presed28);

                backgroundDrawable3 = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                backgroundImage3.setBackground(topBackgroundDrawable);

                keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                backgroundBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                stickerBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_sticker28);
                voiceBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_voice28);
                zoomBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_zoom28);
                gifBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_glf28);
                backgroundBitmap2 = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_emoji28);
                artBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_art28);
                keyboardIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_keyboard28);
            }
            // Nine-patch key backgrounds win over plain bitmaps. keyUnpressedPatch is assigned
            // only in the diy and folder branches below. In online mode this field is non-null
            // only if one of those branches ran earlier on this activity, and in that case the
            // patch set from that earlier run is what gets passed.
            if (keyUnpressedPatch != null) {

                applyBitmaps(keyUnpressedPatch, backgroundBitmap, stickerBitmap, voiceBitmap, zoomBitmap, gifBitmap, backgroundBitmap2, artBitmap, keyboardIconBitmap, backgroundDrawable2, delKeyUnpressedPatch, keyNumBackground, keyboardNinePatch);
            } else {

                setPreviewBitmaps(keyUnpressedBitmap, backgroundBitmap, stickerBitmap, voiceBitmap, zoomBitmap, gifBitmap, backgroundBitmap2, artBitmap, keyboardIconBitmap, dotKeyUnpressedBitmap, delKeyUnpressedBitmap, sideKeyUnpressedBitmap, spaceKeyUnpressedBitmap);
            }

        } else if (mode.equals("diy")) {

            Drawable popupBgDrawable;
            StringBuilder popupPath = new StringBuilder();
            popupPath.append(effectPath);
            if (new File(popupPath.toString() + "/popup_bg.9.png").exists()) {
                Bitmap popupBitmap = BitmapFactory.decodeFile(popupPath.append("/popup_bg.9.png").toString());
                popupBgDrawable = NinePatchLoader.create(getResources(), popupBitmap, "popup_bg.9.png");
            } else {
                // createFromPath yields null when neither file can be decoded. backgroundDrawable3
                // can therefore be null after this.
                popupBgDrawable = Drawable.createFromPath(popupPath.append("/popup_bg.png").toString());
            }
            backgroundDrawable3 = popupBgDrawable;

            Drawable drawable;
            StringBuilder topBgPath = new StringBuilder();
            topBgPath.append(effectPath);
            if (new File(topBgPath.toString() + "/top_bg.9.png").exists()) {
                Bitmap topBitmap = BitmapFactory.decodeFile(topBgPath.append("/top_bg.9.png").toString());
                drawable = NinePatchLoader.create(getResources(), topBitmap, "top_bg.9.png");
            } else {
                // If neither top_bg file exists, the drawable is null and setBackground clears the
                // top bar background.
                drawable = Drawable.createFromPath(topBgPath.append("/top_bg.png").toString());
            }

            topBackgroundDrawable = drawable;
            backgroundImage3.setBackground(drawable);

            // Each skin asset is looked up as "<name>.9.png" first and falls back to "<name>.png".
            // For example, with effectPath "/t" the key uses "/t/key_unpresed.9.png" if it exists,
            // else "/t/key_unpresed.png". toString() is taken before append, so the existence test
            // does not change the builder. The file names keep the "unpresed"/"presed" spelling
            // and must match it on disk.
            StringBuilder pathKey = new StringBuilder();
            pathKey.append(effectPath);
            if (new File(pathKey.toString() + "/key_unpresed.9.png").exists()) {
                // animationName holds the unpressed key path. The pressed key path goes to
                // backupPrimary, delkey to backupSenary and backupTertiary, sidekey to enterPath
                // and backupQuaternary, and spacekey to backupSecondary and backupQuinary.
                animationName = pathKey.append("/key_unpresed.9.png").toString();
            } else {
                animationName = pathKey.append("/key_unpresed.png").toString();
            }
            // If decodeFile throws or NinePatchLoader throws, the error is swallowed. When only
            // the patch step fails, keyUnpressedBitmap already holds the new decode while
            // keyUnpressedPatch keeps the value from an earlier call. That stale patch still makes
            // the applyBitmaps path win further down.
            try {
                keyUnpressedBitmap = BitmapFactory.decodeFile(animationName);
                keyUnpressedPatch = NinePatchLoader.create(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
            } catch (Exception ex) {
            }
            StringBuilder pathKey1 = new StringBuilder();
            pathKey1.append(effectPath);
            if (new File(pathKey1.toString() + "/key_presed.9.png").exists()) {
                backupPrimary = pathKey1.append("/key_presed.9.png").toString();
            } else {
                backupPrimary = pathKey1.append("/key_presed.png").toString();
            }
            try {
                keyPressedBitmap = BitmapFactory.decodeFile(backupPrimary);
                keyPressedPatch = NinePatchLoader.create(getResources(), keyPressedBitmap, "key_presed.9.png");
            } catch (Exception e) {
            }
            StringBuilder pathDelUnPressed12 = new StringBuilder();
            pathDelUnPressed12.append(effectPath);
            if (new File(pathDelUnPressed12.toString() + "/dotkey_unpresed.9.png").exists()) {
                dotKeyUnpressedPath = pathDelUnPressed12.append("/dotkey_unpresed.9.png").toString();
            } else {
                dotKeyUnpressedPath = pathDelUnPressed12.append("/dotkey_unpresed.png").toString();
            }
            try {
                dotKeyUnpressedBitmap = BitmapFactory.decodeFile(dotKeyUnpressedPath);
                // The dot-key unpressed patch is stored in backgroundDrawable2, and applyBitmaps
                // receives it in that slot. The other patches follow the same pattern:
                // dotkey_presed goes to bottomPatch, sidekey_unpresed to keyNumBackground, and
                // spacekey_unpresed to keyboardNinePatch.
                backgroundDrawable2 = NinePatchLoader.create(getResources(), dotKeyUnpressedBitmap, "dotkey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder pathDelPressed12 = new StringBuilder();
            pathDelPressed12.append(effectPath);
            if (new File(pathDelPressed12.toString() + "/dotkey_presed.9.png").exists()) {
                dotKeyPressedPath = pathDelPressed12.append("/dotkey_presed.9.png").toString();
            } else {
                dotKeyPressedPath = pathDelPressed12.append("/dotkey_presed.png").toString();
            }
            try {
                dotKeyPressedBitmap = BitmapFactory.decodeFile(dotKeyPressedPath);
                bottomPatch = NinePatchLoader.create(getResources(), dotKeyPressedBitmap, "dotkey_presed.9.png");
            } catch (Exception localException25) {
            }
            StringBuilder pathDelUnPressed = new StringBuilder();
            pathDelUnPressed.append(effectPath);
            if (new File(pathDelUnPressed.toString() + "/delkey_unpresed.9.png").exists()) {
                backupSenary = pathDelUnPressed.append("/delkey_unpresed.9.png").toString();
            } else {
                backupSenary = pathDelUnPressed.append("/delkey_unpresed.png").toString();
            }
            try {
                delKeyUnpressedBitmap = BitmapFactory.decodeFile(backupSenary);
                delKeyUnpressedPatch = NinePatchLoader.create(getResources(), delKeyUnpressedBitmap, "delkey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder pathDelPressed = new StringBuilder();
            pathDelPressed.append(effectPath);
            if (new File(pathDelPressed.toString() + "/delkey_presed.9.png").exists()) {
                backupTertiary = pathDelPressed.append("/delkey_presed.9.png").toString();
            } else {
                backupTertiary = pathDelPressed.append("/delkey_presed.png").toString();
            }
            try {
                delKeyPressedBitmap = BitmapFactory.decodeFile(backupTertiary);
                delKeyPressedPatch = NinePatchLoader.create(getResources(), delKeyPressedBitmap, "delkey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder pathSideUnPressed = new StringBuilder();
            pathSideUnPressed.append(effectPath);
            if (new File(pathSideUnPressed.toString() + "/sidekey_unpresed.9.png").exists()) {
                enterPath = pathSideUnPressed.append("/sidekey_unpresed.9.png").toString();
            } else {
                enterPath = pathSideUnPressed.append("/sidekey_unpresed.png").toString();
            }
            try {

                sideKeyUnpressedBitmap = BitmapFactory.decodeFile(enterPath);
                keyNumBackground = NinePatchLoader.create(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder pathSidePressed = new StringBuilder();
            pathSidePressed.append(effectPath);
            if (new File(pathSidePressed.toString() + "/sidekey_presed.9.png").exists()) {
                backupQuaternary = pathSidePressed.append("/sidekey_presed.9.png").toString();
            } else {
                backupQuaternary = pathSidePressed.append("/sidekey_presed.png").toString();
            }

            try {
                sideKeyPressedBitmap = BitmapFactory.decodeFile(backupQuaternary);
                sideKeyPressedPatch = NinePatchLoader.create(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder pathSpaceUnPressed = new StringBuilder();
            pathSpaceUnPressed.append(effectPath);
            if (new File(pathSpaceUnPressed.toString() + "/spacekey_unpresed.9.png").exists()) {
                backupSecondary = pathSpaceUnPressed.append("/spacekey_unpresed.9.png").toString();
            } else {
                backupSecondary = pathSpaceUnPressed.append("/spacekey_unpresed.png").toString();
            }
            try {

                spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(backupSecondary);
                keyboardNinePatch = NinePatchLoader.create(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder pathSpacePressed = new StringBuilder();
            pathSpacePressed.append(effectPath);
            if (new File(pathSpacePressed.toString() + "/spacekey_presed.9.png").exists()) {
                backupQuinary = pathSpacePressed.append("/spacekey_presed.9.png").toString();
            } else {
                backupQuinary = pathSpacePressed.append("/spacekey_presed.png").toString();
            }
            try {
                spaceKeyPressedBitmap = BitmapFactory.decodeFile(backupQuinary);
                spaceKeyPressedPatch = NinePatchLoader.create(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder pathMeunIcon = new StringBuilder();
            pathMeunIcon.append(effectPath);
            pathMeunIcon.append("/ic_menu.png");
            try {
                // A missing ic_menu.png makes the FileInputStream constructor throw before
                // decodeStream runs. The field therefore keeps whatever bitmap it held from an
                // earlier call, unlike the folder branch, which resets it to null.
                backgroundBitmap = BitmapFactory.decodeStream(new FileInputStream(pathMeunIcon.toString()));
            } catch (Exception ignored) {
            }

            try {
                StringBuilder pathSticker = new StringBuilder();
                pathSticker.append(effectPath);
                pathSticker.append("/ic_sticker.png");
                try {
                    stickerBitmap = BitmapFactory.decodeStream(new FileInputStream(pathSticker.toString()));
                } catch (Exception localException) {
                }
                // The diy sticker icon is made visible whether or not ic_sticker.png decoded.
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception localException) {
                diyStickerIcon.setVisibility(View.GONE);
            }


            try {
                StringBuilder pathVoice = new StringBuilder();
                pathVoice.append(effectPath);
                pathVoice.append("/ic_voice.png");
                try {
                    voiceBitmap = BitmapFactory.decodeStream(new FileInputStream(pathVoice.toString()));
                } catch (FileNotFoundException localException) {
                }

            } catch (Exception e) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }

            StringBuilder pathZoom = new StringBuilder();
            pathZoom.append(effectPath);
            pathZoom.append("/ic_zoom.png");
            try {
                zoomBitmap = BitmapFactory.decodeStream(new FileInputStream(pathZoom.toString()));
            } catch (FileNotFoundException localException) {
            }

            StringBuilder pathGif = new StringBuilder();
            pathGif.append(effectPath);
            pathGif.append("/ic_glf.png");
            try {
                gifBitmap = BitmapFactory.decodeStream(new FileInputStream(pathGif.toString()));
            } catch (FileNotFoundException localException) {
            }

            StringBuilder pathEmoji = new StringBuilder();
            pathEmoji.append(effectPath);
            pathEmoji.append("/ic_emoji.png");
            try {
                backgroundBitmap2 = BitmapFactory.decodeStream(new FileInputStream(pathEmoji.toString()));
            } catch (FileNotFoundException localException) {
            }

            StringBuilder pathArt = new StringBuilder();
            pathArt.append(effectPath);
            pathArt.append("/ic_art.png");
            try {
                artBitmap = BitmapFactory.decodeStream(new FileInputStream(pathArt.toString()));
            } catch (FileNotFoundException localException) {
            }

            StringBuilder pathKeyboard = new StringBuilder();
            pathKeyboard.append(effectPath);
            pathKeyboard.append("/ic_keyboard.png");

            try {
                keyboardIconBitmap = BitmapFactory.decodeStream(new FileInputStream(pathKeyboard.toString()));
            } catch (FileNotFoundException localException) {
            }


            // Failures while pushing the bitmaps into the preview are swallowed, so the rest of
            // the method, including icon tinting, still runs.
            try {
                if (keyUnpressedPatch != null) {
                    applyBitmaps(keyUnpressedPatch,
                            backgroundBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            backgroundBitmap2,
                            artBitmap,
                            keyboardIconBitmap,
                            backgroundDrawable2,
                            delKeyUnpressedPatch,
                            keyNumBackground,
                            keyboardNinePatch);
                } else {
                    setPreviewBitmaps(
                            keyUnpressedBitmap,
                            backgroundBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            backgroundBitmap2,
                            artBitmap,
                            keyboardIconBitmap,
                            dotKeyUnpressedBitmap,
                            delKeyUnpressedBitmap,
                            sideKeyUnpressedBitmap,
                            spaceKeyUnpressedBitmap);
                }
            } catch (Exception e) {
            }

            // Tinting swaps every top bar icon for the bundled "28" drawable. This runs last, so
            // these icons replace anything set earlier on the same views.
            if (diyThemeInfo.tintIcons) {
                backgroundImage2.setImageResource(R.drawable.ic_menu28);
                diyStickerIcon.setImageResource(R.drawable.ic_sticker28);
                diyVoiceIcon.setImageResource(R.drawable.ic_voice28);
                bgImageView.setImageResource(R.drawable.ic_keyboard28);
                diyEmojiIcon.setImageResource(R.drawable.ic_emoji28);
                diySearchIcon.setImageResource(R.drawable.ic_zoom28);
                artIcon2.setImageResource(R.drawable.ic_art28);
                diyGifIcon.setImageResource(R.drawable.ic_glf28);

                // SRC_IN keeps each icon's alpha shape and replaces its colors with iconTintColor.
                backgroundImage2.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyStickerIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyVoiceIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diySearchIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyGifIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyEmojiIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                artIcon2.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                bgImageView.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
            }
        } else {
            // The sub folder is used only when it exists inside the theme folder.
            String path1 = FileUtils.getThemeSubPath(getApplicationContext());
            // With effectPath "/t" and sub path "/s", assets come from "/t/s" when that folder
            // exists, otherwise from "/t". Every skin asset below appends path1 after effectPath.
            String path = effectPath;
            if (!new File(path + path1).exists()) {
                path1 = "";
            }

            Drawable popupBgDrawable;
            StringBuilder popupPath = new StringBuilder();
            popupPath.append(effectPath);
            popupPath.append(path1);
            if (new File(popupPath.toString() + "/popup_bg.9.png").exists()) {
                Bitmap popupBitmap = BitmapFactory.decodeFile(popupPath.append("/popup_bg.9.png").toString());
                popupBgDrawable = NinePatchLoader.create(getResources(), popupBitmap, "popup_bg.9.png");
            } else {
                popupBgDrawable = Drawable.createFromPath(popupPath.append("/popup_bg.png").toString());
            }
            backgroundDrawable3 = popupBgDrawable;

            Drawable drawable;
            StringBuilder topBgPath = new StringBuilder();
            topBgPath.append(effectPath);
            topBgPath.append(path1);
            if (new File(topBgPath.toString() + "/top_bg.9.png").exists()) {
                Bitmap topBitmap = BitmapFactory.decodeFile(topBgPath.append("/top_bg.9.png").toString());
                drawable = NinePatchLoader.create(getResources(), topBitmap, "top_bg.9.png");
            } else {
                drawable = Drawable.createFromPath(topBgPath.append("/top_bg.png").toString());
            }

            topBackgroundDrawable = drawable;
            backgroundImage3.setBackground(drawable);

            StringBuilder pathK = new StringBuilder();
            pathK.append(effectPath);
            pathK.append(path1);
            if (new File(pathK.toString() + "/key_unpresed.9.png").exists()) {
                animationName = pathK.append("/key_unpresed.9.png").toString();
            } else {
                animationName = pathK.append("/key_unpresed.png").toString();
            }
            try {
                keyUnpressedBitmap = BitmapFactory.decodeFile(animationName);
                keyUnpressedPatch = NinePatchLoader.create(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder pathKeyPressed12 = new StringBuilder();
            pathKeyPressed12.append(effectPath);
            pathKeyPressed12.append(path1);
            if (new File(pathKeyPressed12.toString() + "/key_presed.9.png").exists()) {
                backupPrimary = pathKeyPressed12.append("/key_presed.9.png").toString();
            } else {
                backupPrimary = pathKeyPressed12.append("/key_presed.png").toString();
            }
            try {
                keyPressedBitmap = BitmapFactory.decodeFile(backupPrimary);
                keyPressedPatch = NinePatchLoader.create(getResources(), keyPressedBitmap, "key_presed.9.png");
            } catch (Exception localException7) {
            }
            StringBuilder pathDelUnPressed12 = new StringBuilder();
            pathDelUnPressed12.append(effectPath);
            pathDelUnPressed12.append(path1);
            if (new File(pathDelUnPressed12.toString() + "/dotkey_unpresed.9.png").exists()) {
                dotKeyUnpressedPath = pathDelUnPressed12.append("/dotkey_unpresed.9.png").toString();
            } else {
                dotKeyUnpressedPath = pathDelUnPressed12.append("/dotkey_unpresed.png").toString();
            }
            try {

                dotKeyUnpressedBitmap = BitmapFactory.decodeFile(dotKeyUnpressedPath);
                backgroundDrawable2 = NinePatchLoader.create(getResources(), dotKeyUnpressedBitmap, "dotkey_unpresed.9.png");
            } catch (Exception e) {
            }

            StringBuilder pathDelPressed2 = new StringBuilder();
            pathDelPressed2.append(effectPath);
            pathDelPressed2.append(path1);
            if (new File(pathDelPressed2.toString() + "/dotkey_presed.9.png").exists()) {
                dotKeyPressedPath = pathDelPressed2.append("/dotkey_presed.9.png").toString();
            } else {
                dotKeyPressedPath = pathDelPressed2.append("/dotkey_presed.png").toString();
            }
            try {
                dotKeyPressedBitmap = BitmapFactory.decodeFile(dotKeyPressedPath);
                bottomPatch = NinePatchLoader.create(getResources(), dotKeyPressedBitmap, "dotkey_presed.9.png");
            } catch (Exception localException25) {
            }
            StringBuilder pathDelUnPressed = new StringBuilder();
            pathDelUnPressed.append(effectPath);
            pathDelUnPressed.append(path1);
            if (new File(pathDelUnPressed.toString() + "/delkey_unpresed.9.png").exists()) {
                backupSenary = pathDelUnPressed.append("/delkey_unpresed.9.png").toString();
            } else {
                backupSenary = pathDelUnPressed.append("/delkey_unpresed.png").toString();
            }
            try {

                delKeyUnpressedBitmap = BitmapFactory.decodeFile(backupSenary);
                delKeyUnpressedPatch = NinePatchLoader.create(getResources(), delKeyUnpressedBitmap, "delkey_unpresed.9.png");
            } catch (Exception localException30) {
            }
            StringBuilder pathDelPressed = new StringBuilder();
            pathDelPressed.append(effectPath);
            pathDelPressed.append(path1);
            if (new File(pathDelPressed.toString() + "/delkey_presed.9.png").exists()) {
                backupTertiary = pathDelPressed.append("/delkey_presed.9.png").toString();
            } else {
                backupTertiary = pathDelPressed.append("/delkey_presed.png").toString();
            }
            try {
                delKeyPressedBitmap = BitmapFactory.decodeFile(backupTertiary);
                delKeyPressedPatch = NinePatchLoader.create(getResources(), delKeyPressedBitmap, "delkey_presed.9.png");
            } catch (Exception localException30) {
            }

            StringBuilder pathSideUnPressed = new StringBuilder();
            pathSideUnPressed.append(effectPath);
            pathSideUnPressed.append(path1);
            if (new File(pathSideUnPressed.toString() + "/sidekey_unpresed.9.png").exists()) {
                enterPath = pathSideUnPressed.append("/sidekey_unpresed.9.png").toString();
            } else {
                enterPath = pathSideUnPressed.append("/sidekey_unpresed.png").toString();
            }
            try {
                sideKeyUnpressedBitmap = BitmapFactory.decodeFile(enterPath);
                keyNumBackground = NinePatchLoader.create(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder SidepathPressed = new StringBuilder();
            SidepathPressed.append(effectPath);
            SidepathPressed.append(path1);
            if (new File(SidepathPressed.toString() + "/sidekey_presed.9.png").exists()) {
                backupQuaternary = SidepathPressed.append("/sidekey_presed.9.png").toString();
            } else {
                backupQuaternary = SidepathPressed.append("/sidekey_presed.png").toString();
            }
            try {

                sideKeyPressedBitmap = BitmapFactory.decodeFile(backupQuaternary);
                sideKeyPressedPatch = NinePatchLoader.create(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
            } catch (Exception localException30) {
            }

            StringBuilder pathSpaceUnPressed = new StringBuilder();
            pathSpaceUnPressed.append(effectPath);
            pathSpaceUnPressed.append(path1);
            if (new File(pathSpaceUnPressed.toString() + "/spacekey_unpresed.9.png").exists()) {
                backupSecondary = pathSpaceUnPressed.append("/spacekey_unpresed.9.png").toString();
            } else {
                backupSecondary = pathSpaceUnPressed.append("/spacekey_unpresed.png").toString();
            }
            try {
                spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(backupSecondary);
                keyboardNinePatch = NinePatchLoader.create(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder pathSpacePressed = new StringBuilder();
            pathSpacePressed.append(effectPath);
            pathSpacePressed.append(path1);
            if (new File(pathSpacePressed.toString() + "/spacekey_presed.9.png").exists()) {
                backupQuinary = pathSpacePressed.append("/spacekey_presed.9.png").toString();
            } else {
                backupQuinary = pathSpacePressed.append("/spacekey_presed.png").toString();
            }

            try {

                spaceKeyPressedBitmap = BitmapFactory.decodeFile(backupQuinary);
                spaceKeyPressedPatch = NinePatchLoader.create(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
            } catch (Exception e) {
            }

            // Top bar icons are read from the theme root, not from the sub folder.
            File meunIcon = null;
            FileInputStream targetStream = null;

            // Folder themes read their top bar icons as "<name>11.webp" under Top_Icons, while diy
            // themes read "<name>.png" from the effectPath root. If the file is missing, the
            // stream stays null and decodeStream(null) returns null, so each icon bitmap is reset
            // to null here. This differs from the diy branch, where a missing file keeps the
            // previous bitmap.
            meunIcon = new File(effectPath + "/Top_Icons/ic_menu11.webp");
            try {
                targetStream = new FileInputStream(meunIcon);
            } catch (FileNotFoundException localException) {
            }
            backgroundBitmap = BitmapFactory.decodeStream(targetStream);
            try {
                File pathSticker;
                pathSticker = new File(effectPath + "/Top_Icons/ic_sticker11.webp");
                FileInputStream stickerStream = null;
                try {
                    stickerStream = new FileInputStream(pathSticker);
                } catch (FileNotFoundException localException) {

                }
                stickerBitmap = BitmapFactory.decodeStream(stickerStream);
                // The sticker icon is made visible even when the webp is missing, in which case
                // the bitmap is null.
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception localException) {

                diyStickerIcon.setVisibility(View.GONE);
            }


            try {
                File pathSticker;
                pathSticker = new File(effectPath + "/Top_Icons/ic_voice11.webp");
                FileInputStream stickerStream = null;
                try {
                    stickerStream = new FileInputStream(pathSticker);
                } catch (FileNotFoundException localException) {

                }
                voiceBitmap = BitmapFactory.decodeStream(stickerStream);
            } catch (Exception e) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }

            File pathZoom = null;
            FileInputStream stream4 = null;
            pathZoom = new File(effectPath + "/Top_Icons/ic_zoom11.webp");
            try {
                stream4 = new FileInputStream(pathZoom);
            } catch (FileNotFoundException localException) {
            }
            zoomBitmap = BitmapFactory.decodeStream(stream4);

            File pathGif = null;
            FileInputStream stream5 = null;
            pathGif = new File(effectPath + "/Top_Icons/ic_glf11.webp");
            try {
                stream5 = new FileInputStream(pathGif);
            } catch (FileNotFoundException localException) {
            }
            gifBitmap = BitmapFactory.decodeStream(stream5);
            File pathEmoji = null;
            FileInputStream stream1 = null;

            pathEmoji = new File(effectPath + "/Top_Icons/ic_emoji11.webp");
            try {
                stream1 = new FileInputStream(pathEmoji);
            } catch (FileNotFoundException localException) {
            }
            backgroundBitmap2 = BitmapFactory.decodeStream(stream1);
            File pathArt = null;
            FileInputStream stream2 = null;

            pathArt = new File(effectPath + "/Top_Icons/ic_art11.webp");
            try {
                stream2 = new FileInputStream(pathArt);
            } catch (FileNotFoundException localException) {
            }
            artBitmap = BitmapFactory.decodeStream(stream2);
            File pathkeyboard = null;
            FileInputStream stream = null;

            pathkeyboard = new File(effectPath + "/Top_Icons/ic_keyboard11.webp");
            try {
                stream = new FileInputStream(pathkeyboard);
            } catch (FileNotFoundException localException) {

            }
            keyboardIconBitmap = BitmapFactory.decodeStream(stream);
            // Failures while pushing the bitmaps into the preview are swallowed, and this is the
            // end of the method for folder themes.
            try {
                if (keyUnpressedPatch != null) {
                    applyBitmaps(keyUnpressedPatch,
                            backgroundBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            backgroundBitmap2,
                            artBitmap,
                            keyboardIconBitmap,
                            backgroundDrawable2,
                            delKeyUnpressedPatch,
                            keyNumBackground,
                            keyboardNinePatch);
                } else {
                    setPreviewBitmaps(
                            keyUnpressedBitmap,
                            backgroundBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            backgroundBitmap2,
                            artBitmap,
                            keyboardIconBitmap,
                            dotKeyUnpressedBitmap,
                            delKeyUnpressedBitmap,
                            sideKeyUnpressedBitmap,
                            spaceKeyUnpressedBitmap);
                }
            } catch (Exception e) {
            }
        }
    }

}

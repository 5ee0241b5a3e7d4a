package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;

import dmax.dialog.SpotsDialog;

import base.BaseActivity;
import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import ads.AdManager;
import effects.AlphaSliderHolder;
import effects.BackgroundCanvasView;
import effects.KeyEffectView;
import imageloader.ImageRequests;
import imaging.ImageLoader;
import prefs.AppPreferences;
import settings.AppSettings;
import utils.StorageUtils;

/**
 * Screen for building a keyboard theme with a live preview. Key, icon and background images are
 * shown in static views, which the static instance lets other classes reach.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    static ImageView keyQ, keyW, keyE, keyR, keyT, keyY, keyU, keyI, keyO, keyP,
            keyA, keyS, keyD, keyF, keyG, keyH, keyJ, keyK, keyL,
            keyZ, keyX, keyC, keyV, keyB, keyN, keyM;
    static ImageView extraIcon, commaKeyImage, appImage, bgImage, coverImage, downImage, dotKeyImage,
            keyboardBackgroundImage, sparkleImage, backgroundImage2, diyEmojiIcon, diyStickerIcon,
            diyGifIcon, artIcon2, diyVoiceIcon, diySearchIcon, bgImageView;
    public static CreateThemeActivity instance;
    static RelativeLayout colorPanelLayout, backgroundContainer;
    public static TextView titleText;
    static LinearLayout bottomLayout;
    public static SharedPreferences.Editor prefsEditor;
    RelativeLayout colorPanel;
    AdManager adManager;
    BackgroundCanvasView sparkleAnimator;
    ThemePagerAdapter pagerAdapter;
    AlphaSliderHolder alphaHolder;
    public AssetManager assetManager;
    private SensorManager sensorManager;
    private PowerManager powerManager;
    private Display display;
    boolean themeSaved;
    WindowManager windowManager;
    RelativeLayout contentContainer;
    private PowerManager.WakeLock wakeLock;
    TextView headerText;
    private Bitmap keyBitmap;
    public KeyEffectView themeView;
    private Bitmap backgroundBitmap;
    boolean effectChanged;

    NinePatchDrawable keyPatch, keyPressedPatch, delKeyUnpressedPatch, delKeyPressedPatch, sideKeyPatch;

    String effectPath;
    Context context;
    boolean fontChanged;
    int selectedIndex;
    public DisplayMetrics displayMetrics;
    public PopupWindow popupWindow;
    String colorCodeKey;
    Drawable previewDrawable;
    ViewPager viewPager;
    String backupPrimary;
    ProgressBar progressBar;
    String backupSecondary;
    boolean fromKeyboard;
    String backupTertiary, backupQuaternary;
    TextView statusText;
    String backupQuinary;
    TouchableFloatingActionButton editButton, cancelButton;
    String backupSenary;
    private SpotsDialog loadingDialog;
    RelativeLayout container;
    boolean adShown = false;
    public long lastClickTime = 0L;

    public void parseHintColors(String str) {
        int i2;
        if (str != null && str.length() != 0) {
            try {
                JSONArray jsonArrayThemes = new JSONObject(str).getJSONArray("Themes");
                // Each entry overwrites every label color, so the last entry wins. A bad entry
                // (missing key or unparsable color) ends the loop and leaves the colors from
                // earlier entries applied.
                for (i2 = 0; i2 < jsonArrayThemes.length(); i2++) {
                    JSONObject jsonObjectTheme = jsonArrayThemes.getJSONObject(i2);
                    setAllLabelColors(Color.parseColor(jsonObjectTheme.getString("hint_color")));
                }
            } catch (Exception e2) {
                // Malformed theme JSON is ignored.
            }
        }
    }

    public void parseTextColors(String str) {
        int i2;
        if (str != null && str.length() != 0) {
            try {
                JSONArray jsonArrayThemes = new JSONObject(str).getJSONArray("Themes");
                // Each entry overwrites every label color, so the last entry wins. A bad entry
                // ends the loop and keeps the colors already applied.
                for (i2 = 0; i2 < jsonArrayThemes.length(); i2++) {
                    JSONObject jsonObjectTheme = jsonArrayThemes.getJSONObject(i2);
                    setAllLabelColors(Color.parseColor(jsonObjectTheme.getString("text_color")));
                }
            } catch (Exception e2) {
                // Malformed theme JSON is ignored.
            }
        }
    }

    // Stores the image path of each key state, preferring the nine-patch file when it exists.
    public void saveKeyBitmapPaths(String str, String str2) {
        // The paths are joined as str + str2 with no separator added, so str must end with one or
        // str2 must start with one. For example, "/t/" + "blue" gives "/t/blue/key_presed.9.png"
        // if that file exists, otherwise "/t/blue/key_presed.png", which is stored without
        // checking that it exists.
        savePreference("key_presed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/key_presed.9.png").exists() ? "/key_presed.9.png" : "/key_presed.png").toString());
        savePreference("key_unpresed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/key_unpresed.9.png").exists() ? "/key_unpresed.9.png" : "/key_unpresed.png").toString());
        savePreference("del_unpresed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/delkey_unpresed.9.png").exists() ? "/delkey_unpresed.9.png" : "/delkey_unpresed.png").toString());
        savePreference("delkey_presed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/delkey_presed.9.png").exists() ? "/delkey_presed.9.png" : "/delkey_presed.png").toString());
        savePreference("side_unpresed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/sidekey_unpresed.9.png").exists() ? "/sidekey_unpresed.9.png" : "/sidekey_unpresed.png").toString());
        savePreference("sidekey_presed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/sidekey_presed.9.png").exists() ? "/sidekey_presed.9.png" : "/sidekey_presed.png").toString());
        savePreference("dot_unpresed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/dotkey_unpresed.9.png").exists() ? "/dotkey_unpresed.9.png" : "/dotkey_unpresed.png").toString());
        savePreference("dotkey_presed_bitmap", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/dotkey_presed.9.png").exists() ? "/dotkey_presed.9.png" : "/dotkey_presed.png").toString());
        savePreference("spacekey_unpresed", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/spacekey_unpresed.9.png").exists() ? "/spacekey_unpresed.9.png" : "/spacekey_unpresed.png").toString());
        savePreference("spacekey_presed", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/spacekey_presed.9.png").exists() ? "/spacekey_presed.9.png" : "/spacekey_presed.png").toString());
        savePreference("popup_bg", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/popup_bg.9.png").exists() ? "/popup_bg.9.png" : "/popup_bg.png").toString());
        savePreference("top_bg", new StringBuilder().append(str).append(str2).append(new File(str + str2 + "/top_bg.9.png").exists() ? "/top_bg.9.png" : "/top_bg.png").toString());
    }

    public void parseTextColor(String str) {
        try {
            if (str != null && str.length() != 0) {
                try {
                    // Unlike parseTextColors, this reads "text_color" as an integer color, not as
                    // a color string.
                    setAllLabelColors(new JSONObject(str).getInt("text_color"));
                } catch (Exception e2) {
                    Log.w("msg", e2.getMessage());
                }
            }
        } catch (Exception e3) {
        }
    }

    /**
     * Clears the letter, dot and comma keys and the decorative images; the diy icons keep their
     * bitmaps.
     */
    public void clearKeyImages() {
        keyQ.setImageBitmap(null);
        keyW.setImageBitmap(null);
        keyE.setImageBitmap(null);
        keyR.setImageBitmap(null);
        keyT.setImageBitmap(null);
        keyY.setImageBitmap(null);
        keyU.setImageBitmap(null);
        keyI.setImageBitmap(null);
        keyO.setImageBitmap(null);
        keyP.setImageBitmap(null);
        keyA.setImageBitmap(null);
        keyS.setImageBitmap(null);
        keyD.setImageBitmap(null);
        keyF.setImageBitmap(null);
        keyG.setImageBitmap(null);
        keyH.setImageBitmap(null);
        keyJ.setImageBitmap(null);
        keyK.setImageBitmap(null);
        keyL.setImageBitmap(null);
        keyZ.setImageBitmap(null);
        keyX.setImageBitmap(null);
        keyC.setImageBitmap(null);
        keyM.setImageBitmap(null);
        keyV.setImageBitmap(null);
        keyB.setImageBitmap(null);
        keyN.setImageBitmap(null);
        dotKeyImage.setImageBitmap(null);
        commaKeyImage.setImageBitmap(null);
        bgImage.setImageBitmap(null);
        coverImage.setImageBitmap(null);
        downImage.setImageBitmap(null);
        appImage.setImageBitmap(null);
        extraIcon.setImageBitmap(null);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setPreviewAlpha(int i2) {
        // Opens the color panel only when it is hidden; the bottom layout then follows
        // StorageUtils.showBottomLayout.
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.panelClosed = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        try {
            // The alpha goes on the theme first; if that throws, the holder is not updated either.
            AppSettings.currentTheme.keyAlpha = i2;
            alphaHolder.setAlpha(i2);
        } catch (Exception e2) {
        }
    }

    public void initEffectView() {
        Log.w("msg", "changeEffect==");
        contentContainer.removeAllViews();
        themeView = new KeyEffectView(this, true, getDensityFolder(this));
        contentContainer.addView(themeView);

        // Places the demo effect points for the current screen density.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The coordinates are pixels tuned for each density bucket, and only an exact
                // densityDpi match picks a set; for example, 400 or 560 dpi fall to the default
                // set, which repeats the xhdpi points.
                int i2 = getResources().getDisplayMetrics().densityDpi;
                if (i2 == DisplayMetrics.DENSITY_MEDIUM) {
                    themeView.addEffect(162, 262, true);
                    themeView.addEffect(360, 381, true);
                    themeView.addEffect(569, 175, true);
                } else if (i2 == DisplayMetrics.DENSITY_HIGH) {
                    themeView.addEffect(109, 190, true);
                    themeView.addEffect(239, 266, true);
                    themeView.addEffect(375, 110, true);
                } else if (i2 == DisplayMetrics.DENSITY_XHIGH) {
                    themeView.addEffect(156, 273, true);
                    themeView.addEffect(302, 379, true);
                    themeView.addEffect(484, 146, true);
                } else if (i2 == DisplayMetrics.DENSITY_420) {
                    themeView.addEffect(198, 402, true);
                    themeView.addEffect(486, 570, true);
                    themeView.addEffect(741, 279, true);
                } else if (i2 == DisplayMetrics.DENSITY_440) {
                    themeView.addEffect(226, 432, true);
                    themeView.addEffect(482, 644, true);
                    themeView.addEffect(739, 253, true);
                } else if (i2 == DisplayMetrics.DENSITY_XXHIGH) {
                    themeView.addEffect(247, 337, true);
                    themeView.addEffect(489, 572, true);
                    themeView.addEffect(775, 198, true);
                } else if (i2 == DisplayMetrics.DENSITY_XXXHIGH) {
                    themeView.addEffect(214, 448, true);
                    themeView.addEffect(488, 626, true);
                    themeView.addEffect(758, 284, true);
                } else {
                    themeView.addEffect(156, 273, true);
                    themeView.addEffect(302, 379, true);
                    themeView.addEffect(484, 146, true);
                }
            }
        }, 500);
    }

    public String getDensityFolder(Activity act) {

        try {
            int i2 = act.getResources().getDisplayMetrics().densityDpi;
            // Buckets by range: up to 320 dpi gives "xhdpi", 640 dpi and above gives "xxxhdpi",
            // and everything between gives "xxhdpi". For example, 480 gives "xxhdpi" and 240 gives
            // "xhdpi".
            if (i2 <= DisplayMetrics.DENSITY_XHIGH) {
                return "xhdpi";
            }
            if (i2 >= DisplayMetrics.DENSITY_XXXHIGH) {
                return "xxxhdpi";
            }
            return "xxhdpi";
        } catch (Exception unused) {
            return "xhdpi";
        }
    }

    @SuppressLint("WrongConstant")
    public void setPreviewBitmaps(Bitmap bm2, Bitmap bm3, Bitmap bm4, Bitmap bm5, Bitmap bm6, Bitmap bm7,
                                  Bitmap bm8, Bitmap bm9, Bitmap bm10, Bitmap bm11, Bitmap bm12,
                                  Bitmap bm13, Bitmap bm14) {
        // One bitmap is shared by all 26 letter keys.
        keyQ.setImageBitmap(bm2);
        keyW.setImageBitmap(bm2);
        keyE.setImageBitmap(bm2);
        keyR.setImageBitmap(bm2);
        keyT.setImageBitmap(bm2);
        keyY.setImageBitmap(bm2);
        keyU.setImageBitmap(bm2);
        keyI.setImageBitmap(bm2);
        keyO.setImageBitmap(bm2);
        keyP.setImageBitmap(bm2);
        keyA.setImageBitmap(bm2);
        keyS.setImageBitmap(bm2);
        keyD.setImageBitmap(bm2);
        keyF.setImageBitmap(bm2);
        keyG.setImageBitmap(bm2);
        keyH.setImageBitmap(bm2);
        keyJ.setImageBitmap(bm2);
        keyK.setImageBitmap(bm2);
        keyL.setImageBitmap(bm2);
        keyZ.setImageBitmap(bm2);
        keyX.setImageBitmap(bm2);
        keyC.setImageBitmap(bm2);
        keyV.setImageBitmap(bm2);
        keyB.setImageBitmap(bm2);
        keyN.setImageBitmap(bm2);
        keyM.setImageBitmap(bm2);
        // Backgrounds are cleared so the new bitmaps are not drawn over old background drawables.
        diyEmojiIcon.setBackground(null);
        backgroundImage2.setBackground(null);
        bgImageView.setBackground(null);
        backgroundImage2.setImageBitmap(bm3);
        // A null sticker bitmap hides the icon, while a null or failing voice bitmap falls back to
        // the bundled voice drawable. Other null arguments just clear their image.
        if (bm4 != null) {
            try {
                diyStickerIcon.setImageBitmap(bm4);
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception unused) {
            }
        } else {
            diyStickerIcon.setVisibility(View.GONE);
        }
        if (bm5 != null) {
            try {
                diyVoiceIcon.setImageBitmap(bm5);
            } catch (Exception unused2) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }
        } else {
            diyVoiceIcon.setImageResource(R.drawable.voice);
        }
        diySearchIcon.setImageBitmap(bm6);
        diyGifIcon.setImageBitmap(bm7);
        diyEmojiIcon.setImageBitmap(bm8);
        artIcon2.setImageBitmap(bm9);
        bgImageView.setImageBitmap(bm10);
        // The dot and comma keys share bm11, the cover and bg images share bm12, and the app and
        // down images share bm13.
        dotKeyImage.setImageBitmap(bm11);
        commaKeyImage.setImageBitmap(bm11);
        coverImage.setImageBitmap(bm12);
        appImage.setImageBitmap(bm13);
        downImage.setImageBitmap(bm13);
        bgImage.setImageBitmap(bm12);
        extraIcon.setImageBitmap(bm14);
    }

    public void setFontColor(int i2) {
        try {
            // Preferences are written before the theme field, so a throw on the theme field leaves
            // the color saved but not applied to the theme.
            titleText.setTextColor(i2);
            putPrefBoolean("preview_color_select", true);
            putPrefInt("preview_color", i2);
            AppSettings.currentTheme.fontColor = i2;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        RelativeLayout relativeLayout = colorPanelLayout;
        // With no visible color panel, back restores only the primary, secondary and tertiary
        // colors before showing the loading dialog.
        if (relativeLayout == null || relativeLayout.getVisibility() != View.VISIBLE) {
            AppSettings.currentPrimary = AppSettings.originalPrimary;
            AppSettings.currentSecondary = AppSettings.originalSecondary;
            AppSettings.currentTertiary = AppSettings.originalTertiary;
            showLoadingDialog();
            return;
        }
        O0();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locked to portrait on every API level except 26 (Android 8.0), where orientation is left
        // unspecified.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        new AppPreferences(getApplicationContext());
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        display = windowManager.getDefaultDisplay();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the screen stays on until onDestroy releases the lock.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        setContentView(R.layout.activity_createtheme);
        context = this;
        fromKeyboard = getIntent().getBooleanExtra("ifFromKbd", false);
        Bitmap twinkleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.twinkle);
        // These static flags are reset on every creation of this screen.
        StorageUtils.themeCreated = false;
        // The static instance and views are set before the animator below, which draws into
        // sparkleImage and backgroundContainer created by initViews.
        instance = this;
        AppSettings.themeEdited = false;
        initViews();
        sparkleAnimator = new BackgroundCanvasView(sparkleImage, twinkleBitmap, 600, 120, 80, backgroundContainer);
        sparkleAnimator.start();
        setupViewPager();
        adManager = new AdManager(getApplicationContext());
        loadCreateThemeAds();
        applyTheme();
        bindTouchListeners();
        bindClickListeners();
        loadSavedTheme();
        showBackDialog();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The popup is dismissed here only while the activity is not finishing.
            if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e2) {
        }
        // The image loader is released only when the activity is really finishing, not on a
        // recreate.
        if (isFinishing()) {
            try {
                ImageLoader.with(this).onDestroy();
            } catch (Exception e3) {
            }
        }
        try {
            if (sparkleAnimator != null) {
                sparkleAnimator.stop();
            }
            if (alphaHolder != null) {
                alphaHolder.release();
            }
            if (wakeLock != null) {
                wakeLock.release();
            }
        } catch (Exception e4) {
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same rule as onDestroy: the loader is released only while finishing.
        if (isFinishing()) {
            try {
                ImageLoader.with(this).onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i2) {
    }

    @Override
    public void onPageScrolled(int i2, float f2, int i3) {
    }

    @Override
    public void onPageSelected(int i2) {
        // Moves the pager to the page it already reports as selected.
        viewPager.setCurrentItem(i2);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (isFinishing()) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (isFinishing()) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e2) {
        }
    }

    @Override  // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Down shows the preview, and up calls getPressClick. Move and cancel events are consumed
        // without any call.
        if (action == MotionEvent.ACTION_DOWN) {
            getUnPressClick(view);
            view.getLocationOnScreen(new int[2]);
            showKeyPreview(view, motionEvent);
        } else if (action == MotionEvent.ACTION_UP) {
            getPressClick(view);
        }
        // Returning true consumes the gesture so that the up event reaches this view.
        return true;
    }

    public void savePreference(String str, String str2) {
        // commit() writes to disk before returning, so saveKeyBitmapPaths does twelve writes.
        // prefsEditor is static and must be assigned before this is called.
        prefsEditor.putString(str, str2);
        prefsEditor.commit();
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardBackground(String path) {
        // Same opening as setPreviewAlpha, except the bottom layout is always shown here.
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.panelClosed = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        putPrefBoolean("preview_color_change", false);
        // Drops any tint left by a color preview so the loaded image shows with its own colors.
        keyboardBackgroundImage.setColorFilter(null);
        ImageRequests.of(keyboardBackgroundImage).load(path).start();
    }

}

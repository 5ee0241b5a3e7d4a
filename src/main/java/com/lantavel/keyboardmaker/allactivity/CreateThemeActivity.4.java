package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import common.AppSettings;
import common.NinePatchLoader;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.prjct.tabs.ResizableTabLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import base.BaseActivity;
import java.io.File;

import ads.AdManager;

import views.AnimationView;
import views.BackgroundCanvasView;
import views.KeyEffectView;
import views.TabItemDecoration;

import model.Theme;
import model.ThemeSettings;

import catalog.ThemeCatalog;
import prefs.PrefKeys;
import prefs.PrefsHelper;
import storage.StorageUtils;
import imaging.ImageCacheHelper;

/**
 * Screen for building a new keyboard theme or editing an existing one. It listens to the settings
 * pager and to touches on the preview. The static views and preferences belong to whichever
 * instance last ran initEditor.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    static RecyclerView settingTitleList;
    static ImageView previewImage;
    static ImageView backgroundImage;
    static RelativeLayout colorPanelLayout;
    static ImageView keysImage;
    static ImageView sparkleImage;
    public static TextView titleText;
    static ImageView effectImage;
    /**
     * Start-up guesses only. initEditor replaces cropWidth with the display width and defaultWidth
     * with the display height, in pixels.
     */
    public static int cropWidth = 780;
    public static int defaultWidth = 1080;
    static DiscreteScrollView carousel;
    static ImageView gifImage;
    static LinearLayout bottomLayout2;
    static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    static LayoutInflater inflater;
    static ImageView dockIcon;

    // letter keys of the preview keyboard
    TextView keyQ;
    TextView keyW;
    TextView keyE;
    TextView keyR;
    TextView keyT;
    TextView keyY;
    TextView keyU;
    TextView keyI;
    TextView keyO;
    TextView keyP;
    TextView keyA;
    TextView keyS;
    TextView keyD;
    TextView keyF;
    TextView keyG;
    TextView keyH;
    TextView keyJ;
    TextView keyK;
    TextView keyL;
    TextView keyZ;
    TextView keyX;
    TextView keyC;
    TextView keyV;
    TextView keyB;
    TextView keyN;
    TextView keyM;
    TextView symbolKey;

    NinePatchDrawable keyUnpressedPatch;
    NinePatchDrawable keyPressedPatch;
    NinePatchDrawable delKeyUnpressedPatch;
    NinePatchDrawable delKeyPressedPatch;
    NinePatchDrawable sideKeyUnpressedPatch;
    NinePatchDrawable sideKeyPressedPatch;
    NinePatchDrawable dotKeyUnpressedPatch;
    NinePatchDrawable dotKeyPressedPatch;
    NinePatchDrawable spaceKeyUnpressedPatch;
    NinePatchDrawable spaceKeyPressedPatch;
    Drawable popupBackground;
    Drawable topBackground;

    String keyPressedPath;
    String delKeyPressedPath;
    String sideKeyPressedPath;
    String dotKeyPressedPath;
    String spaceKeyPressedPath;
    String keyUnpressedPath;
    String delKeyUnpressedPath;
    String sideKeyUnpressedPath;
    String dotKeyUnpressedPath;
    String spaceKeyUnpressedPath;

    public Bitmap keyUnpressedBitmap;
    public Bitmap keyPressedBitmap;
    public Bitmap delKeyUnpressedBitmap;
    public Bitmap delKeyPressedBitmap;
    public Bitmap sideKeyUnpressedBitmap;
    public Bitmap sideKeyPressedBitmap;
    public Bitmap dotKeyUnpressedBitmap;
    public Bitmap dotKeyPressedBitmap;
    public Bitmap spaceKeyUnpressedBitmap;
    public Bitmap spaceKeyPressedBitmap;

    RelativeLayout colorPanel;
    Theme selectedTheme;
    ResizableTabLayout tabLayout;
    ResizableTabLayout tabLayout2;
    boolean textShadowEnabled;
    int textShadowValue;
    int position;
    private View popupView;
    private WindowManager windowManager;
    AdManager adManager;
    BackgroundCanvasView backgroundCanvas;
    ThemePagerAdapter pagerAdapter;
    AnimationView animationView;
    private SensorManager sensorManager;
    private PowerManager powerManager;
    RelativeLayout container;
    boolean themeEdit;
    RelativeLayout effectContainer;
    private PowerManager.WakeLock wakeLock;
    Theme diyTheme;
    private Display defaultDisplay;
    public KeyEffectView themeView;
    private File configFile;
    String folderName;
    String fontPath;
    boolean fromDiyList;
    String fromTheme;
    LayoutInflater inflater2;
    String keyPath;
    boolean menuColorSaved;
    int menuColor;
    public DisplayMetrics displayMetrics;
    String packName;
    ViewPager viewPager;
    ProgressBar progressBar;
    boolean adShown;
    private TextView popupText;
    ImageView previewCanvas;
    TouchableFloatingActionButton editButton;
    TouchableFloatingActionButton cancelButton;
    RelativeLayout editPanel;
    /**
     * Pixel height of the bottom bar. It stays 100 until initEditor converts 65dp; at density 3.0
     * that is 195px.
     */
    int defaultSize = 100;
    Handler handler = new Handler();
    boolean loaded = false;

    public interface ActionCallback {
        void onAction();
    }

    @SuppressLint("WrongConstant")
    public void showTouchEffect(View view, MotionEvent event) {
        // The point is measured from the view's origin using raw screen coordinates. It is
        // computed even when the effect is off.
        float x = event.getRawX() - view.getX();
        float y = event.getRawY() - view.getY();
        // Effects show only while "effect_on_tmp" is true. Both new-theme setup and theme loading
        // write that flag.
        if (!prefs.getBoolean("effect_on_tmp", false)) {
            return;
        }
        // the visible bottom bar takes defaultSize pixels off the height
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            themeView.showEffectAt((int) x, (int) ((CreateThemeActivity.defaultWidth - defaultSize) - y), true);
        } else
            themeView.showEffectAt((int) x, (int) (CreateThemeActivity.defaultWidth - y), true);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void showDefaultLayout() {
        colorPanelLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.INVISIBLE);
        colorPanel.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);

    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void resetPanelLayout() {
        editButton.setX(cancelButton.getX());
        colorPanelLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);

    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void loadKeyImages(final Context context, final String keyPath,
                              final String keyUnpressPath,
                              final String keyPressPath,
                              final String delKeyUnpressPath,
                              final String delKeyPressPath,
                              final String sideKeyUnpressPath,
                              final String sideKeyPressPath,
                              final String dotKeyUnpressPath,
                              final String dotKeyPressPath,
                              final String SpaceKeyUnpressPath,
                              final String SpaceKeyPressPath,
                              final String popUpBgPath, final String topBgPath) {

        keyUnpressedPath = keyUnpressPath;
        keyPressedPath = keyPressPath;

        delKeyUnpressedPath = delKeyUnpressPath;
        delKeyPressedPath = delKeyPressPath;

        sideKeyUnpressedPath = sideKeyUnpressPath;
        sideKeyPressedPath = sideKeyPressPath;

        dotKeyUnpressedPath = dotKeyUnpressPath;
        dotKeyPressedPath = dotKeyPressPath;

        spaceKeyUnpressedPath = SpaceKeyUnpressPath;
        spaceKeyPressedPath = SpaceKeyPressPath;

        // The edit panel is opened only when the color panel is hidden, so a second call while
        // editing leaves the layout as it is.
        if ((colorPanelLayout.getVisibility() == View.GONE)) {
            StorageUtils.panelHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else bottomLayout2.setVisibility(View.GONE);
        }
        // commit() writes synchronously, so "keyPath" is on disk before the delayed decode runs.
        prefsEditor.putString("keyPath", keyPath);
        prefsEditor.commit();

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The whole set hangs on the unpressed key file. If it is missing, nothing is
                // decoded and the preview keeps its current images.
                if ((new File(keyUnpressPath)).exists()) {
                    keyUnpressedBitmap = BitmapFactory.decodeFile(keyUnpressPath);
                    keyPressedBitmap = BitmapFactory.decodeFile(keyPressPath);
                    dotKeyUnpressedBitmap = BitmapFactory.decodeFile(dotKeyUnpressPath);
                    dotKeyPressedBitmap = BitmapFactory.decodeFile(dotKeyPressPath);
                    delKeyUnpressedBitmap = BitmapFactory.decodeFile(delKeyUnpressPath);
                    delKeyPressedBitmap = BitmapFactory.decodeFile(delKeyPressPath);
                    sideKeyUnpressedBitmap = BitmapFactory.decodeFile(sideKeyUnpressPath);
                    sideKeyPressedBitmap = BitmapFactory.decodeFile(sideKeyPressPath);
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(SpaceKeyUnpressPath);
                    spaceKeyPressedBitmap = BitmapFactory.decodeFile(SpaceKeyPressPath);
                    Bitmap popupBg = BitmapFactory.decodeFile(popUpBgPath);
                    Bitmap topBg = BitmapFactory.decodeFile(topBgPath);


                    try {
                        // The ".9.png" suffix is taken to mean every image in the set is a
                        // nine-patch. Any failure while building the patches falls back to
                        // showThemeImages with the same unpressed paths.
                        if (keyUnpressPath.endsWith(".9.png")) {

                            keyUnpressedPatch = NinePatchLoader.create(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
                            keyPressedPatch = NinePatchLoader.create(getResources(), keyPressedBitmap, "key_presed.9.png");
                            dotKeyUnpressedPatch = NinePatchLoader.create(getResources(), dotKeyUnpressedBitmap, "dotkey_unpresed.9.png");
                            dotKeyPressedPatch = NinePatchLoader.create(getResources(), dotKeyPressedBitmap, "dotkey_presed.9.png");
                            delKeyUnpressedPatch = NinePatchLoader.create(getResources(), delKeyUnpressedBitmap, "delkey_unpresed.9.png");
                            delKeyPressedPatch = NinePatchLoader.create(getResources(), delKeyPressedBitmap, "delkey_presed.9.png");
                            sideKeyUnpressedPatch = NinePatchLoader.create(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
                            sideKeyPressedPatch = NinePatchLoader.create(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
                            spaceKeyUnpressedPatch = NinePatchLoader.create(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
                            spaceKeyPressedPatch = NinePatchLoader.create(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
                            popupBackground = NinePatchLoader.create(getResources(), popupBg, "popup_bg.9.png");
                            topBackground = NinePatchLoader.create(getResources(), topBg, "top_bg.9.png");
                            // Only the unpressed patches go to the preview keys. The pressed ones
                            // are just kept in fields.
                            applyNinePatches(keyUnpressedPatch, dotKeyUnpressedPatch, delKeyUnpressedPatch, sideKeyUnpressedPatch, spaceKeyUnpressedPatch);
                        } else {
                            showThemeImages(context, keyUnpressPath, dotKeyUnpressPath, delKeyUnpressPath, sideKeyUnpressPath, SpaceKeyUnpressPath, popUpBgPath, topBgPath);
                        }
                    } catch (Exception e) {
                        showThemeImages(context, keyUnpressPath, dotKeyUnpressPath, delKeyUnpressPath, sideKeyUnpressPath, SpaceKeyUnpressPath, popUpBgPath, topBgPath);
                    }

                }
            }
        }, 200);

        Log.w("msg", "bg_temp1==");
    }

    /**
     * Sets the font on the 26 letter keys. symbolKey keeps its own typeface.
     */
    public void applyTypeface(Typeface typeface) {

        keyJ.setTypeface(typeface);
        keyV.setTypeface(typeface);
        keyT.setTypeface(typeface);
        keyK.setTypeface(typeface);
        keyZ.setTypeface(typeface);
        keyN.setTypeface(typeface);
        keyX.setTypeface(typeface);

        keyO.setTypeface(typeface);
        keyG.setTypeface(typeface);
        keyH.setTypeface(typeface);

        keyQ.setTypeface(typeface);
        keyL.setTypeface(typeface);
        keyR.setTypeface(typeface);

        keyY.setTypeface(typeface);
        keyU.setTypeface(typeface);
        keyI.setTypeface(typeface);

        keyP.setTypeface(typeface);
        keyA.setTypeface(typeface);
        keyS.setTypeface(typeface);

        keyM.setTypeface(typeface);
        keyB.setTypeface(typeface);
        keyE.setTypeface(typeface);
        keyC.setTypeface(typeface);
        keyW.setTypeface(typeface);
        keyF.setTypeface(typeface);
        keyD.setTypeface(typeface);
    }

    public void initEditor() {
        // prefs and prefsEditor are static and first assigned here, so this must run before
        // showTouchEffect, loadKeyImages, or any other use of them.
        prefsEditor = (prefs = getSharedPreferences(PrefKeys.prefsName, 0)).edit();
        symbolKey.setText("?123");
        carousel.setItemTransitionTimeMillis(50);
        // Horizontal layout (orientation 0) in reverse order, so the tab titles fill from the
        // right.
        LinearLayoutManager manager = new LinearLayoutManager(this, 0, true);
        manager.K2(false);
        manager.L2(false);
        settingTitleList.addItemDecoration(new TabItemDecoration(this, 0));
        settingTitleList.setLayoutManager(manager);
        settingTitleList.setNestedScrollingEnabled(false);
        inflater = getLayoutInflater();
        CreateThemeActivity.titleText.setText("  \" Hi \"  |  "
                + getResources().getString(com.lantavel.keyboardmaker.R.string.app_name) + "  |  Team ");
        putStringPref("bg_name_tmp", "");
        putStringPref("key_name_tmp", "");
        try {
            this.fromDiyList = getIntent().getBooleanExtra("fromDiyList", false);
        } catch (Exception e) {
            this.fromDiyList = false;
        }
        // The extra is read under the key "thmeEdit" exactly as spelled, and it defaults to true.
        // A launch without it is treated as an edit.
        themeEdit = getIntent().getBooleanExtra("thmeEdit", true);
        position = getIntent().getIntExtra("position", 0);
        this.keyPath = getIntent().getStringExtra("keyPath");
        this.folderName = getIntent().getStringExtra("folderName");
        packName = getIntent().getStringExtra("packName");
        this.fontPath = getIntent().getStringExtra("fontPath");
        // selectedTheme is taken from the catalog only for non-DIY launches whose position is in
        // range. Otherwise it stays null, and the catalog branch below skips its settings.
        if (!this.fromDiyList && ThemeCatalog.themes.size() > 0 && position < ThemeCatalog.themes.size()) {
            selectedTheme = ThemeCatalog.themes.get(position);
        }
        if (themeEdit) {
            this.fromTheme = getIntent().getStringExtra("fromTheme");
        } else {
            this.fromTheme = "new";
            // A fresh theme starts fully opaque. The suggestion size comes from hint_def_size and
            // is saved under "suggetiontextsize", which the new-theme branch below reads back as
            // the default for "suggestion_size".
            AppSettings.keyAlpha = 255;
            AppSettings.hintAlpha = 255;
            AppSettings.menuAlpha = 255;
            AppSettings.suggestionTextSize = (int) getResources().getDimension(com.lantavel.keyboardmaker.R.dimen.hint_def_size);
            PrefsHelper.putInt(getApplicationContext(), "suggetiontextsize", AppSettings.suggestionTextSize);
        }
        KeyEffectView effectView;
        if (themeEdit) {
            String source = this.fromTheme;
            // An edit launch without a "fromTheme" extra returns here. The pager, tabs, display
            // metrics and effect view are then never set up, and themeView stays unset.
            if (source == null) {
                return;
            }
            if (source.equals("diy")) {
                this.menuColorSaved = getIntent().getBooleanExtra("menu_color_check_save", false);
                textShadowEnabled = getIntent().getBooleanExtra("text_shadow", false);
                this.menuColor = getIntent().getIntExtra("menu_color_final", 0);
                textShadowValue = getIntent().getIntExtra("text_shadow_value", 0);
                // The DIY theme is looked up in CreatedThemeListActivity.createdThemes by the same
                // position extra, so position must index that list.
                putStringPref("sound_path_tmp", (diyTheme = CreatedThemeListActivity.createdThemes.get(position)).soundPath);
                putStringPref("sparkle_path_tmp", diyTheme.sparklePath);
                putStringPref("animation_path_tmp", diyTheme.animationPath);
                putIntPref("effect_pos_tmp", diyTheme.effectPosition);
                putBooleanPref("effect_on_tmp", diyTheme.effectOn);
                putStringPref("effect_path_tmp", diyTheme.effectPath);
                putBooleanPref("menu_color_check", diyTheme.menuColorCheck);
                putIntPref("suggestion_size", diyTheme.suggestionSize);
                putIntPref("sparkle_trans_tmp", diyTheme.sparkleAlpha);
                putIntPref("animation_trans_tmp", diyTheme.animationAlpha);
                try {
                    // The stored font path is made relative by removing the root fonts directory.
                    // Any exception while doing this, such as a null path, records "Default"
                    // instead.
                    putStringPref("font_path_tmp", diyTheme.fontPath.replace(StorageUtils.getRootPath() + StorageUtils.fontsDir, ""));
                } catch (Exception e) {
                    putStringPref("font_path_tmp", "Default");
                }
                putBooleanPref("prevEnable", diyTheme.previewEnabled);
                ImageCacheHelper.with(sparkleImage).load(diyTheme.sparklePath).start();
                Theme theme = diyTheme;
                loadAnimation(theme.animationPath, theme.animationAlpha);
                sparkleImage.setAlpha(diyTheme.sparkleAlpha);
                setKeyboardAlpha(diyTheme.keyboardAlpha);
                putIntPref("keyboardfonttext_size_tmp", diyTheme.fontSize);
                // The saved shadow level is scaled by 30 to get the slider value; level 2 gives
                // 60.
                putIntPref("shadow_progress", diyTheme.shadowLevel * 30);
                theme = diyTheme;
                // DIY themes get an empty image path. The catalog branch passes theme.imagePath in
                // the same position.
                AppSettings.currentSettings = new ThemeSettings(this, theme.name, theme.itemPath, "", theme.livePreviewColor,
                        theme.fontColor, theme.fontPath, theme.previewColorChanged, theme.menuColorCheck, theme.textShadow,
                        theme.effectOn, theme.previewEnabled, theme.previewColor, theme.menuColor, theme.keyboardAlpha,
                        theme.soundPath, theme.effectPosition, theme.suggestionSize, theme.fontSize, theme.shadowLevel,
                        theme.backgroundPath, theme.gifPath, theme.keyImagePath, theme.effectPath, theme.colorCode,
                        theme.sparklePath, theme.animationPath, theme.sparkleAlpha, theme.animationAlpha);
                setKeyTextSize(diyTheme.fontSize);
                try {
                    setFontColor(diyTheme.fontColor);
                } catch (Exception e) {}
                if (textShadowEnabled) {
                    applyTextShadow(textShadowValue);
                }
                if (this.menuColorSaved) {
                    applyMenuColor(this.menuColor);
                }
            } else {
                // With selectedTheme null this throws at its first line and the alphas stay as
                // they were; the null check below guards the remaining settings.
                try {
                    setKeyboardAlpha(selectedTheme.keyboardAlpha);
                    sparkleImage.setAlpha(selectedTheme.sparkleAlpha);
                    animationView.setAlpha(selectedTheme.animationAlpha);
                } catch (Exception e) {}
                Theme theme = selectedTheme;
                if (theme != null) {
                    putStringPref("sound_path_tmp", theme.soundPath);
                    putStringPref("sparkle_path_tmp", theme.sparklePath);
                    putStringPref("animation_path_tmp", theme.animationPath);
                    putIntPref("effect_pos_tmp", selectedTheme.effectPosition);
                    putStringPref("effect_path_tmp", selectedTheme.effectPath);
                    putBooleanPref("effect_on_tmp", selectedTheme.effectOn);
                    putBooleanPref("menu_color_check", selectedTheme.menuColorCheck);
                    putIntPref("sparkle_trans_tmp", theme.sparkleAlpha);
                    putIntPref("animation_trans_tmp", theme.animationAlpha);
                    // Catalog themes reset font size to 15, shadow to 0 and suggestion size to 50
                    // instead of using the theme's values. The key text is drawn at 14.
                    putIntPref("keyboardfonttext_size_tmp", 15);
                    putIntPref("shadow_progress", 0);
                    putIntPref("suggestion_size", 50);
                    putStringPref("font_path_tmp", selectedTheme.fontPath.replace(StorageUtils.getRootPath() + StorageUtils.fontsDir, ""));
                    Log.w("msg", "itemPath0-0 " + selectedTheme.itemPath);
                    theme = selectedTheme;
                    AppSettings.currentSettings = new ThemeSettings(this, theme.name, theme.itemPath, theme.imagePath,
                            theme.livePreviewColor, theme.fontColor, theme.fontPath, theme.previewColorChanged,
                            theme.menuColorCheck, theme.textShadow, theme.effectOn, theme.previewEnabled, theme.previewColor,
                            theme.menuColor, theme.keyboardAlpha, theme.soundPath, theme.effectPosition, theme.suggestionSize,
                            theme.fontSize, theme.shadowLevel, theme.backgroundPath, theme.gifPath, theme.keyImagePath,
                            theme.effectPath, theme.colorCode, theme.sparklePath, theme.animationPath, theme.sparkleAlpha,
                            theme.animationAlpha);
                    setKeyTextSize(14);
                }
            }
            // Sound loads from the path just stored, so the pref writes above must come first.
            loadSound(this, getStringPref("sound_path_tmp"));
            defaultDisplay = (windowManager = (WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics metrics = this.displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            DisplayMetrics screenMetrics = this.displayMetrics;
            // These statics are overwritten with this display's real size. Any code that reads
            // them later sees width in cropWidth and height in defaultWidth.
            cropWidth = screenMetrics.widthPixels;
            defaultWidth = screenMetrics.heightPixels;
            ThemePagerAdapter adapter = pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(adapter);
            this.viewPager.setOnPageChangeListener(this);
            setupTabs();
            // This is the bar height that showTouchEffect subtracts while the bottom bar is
            // visible.
            defaultSize = (int) AppSettings.dpToPx(getResources(), 65.0F);
            effectView = new KeyEffectView(this, true, getEffectPath(this));
        } else {
            // New-theme path: settings start from a blank ThemeSettings, and every temporary pref
            // is reset so that values from an earlier session cannot leak in.
            AppSettings.currentSettings = new ThemeSettings();
            setKeyboardAlpha(255);
            setKeyTextSize(14);
            setFontColor(-1);
            AppSettings.keyAlpha = 255;
            AppSettings.hintAlpha = 255;
            AppSettings.menuAlpha = 255;
            PrefsHelper.putInt(this, "font_pos", 0);
            PrefsHelper.putString(this, "gif_name_tmp", "");
            // The background starts from the storage default rather than an empty value.
            PrefsHelper.putString(this, "bg_bitmap_tmp", StorageUtils.getDefaultBackground());
            PrefsHelper.putInt(this, "ColorCode", -1);
            PrefsHelper.putInt(this, "preview_color", -1);
            PrefsHelper.putString(this, "font_path_tmp", "Default");
            PrefsHelper.putBoolean(this, "preview_color_change", false);
            PrefsHelper.putBoolean(this, "menu_color_check", false);
            PrefsHelper.putBoolean(this, "text_shadow", false);
            putBooleanPref("effect_on_tmp", false);
            PrefsHelper.putInt(this, "live_preview_color_tmp", -1);
            PrefsHelper.putInt(this, "menu_color_final_tmp", -1);
            PrefsHelper.putString(this, "sound_path_tmp", "");
            PrefsHelper.putString(this, "sparkle_path_tmp", "");
            PrefsHelper.putString(this, "animation_path_tmp", "");
            PrefsHelper.putInt(this, "effect_pos_tmp", 0);
            // This reads the size saved under "suggetiontextsize" earlier in this method; 50 is
            // used only if that write did not happen.
            PrefsHelper.putInt(this, "suggestion_size", getIntPref("suggetiontextsize", 50));
            PrefsHelper.putInt(this, "key_size", 14);
            PrefsHelper.putFloat(this, "text_shadow_value_tmp", 0.0F);
            PrefsHelper.putString(this, "keyboard_gif_bigPreview", "");
            PrefsHelper.putString(this, "gif_bg_image", "");
            PrefsHelper.putString(this, "effect_path_tmp", "");
            PrefsHelper.putInt(this, "height_tmp", AppSettings.tempHeight);
            PrefsHelper.putBoolean(this, "sugg_first", true);
            PrefsHelper.putInt(this, "colorBarTextPosition", 15);
            PrefsHelper.putInt(this, "colorBarHintPosition", 15);
            PrefsHelper.putInt(this, "colorBarMenuPosition", 15);
            PrefsHelper.putInt(this, "colorBarBgPosition", 15);
            PrefsHelper.putInt(this, "height_progress", getIntPref("progressDefault", 50));
            PrefsHelper.putInt(this, "keyboardfonttext_size_tmp", 15);
            PrefsHelper.putInt(this, "shadow_progress", 0);
            PrefsHelper.putInt(this, "blur_progress", 0);
            PrefsHelper.putInt(this, "blur_progress_per", 0);
            PrefsHelper.putInt(this, "key_size_per", 15);
            PrefsHelper.putInt(this, "keyboardfonttext_size_tmp", 15);
            PrefsHelper.putInt(this, "shadow_progress", 0);
            PrefsHelper.putBoolean(this, "bg_select", false);
            PrefsHelper.putBoolean(this, "gif_select", false);
            PrefsHelper.putFloat(this, "soundProgress", 10.0F);
            PrefsHelper.putInt(this, "height", AppSettings.keyboardHeight);
            loadSound(this, getStringPref("sound_path_tmp"));
            defaultDisplay = (windowManager = (WindowManager) getApplicationContext().getSystemService("window")).getDefaultDisplay();
            DisplayMetrics metrics = this.displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            DisplayMetrics screenMetrics = this.displayMetrics;
            cropWidth = screenMetrics.widthPixels;
            defaultWidth = screenMetrics.heightPixels;
            ThemePagerAdapter adapter = pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(adapter);
            this.viewPager.setOnPageChangeListener(this);
            setupTabs();
            defaultSize = (int) AppSettings.dpToPx(getResources(), 65.0F);
            effectView = new KeyEffectView(this, true, getEffectPath(this));
        }
        // themeView is assigned only here, after the effect view is added to the container.
        // showTouchEffect uses it and needs this step to have run.
        themeView = effectView;
        effectContainer.addView(effectView);
    }

}

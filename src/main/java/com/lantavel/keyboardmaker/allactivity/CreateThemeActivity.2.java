package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.NonTouchableViewPager;

import config.KeyboardConfig;

import g.b_2;
import java.io.File;
import java.util.ArrayList;

import ads.AdManager;

import keyboard.theme.SoundVolumeAdapter;
import keyboard.theme.SparkleSettingAdapter;
import keyboard.theme.ColorSettingAdapter;
import keyboard.theme.AnimationSettingAdapter;
import keyboard.theme.SettingPagerAdapter;
import keyboard.theme.PrevEnableAdapter;
import keyboard.theme.CreateThemeAdapter;
import keyboard.theme.KeySettingAdapter;
import utils.StorageUtils;
import views.KeyEffectView;

import model.Theme;
import model.SettingItem;
import model.SettingCategory;

/**
 * Most state is static and shared through instance, so the static helpers only work after an
 * activity instance has set these fields.
 */
public class CreateThemeActivity extends b_2 implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    public static SoundPool soundPool;
    static ColorSettingAdapter colorSettingAdapter;
    static PrevEnableAdapter prevEnableAdapter;
    static SparkleSettingAdapter sparkleSettingAdapter;
    static AnimationSettingAdapter animationSettingAdapter;
    static CreateThemeAdapter createThemeAdapter;
    static KeySettingAdapter keySettingAdapter;
    static SoundVolumeAdapter soundVolumeAdapter;
    static RelativeLayout colorpanelLayout;
    static NonTouchableViewPager keyboardPager;
    static ImageView previewImage;
    public static TextView labelText;
    public static int standardSoundKey;
    public static CreateThemeActivity instance;
    public static SharedPreferences.Editor prefsEditor;
    public static boolean soundLoaded;
    static LayoutInflater inflater2;
    static SharedPreferences prefs;
    public static Bitmap previewBitmap;
    private static SettingPagerAdapter settingPagerAdapter;
    static LinearLayout optionsLayout;
    public Typeface typeface;
    public KeyEffectView themeView;
    public DisplayMetrics displayMetrics;
    public long lastClickTime = 0L;
    public PopupWindow popupWindow;
    NinePatchDrawable bottomPatch;
    NinePatchDrawable topPatch;
    TextView aKeyLabel;
    TextView commaKeyLabel;
    TextView labelP;
    LayoutInflater inflater;
    Dialog loadingDialog;
    boolean isEdited;
    boolean adShown;
    boolean isSaved = false;
    RelativeLayout contentContainer;
    Drawable backgroundDrawable3;
    LinearLayout popupLayout;
    ProgressBar progressBar;
    String test;
    private Bitmap artBitmap;
    private TextView popupText;
    private Bitmap overlayBitmap;
    private File cacheFile;
    private View popupView;
    private Bitmap backgroundBitmap;
    private Display display;
    private Display defaultDisplay;
    AdManager adManager;
    String themeName;
    String mode;
    String extraName;
    String[] str;
    Theme diyThemeInfo;
    int progressMax = 100;

    /**
     * Builds one settings page per category and swaps in a fresh pager adapter, so pages from a
     * previous call are dropped. The list must not be empty, because get(0) throws on an empty
     * list. The first category's name alone picks the kind of page for every category. inflater2,
     * keyboardPager and instance must already be set.
     */
    public static void showSettingPages(ArrayList<SettingCategory> arrayList) {
        ArrayList arrayList2;
        ArrayList arrayList3 = new ArrayList();
        settingPagerAdapter = new SettingPagerAdapter();
        int i2;
        // The "bg", "from_gif" and "effect" checks match substrings, while the others need an
        // exact name. A name containing "bg" is always caught here, before the later branches are
        // tried.
        if (arrayList.get(0).getName().contains("bg")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", i2));
                arrayList4.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", i2));
                // The blur item is left out when StorageUtils.blurUnsupported is set, so bg pages
                // then have three items instead of four.
                if (!StorageUtils.blurUnsupported) {
                    arrayList4.add(new SettingItem(R.drawable.ic_choosecolor, "blur", i2));
                }
                arrayList4.add(new SettingItem(R.drawable.ic_choosecolor, "bg_color", i2));
                RelativeLayout relativeLayout = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                // The static adapter field is overwritten on every pass and ends up holding the
                // last page's adapter only. The same holds in each branch below.
                colorSettingAdapter = new ColorSettingAdapter(instance, arrayList4, false);
                ((GridView) relativeLayout.findViewById(R.id.setting)).setAdapter(colorSettingAdapter);
                if (relativeLayout.getParent() != null) {
                    ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                }
                // The index i2 is given both to the page and to every item on it, which ties each
                // item to its category.
                settingPagerAdapter.addPage(relativeLayout, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().contains("from_gif")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                arrayList3 = new ArrayList();
                arrayList3.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", i2));
                arrayList3.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", i2));
                RelativeLayout relativeLayout2 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                colorSettingAdapter = new ColorSettingAdapter(instance, arrayList3, false);
                ((GridView) relativeLayout2.findViewById(R.id.setting)).setAdapter(colorSettingAdapter);
                if (relativeLayout2.getParent() != null) {
                    ((ViewGroup) relativeLayout2.getParent()).removeView(relativeLayout2);
                }
                settingPagerAdapter.addPage(relativeLayout2, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().equals("from_key")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                arrayList2 = new ArrayList();
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "key_trans", i2));
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "key_height", i2));
                RelativeLayout relativeLayout3 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                keySettingAdapter = new KeySettingAdapter(instance, arrayList2);
                ((GridView) relativeLayout3.findViewById(R.id.setting)).setAdapter(keySettingAdapter);
                if (relativeLayout3.getParent() != null) {
                    ((ViewGroup) relativeLayout3.getParent()).removeView(relativeLayout3);
                }
                settingPagerAdapter.addPage(relativeLayout3, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().equals("from_font")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                arrayList2 = new ArrayList();
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "font_color", i2));
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "font_size", i2));
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "font_shaddow", i2));
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_color", i2));
                arrayList2.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_size", i2));
                RelativeLayout relativeLayout4 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                createThemeAdapter = new CreateThemeAdapter(instance, arrayList2);
                ((GridView) relativeLayout4.findViewById(R.id.setting)).setAdapter(createThemeAdapter);
                if (relativeLayout4.getParent() != null) {
                    ((ViewGroup) relativeLayout4.getParent()).removeView(relativeLayout4);
                }
                settingPagerAdapter.addPage(relativeLayout4, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().equals("from_sound")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                ArrayList arrayList5 = new ArrayList();
                arrayList5.add(new SettingItem(R.drawable.ic_choosecolor, "key_volume", i2));
                RelativeLayout relativeLayout5 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                soundVolumeAdapter = new SoundVolumeAdapter(instance, arrayList5);
                ((GridView) relativeLayout5.findViewById(R.id.setting)).setAdapter(soundVolumeAdapter);
                if (relativeLayout5.getParent() != null) {
                    ((ViewGroup) relativeLayout5.getParent()).removeView(relativeLayout5);
                }
                settingPagerAdapter.addPage(relativeLayout5, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().contains("effect")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                ArrayList arrayList6 = new ArrayList();
                arrayList6.add(new SettingItem(R.drawable.ic_choosecolor, "key_popup", i2));
                RelativeLayout relativeLayout6 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                prevEnableAdapter = new PrevEnableAdapter(instance, arrayList6, false);
                ((GridView) relativeLayout6.findViewById(R.id.setting)).setAdapter(prevEnableAdapter);
                if (relativeLayout6.getParent() != null) {
                    ((ViewGroup) relativeLayout6.getParent()).removeView(relativeLayout6);
                }
                settingPagerAdapter.addPage(relativeLayout6, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().equals("from_sparkle")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                ArrayList arrayList7 = new ArrayList();
                arrayList7.add(new SettingItem(R.drawable.ic_choosecolor, "sparkle_trans", i2));
                RelativeLayout relativeLayout7 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                sparkleSettingAdapter = new SparkleSettingAdapter(instance, arrayList7);
                ((GridView) relativeLayout7.findViewById(R.id.setting)).setAdapter(sparkleSettingAdapter);
                if (relativeLayout7.getParent() != null) {
                    ((ViewGroup) relativeLayout7.getParent()).removeView(relativeLayout7);
                }
                settingPagerAdapter.addPage(relativeLayout7, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else if (arrayList.get(0).getName().equals("from_animation")) {
            i2 = 0;
            while (i2 < arrayList.size()) {
                ArrayList arrayList8 = new ArrayList();
                arrayList8.add(new SettingItem(R.drawable.ic_choosecolor, "animation_trans", i2));
                RelativeLayout relativeLayout8 = (RelativeLayout) inflater2.inflate(R.layout.layout_setting_gridview, null);
                animationSettingAdapter = new AnimationSettingAdapter(instance, arrayList8);
                ((GridView) relativeLayout8.findViewById(R.id.setting)).setAdapter(animationSettingAdapter);
                if (relativeLayout8.getParent() != null) {
                    ((ViewGroup) relativeLayout8.getParent()).removeView(relativeLayout8);
                }
                settingPagerAdapter.addPage(relativeLayout8, i2);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                i2++;
            }
        } else {
            return;
        }
        setupThemeCarousel(arrayList);
    }

    /**
     * The authority is compared with the constant on the left, so a null authority gives false,
     * but uri itself must not be null.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The "CreateTheme" preference picks the interstitial network. Single-network modes return
     * early and write nothing. An unknown value or the default "blank" shows nothing.
     */
    private void updateInterstitialAds() {
        if (prefs.getString("CreateTheme", "blank").equals("admob")) {
            adManager.showAdmobInterstitial();
            return;
        } else if (prefs.getString("CreateTheme", "blank").equals("fb")) {
            adManager.showFacebookInterstitial();
            return;
        } else if (prefs.getString("CreateTheme", "blank").equals("adx")) {
            adManager.showAdxInterstitial();
            return;
        } else if (prefs.getString("CreateTheme", "blank").equals("both")) {
            // In the two-network modes the boolean defaults to true, so the first call shows AdMob
            // and then the flag flips, alternating the networks on every call.
            if (!prefs.getBoolean("CreateThemeAds", true)) {
                adManager.showAdxInterstitial();
                prefsEditor.putBoolean("CreateThemeAds", true);
            } else {
                adManager.showAdmobInterstitial();
                prefsEditor.putBoolean("CreateThemeAds", false);
            }
        } else if (prefs.getString("CreateTheme", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("CreateThemeAds", true)) {
                adManager.showFacebookInterstitial();
                prefsEditor.putBoolean("CreateThemeAds", true);
            } else {
                adManager.showAdmobInterstitial();
                prefsEditor.putBoolean("CreateThemeAds", false);
            }
        } else if (prefs.getString("CreateTheme", "blank").equals("tripple")) {
            // In "tripple" mode the networks rotate admob, adx, fb, then back to admob. A stored
            // value outside those three shows nothing and does not advance.
            if (prefs.getString("CreateThemeAdsData", "admob").equals("admob")) {
                adManager.showAdmobInterstitial();
                prefsEditor.putString("CreateThemeAdsData", "adx");
            } else if (prefs.getString("CreateThemeAdsData", "admob").equals("adx")) {
                adManager.showAdxInterstitial();
                prefsEditor.putString("CreateThemeAdsData", "fb");
            } else if (prefs.getString("CreateThemeAdsData", "admob").equals("fb")) {
                adManager.showFacebookInterstitial();
                prefsEditor.putString("CreateThemeAdsData", "admob");
            }
        } else {
            return;
        }
        prefsEditor.commit();
        prefsEditor.apply();
    }

    private void showLoadingDialog() {
        try {
            // A dialog that has not been created is skipped, and any failure while showing it is
            // ignored.
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same mode values as the interstitials, but under the "BackNative" keys. An unknown
     * mode hides the container (8 is View.GONE) and writes no preferences.
     */
    private void loadBackNativeAd(RelativeLayout relativeLayout) {
        if (prefs.getString("BackNative", "blank").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(), this, relativeLayout, false);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("fb")) {
            adManager.loadFacebookNative(getApplicationContext(), this, relativeLayout);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(), this, relativeLayout, false);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("both")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adManager.loadAdxNative(getApplicationContext(), this, relativeLayout, false);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, relativeLayout, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (prefs.getString("BackNative", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adManager.loadFacebookNative(getApplicationContext(), this, relativeLayout);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, relativeLayout, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (prefs.getString("BackNative", "blank").equals("tripple")) {
            if (prefs.getString("BackNativeAdsData", "admob").equals("admob")) {
                // In the rotating mode the next network is written before the current one is
                // loaded.
                prefsEditor.putString("BackNativeAdsData", "adx");
                adManager.loadAdmobNative(getApplicationContext(), this, relativeLayout, false);
            } else if (prefs.getString("BackNativeAdsData", "admob").equals("adx")) {
                prefsEditor.putString("BackNativeAdsData", "fb");
                adManager.loadAdxNative(getApplicationContext(), this, relativeLayout, false);
            } else if (prefs.getString("BackNativeAdsData", "admob").equals("fb")) {
                prefsEditor.putString("BackNativeAdsData", "admob");
                adManager.loadFacebookNative(getApplicationContext(), this, relativeLayout);
            }
            prefsEditor.apply();
            prefsEditor.commit();
            return;
        } else {
            relativeLayout.setVisibility(8);
            return;
        }
        prefsEditor.commit();
        prefsEditor.apply();
    }

    private void showPopup(ImageView imageView, TextView textView) {
        try {
            if (popupLayout == null) {
                // The popup view is inflated once and then reused. A new PopupWindow is still
                // created on every call.
                popupView = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.view_createtheme_popup, null);
                popupLayout = (LinearLayout) popupView.findViewById(R.id.popup);
                popupText = (TextView) popupView.findViewById(R.id.popup_txt);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 16) {
                popupLayout.setBackground(backgroundDrawable3);
            } else {
                popupLayout.setBackgroundDrawable(backgroundDrawable3);
            }
            popupText.setText(textView.getText());
            if (popupView != null) {
                popupWindow = new PopupWindow(getBaseContext());
                popupWindow.setContentView(popupView);
                // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both dimensions.
                popupWindow.setWidth(-2);
                popupWindow.setHeight(-2);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setFocusable(true);
            }
            if (popupWindow != null) {
                // The gravity overload of showAsDropDown only exists from API 19, so on older
                // devices the popup is never shown and the dismiss below is skipped. 48 is
                // Gravity.TOP.
                if (sdkInt >= 19) {
                    popupWindow.showAsDropDown(imageView, 0, -230, 48);
                }
                // The animation style is chosen after the popup is already showing.
                if (KeyboardConfig.previewPopupAnim) {
                    popupWindow.setAnimationStyle(R.style.PreviewPopupAnimation);
                } else {
                    popupWindow.setAnimationStyle(R.style.KeyPreviewAnimation);
                }
                Handler handler = new Handler();
                // The dismiss is only scheduled when the popup is actually on screen and the
                // activity is not finishing.
                if (!isFinishing() && popupWindow.isShowing() && popupWindow != null) {
                    // Hide the key preview shortly after it appears
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                popupWindow.dismiss();
                            } catch (NullPointerException unused) {
                            }
                        }
                    }, 200L);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Preloads every network that the current mode can pick, so any choice made by
     * updateInterstitialAds has an ad already requested.
     */
    private void loadCreateThemeAds() {
        if (prefs.getString("CreateTheme", "blank").equals("admob")) {
            adManager.loadAdmobInterstitial(this, this);
        } else if (prefs.getString("CreateTheme", "blank").equals("fb")) {
            adManager.loadFacebookInterstitial(this, this);
        } else if (prefs.getString("CreateTheme", "blank").equals("adx")) {
            adManager.loadAdxInterstitial(this, this);
        } else if (prefs.getString("CreateTheme", "blank").equals("both")) {
            adManager.loadAdmobInterstitial(this, this);
            adManager.loadAdxInterstitial(this, this);
        } else if (prefs.getString("CreateTheme", "blank").equals("ad-fb")) {
            adManager.loadAdmobInterstitial(this, this);
            adManager.loadFacebookInterstitial(this, this);
        } else if (prefs.getString("CreateTheme", "blank").equals("tripple")) {
            adManager.loadAdxInterstitial(this, this);
            adManager.loadAdmobInterstitial(this, this);
            adManager.loadFacebookInterstitial(this, this);
        }
    }

    public static void loadSound(Context context, String str) {
        try {
            // The sound name is recorded before loading, so it stays set even if the load below
            // throws.
            KeyboardConfig.currentTheme.soundName = str;
            // Each call builds a new pool of up to 15 streams on the music stream (3) and replaces
            // the previous pool. standardSoundKey then refers to the new pool only.
            soundPool = new SoundPool(15, 3, 0);
            if (str.equals("Default")) {
                standardSoundKey = soundPool.load(context, R.raw.default_sound, 1);
            } else if (str.endsWith("sound.mp3")) {
                String str2 = KeyboardConfig.currentTheme.path;
                // 47 is the char code of '/'. The theme path is cut just before its last slash, so
                // str has to bring its own separator. A path of "/x/t1/theme.png" with str
                // "/sound.mp3" gives "/x/t1/sound.mp3".
                String soundPath = str2.substring(0, str2.lastIndexOf(47)) + str;
                standardSoundKey = soundPool.load(soundPath, 1);
            } else if (str.equals("sound")) {
                Resources resourcesForApplication = context.getPackageManager().getResourcesForApplication("" + KeyboardConfig.currentTheme.getResourcePackage());
                // Loads only when the other package really has a raw resource named "sound";
                // otherwise the previous key is left unchanged.
                if (resourcesForApplication.getIdentifier("sound", "raw", KeyboardConfig.currentTheme.packageName) != 0) {
                    standardSoundKey = soundPool.load(resourcesForApplication.openRawResourceFd(resourcesForApplication.getIdentifier("sound", "raw", KeyboardConfig.currentTheme.getResourcePackage())), 1);
                }
            } else {
                standardSoundKey = soundPool.load(StorageUtils.getBasePath() + str, 1);
            }
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int i, int i2) {
                    // soundLoaded is only ever set to true here and is never cleared in this
                    // class, so it stays true after a later pool is created.
                    CreateThemeActivity.soundLoaded = true;
                }
            });
        } catch (Exception e) {
            Log.v("Exception : ", e.getMessage());
        }
    }

    @SuppressLint("WrongConstant")
    public static void showOptionsLayout() {
        // 0 is View.VISIBLE. The options row is shown only while the colour panel is visible.
        if (colorpanelLayout.getVisibility() == 0) {
            optionsLayout.setVisibility(0);
        }
    }

    /**
     * Plays only once a pool exists, a nonzero key was returned by load and a load has completed.
     */
    private void playSound() {
        if (soundPool != null && standardSoundKey != 0 && soundLoaded) {
            float f = KeyboardConfig.keyVolume;
            if (f != 0.0f) {
                // A nonzero keyVolume is taken as a step of the music stream. For example, 5 on a
                // stream whose maximum is 15 plays at about 0.33. A zero keyVolume falls back to
                // soundLevel, which is already in the 0..1 range.
                f /= ((AudioManager) getSystemService("audio")).getStreamMaxVolume(3);
            } else {
                f = KeyboardConfig.soundLevel;
            }
            soundPool.play(standardSoundKey, f, f, 1, 0, 1.0f);
        }
    }

    public static void updateKeyTransparency() {
        if (soundVolumeAdapter != null) {
            // Stores the percent, then the same value scaled to 0..1, so 40 becomes 0.4. Nothing
            // happens until the volume adapter exists.
            float level = KeyboardConfig.soundLevel = (KeyboardConfig.soundVolumePercent = SoundVolumeAdapter.getSoundVolume()) / 100.0f;
            soundVolumeAdapter.saveSoundLevel(level);
        }
    }

    private void scanMediaFile(Context context, String str) {
        try {
            // The scan result is ignored. Only an exception thrown while starting the scan is
            // logged.
            MediaScannerConnection.scanFile(context, new String[]{str}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception unused) {
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }

    /**
     * Returns a power of two, at least 1, for BitmapFactory.Options.inSampleSize; i is the
     * requested width and i2 the requested height, and both must be positive. Both sizes are
     * halved first, and the factor keeps doubling while both halves still reach the request. For a
     * 4000x3000 source and a 1000x750 request, the halves are 2000x1500; 1 and 2 still fit, 4
     * gives 500x375, so the result is 4 and the decoded image is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int i, int i2) {
        int i3 = options.outHeight;
        int i4 = options.outWidth;
        int i5 = 1;
        // An image that already fits inside the request in both dimensions keeps a factor of 1.
        if (i3 > i2 || i4 > i) {
            i3 /= 2;
            i4 /= 2;
            while (i3 / i5 >= i2 && i4 / i5 >= i) {
                i5 *= 2;
            }
        }
        return i5;
    }

    /**
     * Tints the stored preview bitmap with a colour filter rather than replacing it, and records
     * the colour as a temporary value together with a changed flag.
     */
    public static void setPreviewBackgroundColor(int i) {
        Log.w("msg", "setBgcolor-----------");
        previewImage.setImageBitmap(previewBitmap);
        previewImage.setColorFilter(i);
        putPrefInt("live_preview_color_tmp", i);
        putPrefBoolean("preview_color_change", true);
    }

    /**
     * Divides by densityDpi / 160. At 480 dpi the factor is 3, so 300 px gives 100 dp.
     */
    public static float pxToDp(float f, Context context) {
        return f / (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }
}

package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.NonTouchableViewPager;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.prjct.tabs.ResizableTabLayout;
import com.squareup.picasso.Picasso;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import dmax.dialog.SpotsDialog;
import jp.wasabeef.blurry.Blurry;

import adapters.CarouselAdapter;
import ads.AdManager;
import app.settings.BackgroundFragment;
import app.settings.EffectFragment;
import app.settings.FontFragment;
import app.settings.HomeFragment;
import app.settings.MoreSettingsFragment;
import app.settings.PhotoBackgroundFragment;
import app.settings.SoundFragment;
import app.settings.SparkleFragment;
import app.settings.ThemeSelectionListener;
import base.BaseActivity;
import config.AppConstants;
import config.AppSettings;
import config.PrefKeys;
import imaging.ImageCacheHelper;
import keyboard.KeyboardThemeConfig;
import keyboard.theme.AnimationSettingAdapter;
import keyboard.theme.ColorSettingAdapter;
import keyboard.theme.CreateThemeAdapter;
import keyboard.theme.KeySettingAdapter;
import keyboard.theme.PrevEnableAdapter;
import keyboard.theme.SettingPagerAdapter;
import keyboard.theme.SoundVolumeAdapter;
import keyboard.theme.SparkleSettingAdapter;
import logging.ErrorLogger;
import model.SettingCategory;
import model.SettingItem;
import model.ThemeSettings;
import models.CarouselItem;
import models.Theme;
import prefs.PrefsHelper;
import state.DiyState;
import state.ThemeState;
import storage.StorageUtils;
import themes.ThemeApplier;
import utils.FileUtils;
import utils.NinePatchLoader;
import views.AlphaSliderHolder;
import views.BackgroundCanvasView;
import views.KeyEffectView;
import views.TabItemDecoration;

/**
 * Screen for building or editing a keyboard theme. Most views and adapters are static fields so
 * the static helpers below can reach them without an instance. Those helpers only work once the
 * fields have been assigned.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    static ImageView backgroundColorImage;
    static RecyclerView settingTitleList;
    static ImageView keyColorImage;
    public static int currentPage;
    static ImageView effectImage;
    public static SoundPool soundPool;
    static ImageView fontImage;
    static NonTouchableViewPager keyboardPager;
    static ImageView soundImage;
    public static ImageView sparkleImage;
    static ImageView animationImage;
    static ImageView gifImage;
    ImageView previewCanvas;
    static ImageView tableImage;
    static ImageView butterflyOne;
    static ImageView starImage;
    static ImageView butterflyTwo;
    static ImageView hangingImage;
    static ImageView leafImage;
    static ImageView birdCanvas;
    static ImageView leafOne;
    static ImageView depthLayerImage;
    private static SettingPagerAdapter settingPagerAdapter;
    static ImageView leafTwo;
    public static int bufferSize = 8192;
    static ImageView birdImage2;
    /**
     * Static helpers pass this as the Context for adapters, so it must be set before
     * setupAdapterForKey or setupThemeCarousel runs.
     */
    public static CreateThemeActivity instance;
    static ImageView branchImage2;
    static RelativeLayout keyboardAnimationLayout;
    static ImageView leafThree;
    static ImageView leafFour;
    static ImageView leafFive;
    static ImageView leafSix;
    static ImageView shiftIcon;
    static ImageView snowImage;
    static ImageView deleteIcon;
    public static Bitmap previewBitmap;
    public static LinearLayout closeKeyboardLayout;
    public static int cropWidth = 780;
    static ImageView birdImage;
    public static int screenHeight = 1080;
    static ImageView cloudImage;
    static DiscreteScrollView carousel;
    static ImageView branchImageTwo;
    static ColorSettingAdapter colorAdapter;
    static ImageView branchImage;
    static PrevEnableAdapter effectAdapter;
    static ImageView glareImage;
    static SparkleSettingAdapter sparkleAdapter;
    static AnimationSettingAdapter animationAdapter;
    static ImageView tableLamp;
    static CreateThemeAdapter fontAdapter;
    static ImageView flowerImage;
    static KeySettingAdapter keyAdapter;
    static ImageView blowImage;
    static SoundVolumeAdapter soundAdapter;
    static ImageView ropeImage;
    static LinearLayout bottomBar;
    static ImageView leafSeven;
    static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    static LayoutInflater layoutInflater;
    static ImageView flowerImageLeft;
    public static boolean previewReady;
    static ImageView glareImageRight;
    static GridView optionGrid;
    TextView bKeyLabel;
    String keyPressedImagePath;
    RelativeLayout bottomLayout;
    String delKeyPressedImagePath;
    ImageView backButton;
    public Bitmap delKeyUnpressedBitmap;
    TextView lKeyLabel;
    public Bitmap delKeyPressedBitmap;
    Theme themeInfo;
    public Bitmap sideKeyUnpressedBitmap;
    ResizableTabLayout tabLayout;
    TextView commaKeyLabel;
    public Bitmap sideKeyPressedBitmap;
    ResizableTabLayout secondaryTabLayout;
    TextView dotKeyLabel;
    public Bitmap spaceKeyUnpressedBitmap;
    private int cropIndex;
    public Bitmap spaceKeyPressedBitmap;
    boolean backPressed;
    public Bitmap keyUnpressedBitmap;
    int keyboardWidth;
    public Bitmap keyPressedBitmap;
    int keyboardHeight;
    public Bitmap dotKeyUnpressedBitmap;
    private View popupView;
    TextView aKeyLabel;
    public Bitmap dotKeyPressedBitmap;
    WindowManager windowManager;
    TextView gKeyLabel;
    AdManager adManager;
    TextView cKeyLabel;
    BackgroundCanvasView backgroundCanvasView;
    TextView hKeyLabel;
    ThemePagerAdapter pagerAdapter;
    AlphaSliderHolder alphaSliderHolder;
    TextView kKeyLabel;
    public AssetManager assetManager;
    private SensorManager sensorManager;
    private PowerManager powerManager;
    TextView dKeyLabel;
    private Display deviceDisplay;
    boolean isEditMode;
    WindowManager displayWindowManager;
    TextView jKeyLabel;
    RelativeLayout contentContainer;
    private PowerManager.WakeLock wakeLock;
    Theme editingTheme;
    TextView iKeyLabel;
    private Display display;
    private File saveFolder;
    Dialog backDialog;
    String[] colorValues;
    private Bitmap menuIconBitmap;
    private BitmapDrawable backgroundDrawable;
    public static Bitmap croppedBitmap;
    public KeyEffectView themeView;
    private Bitmap scaledBitmap;
    private File gifBackgroundFile;
    private Bitmap artBitmap;
    String themeName;
    private Bitmap keyboardIconBitmap;
    String themePath;
    private Bitmap greenLight;
    public Typeface typeface;
    private Bitmap blueLight;
    boolean isModified;
    private Bitmap yellowLight;
    String mode;
    NinePatchDrawable spaceKeyImagePatch;
    NinePatchDrawable keyUnpressedNinePatch;
    LayoutInflater inflater;
    NinePatchDrawable keyPressedNinePatch;
    NinePatchDrawable delKeyUnpressedNinePatch;
    String imagePath;
    NinePatchDrawable delKeyPressedNinePatch;
    Context context;
    NinePatchDrawable sideKeyImagePatch;
    NinePatchDrawable sideKeyUnpressedNinePatch;
    boolean isPreviewShown;
    int selectedColor;
    NinePatchDrawable sideKeyPressedNinePatch;
    public DisplayMetrics displayMetrics;
    NinePatchDrawable spaceKeyUnpressedNinePatch;
    public PopupWindow popupWindow;
    NinePatchDrawable spaceKeyPressedNinePatch;
    String backgroundPath;
    Drawable normalDrawable;
    ViewPager viewPager;
    Drawable pressedDrawable;
    ProgressBar progressBar;
    String dotKeyUnpressedPath;
    LinearLayout popupLayout;
    String dotKeypadPath;
    private TextView popupText;
    boolean adShown;
    String sideKeyImagePath;
    String enterPressedPath;
    ImageView popupImage;
    String onlineThemeName;
    TouchableFloatingActionButton editButton;
    TextView eKeyLabel;
    String keyFolderPath;
    TouchableFloatingActionButton saveButton;
    TextView qKeyLabel;
    String finalPath;
    private SpotsDialog spotsDialog;
    TextView fKeyLabel;
    String keyImagePath;
    RelativeLayout keyboardAndColorLayout;
    /**
     * These four names are the last four entries of allTabNames, in the same order.
     */
    String[] effectTabNames = {"EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    String[] allTabNames = {"BACKGROUND", "GIF BACKGROUND", "KEY", "EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    int bottomBarHeight = 100;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * posted work runs on that thread.
     */
    Handler handler = new Handler();
    boolean adsLoaded = false;
    public long lastClickTime = 0L;

    // Reads the "_data" column of the first row; on failure the selection is returned.
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try {
            String column = "_data";
            String[] projection = {column};
            // The column is requested by name. A provider without "_data" makes
            // getColumnIndexOrThrow throw, and that lands in the catch below.
            Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                String value = cursor.getString(columnIndex);
                cursor.close();
                return value;
            }
            // The cursor is closed on the empty-result path too. An empty or null cursor yields
            // null, not the selection.
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return selection;
        }
    }

    /**
     * prefs must already be assigned. A missing key returns defValue, while a non-float value
     * stored under the key makes SharedPreferences throw.
     */
    public static float getFloatPref(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * Installs a one-item settings list on optionGrid for the tab named by key and the sub-option
     * index value. Matching uses substring tests, so the order of the checks decides which branch
     * wins.
     */
    public static void setupAdapterForKey(String key, int value) {
        ArrayList<SettingItem> settingItemList = new ArrayList<>();
        // Cleared on every call, so colorAdapter stays null unless the bg or gif branch below
        // builds it.
        colorAdapter = null;

        // This test is not part of the else-if chain below. A key containing "bg" and also, say,
        // "key" runs both branches, and the later setAdapter wins.
        if (key.contains("bg")) {
            if (value == 0) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", 0));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            } else if (value == 1) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", 0));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            } else if (value == 2) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "blur", 0));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            } else if (value == 3) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "bg_color", 0));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            }

        }
        // "gif" heads the remaining chain. A key containing "gif" never reaches the key, font,
        // sound, effect, sparkle or animation branches.
        if (key.contains("gif")) {
            if (value == 0) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", value));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            } else if (value == 1) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", 0));
                colorAdapter = new ColorSettingAdapter(instance, settingItemList, false);
                optionGrid.setAdapter(colorAdapter);
            }

        } else if (key.contains("key")) {
            if (value == 0) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "key_trans", 0));
                keyAdapter = new KeySettingAdapter(instance, settingItemList);
                optionGrid.setAdapter(keyAdapter);
            } else if (value == 1) {

                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "key_height", 0));
                keyAdapter = new KeySettingAdapter(instance, settingItemList);
                optionGrid.setAdapter(keyAdapter);
            }


        } else if (key.contains("font")) {
            if (value == 0) {
                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "font_color", 0));
                fontAdapter = new CreateThemeAdapter(instance, settingItemList);
                optionGrid.setAdapter(fontAdapter);
            } else if (value == 1) {

                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "font_size", 0));
                fontAdapter = new CreateThemeAdapter(instance, settingItemList);
                optionGrid.setAdapter(fontAdapter);
            } else if (value == 2) {

                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_size", 0));
                fontAdapter = new CreateThemeAdapter(instance, settingItemList);
                optionGrid.setAdapter(fontAdapter);
            } else if (value == 3) {

                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_color", 0));
                fontAdapter = new CreateThemeAdapter(instance, settingItemList);
                optionGrid.setAdapter(fontAdapter);
            } else if (value == 4) {

                settingItemList = new ArrayList<>();
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "font_shaddow", 0));
                fontAdapter = new CreateThemeAdapter(instance, settingItemList);
                optionGrid.setAdapter(fontAdapter);
            }


        } else if (key.contains("sound")) {
            // Only index 0 has a sound setting. Any other index leaves optionGrid showing whatever
            // it had before.
            if (value != 0) {
                return;
            }

            settingItemList = new ArrayList<>();
            settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "key_volume", 0));
            soundAdapter = new SoundVolumeAdapter(instance, settingItemList);
            optionGrid.setAdapter(soundAdapter);

        } else if (key.contains("effect")) {
            settingItemList = new ArrayList<>();
            settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "keyPress_popup", 0));
            effectAdapter = new PrevEnableAdapter(instance, settingItemList, false);
            optionGrid.setAdapter(effectAdapter);

        } else if (key.contains("sparkle")) {
            settingItemList = new ArrayList<>();
            settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "keyPress_popup", 0));
            sparkleAdapter = new SparkleSettingAdapter(instance, settingItemList);
            optionGrid.setAdapter(sparkleAdapter);

        } else if (key.contains("animation")) {
            settingItemList = new ArrayList<>();
            settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "keyPress_popup", 0));
            animationAdapter = new AnimationSettingAdapter(instance, settingItemList);
            optionGrid.setAdapter(animationAdapter);

        }


    }

    // Resolves a document, content or file Uri to a file-system path.
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        // The document-Uri branch runs only on KitKat and later. Older versions go straight to the
        // scheme checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // External-storage document ids look like "primary:DCIM/a.jpg", giving the volume
                // "primary" and the relative path "DCIM/a.jpg". Only the primary volume is mapped.
                // Other volumes fall through to the final return of null.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return StorageUtils.getExternalStoragePath(context) + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // A "raw:" document id carries the file path itself, and an "msf:" id is a row id
                // of the media store's files. Any other id is parsed as a long and appended as the
                // row id of the public downloads Uri, so it must be numeric.
                String id = DocumentsContract.getDocumentId(uri);
                if (id.startsWith("raw:")) {
                    return id.substring(4);
                } else if (id.startsWith("msf:")) {
                    return getDataColumn(context, MediaStore.Files.getContentUri("external"), "_id=?", new String[]{id.substring(4)});
                }
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                // Media document ids look like "image:42", giving the type "image" and the row id
                // "42". That row id is then matched against _id.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Stays null for any type other than image, video or audio.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // When isGooglePhotosUri holds, the last path segment is returned as is and no query
            // is made. Other content Uris are queried for "_data".
            return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File Uris already carry the path.
            return uri.getPath();
        }
        // Reached for unsupported schemes, for non-primary storage documents and for document Uris
        // of any other provider.
        return null;
    }

    @SuppressLint("WrongConstant")
    public static void showContentView() {
        // The two content layouts are shown one at a time. This switches to the alternate one.
        diyHintLayout.setVisibility(View.GONE);
        diyTopMenusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Every key label and icon on the preview keyboard takes the same colour. Icons are tinted
     * through setColorFilter(int), which uses SRC_ATOP blending.
     */
    private void setAllLabelColors(int color) {
        aKeyLabel.setTextColor(color);
        dKeyLabel.setTextColor(color);
        fKeyLabel.setTextColor(color);
        gKeyLabel.setTextColor(color);
        hKeyLabel.setTextColor(color);
        jKeyLabel.setTextColor(color);
        kKeyLabel.setTextColor(color);
        lKeyLabel.setTextColor(color);
        pKeyLabel.setTextColor(color);
        sKeyLabel.setTextColor(color);
        xKeyLabel.setTextColor(color);
        cKeyLabel.setTextColor(color);
        qKeyLabel.setTextColor(color);
        bKeyLabel.setTextColor(color);
        vKeyLabel.setTextColor(color);
        mKeyLabel.setTextColor(color);
        numKeyLabel.setTextColor(color);
        commaKeyLabel.setTextColor(color);
        dotKeyLabel.setTextColor(color);
        nKeyLabel.setTextColor(color);
        zKeyLabel.setTextColor(color);
        eKeyLabel.setTextColor(color);
        rKeyLabel.setTextColor(color);
        wKeyLabel.setTextColor(color);
        yKeyLabel.setTextColor(color);
        tKeyLabel.setTextColor(color);
        iKeyLabel.setTextColor(color);
        oKeyLabel.setTextColor(color);
        uKeyLabel.setTextColor(color);
        deleteIcon.setColorFilter(color);
        enterIcon.setColorFilter(color);
        shiftIcon.setColorFilter(color);
        spaceIcon.setColorFilter(color);
    }

    private void createBackDialog() {
        try {
            // Each call replaces backDialog with a new dialog instance.
            backDialog = new Dialog(this);
            backDialog.setContentView(R.layout.dialog_createtheme_back);
            final ImageView exit = backDialog.findViewById(R.id.n11);
            final ImageView stay = backDialog.findViewById(R.id.yess);

            final RelativeLayout nativeContainer = backDialog.findViewById(R.id.native_container);

            // The native ad is loaded into the dialog's container before the button handlers are
            // attached.
            loadBackNativeAd(nativeContainer);

            // The view with id n11 dismisses the dialog, then calls updateInterstitialAds.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backDialog.dismiss();
                    updateInterstitialAds();
                }
            });

            // The view with id yess dismisses the dialog, then calls returnToHome.
            stay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backDialog.dismiss();
                    returnToHome();
                }
            });


        } catch (Exception e) {
        }

    }

    public static void setupThemeCarousel(ArrayList<? extends CarouselItem> list) {
        // Carousel positions drive keyboardPager.setCurrentItem directly, so carousel items must
        // be in the same order as the pager's pages.
        carousel.setAdapter(new CarouselAdapter(list));
        carousel.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<CarouselAdapter.ViewHolder>() {
            @Override
            public void onCurrentItemChanged(CarouselAdapter.ViewHolder viewHolder, int adapterPosition) {
                // A null holder skips everything, including the flag updates and the settings
                // refresh. Each page set adds a listener; one for a shorter, older set does nothing.
                if (viewHolder != null && adapterPosition < list.size()) {
                    keyboardPager.setCurrentItem(adapterPosition, true);
                    Log.w("msg", "Position==" + adapterPosition);
                    // Position 1 turns keyboard preview and popups off. Every other position turns
                    // them on.
                    if (adapterPosition == 1) {
                        StorageUtils.previewEnabled = false;
                        StorageUtils.popupEnabled = false;
                    } else {
                        StorageUtils.previewEnabled = true;
                        StorageUtils.popupEnabled = true;
                    }
                    viewHolder.showSelected();
                    // The carousel position is the sub-option index of the category shown.
                    setupAdapterForKey(((SettingCategory) list.get(adapterPosition)).getName(), adapterPosition);
                }
            }
        });
        carousel.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<CarouselAdapter.ViewHolder>() {
            @Override
            public void onScrollStart(CarouselAdapter.ViewHolder currentItemHolder, int adapterPosition) {
                currentItemHolder.showUnselected();
            }

            @Override
            public void onScrollEnd(CarouselAdapter.ViewHolder currentItemHolder, int adapterPosition) {

            }

            @Override
            public void onScroll(float scrollPosition, int currentPosition, int newPosition, CarouselAdapter.ViewHolder currentHolder, CarouselAdapter.ViewHolder newCurrent) {
                // Same position-1 rule as the selection callback, so the flags match whichever
                // page is shown.
                if (currentPosition == 1) {
                    StorageUtils.previewEnabled = false;
                    StorageUtils.popupEnabled = false;
                } else {
                    StorageUtils.previewEnabled = true;
                    StorageUtils.popupEnabled = true;
                }
                keyboardPager.setCurrentItem(currentPosition, true);
            }
        });
    }

    /**
     * Must run after viewPager is assigned, because the visible tab layout is bound to it here.
     */
    private void setupTabLayouts() {

        tabLayout = (ResizableTabLayout) findViewById(R.id.tabHost);
        secondaryTabLayout = (ResizableTabLayout) findViewById(R.id.tabHost_edit);
        ResizableTabLayout activeTabLayout;
        // Edit mode shows tabHost_edit and hides tabHost. Otherwise the reverse. Only the visible
        // layout gets the pager.
        if (isEditMode) {
            tabLayout.setVisibility(View.GONE);
            secondaryTabLayout.setVisibility(View.VISIBLE);
            activeTabLayout = secondaryTabLayout;
        } else {
            secondaryTabLayout.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
            activeTabLayout = tabLayout;
        }
        activeTabLayout.setupViewPager(viewPager);
    }
    static ColorSettingAdapter colorSettingAdapter;
    static PrevEnableAdapter prevEnableAdapter;
    static SparkleSettingAdapter sparkleSettingAdapter;
    static AnimationSettingAdapter animationSettingAdapter;
    static CreateThemeAdapter createThemeAdapter;
    static KeySettingAdapter keySettingAdapter;
    static SoundVolumeAdapter soundVolumeAdapter;
    public static TextView labelText;
    public static int standardSoundKey;
    public static boolean soundLoaded;
    static LayoutInflater pageInflater;
    static LinearLayout optionsLayout;
    NinePatchDrawable dotKeyPressedImagePatch;
    NinePatchDrawable topPatch;
    boolean isEdited;
    boolean isSaved = false;
    Drawable popupBackgroundDrawable;
    String test;
    private Bitmap overlayBitmap;
    private Display defaultDisplay;
    String extraName;
    String[] str;
    Theme diyThemeInfo;
    int progressMax = 100;

    /**
     * Builds one settings page per category and swaps in a fresh pager adapter, so pages from a
     * previous call are dropped. The list must not be empty, because get(0) throws on an empty
     * list. The first category's name alone picks the kind of page for every category.
     * pageInflater, keyboardPager and instance must already be set.
     */
    public static void showSettingPages(ArrayList<SettingCategory> categories) {
        ArrayList items;
        ArrayList gifItems = new ArrayList();
        settingPagerAdapter = new SettingPagerAdapter();
        int index;
        // The "bg", "from_gif" and "effect" checks match substrings, while the others need an
        // exact name. A name containing "bg" is always caught here, before the later branches are
        // tried.
        if (categories.get(0).getName().contains("bg")) {
            index = 0;
            while (index < categories.size()) {
                ArrayList bgItems = new ArrayList();
                bgItems.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", index));
                bgItems.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", index));
                // The blur item is left out when StorageUtils.blurUnsupported is set, so bg pages
                // then have three items instead of four.
                if (!StorageUtils.blurUnsupported) {
                    bgItems.add(new SettingItem(R.drawable.ic_choosecolor, "blur", index));
                }
                bgItems.add(new SettingItem(R.drawable.ic_choosecolor, "bg_color", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                // The static adapter field is overwritten on every pass and ends up holding the
                // last page's adapter only. The same holds in each branch below.
                colorSettingAdapter = new ColorSettingAdapter(instance, bgItems, false);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(colorSettingAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                // The index is given both to the page and to every item on it, which ties each
                // item to its category.
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().contains("from_gif")) {
            index = 0;
            while (index < categories.size()) {
                gifItems = new ArrayList();
                gifItems.add(new SettingItem(R.drawable.ic_choosecolor, "text_color", index));
                gifItems.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                colorSettingAdapter = new ColorSettingAdapter(instance, gifItems, false);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(colorSettingAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().equals("from_key")) {
            index = 0;
            while (index < categories.size()) {
                items = new ArrayList();
                items.add(new SettingItem(R.drawable.ic_choosecolor, "key_trans", index));
                items.add(new SettingItem(R.drawable.ic_choosecolor, "key_height", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                keySettingAdapter = new KeySettingAdapter(instance, items);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(keySettingAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().equals("from_font")) {
            index = 0;
            while (index < categories.size()) {
                items = new ArrayList();
                items.add(new SettingItem(R.drawable.ic_choosecolor, "font_color", index));
                items.add(new SettingItem(R.drawable.ic_choosecolor, "font_size", index));
                items.add(new SettingItem(R.drawable.ic_choosecolor, "font_shaddow", index));
                items.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_color", index));
                items.add(new SettingItem(R.drawable.ic_choosecolor, "suggest_text_size", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                createThemeAdapter = new CreateThemeAdapter(instance, items);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(createThemeAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().equals("from_sound")) {
            index = 0;
            while (index < categories.size()) {
                ArrayList soundItems = new ArrayList();
                soundItems.add(new SettingItem(R.drawable.ic_choosecolor, "key_volume", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                soundVolumeAdapter = new SoundVolumeAdapter(instance, soundItems);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(soundVolumeAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().contains("effect")) {
            index = 0;
            while (index < categories.size()) {
                ArrayList effectItems = new ArrayList();
                effectItems.add(new SettingItem(R.drawable.ic_choosecolor, "key_popup", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                prevEnableAdapter = new PrevEnableAdapter(instance, effectItems, false);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(prevEnableAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().equals("from_sparkle")) {
            index = 0;
            while (index < categories.size()) {
                ArrayList sparkleItems = new ArrayList();
                sparkleItems.add(new SettingItem(R.drawable.ic_choosecolor, "sparkle_trans", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                sparkleSettingAdapter = new SparkleSettingAdapter(instance, sparkleItems);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(sparkleSettingAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else if (categories.get(0).getName().equals("from_animation")) {
            index = 0;
            while (index < categories.size()) {
                ArrayList animationItems = new ArrayList();
                animationItems.add(new SettingItem(R.drawable.ic_choosecolor, "animation_trans", index));
                RelativeLayout page = (RelativeLayout) pageInflater.inflate(R.layout.layout_setting_gridview, null);
                animationSettingAdapter = new AnimationSettingAdapter(instance, animationItems);
                ((GridView) page.findViewById(R.id.setting)).setAdapter(animationSettingAdapter);
                if (page.getParent() != null) {
                    ((ViewGroup) page.getParent()).removeView(page);
                }
                settingPagerAdapter.addPage(page, index);
                settingPagerAdapter.notifyDataSetChanged();
                keyboardPager.setAdapter(settingPagerAdapter);
                index++;
            }
        } else {
            return;
        }
        setupThemeCarousel(categories);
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

    private void showBackDialog() {
        try {
            // A dialog that has not been created is skipped, and any failure while showing it is
            // ignored.
            if (backDialog != null) {
                backDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same mode values as the interstitials, but under the "BackNative" keys. An unknown
     * mode hides the container and writes no preferences.
     */
    private void loadBackNativeAd(RelativeLayout container) {
        if (prefs.getString("BackNative", "blank").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(), this, container, false);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("fb")) {
            adManager.loadFacebookNative(getApplicationContext(), this, container);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(), this, container, false);
            return;
        } else if (prefs.getString("BackNative", "blank").equals("both")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adManager.loadAdxNative(getApplicationContext(), this, container, false);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, container, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (prefs.getString("BackNative", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("BackNativeAds", true)) {
                adManager.loadFacebookNative(getApplicationContext(), this, container);
                prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, container, false);
                prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (prefs.getString("BackNative", "blank").equals("tripple")) {
            if (prefs.getString("BackNativeAdsData", "admob").equals("admob")) {
                // In the rotating mode the next network is written before the current one is
                // loaded.
                prefsEditor.putString("BackNativeAdsData", "adx");
                adManager.loadAdmobNative(getApplicationContext(), this, container, false);
            } else if (prefs.getString("BackNativeAdsData", "admob").equals("adx")) {
                prefsEditor.putString("BackNativeAdsData", "fb");
                adManager.loadAdxNative(getApplicationContext(), this, container, false);
            } else if (prefs.getString("BackNativeAdsData", "admob").equals("fb")) {
                prefsEditor.putString("BackNativeAdsData", "admob");
                adManager.loadFacebookNative(getApplicationContext(), this, container);
            }
            prefsEditor.apply();
            prefsEditor.commit();
            return;
        } else {
            container.setVisibility(View.GONE);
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
                popupView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_createtheme_popup, null);
                popupLayout = (LinearLayout) popupView.findViewById(R.id.popup);
                popupText = (TextView) popupView.findViewById(R.id.popup_txt);
            }
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                popupLayout.setBackground(popupBackgroundDrawable);
            } else {
                popupLayout.setBackgroundDrawable(popupBackgroundDrawable);
            }
            popupText.setText(textView.getText());
            if (popupView != null) {
                popupWindow = new PopupWindow(getBaseContext());
                popupWindow.setContentView(popupView);
                popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.setFocusable(true);
            }
            if (popupWindow != null) {
                // The gravity overload of showAsDropDown only exists from API 19, so on older
                // devices the popup is never shown and the dismiss below is skipped.
                if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                    popupWindow.showAsDropDown(imageView, 0, -230, Gravity.TOP);
                }
                // The animation style is chosen after the popup is already showing.
                if (AppSettings.previewPopupAnim) {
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

    public static void loadSound(Context context, String soundName) {
        try {
            // The sound name is recorded before loading, so it stays set even if the load below
            // throws.
            AppSettings.currentTheme.soundName = soundName;
            // Each call releases the previous pool and builds a new one of up to 15 streams on the
            // music stream. standardSoundKey then refers to the new pool only.
            if (soundPool != null) {
                soundPool.release();
            }
            soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
            if (soundName.equals("Default")) {
                standardSoundKey = soundPool.load(context, R.raw.default_sound, 1);
            } else if (soundName.endsWith("sound.mp3")) {
                String themeImagePath = AppSettings.currentTheme.path;
                // The theme path is cut just before its last slash, so
                // soundName has to bring its own separator. A path of "/x/t1/theme.png" with
                // soundName "/sound.mp3" gives "/x/t1/sound.mp3".
                String soundPath = themeImagePath.substring(0, themeImagePath.lastIndexOf('/')) + soundName;
                standardSoundKey = soundPool.load(soundPath, 1);
            } else if (soundName.equals("sound")) {
                Resources themeResources = context.getPackageManager().getResourcesForApplication("" + AppSettings.currentTheme.getResourcePackage());
                // Loads only when the other package really has a raw resource named "sound";
                // otherwise the previous key is left unchanged.
                if (themeResources.getIdentifier("sound", "raw", AppSettings.currentTheme.packageName) != 0) {
                    standardSoundKey = soundPool.load(themeResources.openRawResourceFd(themeResources.getIdentifier("sound", "raw", AppSettings.currentTheme.getResourcePackage())), 1);
                }
            } else {
                standardSoundKey = soundPool.load(StorageUtils.getBaseDir() + soundName, 1);
            }
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool pool, int sampleId, int status) {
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
        // The options row is shown only while the colour panel is visible.
        if (keyboardLayout.getVisibility() == View.VISIBLE) {
            optionsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Plays only once a pool exists, a nonzero key was returned by load and a load has completed.
     */
    private void playSound() {
        if (soundPool != null && standardSoundKey != 0 && soundLoaded) {
            float volume = AppSettings.keyVolume;
            if (volume != 0.0f) {
                // A nonzero keyVolume is taken as a step of the music stream. For example, 5 on a
                // stream whose maximum is 15 plays at about 0.33. A zero keyVolume falls back to
                // soundLevel, which is already in the 0..1 range.
                volume /= ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } else {
                volume = AppSettings.soundLevel;
            }
            soundPool.play(standardSoundKey, volume, volume, 1, 0, 1.0f);
        }
    }

    public static void updateSoundLevel() {
        if (soundVolumeAdapter != null) {
            // Stores the percent, then the same value scaled to 0..1, so 40 becomes 0.4. Nothing
            // happens until the volume adapter exists.
            float level = AppSettings.soundLevel = (AppSettings.soundVolumePercent = SoundVolumeAdapter.getSoundVolume()) / 100.0f;
            soundVolumeAdapter.saveSoundLevel(level);
        }
    }

    private void scanMediaFile(Context context, String filePath) {
        try {
            // The scan result is ignored. Only an exception thrown while starting the scan is
            // logged.
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
        } catch (Exception unused) {
            Log.i("TAG", "There was an issue scanning gallery.");
        }
    }

    /**
     * Returns a power of two, at least 1, for BitmapFactory.Options.inSampleSize; reqWidth is the
     * requested width and reqHeight the requested height, and both must be positive. Both sizes are
     * halved first, and the factor keeps doubling while both halves still reach the request. For a
     * 4000x3000 source and a 1000x750 request, the halves are 2000x1500; 1 and 2 still fit, 4
     * gives 500x375, so the result is 4 and the decoded image is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits inside the request in both dimensions keeps a factor of 1.
        if (height > reqHeight || width > reqWidth) {
            height /= 2;
            width /= 2;
            while (height / inSampleSize >= reqHeight && width / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Tints the stored preview bitmap with a colour filter rather than replacing it, and records
     * the colour as a temporary value together with a changed flag.
     */
    public static void setPreviewBackgroundColor(int color) {
        Log.w("msg", "setBgcolor-----------");
        keyboardBackgroundImage.setImageBitmap(previewBitmap);
        keyboardBackgroundImage.setColorFilter(color);
        putPrefInt("live_preview_color_tmp", color);
        putPrefBoolean("preview_color_change", true);
    }

    /**
     * Divides by densityDpi / 160. At 480 dpi the factor is 3, so 300 px gives 100 dp.
     */
    public static float pxToDp(float px, Context context) {
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }
    static ImageView commaKeyImage, dotKeyImage;
    static ImageView diyEmojiIcon,
            diyGifIcon, diyVoiceIcon, diySearchIcon,
            bKeyImage, cKeyImage, dKeyImage, eKeyImage, gKeyImage;
    Theme theme;
    AlphaSliderHolder animationHolder;
    TouchableFloatingActionButton cancelButton;
    WindowManager animationWindowManager;
    int countI1, countJ1;
    Drawable topBarBackground;
    ImageView imageB1;
    NinePatchDrawable ninePatchP, keyPressedPatch, keyUnpressedPatch;
    boolean flagE1, flagH1;

    // Writes the stream out, hands both paths to AppSettings.unzip and then removes the file at existingPath.
    public static void copyStreamAndDelete(InputStream inputStream, OutputStream outputStream, String existingPath, String newPath) {
        // Both streams are closed here once the copy succeeds, so the caller must not reuse them.
        // extract runs only after the output is flushed and closed.
        File existingFile;
        try {
            byte[] buffer = new byte[bufferSize];
            while (true) {
                int length = inputStream.read(buffer);
                if (length == -1) {
                    break;
                }
                outputStream.write(buffer, 0, length);
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            AppSettings.unzip(existingPath, newPath);
            existingFile = new File(existingPath);
        } catch (IOException ignored) {
            existingFile = new File(existingPath);
        } catch (NullPointerException ignored) {
            existingFile = new File(existingPath);
        } catch (Exception ignored) {
            existingFile = new File(existingPath);
        } catch (Throwable throwable) {
            new File(existingPath).delete();
            throw throwable;
        }
        existingFile.delete();
    }

    /**
     * newDir is created before the source is checked. It exists even when this method throws.
     */
    public static void copyDirectory(File existingDir, File newDir) {
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        if (!existingDir.exists()) {
            throw new IllegalArgumentException("sourceDir does not exist");
        } else if (existingDir.isFile() || newDir.isFile()) {
            throw new IllegalArgumentException("Either sourceDir or destDir is not a directory");
        } else {
            copyDirContents(existingDir, newDir);
        }
    }

    // Subdirectories are copied recursively; plain files go into a "Key" folder below newDir.
    private static void copyDirContents(File existingParentDir, File newDir) {
        File[] files = existingParentDir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    File subDir = new File(newDir, file.getName());
                    System.out.println("CREATED DIR: " + subDir.getAbsolutePath());
                    subDir.mkdirs();
                    copyDirectory(file, subDir);
                } else {
                    // Plain files are not copied beside their siblings; they go into a "Key"
                    // subfolder. Example: src/a.png goes to dest/Key/a.png, and src/sub/b.png goes
                    // to dest/sub/Key/b.png, because the recursion repeats this rule one level
                    // down.
                    File keyFile = new File(newDir + "/Key/", file.getName());
                    copyFileQuietly(file, keyFile);
                }
            }
        }
    }

    public static void copyFile(File existingFile, File newFile) throws IOException {
        FileInputStream inputStream = new FileInputStream(existingFile);
        FileOutputStream outputStream = new FileOutputStream(newFile);
        byte[] buffer = new byte[1024];
        while (true) {
            int length = inputStream.read(buffer);
            if (length <= 0) {
                break;
            }
            outputStream.write(buffer, 0, length);
        }
        inputStream.close();
        outputStream.close();
    }

    static void copyFileQuietly(File existingFile, File newFile) {
        try {
            org.apache.commons.io.FileUtils.copyFile(existingFile, newFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void putPrefBoolean(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread. prefsEditor must already be set.
        prefsEditor.commit();
    }

    public static void putPrefFloat(String key, float value) {
        prefsEditor.putFloat(key, value);
        prefsEditor.commit();
    }

    public static void putPrefInt(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public int getNextThemeIndex(int index) {
        try {
            ArrayList<Integer> list = new ArrayList<>();
            File file = new File(StorageUtils.getCustomThemesPath());
            if (file.exists()) {
                String[] names = file.list();
                if (names != null) {
                    for (int i = 0; i < names.length; i++) {
                        Log.w("msg", "file " + names[i] + " " + names[i].replace("My Theme ", ""));
                        // Every entry in the themes folder must be named "My Theme N". Any other
                        // name makes parseInt throw, and the method then returns 1. An empty
                        // folder also returns 1, because Collections.max throws on an empty list.
                        // Example: folders "My Theme 1" and "My Theme 4" give max 4. An index of 2
                        // or 4 then yields 5, while an index of 7 yields 7.
                        list.add(Integer.valueOf(Integer.parseInt(names[i].replace("My Theme ", ""))));
                    }
                    Integer max = Collections.max(list);
                    Log.w("msg", "final " + max);
                    if (index > max) {
                        return index;
                    }
                    return 1 + max;
                }
            } else {
                // A missing themes folder is created, and the first theme number is 1.
                file.mkdirs();
            }
        } catch (Exception e) {
            ErrorLogger.log("getTotalIndex", e);
        }
        return 1;
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        try {
            // Thumbnails are always 240x164. On any failure, including out of memory, null is
            // returned, so callers must handle null.
            return Bitmap.createScaledBitmap(bitmap, 240, 164, true);
        } catch (Exception ignored) {
        } catch (OutOfMemoryError ignored) {
        }
        return null;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setAllPreviewAlpha(int alpha) {
        // This block brings the preview back the first time an edit is made while the colour panel
        // is hidden. The same block is repeated in the other setters and should stay consistent.
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }
        }

        // ImageView.setAlpha(int) expects 0 to 255, so alpha must use that range, not 0 to 1.
        qKeyImage.setAlpha(alpha);
        wKeyImage.setAlpha(alpha);
        eKeyImage.setAlpha(alpha);
        rKeyImage.setAlpha(alpha);
        tKeyImage.setAlpha(alpha);
        yKeyImage.setAlpha(alpha);
        uKeyImage.setAlpha(alpha);
        iKeyImage.setAlpha(alpha);
        oKeyImage.setAlpha(alpha);
        pKeyImage.setAlpha(alpha);
        aKeyImage.setAlpha(alpha);
        sKeyImage.setAlpha(alpha);
        dKeyImage.setAlpha(alpha);
        fKeyImage.setAlpha(alpha);
        gKeyImage.setAlpha(alpha);
        hKeyImage.setAlpha(alpha);
        jKeyImage.setAlpha(alpha);
        kKeyImage.setAlpha(alpha);
        lKeyImage.setAlpha(alpha);
        zKeyImage.setAlpha(alpha);
        xKeyImage.setAlpha(alpha);
        cKeyImage.setAlpha(alpha);
        vKeyImage.setAlpha(alpha);
        bKeyImage.setAlpha(alpha);
        nKeyImage.setAlpha(alpha);
        mKeyImage.setAlpha(alpha);
        shiftKeyImage.setAlpha(alpha);
        numKeyImage.setAlpha(alpha);
        spaceKeyImage.setAlpha(alpha);
        commaKeyImage.setAlpha(alpha);
        dotKeyImage.setAlpha(alpha);
        enterKeyImage.setAlpha(alpha);
        deleteKeyImage.setAlpha(alpha);
    }

    public void loadKeyImage(ImageView imageView) {
        try {
            // The image is cleared first, so a failed load leaves it empty rather than showing the
            // previous key. A null mode or keyImagePath ends here the same way.
            imageView.setImageBitmap(null);
            if (mode.equals("online")) {
                imageView.setImageBitmap(keyUnpressedBitmap);
            } else if (keyImagePath.endsWith(".9.png")) {
                imageView.setImageDrawable(keyUnpressedPatch);
            } else {
                Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyImagePath))).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public void applyBitmaps(NinePatchDrawable keyPatch, Bitmap menuIconBitmap, Bitmap stickerBitmap, Bitmap voiceBitmap, Bitmap searchBitmap, Bitmap gifBitmap, Bitmap emojiBitmap, Bitmap artBitmap, Bitmap keyboardBitmap, NinePatchDrawable dotKeyPatch, NinePatchDrawable delKeyPatch, NinePatchDrawable sideKeyPatch, NinePatchDrawable spaceKeyPatch) {
        qKeyImage.setImageDrawable(keyPatch);
        wKeyImage.setImageDrawable(keyPatch);
        eKeyImage.setImageDrawable(keyPatch);
        rKeyImage.setImageDrawable(keyPatch);
        tKeyImage.setImageDrawable(keyPatch);
        yKeyImage.setImageDrawable(keyPatch);
        uKeyImage.setImageDrawable(keyPatch);
        iKeyImage.setImageDrawable(keyPatch);
        oKeyImage.setImageDrawable(keyPatch);
        pKeyImage.setImageDrawable(keyPatch);
        aKeyImage.setImageDrawable(keyPatch);
        sKeyImage.setImageDrawable(keyPatch);
        dKeyImage.setImageDrawable(keyPatch);
        fKeyImage.setImageDrawable(keyPatch);
        gKeyImage.setImageDrawable(keyPatch);
        hKeyImage.setImageDrawable(keyPatch);
        jKeyImage.setImageDrawable(keyPatch);
        kKeyImage.setImageDrawable(keyPatch);
        lKeyImage.setImageDrawable(keyPatch);
        zKeyImage.setImageDrawable(keyPatch);
        xKeyImage.setImageDrawable(keyPatch);
        cKeyImage.setImageDrawable(keyPatch);
        vKeyImage.setImageDrawable(keyPatch);
        bKeyImage.setImageDrawable(keyPatch);
        nKeyImage.setImageDrawable(keyPatch);
        mKeyImage.setImageDrawable(keyPatch);
        diyMenuIcon.setImageBitmap(menuIconBitmap);
        // A missing sticker hides its icon. A missing or failing voice bitmap falls back to the
        // default voice drawable.
        if (stickerBitmap != null) {
            try {
                diyStickerIcon.setImageBitmap(stickerBitmap);
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        } else {
            diyStickerIcon.setVisibility(View.GONE);
        }
        if (voiceBitmap != null) {
            try {
                diyVoiceIcon.setImageBitmap(voiceBitmap);
            } catch (Exception ignored) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }
        } else {
            diyVoiceIcon.setImageResource(R.drawable.voice);
        }
        diyCloseIcon.setBackground(null);
        diySearchIcon.setImageBitmap(searchBitmap);
        diyGifIcon.setImageBitmap(gifBitmap);
        diyEmojiIcon.setImageBitmap(emojiBitmap);
        diyArtIcon.setImageBitmap(artBitmap);
        diyCloseIcon.setImageBitmap(keyboardBitmap);

        // The same pairing is used in applyNinePatches. dotKeyPatch goes on the dot and comma keys,
        // delKeyPatch on deleteKeyImage and shiftKeyImage, sideKeyPatch on enterKeyImage and
        // numKeyImage, and spaceKeyPatch on spaceKeyImage. Change both methods together.
        dotKeyImage.setImageDrawable(dotKeyPatch);
        commaKeyImage.setImageDrawable(dotKeyPatch);
        deleteKeyImage.setImageDrawable(delKeyPatch);
        enterKeyImage.setImageDrawable(sideKeyPatch);
        numKeyImage.setImageDrawable(sideKeyPatch);
        shiftKeyImage.setImageDrawable(delKeyPatch);
        spaceKeyImage.setImageDrawable(spaceKeyPatch);
    }

    public void applyNinePatches(NinePatchDrawable keyPatch, NinePatchDrawable dotKeyPatch, NinePatchDrawable delKeyPatch, NinePatchDrawable sideKeyPatch, NinePatchDrawable spaceKeyPatch) {
        clearKeyImages();
        qKeyImage.setImageDrawable(keyPatch);
        wKeyImage.setImageDrawable(keyPatch);
        eKeyImage.setImageDrawable(keyPatch);
        rKeyImage.setImageDrawable(keyPatch);
        tKeyImage.setImageDrawable(keyPatch);
        yKeyImage.setImageDrawable(keyPatch);
        uKeyImage.setImageDrawable(keyPatch);
        iKeyImage.setImageDrawable(keyPatch);
        oKeyImage.setImageDrawable(keyPatch);
        pKeyImage.setImageDrawable(keyPatch);
        aKeyImage.setImageDrawable(keyPatch);
        sKeyImage.setImageDrawable(keyPatch);
        dKeyImage.setImageDrawable(keyPatch);
        fKeyImage.setImageDrawable(keyPatch);
        gKeyImage.setImageDrawable(keyPatch);
        hKeyImage.setImageDrawable(keyPatch);
        jKeyImage.setImageDrawable(keyPatch);
        kKeyImage.setImageDrawable(keyPatch);
        lKeyImage.setImageDrawable(keyPatch);
        zKeyImage.setImageDrawable(keyPatch);
        xKeyImage.setImageDrawable(keyPatch);
        cKeyImage.setImageDrawable(keyPatch);
        vKeyImage.setImageDrawable(keyPatch);
        bKeyImage.setImageDrawable(keyPatch);
        nKeyImage.setImageDrawable(keyPatch);
        mKeyImage.setImageDrawable(keyPatch);
        dotKeyImage.setImageDrawable(dotKeyPatch);
        commaKeyImage.setImageDrawable(dotKeyPatch);
        shiftKeyImage.setImageDrawable(delKeyPatch);
        deleteKeyImage.setImageDrawable(delKeyPatch);
        numKeyImage.setImageDrawable(sideKeyPatch);
        enterKeyImage.setImageDrawable(sideKeyPatch);
        spaceKeyImage.setImageDrawable(spaceKeyPatch);
    }

    public Bitmap viewToBitmap(View view) {
        try {
            if (view.getMeasuredHeight() <= 0 || view.getMeasuredWidth() <= 0) return null;
            // The check uses the measured size, but the bitmap uses the laid-out width and height.
            // If the view is measured but not yet laid out, createBitmap throws and the method
            // returns null.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                // Without a background the area is filled white, so the capture never has
                // transparent gaps.
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getPrefString(String key) {
        return PrefsHelper.getString(this, key);
    }

    public Boolean getPrefBoolean(String key, boolean defValue) {
        // Unlike getPrefInt, this throws when prefs has not been assigned.
        return prefs.getBoolean(key, defValue);
    }

    public int getPrefInt(String key, int defValue) {
        if (prefs != null) {
            return prefs.getInt(key, defValue);
        }
        return defValue;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardAlpha(int alpha) {
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }
        }
        try {
            // If currentTheme is not set, the alpha is not stored, but the preview alpha below is
            // still applied.
            AppSettings.currentTheme.keyAlpha = alpha;
        } catch (Exception ignored) {
        }
        previewCanvas.setAlpha(alpha);
    }

    public void loadPressedKeyImage(ImageView imageView) {
        try {
            imageView.setImageBitmap(null);
            // "online" mode, and "new" mode with no keyPressedImagePath, use the in-memory pressed
            // bitmap. In any other mode a null keyPressedImagePath throws below. That error is
            // swallowed and leaves the image cleared.
            if (mode.equals("online") || (mode.equals("new") && keyPressedImagePath == null)) {
                imageView.setImageBitmap(keyPressedBitmap);
                return;
            }
            if (keyPressedImagePath.endsWith(".9.png")) {
                imageView.setImageDrawable(keyPressedPatch);
            } else {
                Glide.with(getApplicationContext()).load(Uri.fromFile(new File(keyPressedImagePath))).into(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void applyTypeface(Typeface typeface) {
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }
        }
        setPreviewTypeface(typeface);
    }

    public void setMenuColor(int color) {
        Log.w("msg", "setMenu_Color==");
        prefsEditor.putBoolean("menu_color_check", true);
        prefsEditor.putInt("menu_color_final_tmp", color);
        prefsEditor.commit();
        AppSettings.currentTheme.menuColorEnabled = true;
        AppSettings.currentTheme.menuColor = color;
        diyMenuIcon.setImageResource(R.drawable.ic_menu28);
        diyStickerIcon.setImageResource(R.drawable.ic_sticker28);
        diyVoiceIcon.setImageResource(R.drawable.ic_voice28);
        diyCloseIcon.setImageResource(R.drawable.ic_keyboard28);
        diyEmojiIcon.setImageResource(R.drawable.ic_emoji28);
        diySearchIcon.setImageResource(R.drawable.ic_zoom28);
        diyArtIcon.setImageResource(R.drawable.ic_art28);
        diyGifIcon.setImageResource(R.drawable.ic_glf28);

        // SRC_IN keeps each icon's alpha shape and replaces its colour. The icons are reset to the
        // 28 resources first so that any custom bitmaps set by applyBitmaps are replaced, not
        // tinted.
        diyMenuIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyStickerIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyVoiceIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyCloseIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyEmojiIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diySearchIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyArtIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyGifIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setSelectedColor(int color) {
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }
        }
        // selectedColor receives the colour value itself. That value is what is saved under
        // "ColorCode".
        selectedColor = color;
        // The theme JSON saves the key text colour from the theme settings.
        AppSettings.themeSettings.textColor = color;
        AppSettings.currentTheme.colorCode = color;
        setAllLabelColors(color);
        putPrefInt("ColorCode", selectedColor);
        putPrefBoolean("color_select", true);
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardBackground(Bitmap bitmap) {
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            // Unlike the alpha, typeface and colour setters, the background setters always show
            // diySettingLayout and ignore showBottomLayout.
            diySettingLayout.setVisibility(View.VISIBLE);
        }
        putPrefBoolean("preview_color_change", false);
        Log.w("msg", "setKeyboardBackgrounds==");
        keyboardBackgroundImage.setColorFilter(null);
        try {
            // View.setBackground needs API 16. Older devices clear the image drawable instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                keyboardBackgroundImage.setBackground(null);
            } else {
                keyboardBackgroundImage.setImageDrawable(null);
            }
        } catch (Exception ignored) {
        }
        if (bitmap != null) {
            try {
                // The bitmap is shown 100 ms later on the calling thread's looper. previewBitmap
                // below is assigned at once, so for that short time it holds the new bitmap before
                // the preview shows it. This catch covers only the posting, not the delayed
                // setImageBitmap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        keyboardBackgroundImage.setImageBitmap(bitmap);
                    }
                }, 100);
                Log.w("msg", "bg_temp==" + bitmap);
            } catch (Exception | OutOfMemoryError e) {
                keyboardBackgroundImage.setBackgroundColor(AppSettings.backgroundColor);
            }
        } else {
            keyboardBackgroundImage.setBackgroundColor(AppSettings.backgroundColor);
        }
        previewBitmap = bitmap;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setBackgroundImage(String path) {
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            diySettingLayout.setVisibility(View.VISIBLE);
        }


        AppSettings.currentTheme.backgroundPath = path;
        // A null path throws here. An empty string clears the background. The sparkle layout
        // is emptied only when a new image is set.
        if (!path.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
            keyboardSparkleLayout.removeAllViews();
            sparkleAnimator.setBackgroundBitmap(bitmap);
        } else {
            sparkleAnimator.clearBackground();
        }
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void loadPreview(String animationPath, int alpha) {
        // An empty path removes the running effect. Otherwise a new holder replaces any existing
        // child, and the holder starts with the given alpha.
        if (!animationPath.equals("")) {
            keyboardAnimationLayout.removeAllViews();
            alphaHolder = animationHolder = new AlphaSliderHolder(getApplicationContext(), sensorManager, display, animationWindowManager, animationPath);
            animationHolder.setAlpha(alpha);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animationHolder.setLayoutParams(layoutParams);
            animationHolder.setBackgroundResource(android.R.color.transparent);
            if (keyboardAnimationLayout.getChildCount() == 0) {
                keyboardAnimationLayout.removeAllViews();
                keyboardAnimationLayout.addView(animationHolder);
            }
            animationHolder.startEffect();
        } else {
            keyboardAnimationLayout.removeAllViews();
        }
    }

    public void returnToHome() {
        if (adShown) {
            Intent intent = new Intent(CreateThemeActivity.this, HomeActivity.class);
            // With CLEAR_TASK and NEW_TASK HomeActivity starts in a
            // fresh task, and the activity finishes whether or not adShown is set.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        updateInterstitialAds();
        finish();
    }
    static ImageView keysImage;
    static ImageView dockIcon;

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
    String spaceKeyUnpressedPath;
    Theme selectedTheme;
    ResizableTabLayout tabLayout2;
    boolean textShadowEnabled;
    int textShadowValue;
    int position;
    BackgroundCanvasView backgroundCanvas;
    boolean themeEdit;
    Theme diyTheme;
    String folderName;
    String fontPath;
    boolean fromDiyList;
    String fromTheme;
    String keyPath;
    boolean menuColorSaved;
    int menuColor;
    String packName;
    RelativeLayout editPanel;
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
        // the visible bottom bar takes bottomBarHeight pixels off the height
        if (diySettingLayout.getVisibility() == View.VISIBLE) {
            themeView.addEffect((int) x, (int) ((CreateThemeActivity.screenHeight - bottomBarHeight) - y), true);
        } else
            themeView.addEffect((int) x, (int) (CreateThemeActivity.screenHeight - y), true);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void showDefaultLayout() {
        keyboardLayout.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.INVISIBLE);
        previewUpLayout.setVisibility(View.VISIBLE);
        diySettingLayout.setVisibility(View.GONE);

    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void resetPanelLayout() {
        editButton.setX(cancelButton.getX());
        keyboardLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        editButton.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.GONE);
        previewUpLayout.setVisibility(View.VISIBLE);
        diySettingLayout.setVisibility(View.GONE);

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
                              final String spaceKeyUnpressPath,
                              final String spaceKeyPressPath,
                              final String popupBgPath, final String topBgPath) {

        keyUnpressedPath = keyImagePath = keyUnpressPath;
        keyPressedPath = keyPressPath;

        delKeyUnpressedPath = delKeyImagePath = delKeyUnpressPath;
        delKeyPressedPath = delKeyPressPath;

        sideKeyUnpressedPath = sideKeyImagePath = sideKeyUnpressPath;
        sideKeyPressedPath = sideKeyPressPath;

        dotKeyUnpressedPath = dotKeyUnpressPath;
        dotKeyPressedPath = dotKeyPressPath;

        spaceKeyUnpressedPath = spaceKeyUnpressPath;
        spaceKeyPressedPath = spaceKeyPressPath;

        // The edit panel is opened only when the color panel is hidden, so a second call while
        // editing leaves the layout as it is.
        if ((keyboardLayout.getVisibility() == View.GONE)) {
            StorageUtils.panelHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            editPanel.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else diySettingLayout.setVisibility(View.GONE);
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
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(spaceKeyUnpressPath);
                    spaceKeyPressedBitmap = BitmapFactory.decodeFile(spaceKeyPressPath);
                    Bitmap popupBg = BitmapFactory.decodeFile(popupBgPath);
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
                            showThemeImages(context, keyUnpressPath, dotKeyUnpressPath, delKeyUnpressPath, sideKeyUnpressPath, spaceKeyUnpressPath, popupBgPath, topBgPath);
                        }
                    } catch (Exception e) {
                        showThemeImages(context, keyUnpressPath, dotKeyUnpressPath, delKeyUnpressPath, sideKeyUnpressPath, spaceKeyUnpressPath, popupBgPath, topBgPath);
                    }

                }
            }
        }, 200);

        Log.w("msg", "bg_temp1==");
    }

    /**
     * Sets the font on the 26 letter keys. numKeyLabel keeps its own typeface.
     */
    public void setPreviewTypeface(Typeface typeface) {

        jKeyLabel.setTypeface(typeface);
        vKeyLabel.setTypeface(typeface);
        tKeyLabel.setTypeface(typeface);
        kKeyLabel.setTypeface(typeface);
        zKeyLabel.setTypeface(typeface);
        nKeyLabel.setTypeface(typeface);
        xKeyLabel.setTypeface(typeface);

        oKeyLabel.setTypeface(typeface);
        gKeyLabel.setTypeface(typeface);
        hKeyLabel.setTypeface(typeface);

        qKeyLabel.setTypeface(typeface);
        lKeyLabel.setTypeface(typeface);
        rKeyLabel.setTypeface(typeface);

        yKeyLabel.setTypeface(typeface);
        uKeyLabel.setTypeface(typeface);
        iKeyLabel.setTypeface(typeface);

        pKeyLabel.setTypeface(typeface);
        aKeyLabel.setTypeface(typeface);
        sKeyLabel.setTypeface(typeface);

        mKeyLabel.setTypeface(typeface);
        bKeyLabel.setTypeface(typeface);
        eKeyLabel.setTypeface(typeface);
        cKeyLabel.setTypeface(typeface);
        wKeyLabel.setTypeface(typeface);
        fKeyLabel.setTypeface(typeface);
        dKeyLabel.setTypeface(typeface);
    }

    public void initEditor() {
        // prefs and prefsEditor are static and first assigned here, so this must run before
        // showTouchEffect, loadKeyImages, or any other use of them.
        prefsEditor = (prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)).edit();
        numKeyLabel.setText("?123");
        carousel.setItemTransitionTimeMillis(50);
        // Horizontal layout in reverse order, so the tab titles fill from the right.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true);
        manager.setStackFromEnd(false);
        manager.setRecycleChildrenOnDetach(false);
        settingTitleList.addItemDecoration(new TabItemDecoration(this, 0));
        settingTitleList.setLayoutManager(manager);
        settingTitleList.setNestedScrollingEnabled(false);
        pageInflater = inflater = getLayoutInflater();
        CreateThemeActivity.diyHintText.setText("  \" Hi \"  |  "
                + getResources().getString(com.lantavel.keyboardmaker.R.string.app_name) + "  |  Team ");
        savePreference("bg_name_tmp", "");
        savePreference("key_name_tmp", "");
        try {
            this.fromDiyList = getIntent().getBooleanExtra("fromDiyList", false);
        } catch (Exception e) {
            this.fromDiyList = false;
        }
        // The extra is read under the key "thmeEdit" exactly as spelled, and it defaults to true.
        // A launch without it is treated as an edit.
        themeEdit = getIntent().getBooleanExtra("thmeEdit", true);
        isEditMode = themeSelected = themeEdit;
        position = getIntent().getIntExtra("position", 0);
        this.keyPath = getIntent().getStringExtra("keyPath");
        this.folderName = getIntent().getStringExtra("folderName");
        packName = getIntent().getStringExtra("packName");
        this.fontPath = getIntent().getStringExtra("fontPath");
        // selectedTheme is taken from the catalog only for non-DIY launches whose position is in
        // range. Otherwise it stays null, and the catalog branch below skips its settings.
        if (!this.fromDiyList && HomeFragment.themes.size() > 0 && position < HomeFragment.themes.size()) {
            selectedTheme = HomeFragment.themes.get(position);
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
        mode = this.fromTheme;
        KeyEffectView keyEffectView;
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
                savePreference("sound_path_tmp", (diyThemeInfo = diyTheme = CreatedThemeListActivity.createdThemes.get(position)).soundPath);
                // The theme's folder holds config.json, and its Key/ folder the key images.
                configPath = themeFolderPath = this.folderName;
                keyFolderPath = this.folderName + "/Key";
                savePreference("sparkle_path_tmp", diyTheme.sparklePath);
                savePreference("animation_path_tmp", diyTheme.animationPath);
                // A GIF theme's save copied its GIF files into the folder.
                boolean gif = diyTheme.backgroundPath.endsWith(".gif");
                savePreference("keyboard_gif_bigPreview", gif ? diyTheme.backgroundPath : "");
                savePreference("keyboard_gif_smallPreview", gif ? this.folderName + "/DiySmallPreview.gif" : "");
                savePreference("gif_bg_image", gif ? this.folderName + "/DiyGifBg.png" : "");
                putPrefInt("effect_pos_tmp", diyTheme.effectPosition);
                putPrefBoolean("effect_on_tmp", diyTheme.effectOn);
                savePreference("effect_path_tmp", diyTheme.effectPath);
                putPrefBoolean("menu_color_check", diyTheme.menuColorCheck);
                putPrefInt("suggestion_size", diyTheme.suggestionSize);
                putPrefInt("sparkle_trans_tmp", diyTheme.sparkleAlpha);
                putPrefInt("animation_trans_tmp", diyTheme.animationAlpha);
                try {
                    // The stored font path is made relative by removing the root fonts directory.
                    // Any exception while doing this, such as a null path, records "Default"
                    // instead.
                    savePreference("font_path_tmp", diyTheme.fontPath.replace(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER, ""));
                } catch (Exception e) {
                    savePreference("font_path_tmp", "Default");
                }
                putPrefBoolean("prevEnable", diyTheme.previewEnabled);
                ImageCacheHelper.with(sparkleImage).load(diyTheme.sparklePath).start();
                Theme theme = diyTheme;
                loadPreview(theme.animationPath, theme.animationAlpha);
                sparkleImage.setAlpha(diyTheme.sparkleAlpha);
                setKeyboardAlpha(diyTheme.keyboardAlpha);
                putPrefInt("keyboardfonttext_size_tmp", diyTheme.fontSize);
                // The saved shadow level is scaled by 30 to get the slider value; level 2 gives
                // 60.
                putPrefInt("shadow_progress", diyTheme.shadowLevel * 30);
                theme = diyTheme;
                // DIY themes get an empty image path. The catalog branch passes theme.imagePath in
                // the same position.
                AppSettings.themeSettings = new ThemeSettings(this, theme.name, theme.itemPath, "", theme.livePreviewColor,
                        theme.fontColor, theme.fontPath, theme.previewColorChanged, theme.menuColorCheck, theme.textShadow,
                        theme.effectOn, theme.previewEnabled, theme.previewColor, theme.menuColor, theme.keyboardAlpha,
                        theme.soundPath, theme.effectPosition, theme.suggestionSize, theme.fontSize, theme.shadowLevel,
                        theme.backgroundPath, theme.gifPath, theme.keyImagePath, theme.effectPath, theme.colorCode,
                        theme.sparklePath, theme.animationPath, theme.sparkleAlpha, theme.animationAlpha);
                applyKeySize(diyTheme.fontSize);
                try {
                    setFontColor(diyTheme.previewColor);
                } catch (Exception e) {}
                if (textShadowEnabled) {
                    applyTextShadow(textShadowValue);
                }
                if (this.menuColorSaved) {
                    setMenuColor(this.menuColor);
                }
            } else {
                // With selectedTheme null this throws at its first line and the alphas stay as
                // they were; the null check below guards the remaining settings.
                try {
                    setKeyboardAlpha(selectedTheme.keyboardAlpha);
                    sparkleImage.setAlpha(selectedTheme.sparkleAlpha);
                    alphaHolder.setAlpha(selectedTheme.animationAlpha);
                } catch (Exception e) {}
                Theme theme = selectedTheme;
                if (theme != null) {
                    savePreference("sound_path_tmp", theme.soundPath);
                    savePreference("sparkle_path_tmp", theme.sparklePath);
                    savePreference("animation_path_tmp", theme.animationPath);
                    putPrefInt("effect_pos_tmp", selectedTheme.effectPosition);
                    savePreference("effect_path_tmp", selectedTheme.effectPath);
                    putPrefBoolean("effect_on_tmp", selectedTheme.effectOn);
                    putPrefBoolean("menu_color_check", selectedTheme.menuColorCheck);
                    putPrefInt("sparkle_trans_tmp", theme.sparkleAlpha);
                    putPrefInt("animation_trans_tmp", theme.animationAlpha);
                    // Catalog themes reset font size to 15, shadow to 0 and suggestion size to 50
                    // instead of using the theme's values. The key text is drawn at 14.
                    putPrefInt("keyboardfonttext_size_tmp", 15);
                    putPrefInt("shadow_progress", 0);
                    putPrefInt("suggestion_size", 50);
                    savePreference("font_path_tmp", selectedTheme.fontPath.replace(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER, ""));
                    Log.w("msg", "itemPath0-0 " + selectedTheme.itemPath);
                    theme = selectedTheme;
                    AppSettings.themeSettings = new ThemeSettings(this, theme.name, theme.itemPath, theme.imagePath,
                            theme.livePreviewColor, theme.fontColor, theme.fontPath, theme.previewColorChanged,
                            theme.menuColorCheck, theme.textShadow, theme.effectOn, theme.previewEnabled, theme.previewColor,
                            theme.menuColor, theme.keyboardAlpha, theme.soundPath, theme.effectPosition, theme.suggestionSize,
                            theme.fontSize, theme.shadowLevel, theme.backgroundPath, theme.gifPath, theme.keyImagePath,
                            theme.effectPath, theme.colorCode, theme.sparklePath, theme.animationPath, theme.sparkleAlpha,
                            theme.animationAlpha);
                    applyKeySize(14);
                }
            }
            // Sound loads from the path just stored, so the pref writes above must come first.
            loadSound(this, getPrefString("sound_path_tmp"));
            defaultDisplay = (windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = this.displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            DisplayMetrics screenMetrics = this.displayMetrics;
            // These statics are overwritten with this display's real size. Any code that reads
            // them later sees width in cropWidth and height in screenHeight.
            cropWidth = screenMetrics.widthPixels;
            screenHeight = screenMetrics.heightPixels;
            ThemePagerAdapter adapter = pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(adapter);
            this.viewPager.setOnPageChangeListener(this);
            setupTabLayouts();
            // This is the bar height that showTouchEffect subtracts while the bottom bar is
            // visible.
            bottomBarHeight = (int) AppSettings.dpToPx(getResources(), 65.0F);
            keyEffectView = new KeyEffectView(this, true, getDensityFolder(this));
        } else {
            // New-theme path: settings start from a blank ThemeSettings, and every temporary pref
            // is reset so that values from an earlier session cannot leak in.
            AppSettings.themeSettings = new ThemeSettings();
            setKeyboardAlpha(255);
            applyKeySize(14);
            setFontColor(Color.WHITE);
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
            putPrefBoolean("effect_on_tmp", false);
            PrefsHelper.putInt(this, "live_preview_color_tmp", -1);
            PrefsHelper.putInt(this, "menu_color_final_tmp", -1);
            PrefsHelper.putString(this, "sound_path_tmp", "");
            PrefsHelper.putString(this, "sparkle_path_tmp", "");
            PrefsHelper.putString(this, "animation_path_tmp", "");
            PrefsHelper.putInt(this, "effect_pos_tmp", 0);
            // This reads the size saved under "suggetiontextsize" earlier in this method; 50 is
            // used only if that write did not happen.
            PrefsHelper.putInt(this, "suggestion_size", getPrefInt("suggetiontextsize", 50));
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
            PrefsHelper.putInt(this, "height_progress", getPrefInt("progressDefault", 50));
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
            loadSound(this, getPrefString("sound_path_tmp"));
            defaultDisplay = (windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics metrics = this.displayMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(metrics);
            DisplayMetrics screenMetrics = this.displayMetrics;
            cropWidth = screenMetrics.widthPixels;
            screenHeight = screenMetrics.heightPixels;
            ThemePagerAdapter adapter = pagerAdapter = new ThemePagerAdapter(getSupportFragmentManager());
            this.viewPager.setAdapter(adapter);
            this.viewPager.setOnPageChangeListener(this);
            setupTabLayouts();
            bottomBarHeight = (int) AppSettings.dpToPx(getResources(), 65.0F);
            keyEffectView = new KeyEffectView(this, true, getDensityFolder(this));
        }
        // themeView is assigned only here, after the effect view is added to contentContainer.
        // showTouchEffect uses it and needs this step to have run.
        themeView = keyEffectView;
        contentContainer.addView(keyEffectView);
    }
    boolean flagM1;
    /**
     * initDefaultTheme sets this to true before it chooses between showing the stored theme and
     * copying the defaults, so it is already true on either path.
     */
    boolean defaultThemeRequested=false;
    static ImageView diyStickerIcon;
    Drawable topBarDrawable;
    private Bitmap emojiIconBitmap;
    private Bitmap stickerIconBitmap, glfIconBitmap, voiceIconBitmap, zoomIconBitmap;
    NinePatchDrawable dotKeyImagePatch;
    @SuppressLint("WrongConstant")
    public void showDefaultTheme() {
        Log.w("msg", "showDefaultTheme " + StorageUtils.getDefaultThemesPath());
        File themeDir = new File(StorageUtils.getDefaultThemesPath());
        Log.w("msg", "showDefaultTheme " + themeDir.exists());
        // A missing theme directory does nothing at all. No field or view is touched.
        if (themeDir.exists()) {

                // listFiles returns null on an I/O error or when the path is not a directory. Both
                // null and an empty listing skip the walk.
                File[] directories = themeDir.listFiles();
                if (directories == null || directories.length == 0) {


                } else {


                    for (int i = 0; i < directories.length; i++) {
                        File[] innerFiles = directories[i].listFiles();
                        {
                            String name = directories[i].getName();
                            if (name.equals("Default")) {
                                for (int j = 0; j < innerFiles.length; j++) {
                                    File innerFile = innerFiles[j];

                                    // This matches any name that contains the text, so
                                    // "x_Keyboard_image.jpg" is also picked up. Every match
                                    // reloads the preview, and the last one wins.
                                    if (innerFile.getName().contains("Keyboard_image.jpg")) {

                                        try {
                                            File imageFile = new File(innerFile.getAbsolutePath());


                                            if (imageFile.exists()) {
                                                Log.w("msg", "Defoult bg path " + innerFile.getAbsolutePath());
                                                Picasso.get()
                                                            .load(Uri.fromFile(imageFile))
                                                            .fit()
                                                            .into(keyboardBackgroundImage);
                                                // previewBitmap holds its own decoded copy of the
                                                // image, separate from what keyboardBackgroundImage
                                                // shows. decodeFile returns null for an undecodable
                                                // file. An OutOfMemoryError is not an Exception, so
                                                // it is not caught here and leaves this method.
                                                previewBitmap = BitmapFactory.decodeFile(innerFile.getAbsolutePath());
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }


                                    }

                                    // Only an entry named exactly "Key" is read as the key image
                                    // folder. Every file name below must match the theme files
                                    // exactly as spelled.
                                    if (innerFile.getName().equals("Key")) {

                                        // Each key image prefers its nine-patch variant when one is present
                                        StringBuilder popupBgBuilder = new StringBuilder();
                                        popupBgBuilder.append(innerFile.getAbsolutePath());
                                        String popupBgNinePatchPath = popupBgBuilder.toString() + "/popup_bg.9.png";
                                        File popupBgNinePatchFile = new File(popupBgNinePatchPath);
                                        if (popupBgNinePatchFile.exists()) {
                                            popupBgBuilder.append("/popup_bg.9.png");
                                        } else {
                                            popupBgBuilder.append("/popup_bg.png");
                                        }
                                        String popupBgFilePath = popupBgBuilder.toString();
                                        // createFromPath returns null when the file is missing or
                                        // cannot be decoded, so popupBackgroundDrawable may be
                                        // null.
                                        popupBackgroundDrawable = Drawable.createFromPath(popupBgFilePath);

                                        StringBuilder topBgBuilder = new StringBuilder();
                                        topBgBuilder.append(innerFile.getAbsolutePath());
                                        String topBgNinePatchPath = topBgBuilder.toString() + "/top_bg.9.png";
                                        File topBgNinePatchFile = new File(topBgNinePatchPath);
                                        if (topBgNinePatchFile.exists()) {
                                            topBgBuilder.append("/top_bg.9.png");
                                        } else {
                                            topBgBuilder.append("/top_bg.png");
                                        }

                                        //top background on key layout
                                        String topBgFilePath = topBgBuilder.toString();
                                        topBarDrawable = Drawable.createFromPath(topBgFilePath);
                                        // topBackgroundImage must already be bound. If neither
                                        // top_bg file decodes, topBarDrawable is null and the
                                        // view's background is cleared.
                                        topBackgroundImage.setBackground(topBarDrawable);

                                        //Default key unpressed state
                                        StringBuilder keyBuilder = new StringBuilder();
                                        keyBuilder.append(innerFile.getAbsolutePath());
                                        String keyNinePatchPath = keyBuilder.toString() + "/key_unpresed.9.png";
                                        File keyNinePatchFile = new File(keyNinePatchPath);
                                        if (keyNinePatchFile.exists()) {
                                            keyBuilder.append("/key_unpresed.9.png");
                                        } else {
                                            keyBuilder.append("/key_unpresed.png");
                                        }

                                        String keyFilePath = keyImagePath = keyBuilder.toString();
                                        // If the file is missing, the stream stays null and
                                        // BitmapFactory.decodeStream returns null, so the bitmap
                                        // field becomes null rather than keeping a previous image.
                                        // This pattern holds for every image below.
                                        FileInputStream keyStream = null;
                                        try {
                                            keyStream = new FileInputStream(keyFilePath);

                                        } catch (FileNotFoundException e) {
                                            // Missing key images are logged only for the plain key
                                            // states. The dot, del, side, space and keyboard icon
                                            // lookups below ignore a missing file without a trace.
                                            e.printStackTrace();
                                        }
                                        keyUnpressedBitmap = BitmapFactory.decodeStream(keyStream);

                                        StringBuilder keyPressedBuilder = new StringBuilder();
                                        keyPressedBuilder.append(innerFile.getAbsolutePath());
                                        String keyPressedNinePatchPath = keyPressedBuilder.toString() + "/key_presed.9.png";
                                        File keyPressedNinePatchFile = new File(keyPressedNinePatchPath);
                                        if (keyPressedNinePatchFile.exists()) {
                                            keyPressedBuilder.append("/key_presed.9.png");
                                        } else {
                                            keyPressedBuilder.append("/key_presed.png");
                                        }

                                        String keyPressedFilePath = keyPressedBuilder.toString();
                                        FileInputStream keyPressedStream = null;
                                        try {
                                            keyPressedStream = new FileInputStream(keyPressedFilePath);

                                        } catch (FileNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        keyPressedBitmap = BitmapFactory.decodeStream(keyPressedStream);

                                        StringBuilder dotKeyBuilder = new StringBuilder();
                                        dotKeyBuilder.append(innerFile.getAbsolutePath());
                                        String dotKeyNinePatchPath = dotKeyBuilder.toString() + "/dotkey_unpresed.9.png";
                                        File dotKeyNinePatchFile = new File(dotKeyNinePatchPath);
                                        if (dotKeyNinePatchFile.exists()) {
                                            dotKeyBuilder.append("/dotkey_unpresed.9.png");
                                        } else {
                                            dotKeyBuilder.append("/dotkey_unpresed.png");
                                        }

                                        String dotKeyFilePath = dotKeyUnpressedPath = dotKeyBuilder.toString();
                                        // The dot, del, side and space keys follow the same order:
                                        // pick the nine-patch file if it exists, otherwise the
                                        // plain png, then decode it.
                                        FileInputStream dotKeyStream = null;
                                        try {
                                            dotKeyStream = new FileInputStream(dotKeyFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        dotKeyUnpressedBitmap = BitmapFactory.decodeStream(dotKeyStream);

                                        StringBuilder dotKeyPressedBuilder = new StringBuilder();
                                        dotKeyPressedBuilder.append(innerFile.getAbsolutePath());
                                        String dotKeyPressedNinePatchPath = dotKeyPressedBuilder.toString() + "/dotkey_presed.9.png";
                                        File dotKeyPressedNinePatchFile = new File(dotKeyPressedNinePatchPath);
                                        if (dotKeyPressedNinePatchFile.exists()) {
                                            dotKeyPressedBuilder.append("/dotkey_presed.9.png");
                                        } else {
                                            dotKeyPressedBuilder.append("/dotkey_presed.png");
                                        }

                                        String dotKeyPressedFilePath = dotKeyPressedBuilder.toString();
                                        FileInputStream dotKeyPressedStream = null;
                                        try {
                                            dotKeyPressedStream = new FileInputStream(dotKeyPressedFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        dotKeyPressedBitmap = BitmapFactory.decodeStream(dotKeyPressedStream);

                                        StringBuilder delKeyBuilder = new StringBuilder();
                                        delKeyBuilder.append(innerFile.getAbsolutePath());
                                        String delKeyNinePatchPath = delKeyBuilder.toString() + "/delkey_unpresed.9.png";
                                        File delKeyNinePatchFile = new File(delKeyNinePatchPath);
                                        if (delKeyNinePatchFile.exists()) {
                                            delKeyBuilder.append("/delkey_unpresed.9.png");
                                        } else {
                                            delKeyBuilder.append("/delkey_unpresed.png");
                                        }

                                        //Del key unpressed
                                        String delKeyFilePath = delKeyImagePath = delKeyBuilder.toString();
                                        FileInputStream delKeyStream = null;
                                        try {
                                            delKeyStream = new FileInputStream(delKeyFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        delKeyUnpressedBitmap = BitmapFactory.decodeStream(delKeyStream);

                                        StringBuilder delKeyPressedBuilder = new StringBuilder();
                                        delKeyPressedBuilder.append(innerFile.getAbsolutePath());
                                        String delKeyPressedNinePatchPath = delKeyPressedBuilder.toString() + "/delkey_presed.9.png";
                                        File delKeyPressedNinePatchFile = new File(delKeyPressedNinePatchPath);
                                        if (delKeyPressedNinePatchFile.exists()) {
                                            delKeyPressedBuilder.append("/delkey_presed.9.png");
                                        } else {
                                            delKeyPressedBuilder.append("/delkey_presed.png");
                                        }

                                        //Del key pressed
                                        String delKeyPressedFilePath = delKeyPressedBuilder.toString();
                                        FileInputStream delKeyPressedStream = null;
                                        try {
                                            delKeyPressedStream = new FileInputStream(delKeyPressedFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        delKeyPressedBitmap = BitmapFactory.decodeStream(delKeyPressedStream);

                                        StringBuilder sideKeyBuilder = new StringBuilder();
                                        sideKeyBuilder.append(innerFile.getAbsolutePath());
                                        String sideKeyNinePatchPath = sideKeyBuilder.toString() + "/sidekey_unpresed.9.png";
                                        File sideKeyNinePatchFile = new File(sideKeyNinePatchPath);
                                        if (sideKeyNinePatchFile.exists()) {
                                            sideKeyBuilder.append("/sidekey_unpresed.9.png");
                                        } else {
                                            sideKeyBuilder.append("/sidekey_unpresed.png");
                                        }

                                        String sideKeyFilePath = sideKeyImagePath = sideKeyBuilder.toString();
                                        FileInputStream sideKeyStream = null;
                                        try {
                                            sideKeyStream = new FileInputStream(sideKeyFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        sideKeyUnpressedBitmap = BitmapFactory.decodeStream(sideKeyStream);

                                        StringBuilder sideKeyPressedBuilder = new StringBuilder();
                                        sideKeyPressedBuilder.append(innerFile.getAbsolutePath());
                                        String sideKeyPressedNinePatchPath = sideKeyPressedBuilder.toString() + "/sidekey_presed.9.png";
                                        File sideKeyPressedNinePatchFile = new File(sideKeyPressedNinePatchPath);
                                        if (sideKeyPressedNinePatchFile.exists()) {
                                            sideKeyPressedBuilder.append("/sidekey_presed.9.png");
                                        } else {
                                            sideKeyPressedBuilder.append("/sidekey_presed.png");
                                        }

                                        String sideKeyPressedFilePath = sideKeyPressedBuilder.toString();
                                        FileInputStream sideKeyPressedStream = null;
                                        try {
                                            sideKeyPressedStream = new FileInputStream(sideKeyPressedFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        sideKeyPressedBitmap = BitmapFactory.decodeStream(sideKeyPressedStream);

                                        StringBuilder spaceKeyBuilder = new StringBuilder();
                                        spaceKeyBuilder.append(innerFile.getAbsolutePath());
                                        String spaceKeyNinePatchPath = spaceKeyBuilder.toString() + "/spacekey_unpresed.9.png";
                                        File spaceKeyNinePatchFile = new File(spaceKeyNinePatchPath);
                                        if (spaceKeyNinePatchFile.exists()) {
                                            spaceKeyBuilder.append("/spacekey_unpresed.9.png");
                                        } else {
                                            spaceKeyBuilder.append("/spacekey_unpresed.png");
                                        }

                                        String spaceKeyFilePath = spaceKeyBuilder.toString();
                                        FileInputStream spaceKeyStream = null;
                                        try {
                                            spaceKeyStream = new FileInputStream(spaceKeyFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        spaceKeyUnpressedBitmap = BitmapFactory.decodeStream(spaceKeyStream);

                                        StringBuilder spaceKeyPressedBuilder = new StringBuilder();
                                        spaceKeyPressedBuilder.append(innerFile.getAbsolutePath());
                                        String spaceKeyPressedNinePatchPath = spaceKeyPressedBuilder.toString() + "/spacekey_presed.9.png";
                                        File spaceKeyPressedNinePatchFile = new File(spaceKeyPressedNinePatchPath);
                                        if (spaceKeyPressedNinePatchFile.exists()) {
                                            spaceKeyPressedBuilder.append("/spacekey_presed.9.png");
                                        } else {
                                            spaceKeyPressedBuilder.append("/spacekey_presed.png");
                                        }

                                        String spaceKeyPressedFilePath = spaceKeyPressedBuilder.toString();
                                        FileInputStream spaceKeyPressedStream = null;
                                        try {
                                            spaceKeyPressedStream = new FileInputStream(spaceKeyPressedFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        spaceKeyPressedBitmap = BitmapFactory.decodeStream(spaceKeyPressedStream);

                                        StringBuilder menuIconBuilder = new StringBuilder();
                                        menuIconBuilder.append(innerFile.getAbsolutePath());
                                        // Icons have no nine-patch variant. Only the plain png
                                        // name is tried.
                                        menuIconBuilder.append("/ic_menu.png");

                                        String menuIconFilePath = menuIconBuilder.toString();
                                        FileInputStream menuIconStream = null;
                                        try {
                                            menuIconStream = new FileInputStream(menuIconFilePath);

                                        } catch (FileNotFoundException error) {
                                        }
                                        // The menu icon is stored in menuIconBitmap and passed
                                        // to the preview in second position.
                                        menuIconBitmap = BitmapFactory.decodeStream(menuIconStream);
                                        IOUtils.closeQuietly(keyStream, keyPressedStream, dotKeyStream, dotKeyPressedStream, delKeyStream, delKeyPressedStream, sideKeyStream, sideKeyPressedStream, spaceKeyStream, spaceKeyPressedStream, menuIconStream);

                                        // This catch covers only the icon block and the preview
                                        // hand-off. Key bitmaps decoded above stay assigned even
                                        // if an icon decode runs out of memory.
                                        try {
                                            StringBuilder stickerIconBuilder = new StringBuilder();
                                            stickerIconBuilder.append(innerFile.getAbsolutePath());
                                            stickerIconBuilder.append("/ic_sticker.png");

                                            String stickerIconFilePath = stickerIconBuilder.toString();
                                            FileInputStream stickerIconStream = null;
                                            try {
                                                stickerIconStream = new FileInputStream(stickerIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            stickerIconBitmap = BitmapFactory.decodeStream(stickerIconStream);
                                            // The sticker icon is made visible as soon as the
                                            // lookup is attempted, whether or not
                                            // stickerIconBitmap decoded.
                                            diyStickerIcon.setVisibility(View.VISIBLE);


                                            StringBuilder voiceIconBuilder = new StringBuilder();
                                            voiceIconBuilder.append(innerFile.getAbsolutePath());
                                            voiceIconBuilder.append("/ic_voice.png");

                                            String voiceIconFilePath = voiceIconBuilder.toString();
                                            FileInputStream voiceIconStream = null;
                                            try {
                                                voiceIconStream = new FileInputStream(voiceIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            voiceIconBitmap = BitmapFactory.decodeStream(voiceIconStream);

                                            StringBuilder zoomIconBuilder = new StringBuilder();
                                            zoomIconBuilder.append(innerFile.getAbsolutePath());
                                            zoomIconBuilder.append("/ic_zoom.png");

                                            String zoomIconFilePath = zoomIconBuilder.toString();
                                            FileInputStream zoomIconStream = null;
                                            try {
                                                zoomIconStream = new FileInputStream(zoomIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            zoomIconBitmap = BitmapFactory.decodeStream(zoomIconStream);

                                            StringBuilder glfIconBuilder = new StringBuilder();
                                            glfIconBuilder.append(innerFile.getAbsolutePath());
                                            glfIconBuilder.append("/ic_glf.png");

                                            String glfIconFilePath = glfIconBuilder.toString();
                                            FileInputStream glfIconStream = null;
                                            try {
                                                glfIconStream = new FileInputStream(glfIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            glfIconBitmap = BitmapFactory.decodeStream(glfIconStream);

                                            StringBuilder emojiIconBuilder = new StringBuilder();
                                            emojiIconBuilder.append(innerFile.getAbsolutePath());
                                            emojiIconBuilder.append("/ic_emoji.png");

                                            String emojiIconFilePath = emojiIconBuilder.toString();
                                            FileInputStream emojiIconStream = null;
                                            try {
                                                emojiIconStream = new FileInputStream(emojiIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            // The emoji icon is kept in emojiIconBitmap.
                                            emojiIconBitmap = BitmapFactory.decodeStream(emojiIconStream);

                                            StringBuilder artIconBuilder = new StringBuilder();
                                            artIconBuilder.append(innerFile.getAbsolutePath());
                                            artIconBuilder.append("/ic_art.png");

                                            String artIconFilePath = artIconBuilder.toString();
                                            FileInputStream artIconStream = null;
                                            try {
                                                artIconStream = new FileInputStream(artIconFilePath);

                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                            artBitmap = BitmapFactory.decodeStream(artIconStream);

                                            StringBuilder keyboardIconBuilder = new StringBuilder();
                                            keyboardIconBuilder.append(innerFile.getAbsolutePath());
                                            keyboardIconBuilder.append("/ic_keyboard.png");

                                            String keyboardIconFilePath = keyboardIconBuilder.toString();
                                            FileInputStream keyboardIconStream = null;
                                            try {
                                                keyboardIconStream = new FileInputStream(keyboardIconFilePath);

                                            } catch (FileNotFoundException error) {
                                            }
                                            keyboardIconBitmap = BitmapFactory.decodeStream(keyboardIconStream);
                                            IOUtils.closeQuietly(stickerIconStream, voiceIconStream, zoomIconStream, glfIconStream, emojiIconStream, artIconStream, keyboardIconStream);

                                            try {
                                                // Hand the loaded key and icon images to the preview
                                                setPreviewBitmaps(keyUnpressedBitmap, menuIconBitmap, stickerIconBitmap, voiceIconBitmap, zoomIconBitmap, glfIconBitmap, emojiIconBitmap, artBitmap, keyboardIconBitmap, dotKeyUnpressedBitmap, delKeyUnpressedBitmap, sideKeyUnpressedBitmap, spaceKeyUnpressedBitmap);
                                            } catch (Exception error) {

                                            }
                                        } catch (OutOfMemoryError error) {
                                            // This return leaves the whole method, so the rest of
                                            // the "Default" folder and any later directories are
                                            // not visited.
                                            return;
                                        }
                                    }
                                }
                            }
                        }

                    }

            }

        }
    }
    /**
     * Stores the shadow setting and applies the shadow to every key label. On API levels below 21
     * (Lollipop) nothing is stored or drawn.
     */
    public void applyTextShadow(float shadowSize)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            putPrefBoolean("text_shadow", true);
            // The cast truncates, so 2.7f is kept as 2 in the theme settings, while the temporary
            // preference keeps the exact 2.7f.
            AppSettings.themeSettings.textShadowValue = (int) shadowSize;
            AppSettings.themeSettings.textShadowEnabled = true;
            putPrefFloat("text_shadow_value_tmp", shadowSize);
            // The shadow uses shadowSize as its blur radius and is offset 0.5 px right and down,
            // in the shared shadow color. Every label must already be bound, or this call fails
            // part way and leaves some labels without a shadow.
            qKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            qKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            wKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            eKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            rKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            tKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            yKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            uKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            iKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            oKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            pKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            aKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            sKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            dKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            fKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            gKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            hKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            jKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            kKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            lKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            zKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            xKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            cKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            vKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            bKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            nKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            mKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            numKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            commaKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));
            dotKeyLabel.setShadowLayer(shadowSize,0.5f, 0.5f,getResources().getColor((R.color.diy_setting_text_shadow_color)));

        }

    }
    @SuppressLint("WrongConstant")
    public void showThemeLayout(){
        diyHintLayout.setVisibility(View.VISIBLE);
        diyTopMenusLayout.setVisibility(View.GONE);
    }
    @SuppressLint("WrongConstant")
    public void showSuggestionSize(int suggestionSize)
    {
        diyHintText.setVisibility(View.VISIBLE);
        // Integer arithmetic: 10 gives 60 * 15 / 100 = 9, and 0 gives 750 / 100 = 7, with the .5
        // truncated. setTextSize takes this as sp.
        int textSize = (suggestionSize +50) * 15 / 100;
        diyHintText.setTextSize(textSize);
        // The untransformed value is saved, not the computed textSize.
        AppSettings.themeSettings.textSizeValue = suggestionSize;
    }
    /**
     * True only when the system's current default keyboard is KeypadKIME from this package.
     */
    public boolean isDefaultInputMethod() {
        ComponentName cn = new ComponentName(this, KeypadKIME.class);
        // The setting holds a flattened component, "package/ClassName". unflattenFromString
        // returns null when there is no slash, and equals(null) is false, so such a value counts
        // as not default.
        String flat = Settings.Secure.getString(getContentResolver(), "default_input_method");
        return cn.equals(ComponentName.unflattenFromString(flat));
    }

    /**
     * Makes sure default themes are present before showing one. A missing directory is created and
     * filled. A directory that is empty or cannot be listed is filled. Otherwise the stored
     * "Default" theme is shown straight away.
     */
    public void initDefaultTheme() {
        defaultThemeRequested =true;
        File themeDir = new File(StorageUtils.getDefaultThemesPath());
        if (!themeDir.exists()) {
            themeDir.mkdirs();
            // mkdirs result is not checked. The copy task runs even if the directory could not be
            // created.
            new CopyDefaultThemesTask().execute();
        } else {
            File[] files = themeDir.listFiles();
            if (files != null && files.length != 0) {
                showDefaultTheme();
            } else {
                new CopyDefaultThemesTask().execute();
            }
        }
    }
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void showThemeEditor() {
        // Copying editButton's current x position places cancelButton at the same horizontal
        // spot.
        cancelButton.setX(editButton.getX());
        // Marked as shown on every call, even when the panel is already open.
        StorageUtils.editorHidden=false;
        // The editor is rebuilt only when the panel is not already visible. Repeated calls while
        // it is open keep the existing themeView and its state.
        if(keyboardLayout.getVisibility()!=View.VISIBLE) {
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            diySettingLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps exactly one KeyEffectView in contentContainer.
            contentContainer.removeAllViews();
            themeView = new KeyEffectView(this,true,getDensityFolder(this));
            contentContainer.addView(themeView);

        }

    }
    private static SettingPagerAdapter activeEditor;
    static RelativeLayout editorPanelLayout;
    static RelativeLayout containerLayout;
    TextView headerText;
    RelativeLayout hintLayout;
    boolean backgroundSelected;
    private Bitmap keyBitmap;
    NinePatchDrawable keyDrawable;
    boolean launchHomeOnBack;
    TextView subtitleText;
    private SpotsDialog progressDialog;
    boolean themeInitialized = false;

    public void setupClickListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The theme list is flagged for reload on every back press, whether or not
                // anything was edited or applied.
                ThemeState.reloadThemes = true;
                // When set, HomeActivity is started before this activity finishes, so back leads
                // to the home screen.
                if (launchHomeOnBack) {
                    Intent intent = new Intent(CreateThemeActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // Applying needs at least one edit; otherwise only a short toast is shown and
                // nothing is built.
                if (AppSettings.themeChanged) {
                    // If this keyboard is already selected, storage permission comes first and
                    // then the theme build; the return below skips the input method picker.
                    if (isDefaultInputMethod()) {
                        PermissionHelper.request(CreateThemeActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            @SuppressLint("WrongConstant")
                            public void onGranted() {
                                // ignore repeated taps within 400 ms
                                if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                                    return;
                                }
                                // The timestamp moves only when a tap gets through, so a steady
                                // stream of taps under 400 ms apart is all ignored after the
                                // first.
                                lastClickTime = SystemClock.elapsedRealtime();
                                int delay = 0;
                                try {
                                    hintLayout.setVisibility(View.GONE);
                                    // If the editor panel is hidden, it is shown first and the
                                    // task waits 500 ms. If the panel is already visible, the task
                                    // is still posted with 0 delay and so runs after the current
                                    // message.
                                    if (editorPanelLayout.getVisibility() == View.GONE) {
                                        showThemeEditor();
                                        delay = 500;
                                    }
                                    // The no-argument Handler binds to the current thread's
                                    // looper, which is the main thread inside this callback.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            new CreateCustomThemeTask().execute("");
                                        }
                                    }, delay);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDenied(boolean permanently) {
                            }
                        }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.READ_EXTERNAL_STORAGE"});
                        return;
                    }
                    // This branch runs only when the keyboard is not selected: the system picker
                    // lets the user choose it. A null service ends the tap silently.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager == null) {
                        return;
                    }
                    try {
                        inputMethodManager.showInputMethodPicker();
                    } catch (Exception e) {
                        Toast.makeText(CreateThemeActivity.this, "InputMethodManager ", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Edit Something...!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"RestrictedApi", "WrongConstant"})
            public void onClick(View view) {
                // The edit button takes over the done button's X position, so the swap leaves the
                // button in the same place.
                editButton.setX(cancelButton.getX());
                editorPanelLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                previewDownLayout.setVisibility(View.GONE);
                previewUpLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionHelper.request(CreateThemeActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    @SuppressLint({"RestrictedApi", "WrongConstant"})
                    public void onGranted() {
                        // The default theme is set up only when no background was picked and it
                        // has not been set up before.
                        if (!backgroundSelected && !themeInitialized) {
                            initDefaultTheme();
                        }
                        // This mirrors the done button: the done button appears where the edit
                        // button was.
                        cancelButton.setX(editButton.getX());
                        ThemeState.previewActive = false;
                        editorPanelLayout.setVisibility(View.VISIBLE);
                        cancelButton.setVisibility(View.VISIBLE);
                        previewDownLayout.setVisibility(View.VISIBLE);
                        previewUpLayout.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        // Each entry into edit mode drops the previous preview view and builds a
                        // fresh KeyEffectView from the theme folder.
                        contentContainer.removeAllViews();
                        themeView = new KeyEffectView(CreateThemeActivity.this, true,
                                getDensityFolder(CreateThemeActivity.this));
                        contentContainer.addView(themeView);
                    }

                    @Override
                    public void onDenied(boolean permanently) {
                    }
                }, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
            }
        });
        // This restores the same preview layout as the done button, but it does not move the edit
        // button to the done button's X.
        closeKeyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant", "RestrictedApi"})
            public void onClick(View view) {
                editorPanelLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                previewDownLayout.setVisibility(View.GONE);
                previewUpLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        diyCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"RestrictedApi", "WrongConstant"})
            public void onClick(View view) {
                editorPanelLayout.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                editButton.setVisibility(View.VISIBLE);
                previewDownLayout.setVisibility(View.GONE);
                previewUpLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The dialog is created once and reused afterwards. It cannot be cancelled by back or by an
     * outside touch, so code elsewhere must dismiss it.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new SpotsDialog(CreateThemeActivity.this, R.style.CustomDownload);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // A finishing activity can no longer host a window, so the dialog is not shown then.
        if (!isFinishing()) {
            if (progressDialog != null)
                progressDialog.show();
        }
    }

    /**
     * Reads "<themePath>/config.json", e.g. "/sdcard/t1" gives "/sdcard/t1/config.json". Returns
     * null when the file is missing or cannot be read or mapped.
     */
    public String readConfigJson(String themePath) {
        String configPath = (themePath + "/config.json");

        FileInputStream fis = null;
        String jsonString = null;
        try {

            fis = new FileInputStream(new File(configPath));

            FileChannel fc = fis.getChannel();
            // The whole file is memory-mapped; FileChannel.map rejects sizes above
            // Integer.MAX_VALUE, and that error ends in the empty catch, so the method returns
            // null.
            MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0, fc.size());

            // Bytes are decoded with the platform default charset, not a fixed one.
            jsonString = Charset.defaultCharset().decode(bb).toString();
        } catch (Exception ex) {

        } finally {
            try {
                if (fis != null) {
                    // Closing the stream also closes its channel; decoding has already finished by
                    // this point.
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        return jsonString;
    }

    /**
     * All 33 editor icons share this activity's onTouch, so any icon added to the layout needs its
     * own line here.
     */
    public void setupTouchListeners() {
        pKeyImage.setOnTouchListener(this);
        hKeyImage.setOnTouchListener(this);
        enterKeyImage.setOnTouchListener(this);
        aKeyImage.setOnTouchListener(this);
        dKeyImage.setOnTouchListener(this);
        kKeyImage.setOnTouchListener(this);
        fKeyImage.setOnTouchListener(this);
        wKeyImage.setOnTouchListener(this);
        iKeyImage.setOnTouchListener(this);
        oKeyImage.setOnTouchListener(this);
        dotKeyImage.setOnTouchListener(this);
        sKeyImage.setOnTouchListener(this);
        deleteKeyImage.setOnTouchListener(this);
        numKeyImage.setOnTouchListener(this);
        spaceKeyImage.setOnTouchListener(this);
        qKeyImage.setOnTouchListener(this);
        eKeyImage.setOnTouchListener(this);
        rKeyImage.setOnTouchListener(this);
        tKeyImage.setOnTouchListener(this);
        lKeyImage.setOnTouchListener(this);
        jKeyImage.setOnTouchListener(this);
        shiftKeyImage.setOnTouchListener(this);
        gKeyImage.setOnTouchListener(this);
        commaKeyImage.setOnTouchListener(this);
        uKeyImage.setOnTouchListener(this);
        yKeyImage.setOnTouchListener(this);
        mKeyImage.setOnTouchListener(this);
        xKeyImage.setOnTouchListener(this);
        vKeyImage.setOnTouchListener(this);
        bKeyImage.setOnTouchListener(this);
        zKeyImage.setOnTouchListener(this);
        cKeyImage.setOnTouchListener(this);
        nKeyImage.setOnTouchListener(this);
    }

    public void showBackgroundSettings() {
        ArrayList<SettingCategory> categories = new ArrayList<>();
        // All four categories carry the same "from_bg" tag; only the title tells them apart.
        categories.add(new SettingCategory("TEXT COLOR", "from_bg"));
        categories.add(new SettingCategory("MENU COLOR", "from_bg"));
        categories.add(new SettingCategory("BLUR", "from_bg"));
        categories.add(new SettingCategory("BG COLOR", "from_bg"));
        showSettingPages(categories);
        // This must run after showSettingPages, which assigns settingPagerAdapter.
        settingPagerAdapter.notifyDataSetChanged();
    }
    String sideKeyPressedImagePath;
    boolean actionPending = false;
    boolean optionEnabled;
    Drawable themeDrawable;
    Theme editedTheme;
    String themeFolderPath;
    NinePatchDrawable ninePatchDrawable;

    /**
     * A null or empty string leaves the typeface untouched. Bad JSON or a missing "font_path"
     * falls back to Typeface.DEFAULT silently, and other failures, such as an unreadable font
     * file, fall back and are logged.
     */
    public void applyFontConfig(String json) {
        try {
            if ((json != null) && json.length() != 0) {
                try {
                    JSONObject config = new JSONObject(json);
                    String fontFile = config.getString("font_path");
                    typeface = Typeface.createFromFile(new File(fontFile));
                    applyTypeface(typeface);
                } catch (JSONException e) {
                    applyTypeface(Typeface.DEFAULT);
                } catch (Exception e) {
                    applyTypeface(Typeface.DEFAULT);
                    Log.w("msg", e.getMessage());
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
    public void saveThemeImages(Context context, String themeName, Bitmap resizedBitmap, Bitmap backgroundBitmap) {

        if (!isEditMode) {
            File rootFile = new File(StorageUtils.getCustomThemesPath() + themeName + "/");
            saveFolder = rootFile;
            if (!rootFile.exists()) {
                saveFolder.mkdirs();
            }
            savePreference("themeName", themeName);
        } else {
            File rootFile;
            if (mode.equals("diy")) {

                // A diy edit reuses the existing folder's last path segment, so the save lands
                // back under the same name in the theme root.
                rootFile = new File(StorageUtils.getCustomThemesPath() + new File(themeFolderPath).getName());
                saveFolder = rootFile;

                if (!rootFile.exists()) {
                    saveFolder.mkdirs();

                }
                savePreference("themeName", diyThemeInfo.name);

            } else {
                // saveFolder is not assigned on this path. The modes that reach it return before
                // saveFolder is read.
                savePreference("themeName", editedTheme.name);

            }
        }

        final String resizeImagePath;
        final String bgImagePath;
        if (!isEditMode) {

            resizeImagePath = saveFolder.getPath() + "/DiyResize.jpg";
            bgImagePath = saveFolder.getPath() + "/DiyBg.jpg";

        } else if (mode.equals("online") || mode.equals("static")) {

            File rootFile;
            if (!(new File(StorageUtils.getBaseDir() + "DIYBackground/")).exists()) {
                (new File(StorageUtils.getBaseDir() + "DIYBackground/")).mkdirs();
            }
            rootFile = new File(StorageUtils.getBaseDir() + "DIYBackground/");
            resizeImagePath = rootFile.getPath() + "/DiyResize.jpg";
            rootFile = new File(StorageUtils.getBaseDir() + "DIYBackground/");
            bgImagePath = rootFile.getPath() + "/DiyBg.jpg";

        } else {

            resizeImagePath = new File(themeFolderPath).getPath() + "/DiyResize.jpg";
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
                    copyDirectory(new File(prefs.getString("keyPath", "")), saveFolder);
                    // Cleared so that the next save doesn't copy from keyPath again.
                    putPrefBoolean("key_select", false);
                } else if ((new File(StorageUtils.getDefaultIconsPath())).exists()) {
                    copyDirectory(new File(StorageUtils.getDefaultIconsPath()), saveFolder);

                    putPrefBoolean("custom_theme", true);
                    putPrefBoolean("CreateThemeActivity.key", true);
                    putPrefBoolean("offline_font", false);
                    putPrefBoolean("onlineThemeSelected", true);
                    // Key bitmaps point into the copied theme folder, but the ic_* icons below
                    // point at the source key directory, so they depend on that directory staying
                    // in place.
                    saveKeyBitmapPaths(StorageUtils.getCustomThemesPath() + themeName + "/Key", "");
                    savePreference("ic_menu", StorageUtils.getDefaultIconsPath() + "ic_menu.png");
                    savePreference("ic_emoji", StorageUtils.getDefaultIconsPath() + "ic_emoji.png");
                    savePreference("ic_sticker", StorageUtils.getDefaultIconsPath() + "ic_sticker.png");
                    savePreference("ic_glf", StorageUtils.getDefaultIconsPath() + "ic_glf.png");
                    savePreference("ic_setting", StorageUtils.getDefaultIconsPath() + "ic_setting.png");
                    savePreference("ic_art", StorageUtils.getDefaultIconsPath() + "ic_art.png");
                    savePreference("ic_voice", StorageUtils.getDefaultIconsPath() + "ic_voice.png");
                    savePreference("ic_zoom", StorageUtils.getDefaultIconsPath() + "ic_zoom.png");
                    savePreference("ic_keyboard", StorageUtils.getDefaultIconsPath() + "ic_keyboard.png");
                }

            }
            File resizeFile = new File(resizeImagePath);
            File bgImageFile = new File(bgImagePath);
            if (resizedBitmap != null) {
                try {
                    resizeFile.createNewFile();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The bytes are PNG whatever the file's extension, and the quality 100 has no
                    // effect for PNG. A null bitmap is skipped and leaves any earlier file
                    // unchanged.
                    resizedBitmap.
                            compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    FileOutputStream fileOutputStream = new FileOutputStream(resizeFile);
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.close();
                    scanMediaFile(context, resizeFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }

            if (backgroundBitmap != null) {
                try {
                    bgImageFile.createNewFile();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    backgroundBitmap.
                            compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    FileOutputStream fileOutputStream = new FileOutputStream(bgImageFile);
                    fileOutputStream.write(bytes.toByteArray());
                    fileOutputStream.close();
                    scanMediaFile(context, bgImageFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.i("TAG", "There was an issue saving the image.");
                }
            }
            // The static, online and sdcard edits return from inside the try, so writeConfigFile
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

                    AppSettings.setOnlineTheme(this, onlineThemeName);
                    putPrefBoolean("CreateThemeActivity.key", false);
                    putPrefBoolean("custom_theme", false);
                    savePreference("folderName", onlineThemeName);
                    savePreference("onlineTheme", onlineThemeName);
                    AppSettings.onlineThemeName = onlineThemeName;
                    putPrefBoolean("onlineThemeSelected", true);
                    putPrefBoolean("diy_bg", false);
                    return;

                } else if (mode.equals("diy")) {

                    if (diyThemeInfo.imagePath.endsWith(".gif")) {

                        savePreference("bg_name", getPrefString("gif_name_tmp"));
                        // These go straight to prefsEditor with no commit here. folderName,
                        // onlineThemeSelected and diy_bg are set again below, with folderName
                        // becoming onlineThemeName.
                        prefsEditor.putString("folderName", diyThemeInfo.folderName);
                        prefsEditor.putBoolean("onlineThemeSelected", true);
                        prefsEditor.putBoolean("diy_bg", true);
                        savePreference("keyboard_bg_path", diyThemeInfo.imagePath);
                        savePreference("keyboardGif_bg_image", diyThemeInfo.gifPath);

                    } else {
                        try {
                            Log.w("msg", "itemPath== " + diyThemeInfo.imagePath);
                            savePreference("keyboard_bg_path", diyThemeInfo.imagePath);
                        } catch (Exception ignored) {
                        }
                    }

                    putPrefBoolean("custom_theme", false);
                    putPrefBoolean("CreateThemeActivity.key", true);
                    savePreference("onlineTheme", onlineThemeName);
                    savePreference("folderName", onlineThemeName);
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
                    putPrefInt("menu_color_final", diyThemeInfo.menuColor);

                    themeDirPath = saveFolder + "/";
                    themeJson = getThemeJson();

                } else {
                    if (mode.equals("sdcard")) {

                        // The gif is used if it exists, otherwise the path falls back to
                        // keyboard_image.webp without checking that it exists.
                        savePreference("keyboard_bg_path", StorageUtils.getThemesPath() + editedTheme.getFolderName() + (new File(StorageUtils.getThemesPath() + editedTheme.getFolderName() + "/keyboard_image.gif").exists() ? "/keyboard_image.gif" : "/keyboard_image.webp"));
                        putPrefBoolean("custom_theme", true);
                        putPrefBoolean("CreateThemeActivity.key", false);
                        putPrefBoolean("offline_font", false);
                        savePreference("onlineTheme", onlineThemeName);
                        savePreference("folderName", onlineThemeName);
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
                        backgroundDrawable = (BitmapDrawable) keyboardBackgroundImage.getDrawable();
                        Bitmap bgBitmap = backgroundDrawable.getBitmap();
                        File f = new File(saveFolder.getPath(), "/" + "DiyPreview.jpg");
                        // The path is stored before the file is written, so it stays set even if
                        // the write below fails. A non-BitmapDrawable preview fails the cast and
                        // is swallowed, leaving no preference and no file.
                        savePreference("keyboard_bg_path", saveFolder.getPath() + "/" + "DiyPreview.jpg");

                        FileOutputStream fos = new FileOutputStream(f);
                        bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();

                    } catch (Exception ignored) {
                    }

                } else if (prefs.getBoolean("gif_select", false)) {

                    File bigPreviewFile = new File(saveFolder.getPath(), "/" + "DiyPreview.gif");
                    File smallPreviewFile = new File(saveFolder.getPath(), "/" + "DiySmallPreview.gif");

                    gifBackgroundFile = new File(saveFolder.getPath(), "/" + "DiyGifBg.png");
                    copyFile(new File(getPrefString("keyboard_gif_bigPreview")), bigPreviewFile);
                    copyFile(new File(getPrefString("keyboard_gif_smallPreview")), smallPreviewFile);
                    copyFile(new File(getPrefString("gif_bg_image")), gifBackgroundFile);

                } else {
                    try {
                        savePreference("keyboard_bg_path", getPrefString("bg_bitmap_tmp"));
                        // decodeFile gives null if the file is missing or can't be decoded. Then
                        // no DiyPreview.jpg is written, and the theme's config is still saved
                        // below.
                        Bitmap bgBitmap = BitmapFactory.decodeFile(getPrefString("bg_bitmap_tmp"));
                        if (bgBitmap != null) {
                            File f = new File(saveFolder.getPath(), "/" + "DiyPreview.jpg");
                            FileOutputStream fos = new FileOutputStream(f);
                            bgBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // This is the same folder as saveFolder for a new theme, created at the top of the
                // method.
                themeDirPath = StorageUtils.getCustomThemesPath() + themeName + "/";
                themeJson = createThemeJson(themeName);
            }

            writeConfigFile(themeDirPath, themeJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	String dotKeyPressedImagePath, spaceKeyPressedImagePath;
	String nameB1;
	boolean editingSelectedTheme, flagI1 = false;
	int countN1;

	// Stores the DIY theme and copies the temporary key settings into the live ones.
	public void saveDiyTheme(String themeName) {
		try {
			// The flag is set before any other step, so it stays true even when a later step
			// throws and the save stops partway.
			StorageUtils.themeUpdated = true;
			if (this.editingSelectedTheme) {
				Log.w("msg", "itemPath== " + AppSettings.selectedTheme.itemPath);
				// The mode is read here before any preference is copied. A null mode throws at
				// this point, the outer catch logs it, and no temp value is applied.
				if (this.mode.equals("static")) {
					ThemeSettings themeSettings = AppSettings.selectedTheme;
					// This writes through the shared AppSettings.selectedTheme object, so every
					// later reader sees the new path, including the constructor call below.
					themeSettings.itemPath = getFilesDir().getAbsolutePath() + "/keyboard_image.png";
				}
				// A missing temp entry becomes false or 0 here. It does not keep the previous live
				// value.
				PrefsHelper.putBoolean(this, "keyboard_effect_on", PrefsHelper.getBoolean(this, "effect_on_tmp", false));
				PrefsHelper.putInt(this, "effect_pos", PrefsHelper.getInt(this, "effect_pos_tmp", 0));
				PrefsHelper.putString(this, "effect_path", PrefsHelper.getString(this, "effect_path_tmp"));
				PrefsHelper.putBoolean(this, "soundEnable", PrefsHelper.getBoolean(this, "sound_on_tmp", false));
				PrefsHelper.putString(this, "sound_path", PrefsHelper.getString(this, "sound_path_tmp"));
				PrefsHelper.putString(this, "sparkle_path", PrefsHelper.getString(this, "sparkle_path_tmp"));
				PrefsHelper.putString(this, "animation_path", PrefsHelper.getString(this, "animation_path_tmp"));
				PrefsHelper.putString(this, "font_path", PrefsHelper.getString(this, "font_path_tmp"));
				// The name, paths and colours come from the selected theme. The font, effect
				// switch, effect position and effect path come from the temp preferences. The
				// arguments are positional, so their order must match the constructor.
				AppSettings.currentTheme = new KeyboardThemeConfig(this, AppSettings.selectedTheme.getName(), AppSettings.selectedTheme.itemPath, true, "diy", AppSettings.selectedTheme.onlinePath, AppSettings.selectedTheme.colorCode, AppSettings.selectedTheme.previewColor, PrefsHelper.getString(this, "font_path_tmp"), AppSettings.selectedTheme.previewColorChange, AppSettings.selectedTheme.menuColorCheck, AppSettings.selectedTheme.textShadow, PrefsHelper.getBoolean(this, "effect_on_tmp", false), PrefsHelper.getBoolean(this, "prevEnable", true), AppSettings.selectedTheme.livePreviewColor, AppSettings.selectedTheme.menuColorFinal, AppSettings.selectedTheme.primaryExtra, AppSettings.selectedTheme.soundPath, PrefsHelper.getInt(this, "effect_pos_tmp", 0), AppSettings.selectedTheme.suggestionSize, AppSettings.selectedTheme.keySize, AppSettings.selectedTheme.textShadowValue, AppSettings.selectedTheme.gifBigPreview, AppSettings.selectedTheme.gifSmallPreview, AppSettings.selectedTheme.gifBackgroundImage, PrefsHelper.getString(this, "effect_path_tmp"), AppSettings.selectedTheme.height, AppSettings.selectedTheme.sparklePath, AppSettings.selectedTheme.animationPath, AppSettings.selectedTheme.secondaryExtra, AppSettings.selectedTheme.tertiaryExtra);
				// The save flag is true only in "online" mode. Any other mode saves with false.
				if (this.mode.equals("online")) {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, true);
				} else {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, false);
				}
			} else {
				PrefsHelper.putBoolean(this, "keyboard_effect_on", PrefsHelper.getBoolean(this, "effect_on_tmp", false));
				PrefsHelper.putInt(this, "effect_pos", PrefsHelper.getInt(this, "effect_pos_tmp", 0));
				PrefsHelper.putString(this, "effect_path", PrefsHelper.getString(this, "effect_path_tmp"));
				PrefsHelper.putBoolean(this, "soundEnable", PrefsHelper.getBoolean(this, "sound_on_tmp", false));
				PrefsHelper.putString(this, "sound_path", PrefsHelper.getString(this, "sound_path_tmp"));
				PrefsHelper.putString(this, "sparkle_path", PrefsHelper.getString(this, "sparkle_path_tmp"));
				PrefsHelper.putString(this, "animation_path", PrefsHelper.getString(this, "animation_path_tmp"));
				String bgBitmap = PrefsHelper.getString(this, "bg_bitmap_tmp");
				// Both colours fall back to -1 when nothing has been stored.
				int colorCode = PrefsHelper.getInt(this, "ColorCode", -1);
				int previewColor = PrefsHelper.getInt(this, "preview_color", -1);
				// The theme is named after themeName and has an empty online path. The font path is
				// the root path plus the font folder plus the temp file name. The shadow value is
				// stored as a float and truncated here, so 2.7f becomes 2.
				AppSettings.currentTheme = new KeyboardThemeConfig(this, themeName, bgBitmap, true, "diy", "", colorCode, previewColor, StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + PrefsHelper.getString(this, "font_path_tmp"), PrefsHelper.getBoolean(this, "preview_color_change", false), PrefsHelper.getBoolean(this, "menu_color_check", false), PrefsHelper.getBoolean(this, "text_shadow", false), PrefsHelper.getBoolean(this, "effect_on_tmp", false), PrefsHelper.getBoolean(this, "prevEnable", true), PrefsHelper.getInt(this, "live_preview_color_tmp", 0), PrefsHelper.getInt(this, "menu_color_final_tmp", 0), AppSettings.primaryExtra, PrefsHelper.getString(this, "sound_path_tmp"), PrefsHelper.getInt(this, "effect_pos_tmp", 0), PrefsHelper.getInt(this, "suggestion_size", 0), PrefsHelper.getInt(this, "key_size", 0), (int) getFloatPref("text_shadow_value_tmp", 0.0f), getPrefString("keyboard_gif_bigPreview"), getPrefString("keyboard_gif_smallPreview"), PrefsHelper.getString(this, "gif_bg_image"), PrefsHelper.getString(this, "effect_path_tmp"), PrefsHelper.getInt(this, "height", 0), PrefsHelper.getString(this, "sparkle_path_tmp"), PrefsHelper.getString(this, "animation_path_tmp"), AppSettings.secondaryExtra, AppSettings.tertiaryExtra);
				// Only this branch catches a failed save on its own, so the key settings below are
				// still copied. In the other branch, a save failure jumps to the outer catch and
				// skips them.
				try {
					ThemeApplier.saveTheme(this, AppSettings.currentTheme, false);
				} catch (Exception e) {
					ErrorLogger.log("Error in Save Diy", e);
				}
			}
			// When no key set was picked, only the theme is saved and the key preferences keep
			// their current values.
			if (getPrefBoolean("key_select", false)) {
				putPrefBoolean("diy_bg", true);
				putPrefBoolean("CreateThemeActivity.key", true);
				// These key strings must stay spelled exactly as shown. Correcting a spelling
				// would write the value under a different key.
				savePreference("key_unpresed_bitmap", getPrefString("key_unpresed_bitmap_tmp"));
				savePreference("key_presed_bitmap", getPrefString("key_presed_bitmap_tmp"));
				savePreference("del_unpresed_bitmap", getPrefString("del_unpresed_bitmap_tmp"));
				savePreference("delkey_presed_bitmap", getPrefString("delkey_presed_bitmap_tmp"));
				savePreference("side_unpresed_bitmap", getPrefString("side_unpresed_bitmap_tmp"));
				savePreference("sidekey_presed_bitmap", getPrefString("sidekey_presed_bitmap_tmp"));
				savePreference("diy_unpresed_bitmap", getPrefString("diy_unpresed_bitmap_tmp"));
				savePreference("diykey_presed_bitmap", getPrefString("diykey_presed_bitmap_tmp"));
				savePreference("dot_unpresed_bitmap", getPrefString("dot_unpresed_bitmap_tmp"));
				savePreference("dotkey_presed_bitmap", getPrefString("dotkey_presed_bitmap_tmp"));
				savePreference("spacekey_unpresed", getPrefString("spacekey_unpresed_tmp"));
				savePreference("spacekey_presed", getPrefString("spacekey_presed_tmp"));
				// Each icon comes from the selected key set, or from the defaults when the set has none.
				StringBuilder menuIcon = new StringBuilder();
				// For a key set named "blue", this gives the keys path followed by
				// "blue/ic_menu.png". The default path used as a fallback is not checked for
				// existence.
				menuIcon.append(StorageUtils.getKeyThemesPath());
				menuIcon.append(getPrefString("key_name_tmp") + "/");
				menuIcon.append("ic_menu.png");
				if (!new File(menuIcon.toString()).exists()) {
					menuIcon = new StringBuilder();
					menuIcon.append(StorageUtils.getDefaultIconsPath());
					menuIcon.append("ic_menu.png");
				}
				savePreference("ic_menu", menuIcon.toString());
				StringBuilder emojiIcon = new StringBuilder();
				emojiIcon.append(StorageUtils.getKeyThemesPath());
				emojiIcon.append(getPrefString("key_name_tmp") + "/");
				emojiIcon.append("ic_emoji.png");
				if (!new File(emojiIcon.toString()).exists()) {
					emojiIcon = new StringBuilder();
					emojiIcon.append(StorageUtils.getDefaultIconsPath());
					emojiIcon.append("ic_emoji.png");
				}
				savePreference("ic_emoji", emojiIcon.toString());
				StringBuilder stickerIcon = new StringBuilder();
				stickerIcon.append(StorageUtils.getKeyThemesPath());
				stickerIcon.append(getPrefString("key_name_tmp") + "/");
				stickerIcon.append("ic_sticker.png");
				if (!new File(stickerIcon.toString()).exists()) {
					stickerIcon = new StringBuilder();
					stickerIcon.append(StorageUtils.getDefaultIconsPath());
					stickerIcon.append("ic_sticker.png");
				}
				savePreference("ic_sticker", stickerIcon.toString());
				StringBuilder gifIcon = new StringBuilder();
				gifIcon.append(StorageUtils.getKeyThemesPath());
				gifIcon.append(getPrefString("key_name_tmp") + "/");
				// The file and preference are both named "ic_glf", and the default folder is
				// searched for the same name.
				gifIcon.append("ic_glf.png");
				if (!new File(gifIcon.toString()).exists()) {
					gifIcon = new StringBuilder();
					gifIcon.append(StorageUtils.getDefaultIconsPath());
					gifIcon.append("ic_glf.png");
				}
				savePreference("ic_glf", gifIcon.toString());
				StringBuilder artIcon = new StringBuilder();
				artIcon.append(StorageUtils.getKeyThemesPath());
				artIcon.append(getPrefString("key_name_tmp") + "/");
				artIcon.append("ic_art.png");
				if (!new File(artIcon.toString()).exists()) {
					artIcon = new StringBuilder();
					artIcon.append(StorageUtils.getDefaultIconsPath());
					artIcon.append("ic_art.png");
				}
				savePreference("ic_art", artIcon.toString());
				StringBuilder zoomIcon = new StringBuilder();
				zoomIcon.append(StorageUtils.getKeyThemesPath());
				zoomIcon.append(getPrefString("key_name_tmp") + "/");
				zoomIcon.append("ic_zoom.png");
				if (!new File(zoomIcon.toString()).exists()) {
					zoomIcon = new StringBuilder();
					zoomIcon.append(StorageUtils.getDefaultIconsPath());
					zoomIcon.append("ic_zoom.png");
				}
				savePreference("ic_zoom", zoomIcon.toString());
				StringBuilder voiceIcon = new StringBuilder();
				voiceIcon.append(StorageUtils.getKeyThemesPath());
				voiceIcon.append(getPrefString("key_name_tmp") + "/");
				voiceIcon.append("ic_voice.png");
				if (!new File(voiceIcon.toString()).exists()) {
					voiceIcon = new StringBuilder();
					voiceIcon.append(StorageUtils.getDefaultIconsPath());
					voiceIcon.append("ic_voice.png");
				}
				savePreference("ic_voice", voiceIcon.toString());
				StringBuilder keyboardIcon = new StringBuilder();
				keyboardIcon.append(StorageUtils.getKeyThemesPath());
				keyboardIcon.append(getPrefString("key_name_tmp") + "/");
				keyboardIcon.append("ic_keyboard.png");
				if (!new File(keyboardIcon.toString()).exists()) {
					keyboardIcon = new StringBuilder();
					keyboardIcon.append(StorageUtils.getDefaultIconsPath());
					keyboardIcon.append("ic_keyboard.png");
				}
				savePreference("ic_keyboard", keyboardIcon.toString());
				putPrefBoolean("custom_theme", false);
				savePreference("popup_bg", getPrefString("popup_bg_tmp"));
				savePreference("top_bg", getPrefString("top_bg_tmp"));
				savePreference("key_name", getPrefString("key_name_tmp"));
			}
		} catch (Exception e) {
			ErrorLogger.log("Error in Save Diy", e);
		}
	}

	/**
	 * The string must be a JSON object with an integer "hint_color". A null or empty string is
	 * ignored. Bad JSON, a missing key or an unset popupText leaves the colour unchanged, and
	 * nothing is thrown to the caller.
	 */
	public void applyHintColor(String json) {
		try {
			if (json != null) {
				if (json.length() != 0) {
					try {
						JSONObject config = new JSONObject(json);
						this.popupText.setTextColor(config.getInt("hint_color"));
					} catch (Exception e) {
						Log.w("msg", e.getMessage());
					}
				}
			}
		} catch (Exception unused) {
		}
	}

	public void loadImageFromUri(Uri uri) {
		// The crop task writes the cropped background to the file named by "crop_path".
		savePreference("crop_path", new File(getFilesDir(), "DiyCrop.jpg").getPath());
		putPrefBoolean("gif_select", false);
		AppSettings.themeChanged = true;
		new CropBackgroundTask(uri).execute("");
	}
    String savedText;
    static ImageView
            aKeyImage, zKeyImage, oKeyImage, xKeyImage, qKeyImage, tKeyImage, rKeyImage,
            yKeyImage,
            wKeyImage, spaceKeyImage, keyImage;
    public Bitmap enterKeyUnpressedBitmap;
    String delKeyImagePath, spaceKeyPath;
    boolean isPictureTaken;
    boolean isImageAvailable = false;
    TextView titleLabel;
    TextView labelView;

    /**
     * Redraws the released key with its unpressed image. In "static" mode it uses packaged
     * resources, and in any other mode it uses online bitmaps, files or nine-patches. An id with no
     * matching branch changes nothing except the sound.
     */
    public void showKeyReleased(View keyView) {
        // Only the exact value "static" takes the resource branch; every other mode, including
        // "online" and "new", falls through to the file and bitmap branch. A null mode throws here
        // before any key is updated.
        if (mode.equals("static")) {
            // The sound plays before any key image changes. Both branches repeat this check, so it
            // runs exactly once per press whatever the mode.
            if (!getPrefString("sound_path_tmp").equals("")) playSound();

            if (keyView.getId() == R.id.buttonq) {
                qKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonw) {
                wKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttone) {
                eKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonr) {
                rKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttont) {
                tKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttony) {
                yKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonu) {
                uKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttoni) {
                iKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttono) {
                oKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonp) {
                pKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttona) {
                aKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttons) {
                sKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttond) {
                dKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonf) {
                fKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttong) {
                gKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonh) {
                hKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonj) {
                jKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonk) {
                kKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonl) {
                lKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonz) {
                zKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonx) {
                xKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonc) {
                cKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonv) {
                vKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonb) {
                bKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonn) {
                nKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonm) {
                mKeyImage.setImageResource(KeypadKIME.letterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonnum) {
                // The num key and the enter key share KeypadKIME.enterKeyDrawables[0], so changing
                // that entry changes both keys.
                numKeyImage.setImageResource(KeypadKIME.enterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonshift) {
                // Shift and delete both take shiftKeyDrawables[0] in this branch. Outside it, they
                // both take the delete-key bitmap, path and patch instead.
                CreateThemeActivity.shiftKeyImage.setImageResource(KeypadKIME.shiftKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonDel) {
                deleteKeyImage.setImageResource(KeypadKIME.shiftKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonENter) {
                enterKeyImage.setImageResource(KeypadKIME.enterKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttondot) {
                // Dot and comma share dotKeyDrawables[0] here, and dotKeyUnpressedBitmap,
                // dotKeyUnpressedPath and dotKeyImagePatch in the other branch.
                dotKeyImage.setImageResource(KeypadKIME.dotKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttoncomma) {
                commaKeyImage.setImageResource(KeypadKIME.dotKeyDrawables[0]);
            } else if (keyView.getId() == R.id.buttonSpace1) {
                spaceKeyImage.setImageResource(KeypadKIME.spaceKeyDrawables[0]);
            }

        } else {
            if (!getPrefString("sound_path_tmp").equals("")) playSound();


            // Letter keys in non-static modes all go through loadKeyImage with the key's view.
            // Only the special keys below pick a source by mode and file suffix.
            if (keyView.getId() == R.id.buttonq) {
                loadKeyImage(qKeyImage);
            } else if (keyView.getId() == R.id.buttonw) {
                loadKeyImage(wKeyImage);
            } else if (keyView.getId() == R.id.buttone) {
                loadKeyImage(eKeyImage);
            } else if (keyView.getId() == R.id.buttonr) {
                loadKeyImage(rKeyImage);
            } else if (keyView.getId() == R.id.buttont) {
                loadKeyImage(tKeyImage);
            } else if (keyView.getId() == R.id.buttony) {
                loadKeyImage(yKeyImage);
            } else if (keyView.getId() == R.id.buttonu) {
                loadKeyImage(uKeyImage);
            } else if (keyView.getId() == R.id.buttoni) {
                loadKeyImage(iKeyImage);
            } else if (keyView.getId() == R.id.buttono) {
                loadKeyImage(oKeyImage);
            } else if (keyView.getId() == R.id.buttonp) {
                loadKeyImage(pKeyImage);
            } else if (keyView.getId() == R.id.buttona) {
                loadKeyImage(aKeyImage);
            } else if (keyView.getId() == R.id.buttons) {
                loadKeyImage(sKeyImage);
            } else if (keyView.getId() == R.id.buttond) {
                loadKeyImage(dKeyImage);
            } else if (keyView.getId() == R.id.buttonf) {
                loadKeyImage(fKeyImage);
            } else if (keyView.getId() == R.id.buttong) {
                loadKeyImage(gKeyImage);
            } else if (keyView.getId() == R.id.buttonh) {
                loadKeyImage(hKeyImage);
            } else if (keyView.getId() == R.id.buttonj) {
                loadKeyImage(jKeyImage);
            } else if (keyView.getId() == R.id.buttonk) {
                loadKeyImage(kKeyImage);
            } else if (keyView.getId() == R.id.buttonl) {
                loadKeyImage(lKeyImage);
            } else if (keyView.getId() == R.id.buttonz) {
                loadKeyImage(zKeyImage);
            } else if (keyView.getId() == R.id.buttonx) {
                loadKeyImage(xKeyImage);
            } else if (keyView.getId() == R.id.buttonc) {
                loadKeyImage(cKeyImage);
            } else if (keyView.getId() == R.id.buttonv) {
                loadKeyImage(vKeyImage);
            } else if (keyView.getId() == R.id.buttonb) {
                loadKeyImage(bKeyImage);
            } else if (keyView.getId() == R.id.buttonn) {
                loadKeyImage(nKeyImage);
            } else if (keyView.getId() == R.id.buttonm) {
                loadKeyImage(mKeyImage);
            } else if (keyView.getId() == R.id.buttonnum) {
                try {
                    // Clearing first means a failure further down this block leaves the key blank
                    // rather than showing its previous image, because the empty catch below
                    // swallows every exception.
                    numKeyImage.setImageBitmap(null);
                    // In "online" mode the preloaded bitmap is used and sideKeyImagePath is never
                    // read, so it may be unset there. In other modes, a null sideKeyImagePath
                    // throws in endsWith and ends in the catch.
                    if (mode.equals("online")) {
                        numKeyImage.setImageBitmap(enterKeyUnpressedBitmap);
                    } else if (sideKeyImagePath.endsWith(".9.png")) {
                        // A path ending in ".9.png" is shown through the nine-patch drawable
                        // already held in a field, not reloaded from the file, so that drawable
                        // must be built before a key press in this mode.
                        numKeyImage.setImageDrawable(sideKeyImagePatch);
                    } else {
                        // Glide loads asynchronously into the view. The image may appear after
                        // this method returns, and it uses the application context, not the
                        // activity.
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(sideKeyImagePath)))
                                .into(numKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttonshift) {
                try {
                    shiftKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        shiftKeyImage.setImageBitmap(delKeyUnpressedBitmap);
                    } else {
                        // The shift key reads delKeyImagePath and delKeyUnpressedPatch, the same
                        // sources as the delete key below.
                        if (delKeyImagePath.endsWith(".9.png")) {
                            shiftKeyImage.setImageDrawable(delKeyUnpressedPatch);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(Uri.fromFile(new File(delKeyImagePath)))
                                    .into(shiftKeyImage);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttonDel) {
                try {
                    deleteKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        deleteKeyImage.setImageBitmap(delKeyUnpressedBitmap);
                    } else if (delKeyImagePath.endsWith(".9.png")) {
                        deleteKeyImage.setImageDrawable(delKeyUnpressedPatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(delKeyImagePath)))
                                .into(deleteKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttonENter) {
                try {
                    enterKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        enterKeyImage.setImageBitmap(enterKeyUnpressedBitmap);
                    } else if (sideKeyImagePath.endsWith(".9.png")) {
                        enterKeyImage.setImageDrawable(sideKeyImagePatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(sideKeyImagePath)))
                                .into(enterKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttondot) {
                try {
                    dotKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        dotKeyImage.setImageBitmap(dotKeyUnpressedBitmap);
                    } else if (dotKeyUnpressedPath.endsWith(".9.png")) {
                        dotKeyImage.setImageDrawable(dotKeyImagePatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(dotKeyUnpressedPath)))
                                .into(dotKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttoncomma) {
                try {
                    commaKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        commaKeyImage.setImageBitmap(dotKeyUnpressedBitmap);
                    } else if (dotKeyUnpressedPath.endsWith(".9.png")) {
                        commaKeyImage.setImageDrawable(dotKeyImagePatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(dotKeyUnpressedPath)))
                                .into(commaKeyImage);
                    }
                } catch (Exception e) {
                }
            } else if (keyView.getId() == R.id.buttonSpace1) {
                try {
                    spaceKeyImage.setImageBitmap(null);
                    if (mode.equals("online")) {
                        spaceKeyImage.setImageBitmap(spaceKeyUnpressedBitmap);
                    } else if (mode.equals("new")) {
                        // Only "new" mode accepts a missing space-key path and falls back to
                        // spaceKeyUnpressedBitmap. That bitmap may itself be null, which leaves
                        // the key cleared.
                        if (spaceKeyPath == null) {
                            spaceKeyImage.setImageBitmap(spaceKeyUnpressedBitmap);
                        } else if (spaceKeyPath.endsWith(".9.png")) {
                            spaceKeyImage.setImageDrawable(spaceKeyImagePatch);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(Uri.fromFile(new File(spaceKeyPath)))
                                    .into(spaceKeyImage);
                        }
                    } else if (spaceKeyPath.endsWith(".9.png")) {
                        // Outside "online" and "new", spaceKeyPath must be set. A null path throws
                        // and leaves the space key cleared.
                        spaceKeyImage.setImageDrawable(spaceKeyImagePatch);
                    } else {
                        Glide.with(getApplicationContext())
                                .load(Uri.fromFile(new File(spaceKeyPath)))
                                .into(spaceKeyImage);
                    }
                } catch (Exception e) {
                }

            }


        }

    }
    static ImageView keyboardImage;
    public Bitmap sideKeyBitmap;
    int count;
    boolean enabledFlag;
    boolean changedFlag = false;
    TextView nKeyLabel;
    TextView oKeyLabel;
    TextView rKeyLabel;
    TextView yKeyLabel;
    TextView uKeyLabel;
    TextView vKeyLabel;
    TextView wKeyLabel;

    // Shows the touched key's pressed image and, if previews are enabled, the key preview.
    public void showKeyPressed(View keyView) {

        // Runs before any branch, so every touch clears the earlier popup, including keys that
        // never open a new one.
        dismissPopup();

        // mode must be non-null here, or this call throws before any key is handled. "static"
        // draws keys from KeypadKIME resource ids. Any other value takes the bitmap, nine-patch or
        // file route further down.
        if (this.mode.equals("static")) {
            // Sound plays only in "static" mode. An empty string skips playback.
            String soundPath = getPrefString("sound_path_tmp");
            if (!soundPath.equals("")) {
                playSound();
            }
            // In this branch the letter keys all read keyPressedIconIds[0]. Number-switch and
            // enter read sideKeyPressedIds[0], shift and delete read delKeyPressedIds[0], dot and
            // comma read dotKeyPressedIds[0], and space reads spaceKeyPressedIds[0]. Only index 0
            // of each array is used.
            if (keyView.getId() == R.id.buttonq) {
                qKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                // prevEnable counts as true when it was never stored, so previews show unless the
                // user turned them off.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(qKeyImage, qKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonw) {
                wKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(wKeyImage, wKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttone) {
                eKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(eKeyImage, eKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonr) {
                rKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(rKeyImage, rKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttont) {
                tKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(tKeyImage, tKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttony) {
                yKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(yKeyImage, yKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonu) {
                uKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(uKeyImage, uKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttoni) {
                iKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(iKeyImage, iKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttono) {
                oKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(oKeyImage, oKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonp) {
                pKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(pKeyImage, pKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttona) {
                aKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(aKeyImage, aKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttons) {
                sKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(sKeyImage, sKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttond) {
                dKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dKeyImage, dKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonf) {
                fKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(fKeyImage, fKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttong) {
                gKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gKeyImage, gKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonh) {
                hKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(hKeyImage, hKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonj) {
                jKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(jKeyImage, jKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonk) {
                kKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(kKeyImage, kKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonl) {
                lKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(lKeyImage, lKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonz) {
                zKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(zKeyImage, zKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonx) {
                xKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(xKeyImage, xKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonc) {
                cKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(cKeyImage, cKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonv) {
                vKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(vKeyImage, vKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonb) {
                bKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bKeyImage, bKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonn) {
                nKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(nKeyImage, nKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonm) {
                mKeyImage.setImageResource(KeypadKIME.keyPressedIconIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(mKeyImage, mKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonnum) {
                numKeyImage.setImageResource(KeypadKIME.sideKeyPressedIds[0]);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(numKeyImage, numKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonshift) {
                // Shift, delete, enter and space never show a preview, in either mode.
                shiftKeyImage.setImageResource(KeypadKIME.delKeyPressedIds[0]);
                return;
            } else if (keyView.getId() == R.id.buttonDel) {
                deleteKeyImage.setImageResource(KeypadKIME.delKeyPressedIds[0]);
                return;
            } else if (keyView.getId() == R.id.buttonENter) {
                enterKeyImage.setImageResource(KeypadKIME.sideKeyPressedIds[0]);
                return;
            } else if (keyView.getId() == R.id.buttondot) {
                // In this branch dot shows no preview. In the other branch it does.
                dotKeyImage.setImageResource(KeypadKIME.dotKeyPressedIds[0]);
                return;
            } else if (keyView.getId() == R.id.buttoncomma) {

                // Comma shares the dot key's pressed image in both modes.
                commaKeyImage.setImageResource(KeypadKIME.dotKeyPressedIds[0]);

                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(commaKeyImage, commaKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonSpace1) {
                spaceKeyImage.setImageResource(KeypadKIME.spaceKeyPressedIds[0]);
                return;
            } else {
                // Ids not listed above are ignored.
                return;
            }
        } else {

            // Outside "static" mode the letter keys delegate to loadPressedKeyImage. Only the
            // special keys below choose their image source here.
            if (keyView.getId() == R.id.buttonq) {
                this.loadPressedKeyImage(qKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(qKeyImage, qKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonw) {
                this.loadPressedKeyImage(wKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(wKeyImage, wKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttone) {
                this.loadPressedKeyImage(eKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(eKeyImage, eKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonr) {
                this.loadPressedKeyImage(rKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(rKeyImage, rKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttont) {
                this.loadPressedKeyImage(tKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(tKeyImage, tKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttony) {
                this.loadPressedKeyImage(yKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(yKeyImage, yKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonu) {
                this.loadPressedKeyImage(uKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(uKeyImage, uKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttoni) {
                this.loadPressedKeyImage(iKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(iKeyImage, iKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttono) {
                this.loadPressedKeyImage(oKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(oKeyImage, oKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonp) {
                this.loadPressedKeyImage(pKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(pKeyImage, pKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttona) {
                this.loadPressedKeyImage(aKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(aKeyImage, aKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttons) {
                this.loadPressedKeyImage(sKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(sKeyImage, sKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttond) {
                this.loadPressedKeyImage(dKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dKeyImage, dKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonf) {
                this.loadPressedKeyImage(fKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(fKeyImage, fKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttong) {
                this.loadPressedKeyImage(gKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(gKeyImage, gKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonh) {
                this.loadPressedKeyImage(hKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(hKeyImage, hKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonj) {
                this.loadPressedKeyImage(jKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(jKeyImage, jKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonk) {
                this.loadPressedKeyImage(kKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(kKeyImage, kKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonl) {
                this.loadPressedKeyImage(lKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(lKeyImage, lKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonz) {
                this.loadPressedKeyImage(zKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(zKeyImage, zKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonx) {
                this.loadPressedKeyImage(xKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(xKeyImage, xKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonc) {
                this.loadPressedKeyImage(cKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(cKeyImage, cKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonv) {
                this.loadPressedKeyImage(vKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(vKeyImage, vKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonb) {
                this.loadPressedKeyImage(bKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(bKeyImage, bKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonn) {
                this.loadPressedKeyImage(nKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(nKeyImage, nKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonm) {
                this.loadPressedKeyImage(mKeyImage);
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(mKeyImage, mKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonnum) {
                try {
                    // Cleared first so that if anything below throws, the key is left blank rather
                    // than keeping its earlier image.
                    numKeyImage.setImageBitmap(null);
                    // Source order: "online", or "new" with no path, uses the prepared bitmap.
                    // Otherwise a path ending in ".9.png" uses the nine-patch, and any other path
                    // is loaded from file. Example: mode "new" with path "a.9.png" gives
                    // sideKeyPressedPatch. The same mode with path "a.png" loads that file. Any
                    // other mode with a null path throws on endsWith, which the catch swallows.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.sideKeyPressedImagePath == null)) {
                        numKeyImage.setImageBitmap(sideKeyPressedBitmap);
                    } else if (this.sideKeyPressedImagePath.endsWith(".9.png")) {
                        numKeyImage.setImageDrawable(sideKeyPressedPatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.sideKeyPressedImagePath))).into(numKeyImage);
                    }
                } catch (Exception e) {

                }
                // Reached even after a swallowed failure, so the preview can appear over a blank
                // key.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(numKeyImage, numKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttonshift) {
                try {
                    shiftKeyImage.setImageBitmap(null);
                    // Shift and delete share delKeyPressedImagePath, delKeyPressedBitmap and
                    // delKeyPressedPatch.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.delKeyPressedImagePath == null)) {
                        shiftKeyImage.setImageBitmap(delKeyPressedBitmap);
                    } else if (this.delKeyPressedImagePath.endsWith(".9.png")) {
                        shiftKeyImage.setImageDrawable(delKeyPressedPatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.delKeyPressedImagePath))).into(shiftKeyImage);
                    }
                    // Both the success and the failure path return without a preview.
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (keyView.getId() == R.id.buttonDel) {
                try {
                    deleteKeyImage.setImageBitmap(null);
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.delKeyPressedImagePath == null)) {
                        deleteKeyImage.setImageBitmap(delKeyPressedBitmap);
                    } else if (this.delKeyPressedImagePath.endsWith(".9.png")) {
                        deleteKeyImage.setImageDrawable(delKeyPressedPatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.delKeyPressedImagePath))).into(deleteKeyImage);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (keyView.getId() == R.id.buttonENter) {
                try {
                    enterKeyImage.setImageBitmap(null);
                    // Enter shares sideKeyPressedImagePath and the side-key images with the
                    // number-switch key, but unlike it never shows a preview.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.sideKeyPressedImagePath == null)) {
                        enterKeyImage.setImageBitmap(sideKeyPressedBitmap);
                    } else if (this.sideKeyPressedImagePath.endsWith(".9.png")) {
                        enterKeyImage.setImageDrawable(sideKeyPressedPatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.sideKeyPressedImagePath))).into(enterKeyImage);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            } else if (keyView.getId() == R.id.buttondot) {
                try {
                    dotKeyImage.setImageBitmap(null);
                    // Dot and comma share dotKeyPressedImagePath, dotKeyPressedBitmap and
                    // dotKeyPressedImagePatch.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.dotKeyPressedImagePath == null)) {
                        dotKeyImage.setImageBitmap(dotKeyPressedBitmap);
                    } else if (this.dotKeyPressedImagePath.endsWith(".9.png")) {
                        dotKeyImage.setImageDrawable(dotKeyPressedImagePatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.dotKeyPressedImagePath))).into(dotKeyImage);
                    }
                } catch (Exception e) {

                }
                // As with the number-switch key, a failure above is swallowed and the preview
                // still follows.
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(dotKeyImage, dotKeyLabel);
                    return;
                }
            } else if (keyView.getId() == R.id.buttoncomma) {
                try {
                    commaKeyImage.setImageBitmap(null);
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.dotKeyPressedImagePath == null)) {
                        commaKeyImage.setImageBitmap(dotKeyPressedBitmap);
                    } else if (this.dotKeyPressedImagePath.endsWith(".9.png")) {
                        commaKeyImage.setImageDrawable(dotKeyPressedImagePatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.dotKeyPressedImagePath))).into(commaKeyImage);
                    }
                } catch (Exception e) {

                }
                if (!getPrefBoolean("prevEnable", true)) {
                    return;
                } else {
                    this.showPopup(commaKeyImage, commaKeyLabel);
                    return;
                }
            } else if (keyView.getId() != R.id.buttonSpace1) {
                return;
            } else {
                try {
                    spaceKeyImage.setImageBitmap(null);
                    // Space is the only key using spaceKeyPressedImagePath and the space-key
                    // images.
                    if (this.mode.equals("online") || (this.mode.equals("new") && this.spaceKeyPressedImagePath == null)) {
                        spaceKeyImage.setImageBitmap(spaceKeyPressedBitmap);
                    } else if (this.spaceKeyPressedImagePath.endsWith(".9.png")) {
                        spaceKeyImage.setImageDrawable(spaceKeyPressedPatch);
                    } else {
                        Glide.with(getApplicationContext()).load(Uri.fromFile(new File(this.spaceKeyPressedImagePath))).into(spaceKeyImage);
                    }
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
    }
    static ImageView keyboardBackgroundImage;
    BackgroundCanvasView sparkleAnimator;
    AlphaSliderHolder alphaHolder;
    boolean themeSaved;
    boolean effectChanged;

    NinePatchDrawable keyPatch, sideKeyPatch;
    boolean fontChanged;
    int selectedIndex;
    Drawable previewDrawable;
    boolean fromKeyboard;
    TextView statusText;

    public void parseHintColors(String json) {
        int i;
        if (json != null && json.length() != 0) {
            try {
                JSONArray jsonArrayThemes = new JSONObject(json).getJSONArray("Themes");
                // Each entry overwrites every label color, so the last entry wins. A bad entry
                // (missing key or unparsable color) ends the loop and leaves the colors from
                // earlier entries applied.
                for (i = 0; i < jsonArrayThemes.length(); i++) {
                    JSONObject jsonObjectTheme = jsonArrayThemes.getJSONObject(i);
                    setAllLabelColors(Color.parseColor(jsonObjectTheme.getString("hint_color")));
                }
            } catch (Exception e) {
                // Malformed theme JSON is ignored.
            }
        }
    }

    public void parseTextColors(String json) {
        int i;
        if (json != null && json.length() != 0) {
            try {
                JSONArray jsonArrayThemes = new JSONObject(json).getJSONArray("Themes");
                // Each entry overwrites every label color, so the last entry wins. A bad entry
                // ends the loop and keeps the colors already applied.
                for (i = 0; i < jsonArrayThemes.length(); i++) {
                    JSONObject jsonObjectTheme = jsonArrayThemes.getJSONObject(i);
                    setAllLabelColors(Color.parseColor(jsonObjectTheme.getString("text_color")));
                }
            } catch (Exception e) {
                // Malformed theme JSON is ignored.
            }
        }
    }

    // Stores the image path of each key state, preferring the nine-patch file when it exists.
    public void saveKeyBitmapPaths(String folder, String subFolder) {
        // The paths are joined as folder + subFolder with no separator added, so folder must end
        // with one or subFolder must start with one. For example, "/t/" + "blue" gives
        // "/t/blue/key_presed.9.png" if that file exists, otherwise "/t/blue/key_presed.png", which
        // is stored without checking that it exists.
        savePreference("key_presed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/key_presed.9.png").exists() ? "/key_presed.9.png" : "/key_presed.png").toString());
        savePreference("key_unpresed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/key_unpresed.9.png").exists() ? "/key_unpresed.9.png" : "/key_unpresed.png").toString());
        savePreference("del_unpresed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/delkey_unpresed.9.png").exists() ? "/delkey_unpresed.9.png" : "/delkey_unpresed.png").toString());
        savePreference("delkey_presed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/delkey_presed.9.png").exists() ? "/delkey_presed.9.png" : "/delkey_presed.png").toString());
        savePreference("side_unpresed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/sidekey_unpresed.9.png").exists() ? "/sidekey_unpresed.9.png" : "/sidekey_unpresed.png").toString());
        savePreference("sidekey_presed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/sidekey_presed.9.png").exists() ? "/sidekey_presed.9.png" : "/sidekey_presed.png").toString());
        savePreference("dot_unpresed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/dotkey_unpresed.9.png").exists() ? "/dotkey_unpresed.9.png" : "/dotkey_unpresed.png").toString());
        savePreference("dotkey_presed_bitmap", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/dotkey_presed.9.png").exists() ? "/dotkey_presed.9.png" : "/dotkey_presed.png").toString());
        savePreference("spacekey_unpresed", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/spacekey_unpresed.9.png").exists() ? "/spacekey_unpresed.9.png" : "/spacekey_unpresed.png").toString());
        savePreference("spacekey_presed", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/spacekey_presed.9.png").exists() ? "/spacekey_presed.9.png" : "/spacekey_presed.png").toString());
        savePreference("popup_bg", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/popup_bg.9.png").exists() ? "/popup_bg.9.png" : "/popup_bg.png").toString());
        savePreference("top_bg", new StringBuilder().append(folder).append(subFolder).append(new File(folder + subFolder + "/top_bg.9.png").exists() ? "/top_bg.9.png" : "/top_bg.png").toString());
    }

    public void parseTextColor(String json) {
        try {
            if (json != null && json.length() != 0) {
                try {
                    // Unlike parseTextColors, this reads "text_color" as an integer color, not as
                    // a color string.
                    setAllLabelColors(new JSONObject(json).getInt("text_color"));
                } catch (Exception e) {
                    Log.w("msg", e.getMessage());
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears the letter, dot and comma keys and the decorative images; the diy icons keep their
     * bitmaps.
     */
    public void clearKeyImages() {
        qKeyImage.setImageBitmap(null);
        wKeyImage.setImageBitmap(null);
        eKeyImage.setImageBitmap(null);
        rKeyImage.setImageBitmap(null);
        tKeyImage.setImageBitmap(null);
        yKeyImage.setImageBitmap(null);
        uKeyImage.setImageBitmap(null);
        iKeyImage.setImageBitmap(null);
        oKeyImage.setImageBitmap(null);
        pKeyImage.setImageBitmap(null);
        aKeyImage.setImageBitmap(null);
        sKeyImage.setImageBitmap(null);
        dKeyImage.setImageBitmap(null);
        fKeyImage.setImageBitmap(null);
        gKeyImage.setImageBitmap(null);
        hKeyImage.setImageBitmap(null);
        jKeyImage.setImageBitmap(null);
        kKeyImage.setImageBitmap(null);
        lKeyImage.setImageBitmap(null);
        zKeyImage.setImageBitmap(null);
        xKeyImage.setImageBitmap(null);
        cKeyImage.setImageBitmap(null);
        mKeyImage.setImageBitmap(null);
        vKeyImage.setImageBitmap(null);
        bKeyImage.setImageBitmap(null);
        nKeyImage.setImageBitmap(null);
        dotKeyImage.setImageBitmap(null);
        commaKeyImage.setImageBitmap(null);
        shiftKeyImage.setImageBitmap(null);
        deleteKeyImage.setImageBitmap(null);
        numKeyImage.setImageBitmap(null);
        enterKeyImage.setImageBitmap(null);
        spaceKeyImage.setImageBitmap(null);
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setPreviewAlpha(int alpha) {
        // Opens the color panel only when it is hidden; the bottom layout then follows
        // StorageUtils.showBottomLayout.
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.panelClosed = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
        }
        try {
            // The alpha goes on the theme first; if that throws, the holder is not updated either.
            AppSettings.currentTheme.keyAlpha = alpha;
            alphaHolder.setAlpha(alpha);
        } catch (Exception ignored) {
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
                int densityDpi = getResources().getDisplayMetrics().densityDpi;
                if (densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    themeView.addEffect(162, 262, true);
                    themeView.addEffect(360, 381, true);
                    themeView.addEffect(569, 175, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    themeView.addEffect(109, 190, true);
                    themeView.addEffect(239, 266, true);
                    themeView.addEffect(375, 110, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    themeView.addEffect(156, 273, true);
                    themeView.addEffect(302, 379, true);
                    themeView.addEffect(484, 146, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_420) {
                    themeView.addEffect(198, 402, true);
                    themeView.addEffect(486, 570, true);
                    themeView.addEffect(741, 279, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_440) {
                    themeView.addEffect(226, 432, true);
                    themeView.addEffect(482, 644, true);
                    themeView.addEffect(739, 253, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                    themeView.addEffect(247, 337, true);
                    themeView.addEffect(489, 572, true);
                    themeView.addEffect(775, 198, true);
                } else if (densityDpi == DisplayMetrics.DENSITY_XXXHIGH) {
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
            int densityDpi = act.getResources().getDisplayMetrics().densityDpi;
            // Buckets by range: up to 320 dpi gives "xhdpi", 640 dpi and above gives "xxxhdpi",
            // and everything between gives "xxhdpi". For example, 480 gives "xxhdpi" and 240 gives
            // "xhdpi".
            if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
                return "xhdpi";
            }
            if (densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
                return "xxxhdpi";
            }
            return "xxhdpi";
        } catch (Exception unused) {
            return "xhdpi";
        }
    }

    @SuppressLint("WrongConstant")
    public void setPreviewBitmaps(Bitmap keyBitmap, Bitmap menuBitmap, Bitmap stickerBitmap, Bitmap voiceBitmap, Bitmap searchBitmap, Bitmap gifBitmap,
                                  Bitmap emojiBitmap, Bitmap artBitmap, Bitmap keyboardBitmap, Bitmap dotKeyBitmap, Bitmap delKeyBitmap,
                                  Bitmap sideKeyBitmap, Bitmap spaceKeyBitmap) {
        // One bitmap is shared by all 26 letter keys.
        qKeyImage.setImageBitmap(keyBitmap);
        wKeyImage.setImageBitmap(keyBitmap);
        eKeyImage.setImageBitmap(keyBitmap);
        rKeyImage.setImageBitmap(keyBitmap);
        tKeyImage.setImageBitmap(keyBitmap);
        yKeyImage.setImageBitmap(keyBitmap);
        uKeyImage.setImageBitmap(keyBitmap);
        iKeyImage.setImageBitmap(keyBitmap);
        oKeyImage.setImageBitmap(keyBitmap);
        pKeyImage.setImageBitmap(keyBitmap);
        aKeyImage.setImageBitmap(keyBitmap);
        sKeyImage.setImageBitmap(keyBitmap);
        dKeyImage.setImageBitmap(keyBitmap);
        fKeyImage.setImageBitmap(keyBitmap);
        gKeyImage.setImageBitmap(keyBitmap);
        hKeyImage.setImageBitmap(keyBitmap);
        jKeyImage.setImageBitmap(keyBitmap);
        kKeyImage.setImageBitmap(keyBitmap);
        lKeyImage.setImageBitmap(keyBitmap);
        zKeyImage.setImageBitmap(keyBitmap);
        xKeyImage.setImageBitmap(keyBitmap);
        cKeyImage.setImageBitmap(keyBitmap);
        vKeyImage.setImageBitmap(keyBitmap);
        bKeyImage.setImageBitmap(keyBitmap);
        nKeyImage.setImageBitmap(keyBitmap);
        mKeyImage.setImageBitmap(keyBitmap);
        // Backgrounds are cleared so the new bitmaps are not drawn over old background drawables.
        diyEmojiIcon.setBackground(null);
        diyMenuIcon.setBackground(null);
        diyCloseIcon.setBackground(null);
        diyMenuIcon.setImageBitmap(menuBitmap);
        // A null sticker bitmap hides the icon, while a null or failing voice bitmap falls back to
        // the bundled voice drawable. Other null arguments just clear their image.
        if (stickerBitmap != null) {
            try {
                diyStickerIcon.setImageBitmap(stickerBitmap);
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception unused) {
            }
        } else {
            diyStickerIcon.setVisibility(View.GONE);
        }
        if (voiceBitmap != null) {
            try {
                diyVoiceIcon.setImageBitmap(voiceBitmap);
            } catch (Exception unused) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }
        } else {
            diyVoiceIcon.setImageResource(R.drawable.voice);
        }
        diySearchIcon.setImageBitmap(searchBitmap);
        diyGifIcon.setImageBitmap(gifBitmap);
        diyEmojiIcon.setImageBitmap(emojiBitmap);
        diyArtIcon.setImageBitmap(artBitmap);
        diyCloseIcon.setImageBitmap(keyboardBitmap);
        // The dot and comma keys share dotKeyBitmap, the delete and shift keys share delKeyBitmap,
        // and the enter and number keys share sideKeyBitmap.
        dotKeyImage.setImageBitmap(dotKeyBitmap);
        commaKeyImage.setImageBitmap(dotKeyBitmap);
        deleteKeyImage.setImageBitmap(delKeyBitmap);
        enterKeyImage.setImageBitmap(sideKeyBitmap);
        numKeyImage.setImageBitmap(sideKeyBitmap);
        shiftKeyImage.setImageBitmap(delKeyBitmap);
        spaceKeyImage.setImageBitmap(spaceKeyBitmap);
    }

    public void setFontColor(int color) {
        try {
            // Preferences are written before the theme field, so a throw on the theme field leaves
            // the color saved but not applied to the theme.
            diyHintText.setTextColor(color);
            AppSettings.themeSettings.hintColor = color;
            putPrefBoolean("preview_color_select", true);
            putPrefInt("preview_color", color);
            AppSettings.currentTheme.fontColor = color;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        // With no visible color panel, back restores only the primary, secondary and tertiary
        // colors before showing the back dialog.
        if (keyboardLayout == null || keyboardLayout.getVisibility() != View.VISIBLE) {
            AppSettings.currentPrimary = AppSettings.originalPrimary;
            AppSettings.currentSecondary = AppSettings.originalSecondary;
            AppSettings.currentTertiary = AppSettings.originalTertiary;
            showBackDialog();
            return;
        }
        resetPanelLayout();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locked to portrait on every API level except 26 (Android 8.0), where orientation is left
        // unspecified.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        display = windowManager.getDefaultDisplay();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so the screen stays on until onPause releases the lock;
        // onResume takes it again.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        setContentView(R.layout.activity_createtheme);
        context = this;
        fromKeyboard = getIntent().getBooleanExtra("ifFromKbd", false);
        Bitmap twinkleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.twinkle);
        // These static flags are reset on every creation of this screen.
        StorageUtils.themeCreated = false;
        // The static instance and views are set before the animator below, which draws into
        // sparkleImage and keyboardSparkleLayout created by initViews.
        instance = this;
        AppSettings.themeChanged = false;
        initViews();
        sparkleAnimator = new BackgroundCanvasView(sparkleImage, twinkleBitmap, 600, 120, 80, keyboardSparkleLayout);
        sparkleAnimator.start();
        initEditor();
        adManager = new AdManager(getApplicationContext());
        loadCreateThemeAds();
        applyTheme();
        setupTouchListeners();
        setupClickListeners();
        showBackgroundSettings();
        createBackDialog();
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ignored) {
        }
        // The image loader is released only when the activity is really finishing, not on a
        // recreate.
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception ignored) {
            }
        }
        try {
            if (sparkleAnimator != null) {
                sparkleAnimator.stop();
            }
            if (alphaHolder != null) {
                alphaHolder.release();
            }
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Same rule as onDestroy: the loader is released only while finishing.
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Moves the pager to the page it already reports as selected.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (isFinishing()) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        try {
            if (isFinishing()) {
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override  // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getActionMasked();
        // Down shows the preview, and up calls showKeyReleased. Move and cancel events are consumed
        // without any call.
        if (action == MotionEvent.ACTION_DOWN) {
            showKeyPressed(view);
            view.getLocationOnScreen(new int[2]);
            showTouchEffect(view, motionEvent);
        } else if (action == MotionEvent.ACTION_UP) {
            showKeyReleased(view);
        }
        // Returning true consumes the gesture so that the up event reaches this view.
        return true;
    }

    public void savePreference(String key, String value) {
        // commit() writes to disk before returning, so saveKeyBitmapPaths does twelve writes.
        // prefsEditor is static and must be assigned before this is called.
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardBackground(String path) {
        // Same opening as setPreviewAlpha, except the bottom layout is always shown here.
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.panelClosed = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        putPrefBoolean("preview_color_change", false);
        // Drops any tint left by a color preview so the loaded image shows with its own colors.
        keyboardBackgroundImage.setColorFilter(null);
        ImageCacheHelper.with(keyboardBackgroundImage).load(path).start();
    }

    static ImageView themePreviewImage;

    /**
     * Decodes the file at path in two passes, subsampled by the size values reqWidth and reqHeight.
     * It returns null when the file is missing or cannot be decoded, because both
     * FileNotFoundException handlers are empty and leave bitmap null.
     */
    public Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        File file = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image's width and height into options and allocates no
        // pixels, so a large file can be measured without loading it.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (FileNotFoundException e) {
        }
        // The sample size is derived from the bounds read by the first pass, so it must be set
        // after that pass and before the second decode. If the file could not be opened, the
        // bounds were never filled in and the size is computed from unset values.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // This must be reset, or the second decode would again fill in only the bounds and return
        // no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (FileNotFoundException e) {
        }
        if (bitmap != null) {
            // The identity Matrix means the result has the same width, height and orientation as
            // the decoded bitmap.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), new Matrix(), true);
        }
        return null;
    }

    public void updateProgress(int progress) {
        Log.w("msg", "Progress==" + progress);
        // A radius of 0 or 1 shows the bitmap without blur
        if (progress == 1 || progress == 0) {
            // When StorageUtils.isOffline is set, the preview image is left unchanged.
            if (!StorageUtils.isOffline)
                keyboardBackgroundImage.setImageBitmap(previewBitmap);
        } else {
            try {
                // sampling(1) blurs at full resolution. Any exception from the blur is swallowed
                // and leaves the preview unchanged.
                if (!StorageUtils.isOffline)
                    Blurry.with(this).radius(progress).sampling(1).from(previewBitmap).into(keyboardBackgroundImage);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the theme JSON from the current theme settings for a new theme named themeName, with
     * the package name formed as this app's package plus "." plus themeName. This also marks the
     * theme as selected in the preferences. Returns null on a JSONException. The picked font,
     * effect, sound, GIF, sparkle and animation come from AppSettings.currentTheme, which
     * saveDiyTheme has just built from the pickers' *_tmp prefs.
     */
    public String createThemeJson(String themeName) {
        try {
            // The extension is taken after the last dot of the background file name. The dot is
            // escaped because split takes a regex. For "photo.jpg" the type is ".jpg" and the name
            // becomes "photo". With no dot, as in "bg", the type is ".bg", which never matches, so
            // the name stays "bg".
            String[] nameType = new File(prefs.getString("iv_img_bg", "")).getName().split("\\.");
            String imageType = "." + nameType[nameType.length - 1];

            JSONObject jObj = new JSONObject();
            jObj.put("id", "1");
            // replace removes every occurrence of the extension, so "a.jpg.jpg" becomes "a", not
            // "a.jpg".
            jObj.put("name", new File(prefs.getString("iv_img_bg", "")).getName().replace(imageType, ""));
            jObj.put("pkg_name", getPackageName() + "." + themeName);
            // These preferences are committed synchronously before the remaining keys are added. A
            // JSONException afterwards returns null, but the folder name and flags stay saved.
            prefsEditor.putString("folderName", getPackageName() + "." + themeName);
            prefsEditor.putBoolean("onlineThemeSelected", true);
            prefsEditor.putBoolean("diy_bg", true);
            prefsEditor.commit();
            jObj.put("text_color", AppSettings.themeSettings.textColor);
            jObj.put("hint_color", AppSettings.themeSettings.hintColor);
            jObj.put("font_path", AppSettings.currentTheme.fontPath);
            jObj.put("isPreviewColorChange", AppSettings.themeSettings.previewColorChange);
            jObj.put("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            jObj.put("menu_color_check_save", AppSettings.themeSettings.menuColorCheckSave);
            jObj.put("menu_color_final", AppSettings.themeSettings.menuColorFinal);
            jObj.put("text_shadow_value", AppSettings.themeSettings.textShadowValue);
            jObj.put("text_shadow", AppSettings.themeSettings.textShadow);
            jObj.put("KeyTrans", AppSettings.themeSettings.keyTrans);
            jObj.put("SparkleTrans", AppSettings.themeSettings.sparkleTrans);
            jObj.put("AnimationTrans", AppSettings.themeSettings.animationTrans);
            jObj.put("keyboard_effect_on", AppSettings.currentTheme.effectOn);
            jObj.put("effect_path", AppSettings.currentTheme.effectPath);
            jObj.put("keyboard_gif_bigPreview", AppSettings.currentTheme.gifBigPreview);
            jObj.put("keyboard_gif_smallPreview", AppSettings.currentTheme.gifSmallPreview);
            jObj.put("gif_bg_image", AppSettings.currentTheme.gifBackgroundImage);
            jObj.put("selectedSountID", AppSettings.themeSettings.selectedSoundId);
            jObj.put("sound_path", AppSettings.currentTheme.soundName);
            jObj.put("sparkle_path", AppSettings.currentTheme.sparklePath);
            jObj.put("animation_path", AppSettings.currentTheme.animationPath);
            jObj.put("effect_pos", AppSettings.currentTheme.effectPosition);
            jObj.put("suggestiontextsize", AppSettings.themeSettings.suggestionTextSize);
            jObj.put("textsize", AppSettings.themeSettings.textSize);
            jObj.put("prevEnable", AppSettings.themeSettings.prevEnable);
            jObj.put("keyboardHeight", AppSettings.themeSettings.keyboardHeight);
            return jObj.toString();
        } catch (JSONException e) {
            Log.w("msg", "Error in createJsonFile== " + e.getMessage());
            return null;
        }
    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void applyFontPath(String fontPath) {
        // When the panel was hidden, the editing views are restored and the keyboard preview is
        // rebuilt. The old themeView is removed before the new one is added, so only one is ever
        // attached.
        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.menuHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            diySettingLayout.setVisibility(View.VISIBLE);
            contentContainer.removeAllViews();
            themeView = new KeyEffectView(this, true, getDensityFolder(this));
            contentContainer.addView(themeView);
        }
        try {
            // The font path is stored even when the file does not exist.
            AppSettings.currentTheme.fontPath = fontPath;
            // If the file does not exist, the previous typeface is applied unchanged, and that may
            // still be null. Any exception from an unreadable font file is swallowed by the empty
            // catch.
            if (new File(fontPath).exists()) {
                typeface = Typeface.createFromFile(fontPath);
            }
            applyTypeface(typeface);
        } catch (Exception e) {
        }
    }

    public void dismissPopup() {
        try {
            // This skips the dismiss while the activity is finishing or the popup is not showing.
            // Any other exception from dismiss is swallowed.
            if (!isFinishing() && popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the theme's images into the preview. keyPath goes to all 26 letter keys, dotKeyPath to
     * both the dot and comma keys, delKeyPath to the delete and shift keys, and sideKeyPath to both
     * the enter and number keys. Old images are cleared first.
     */
    public void showThemeImages(Context context, String keyPath, String dotKeyPath, String delKeyPath, String sideKeyPath, String spaceKeyPath, String popupBgPath, String topBgPath) {
        clearKeyImages();

        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(qKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(wKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(eKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(rKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(tKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(yKeyImage);

        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(uKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(iKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(oKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(pKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(aKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(sKeyImage);


        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(dKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(fKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(gKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(hKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(jKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(kKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(lKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(zKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(xKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(cKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(vKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(bKeyImage);


        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(nKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(keyPath))).into(mKeyImage);

        Glide.with(context).load(Uri.fromFile(new File(dotKeyPath))).into(dotKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(dotKeyPath))).into(commaKeyImage);

        Glide.with(context).load(Uri.fromFile(new File(delKeyPath))).into(deleteKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(delKeyPath))).into(shiftKeyImage);


        Glide.with(context).load(Uri.fromFile(new File(sideKeyPath))).into(enterKeyImage);

        Glide.with(context).load(Uri.fromFile(new File(sideKeyPath))).into(numKeyImage);
        Glide.with(context).load(Uri.fromFile(new File(spaceKeyPath))).into(spaceKeyImage);
        // createFromPath returns null when the path is null or cannot be decoded. popupBgPath is
        // only kept in popupBackgroundDrawable, while a null from topBgPath clears the background
        // of topBackgroundImage.
        popupBackgroundDrawable = Drawable.createFromPath(popupBgPath);
        topBarBackground = Drawable.createFromPath(topBgPath);
        topBackgroundImage.setBackground(topBarBackground);
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Resizes the keyboard preview to height plus a margin. If the colour panel is hidden, the
     * editing views are shown again first. Unlike applyFontPath, this respects
     * StorageUtils.showBottomLayout for the bottom layout.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void resizeLayouts(int height) {


        // The keyboard area is made 23% taller than height, and integer division truncates. For
        // height = 400: margin = 92, newHeight = 492, each of the four rows gets 123, and each key
        // image gets 98.
        int margin = (height * 23) / 100;
        int newHeight = height + margin;

        if (keyboardLayout.getVisibility() == View.GONE) {
            StorageUtils.menuHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }
        }

        // This replaces the panel's layout params outright, so any weight or margins set earlier
        // are dropped, and the parent must accept LinearLayout.LayoutParams.
        keyboardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, newHeight));

        // These rows are looked up on every call and must exist in the current content view, or
        // getLayoutParams throws a NullPointerException. Each row takes a quarter of newHeight.
        LinearLayout linerQ = (LinearLayout) findViewById(R.id.linerQ);
        ViewGroup.LayoutParams qRowParams = linerQ.getLayoutParams();
        qRowParams.height = newHeight / 4;
        linerQ.setLayoutParams(qRowParams);
        LinearLayout lineA = (LinearLayout) findViewById(R.id.lineA);
        ViewGroup.LayoutParams aRowParams = lineA.getLayoutParams();
        aRowParams.height = newHeight / 4;
        lineA.setLayoutParams(aRowParams);
        LinearLayout lineZ = (LinearLayout) findViewById(R.id.linerZ);
        ViewGroup.LayoutParams zRowParams = lineZ.getLayoutParams();
        zRowParams.height = newHeight / 4;
        lineZ.setLayoutParams(zRowParams);
        LinearLayout lineS = (LinearLayout) findViewById(R.id.linerS);
        ViewGroup.LayoutParams sRowParams = lineS.getLayoutParams();
        sRowParams.height = newHeight / 4;
        lineS.setLayoutParams(sRowParams);

        // requestLayout runs before the height is changed, but the layout pass happens later, so
        // it picks up the new height. Every key image is a fifth of newHeight and stretched with
        // FIT_XY to fill it.
        qKeyImage.requestLayout();
        qKeyImage.getLayoutParams().height = (newHeight / 5);
        qKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        qKeyLabel.setGravity(Gravity.CENTER);

        wKeyImage.requestLayout();
        wKeyImage.getLayoutParams().height = (newHeight / 5);
        wKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        wKeyLabel.setGravity(Gravity.CENTER);

        eKeyImage.requestLayout();
        eKeyImage.getLayoutParams().height = (newHeight / 5);
        eKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        eKeyLabel.setGravity(Gravity.CENTER);


        rKeyImage.requestLayout();
        rKeyImage.getLayoutParams().height = (newHeight / 5);
        rKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        rKeyLabel.setGravity(Gravity.CENTER);

        tKeyImage.requestLayout();
        tKeyImage.getLayoutParams().height = (newHeight / 5);
        tKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        tKeyLabel.setGravity(Gravity.CENTER);

        yKeyImage.requestLayout();
        yKeyImage.getLayoutParams().height = (newHeight / 5);
        yKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        yKeyLabel.setGravity(Gravity.CENTER);

        uKeyImage.requestLayout();
        uKeyImage.getLayoutParams().height = (newHeight / 5);
        uKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        uKeyLabel.setGravity(Gravity.CENTER);

        iKeyImage.requestLayout();
        iKeyImage.getLayoutParams().height = (newHeight / 5);
        iKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        iKeyLabel.setGravity(Gravity.CENTER);

        oKeyImage.requestLayout();
        oKeyImage.getLayoutParams().height = (newHeight / 5);
        oKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        oKeyLabel.setGravity(Gravity.CENTER);

        pKeyImage.requestLayout();
        pKeyImage.getLayoutParams().height = (newHeight / 5);
        pKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        pKeyLabel.setGravity(Gravity.CENTER);

        aKeyImage.requestLayout();
        aKeyImage.getLayoutParams().height = (newHeight / 5);
        aKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        aKeyLabel.setGravity(Gravity.CENTER);

        sKeyImage.requestLayout();
        sKeyImage.getLayoutParams().height = (newHeight / 5);
        sKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        sKeyLabel.setGravity(Gravity.CENTER);

        dKeyImage.requestLayout();
        dKeyImage.getLayoutParams().height = (newHeight / 5);
        dKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        dKeyLabel.setGravity(Gravity.CENTER);

        fKeyImage.requestLayout();
        fKeyImage.getLayoutParams().height = (newHeight / 5);
        fKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        fKeyLabel.setGravity(Gravity.CENTER);

        gKeyImage.requestLayout();
        gKeyImage.getLayoutParams().height = (newHeight / 5);
        gKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        gKeyLabel.setGravity(Gravity.CENTER);

        hKeyImage.requestLayout();
        hKeyImage.getLayoutParams().height = (newHeight / 5);
        hKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        hKeyLabel.setGravity(Gravity.CENTER);

        jKeyImage.requestLayout();
        jKeyImage.getLayoutParams().height = (newHeight / 5);
        jKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        jKeyLabel.setGravity(Gravity.CENTER);

        kKeyImage.requestLayout();
        kKeyImage.getLayoutParams().height = (newHeight / 5);
        kKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        kKeyLabel.setGravity(Gravity.CENTER);

        lKeyImage.requestLayout();
        lKeyImage.getLayoutParams().height = (newHeight / 5);
        lKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        lKeyLabel.setGravity(Gravity.CENTER);


        zKeyImage.requestLayout();
        zKeyImage.getLayoutParams().height = (newHeight / 5);
        zKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        zKeyLabel.setGravity(Gravity.CENTER);

        xKeyImage.requestLayout();
        xKeyImage.getLayoutParams().height = (newHeight / 5);
        xKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        xKeyLabel.setGravity(Gravity.CENTER);


        cKeyImage.requestLayout();
        cKeyImage.getLayoutParams().height = (newHeight / 5);
        cKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        cKeyLabel.setGravity(Gravity.CENTER);

        vKeyImage.requestLayout();
        vKeyImage.getLayoutParams().height = (newHeight / 5);
        vKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        vKeyLabel.setGravity(Gravity.CENTER);

        bKeyImage.requestLayout();
        bKeyImage.getLayoutParams().height = (newHeight / 5);
        bKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        bKeyLabel.setGravity(Gravity.CENTER);

        nKeyImage.requestLayout();
        nKeyImage.getLayoutParams().height = (newHeight / 5);
        nKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        nKeyLabel.setGravity(Gravity.CENTER);

        mKeyImage.requestLayout();
        mKeyImage.getLayoutParams().height = (newHeight / 5);
        mKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mKeyLabel.setGravity(Gravity.CENTER);


        shiftKeyImage.requestLayout();
        shiftKeyImage.getLayoutParams().height = (newHeight / 5);
        shiftKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        deleteKeyImage.requestLayout();
        deleteKeyImage.getLayoutParams().height = (newHeight / 5);
        deleteKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        dotKeyImage.requestLayout();
        dotKeyImage.getLayoutParams().height = (newHeight / 5);
        dotKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);

        numKeyImage.requestLayout();
        numKeyImage.getLayoutParams().height = (newHeight / 5);
        numKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);
        numKeyLabel.setGravity(Gravity.CENTER);


        spaceKeyImage.requestLayout();
        spaceKeyImage.getLayoutParams().height = (newHeight / 5);
        spaceKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        commaKeyImage.requestLayout();
        commaKeyImage.getLayoutParams().height = (newHeight / 5);
        commaKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        enterKeyImage.requestLayout();
        enterKeyImage.getLayoutParams().height = (newHeight / 5);
        enterKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


    }

    /**
     * Builds the same theme JSON for the DIY theme being edited. Unlike createThemeJson, it takes
     * the name from diyThemeInfo and leaves folderName untouched. The preview
     * colour is written both to the JSON and through putPrefBoolean and putPrefInt, under the key
     * "image_preview_color" for the flag. Returns null on a JSONException.
     */
    public String getThemeJson() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("id", "1");
            jObj.put("name", diyThemeInfo.name);
            jObj.put("pkg_name", getPackageName() + "." + diyThemeInfo.name);
            jObj.put("text_color", AppSettings.themeSettings.textColor);
            jObj.put("hint_color", AppSettings.themeSettings.hintColor);
            jObj.put("font_path", AppSettings.currentTheme.fontPath);
            jObj.put("isPreviewColorChange", AppSettings.themeSettings.previewColorChange);
            putPrefBoolean("image_preview_color", AppSettings.themeSettings.previewColorChange);
            jObj.put("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            putPrefInt("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            jObj.put("menu_color_check_save", AppSettings.themeSettings.menuColorCheckSave);

            jObj.put("menu_color_final", AppSettings.themeSettings.menuColorFinal);
            jObj.put("text_shadow_value", AppSettings.themeSettings.textShadowValue);
            jObj.put("text_shadow", AppSettings.themeSettings.textShadow);
            jObj.put("keyboard_gif_bigPreview", AppSettings.currentTheme.gifBigPreview);
            jObj.put("keyboard_gif_smallPreview", AppSettings.currentTheme.gifSmallPreview);
            jObj.put("gif_bg_image", AppSettings.currentTheme.gifBackgroundImage);
            jObj.put("KeyTrans", AppSettings.themeSettings.keyTrans);
            jObj.put("SparkleTrans", AppSettings.themeSettings.sparkleTrans);
            jObj.put("AnimationTrans", AppSettings.themeSettings.animationTrans);
            jObj.put("keyboard_effect_on", AppSettings.currentTheme.effectOn);
            jObj.put("effect_path", AppSettings.currentTheme.effectPath);
            jObj.put("selectedSountID", AppSettings.themeSettings.selectedSoundId);
            jObj.put("sound_path", AppSettings.currentTheme.soundName);
            jObj.put("sparkle_path", AppSettings.currentTheme.sparklePath);
            jObj.put("animation_path", AppSettings.currentTheme.animationPath);
            jObj.put("effect_pos", AppSettings.currentTheme.effectPosition);
            jObj.put("suggestiontextsize", AppSettings.themeSettings.suggestionTextSize);
            jObj.put("textsize", AppSettings.themeSettings.textSize);
            jObj.put("prevEnable", AppSettings.themeSettings.prevEnable);
            jObj.put("keyboardHeight", AppSettings.themeSettings.keyboardHeight);
            return jObj.toString();
        } catch (JSONException e) {
            Log.w("msg", e.getMessage());
        }

        return null;
    }
    static RelativeLayout keyboardLayout;
    static RelativeLayout keyboardSparkleLayout;
    static LinearLayout diySettingLayout;
    public static LinearLayout diyHintLayout;
    public static TextView diyHintText;
    public static LinearLayout diyTopMenusLayout;
    static ImageView diyCloseIcon;
    static ImageView diyMenuIcon;
    static ImageView diyArtIcon;
    static ImageView uKeyImage;
    static ImageView iKeyImage;
    static ImageView pKeyImage;
    static ImageView sKeyImage;
    static ImageView fKeyImage;
    static ImageView hKeyImage;
    static ImageView jKeyImage;
    static ImageView kKeyImage;
    static ImageView lKeyImage;
    static ImageView vKeyImage;
    static ImageView nKeyImage;
    static ImageView mKeyImage;
    static ImageView shiftKeyImage;
    static ImageView deleteKeyImage;
    static ImageView enterKeyImage;
    static ImageView numKeyImage;
    static ImageView spaceIcon;
    static ImageView enterIcon;
    TextView tKeyLabel;
    TextView pKeyLabel;
    TextView sKeyLabel;
    TextView zKeyLabel;
    TextView xKeyLabel;
    TextView mKeyLabel;
    TextView numKeyLabel;
    RelativeLayout previewUpLayout;
    RelativeLayout previewDownLayout;
    ImageView topBackgroundImage;
    String themeValue;

    /**
     * Applies a key-size slider value to the preview. Requires initViews to have run and
     * AppSettings.currentTheme to be set, otherwise the label calls below throw a
     * NullPointerException.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void applyKeySize(int progressValue) {
        // bring the keyboard preview back if it is hidden
        if (keyboardLayout.getVisibility() == View.GONE) {
            // Restoring the preview also clears the hidden flag, shows the cancel button and lower
            // preview bar, and hides the upper bar and edit button, so the two bars are never both
            // visible.
            DiyState.keyboardHidden = false;
            keyboardLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            previewDownLayout.setVisibility(View.VISIBLE);
            previewUpLayout.setVisibility(View.GONE);

            editButton.setVisibility(View.GONE);
            // The settings panel is not forced on here; it comes back only if
            // DiyState.showDiySetting was already true.
            if (DiyState.showDiySetting) {
                diySettingLayout.setVisibility(View.VISIBLE);
            } else {
                diySettingLayout.setVisibility(View.GONE);
            }

        }


        // The key_text_size dimension is read in pixels, truncated to int, and progressValue is
        // added as a pixel offset before pxToDp runs. For example, a 30 px dimension and a
        // progressValue of 6 pass 36 to pxToDp.
        float keyTextSize = pxToDp((int) getResources().getDimension(R.dimen.key_text_size) + progressValue, this);
        // The preference keeps only the integer part of the converted size, so a size of 13.7 is
        // stored as 13.
        putPrefInt("key_size", (int) keyTextSize);

        // The theme stores the raw slider offset, not the converted text size, so anything that
        // reads keySize must redo the conversion.
        AppSettings.currentTheme.keySize = progressValue;
        // Only the 26 letter labels are resized. The dot, comma and num labels keep their current
        // size.
        qKeyLabel.setTextSize(keyTextSize);
        wKeyLabel.setTextSize(keyTextSize);
        eKeyLabel.setTextSize(keyTextSize);
        rKeyLabel.setTextSize(keyTextSize);
        tKeyLabel.setTextSize(keyTextSize);
        yKeyLabel.setTextSize(keyTextSize);
        uKeyLabel.setTextSize(keyTextSize);
        iKeyLabel.setTextSize(keyTextSize);
        oKeyLabel.setTextSize(keyTextSize);
        pKeyLabel.setTextSize(keyTextSize);
        aKeyLabel.setTextSize(keyTextSize);
        sKeyLabel.setTextSize(keyTextSize);
        dKeyLabel.setTextSize(keyTextSize);
        fKeyLabel.setTextSize(keyTextSize);
        gKeyLabel.setTextSize(keyTextSize);
        hKeyLabel.setTextSize(keyTextSize);
        jKeyLabel.setTextSize(keyTextSize);
        kKeyLabel.setTextSize(keyTextSize);
        lKeyLabel.setTextSize(keyTextSize);
        zKeyLabel.setTextSize(keyTextSize);
        xKeyLabel.setTextSize(keyTextSize);
        cKeyLabel.setTextSize(keyTextSize);
        vKeyLabel.setTextSize(keyTextSize);
        bKeyLabel.setTextSize(keyTextSize);
        nKeyLabel.setTextSize(keyTextSize);
        mKeyLabel.setTextSize(keyTextSize);

    }
    /**
     * Binds every view field. It must run after the content view is set, because findViewById
     * returns null before that. It also reads CreateThemeActivity.instance, which must already be
     * assigned or the inflater lookup throws.
     */
    public void initViews() {
        inflater = (LayoutInflater) CreateThemeActivity.instance
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // With a null root the popup has no parent, and the layout_ attributes on its root element
        // are ignored until it is attached somewhere.
        popupView = inflater.inflate(R.layout.view_createtheme_popup, null);
        // find the layout
        editButton = findViewById(R.id.preview);

        contentContainer = findViewById(R.id.content_framelayout);

        bottomLayout = findViewById(R.id.bottomView);
        diySettingLayout = findViewById(R.id.diy_setting);


        previewUpLayout = findViewById(R.id.rel_preview_up);
        previewDownLayout = findViewById(R.id.rel_preview_down);
        cancelButton = findViewById(R.id.preview_down);
        topBackgroundImage = findViewById(R.id.iv_top_bg);

        settingTitleList = findViewById(R.id.setting_title);

        optionGrid = findViewById(R.id.setting);
        qKeyImage = findViewById(R.id.buttonq);
        wKeyImage = findViewById(R.id.buttonw);
        eKeyImage = findViewById(R.id.buttone);
        rKeyImage = findViewById(R.id.buttonr);
        tKeyImage = findViewById(R.id.buttont);
        yKeyImage = findViewById(R.id.buttony);
        uKeyImage = findViewById(R.id.buttonu);
        iKeyImage = findViewById(R.id.buttoni);
        oKeyImage = findViewById(R.id.buttono);
        pKeyImage = findViewById(R.id.buttonp);
        aKeyImage = findViewById(R.id.buttona);
        sKeyImage = findViewById(R.id.buttons);
        dKeyImage = findViewById(R.id.buttond);
        fKeyImage = findViewById(R.id.buttonf);
        gKeyImage = findViewById(R.id.buttong);
        hKeyImage = findViewById(R.id.buttonh);
        jKeyImage = findViewById(R.id.buttonj);
        kKeyImage = findViewById(R.id.buttonk);
        lKeyImage = findViewById(R.id.buttonl);
        zKeyImage = findViewById(R.id.buttonz);
        xKeyImage = findViewById(R.id.buttonx);
        cKeyImage = findViewById(R.id.buttonc);
        vKeyImage = findViewById(R.id.buttonv);
        bKeyImage = findViewById(R.id.buttonb);
        nKeyImage = findViewById(R.id.buttonn);
        mKeyImage = findViewById(R.id.buttonm);
        dotKeyImage = findViewById(R.id.buttondot);
        commaKeyImage = findViewById(R.id.buttoncomma);
        shiftKeyImage = findViewById(R.id.buttonshift);
        deleteKeyImage = findViewById(R.id.buttonDel);
        enterKeyImage = findViewById(R.id.buttonENter);
        numKeyImage = findViewById(R.id.buttonnum);
        keyboardLayout = findViewById(R.id.rl_keyboard);
        closeKeyboardLayout = findViewById(R.id.close_keyboard);
        diyCloseIcon = findViewById(R.id.iv_diy_close);
        diyMenuIcon = findViewById(R.id.iv_diy_menu);
        diyStickerIcon = findViewById(R.id.iv_diy_sticker);
        diyVoiceIcon = findViewById(R.id.iv_diy_voice);
        diySearchIcon = findViewById(R.id.iv_diy_search);
        diyArtIcon = findViewById(R.id.iv_diy_art);
        diyGifIcon = findViewById(R.id.iv_diy_gif);
        diyEmojiIcon = findViewById(R.id.iv_diy_emoji);
       // The space key image is bound to buttonSpace1, not a plain buttonSpace id.
       spaceKeyImage = findViewById(R.id.buttonSpace1);

        qKeyLabel = findViewById(R.id.textViewq);
        wKeyLabel = findViewById(R.id.textVieww);
        eKeyLabel = findViewById(R.id.textViewe);
        rKeyLabel = findViewById(R.id.textViewr);
        tKeyLabel = findViewById(R.id.textViewt);
        yKeyLabel = findViewById(R.id.textViewy);
        uKeyLabel = findViewById(R.id.textViewu);
        iKeyLabel = findViewById(R.id.textViewi);
        oKeyLabel = findViewById(R.id.textViewo);
        pKeyLabel = findViewById(R.id.textViewp);
        aKeyLabel = findViewById(R.id.textViewa);
        sKeyLabel = findViewById(R.id.textViews);
        dKeyLabel = findViewById(R.id.textViewd);
        fKeyLabel = findViewById(R.id.textViewf);
        gKeyLabel = findViewById(R.id.textViewg);
        hKeyLabel = findViewById(R.id.textViewh);
        jKeyLabel = findViewById(R.id.textViewj);
        kKeyLabel = findViewById(R.id.textViewk);
        lKeyLabel = findViewById(R.id.textViewl);
        zKeyLabel = findViewById(R.id.textViewz);
        xKeyLabel = findViewById(R.id.textViewx);
        cKeyLabel = findViewById(R.id.textViewc);
        vKeyLabel = findViewById(R.id.textViewv);
        bKeyLabel = findViewById(R.id.textViewb);
        nKeyLabel = findViewById(R.id.textViewn);
        mKeyLabel = findViewById(R.id.textViewm);
        dotKeyLabel = findViewById(R.id.textViewdot);
        commaKeyLabel = findViewById(R.id.textViewcomma);
        numKeyLabel = findViewById(R.id.textViewnum);
        deleteIcon = findViewById(R.id.delIcon);
        shiftIcon = findViewById(R.id.shiftIcon);
        spaceIcon = findViewById(R.id.spaceIcon);
        enterIcon = findViewById(R.id.enterIcon);
        keyboardBackgroundImage = findViewById(R.id.iv_keyboard_bg);
        sparkleImage = findViewById(R.id.iv_keyboard_sparkle);
        keyboardAnimationLayout = findViewById(R.id.rl_kb_animation);
        keyboardSparkleLayout = findViewById(R.id.rl_kb_sparkle);
        diyHintLayout = findViewById(R.id.ll_diy_hint);
        diyTopMenusLayout = findViewById(R.id.ll_diy_top_menus);
        diyHintText = findViewById(R.id.txt_diy_hint);
        // The popup views are looked up inside popupView, not the activity layout, so they stay
        // detached until popupView is shown.
        popupLayout = (LinearLayout) popupView.findViewById(R.id.popup);
        popupText = (TextView) popupView.findViewById(R.id.popup_txt);
        carousel = findViewById(R.id.discreteScrollView);
        // The ids viewpager and viewPager differ only in case. keyboardPager and viewPager are two
        // separate pagers.
        keyboardPager = findViewById(R.id.viewpager);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar1);
        saveButton = findViewById(R.id.save_rel);

        previewCanvas = keyboardBackgroundImage;
        editorPanelLayout = editPanel = findViewById(R.id.rl_editor_panel);
        hintLayout = findViewById(R.id.rl_hint);
    }
    AlphaSliderHolder sliderHolder;
    TextView titleView;
    boolean themeSelected;
    TextView tabLabel;
    private Bitmap stickerBitmap;
    private Bitmap gifBitmap;
    String configPath;
    private Bitmap voiceBitmap;
    private Bitmap zoomBitmap;
    boolean themeChanged;
    int counter;
    Drawable topBackgroundDrawable;

    /**
     * BitmapFactory.decodeResource returns null, without throwing, for a resource the theme
     * package lacks (identifier 0) or cannot decode; this throws then, so the caller's bundled
     * fallback runs.
     */
    private static Bitmap decodeThemeBitmap(Resources res, int id, BitmapFactory.Options options) {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id, options);
        if (bitmap == null) {
            throw new Resources.NotFoundException();
        }
        return bitmap;
    }

    /**
     * Applies the current theme to the preview. The mode string picks the source: "static" uses
     * bundled resources, "online" reads resources from an installed theme package, "sdcard" uses
     * configPath, fontPath and editedTheme.backgroundPath, and "diy" uses diyThemeInfo plus files
     * under keyFolderPath. Any other value is read as a theme folder under keyFolderPath with an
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
                    Resources pkgRes = getPackageManager().getResourcesForApplication(editedTheme.getThemePackage() + "");
                    popupText.setTextColor(Color.parseColor(pkgRes.getString(
                            pkgRes.getIdentifier("hint_color", "string", editedTheme.getThemePackage()))));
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
                            getPackageManager().getResourcesForApplication(editedTheme.getThemePackage() + "");
                    setAllLabelColors(Color.parseColor(pkgRes.getString(
                            pkgRes.getIdentifier("theme_color", "string", editedTheme.getThemePackage()))));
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
            setAllLabelColors(Color.WHITE);
        }

        // commit() writes synchronously and returns only after the write finishes. prefsEditor is
        // static and must already be assigned when this runs.
        prefsEditor.commit();

        if (themeSelected) {

            if (mode.equals("static")) {

                setFontColor(Color.WHITE);

            } else if (mode.equals("online")) {

                try {
                    Resources pkgRes = getPackageManager().getResourcesForApplication(editedTheme.getThemePackage() + "");
                    String fontFileName = pkgRes.getString(pkgRes.getIdentifier("font_path", "string", editedTheme.getThemePackage()));

                    // The font folder is created first so the font file path below has a parent
                    // directory.
                    File fontDir = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER);
                    if (!fontDir.exists()) {
                        new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER).mkdirs();
                    }
                    File fontFile = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fontFileName);
                    // A font that is not yet on storage is fetched by DownloadFontTask, and this
                    // branch applies no typeface. Only a font file already present is loaded and
                    // applied here. The font color below is set in both cases.
                    if (!fontFile.exists()) {
                        new DownloadFontTask(fontFileName).execute();
                    } else {
                        File sdcardFile = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + fontFileName);
                        typeface = Typeface.createFromFile(sdcardFile);
                        applyTypeface(typeface);
                    }

                    // Online themes use hint_color, not theme_color, as the font color. The whole
                    // block shares one catch, so a missing font_path string or a bad color string
                    // also skips this step and leaves the font color unchanged.
                    setFontColor(Color.parseColor(pkgRes.getString(pkgRes.getIdentifier("hint_color", "string", editedTheme.getThemePackage()))));
                } catch (Exception e) {
                }

            } else if (mode.equals("sdcard")) {

                setFontColor(editedTheme.fontColor);
                popupText.setTextColor(editedTheme.fontColor);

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

                applyFontConfig(readConfigJson(configPath));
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
            AppSettings.onlineTheme = getPrefString("onlineTheme");

            Log.w("msg", "fromTheme-= " + mode);

            if (mode.equals("static")) {
                RequestBuilder request = Glide.with(instance).asBitmap().load("file:///android_asset/background/keyboard_bg11.jpg");

                ((RequestBuilder) request.skipMemoryCache(true)).into(keyboardBackgroundImage);
            } else if (mode.equals("online")) {
                BitmapFactory.Options options = new BitmapFactory.Options();

                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                int heightPixels = getResources().getDisplayMetrics().heightPixels;


                String packName = editedTheme.packageName + "";
                Resources pkgRes = null;
                try {
                    pkgRes = getPackageManager().getResourcesForApplication(packName);
                } catch (PackageManager.NameNotFoundException ex) {
                }

                // getIdentifier returns 0 when the package has no such resource. A raw
                // "keyboard_image" means the theme has an animated GIF. Without one, the drawable
                // of the same name is used if it exists. A package that is not installed leaves
                // pkgRes null and counts as having neither, so no image is set.
                int keyboardGifId = pkgRes == null ? 0 : pkgRes.getIdentifier("keyboard_image", "raw", packName);
                // The sample size is requested against the screen width and the keyboard_height
                // dimension. inJustDecodeBounds is left false, so the decodes that share these
                // options return pixels, not just bounds.
                options.inSampleSize = AppSettings.calculateInSampleSize(options, widthPixels, (int) getResources().getDimension(R.dimen.keyboard_height));
                options.inJustDecodeBounds = false;

                if (keyboardGifId == 0) {
                    int keyboardImageId = pkgRes == null ? 0 : pkgRes.getIdentifier("keyboard_image", "drawable", packName);
                    if (keyboardImageId != 0) {
                        Bitmap bitmap = BitmapFactory.decodeResource(pkgRes, keyboardImageId, options);
                        // The landscape preview width is the screen height in pixels. For example,
                        // a 1080x2400 screen gives a 2400-pixel-wide bitmap at the
                        // land_keyboard_height dimension. The last argument, false, turns off
                        // filtering during the scale.
                        Bitmap landBitmap =
                                Bitmap.createScaledBitmap(bitmap, heightPixels, (int) getResources().getDimension(R.dimen.land_keyboard_height), false);
                        keyboardBackgroundImage.setImageBitmap(landBitmap);
                        previewBitmap = landBitmap;
                    }

                } else {
                    // The raw GIF is copied to storage so it can be loaded from a file URI.
                    final String gifPath = StorageUtils.getBaseDir() + "/" + editedTheme.packageName + ".keyboard_image.gif";
                    // The file name includes the package name, so each theme gets its own GIF
                    // copy. The copy is rewritten on every call.
                    File gifFile = new File(gifPath);
                    InputStream is = null;
                    FileOutputStream os = null;
                    try {
                        is = pkgRes.openRawResource(pkgRes.getIdentifier("keyboard_image", "raw", packName + ""));
                        os = new FileOutputStream(gifFile.getAbsolutePath());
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
                    String packageName = editedTheme.packageName + "";
                    try {

                        int keyboardImageId =
                                pkgRes.getIdentifier("keyboard_image", "drawable", packageName);
                        // The static keyboard_image drawable is shown at once as a placeholder.
                        // The GIF load scheduled below replaces it only on success. The failure
                        // listener does nothing, so on failure the placeholder or the background
                        // color set in the catch stays visible.
                        keyboardBackgroundImage.setImageBitmap(BitmapFactory.decodeResource(pkgRes, keyboardImageId, options));
                    } catch (Exception e) {

                        ErrorLogger.log("Error in load keyboard background", e);
                        keyboardBackgroundImage.setBackgroundColor(AppSettings.defaultBackgroundColor);
                    }

                    // The GIF load is deferred by 100 ms on the calling thread's looper. By the
                    // time it runs, the copy above has finished writing the file at gifPath.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlideTaskParams params = new GlideTaskParams<>(keyboardBackgroundImage, Uri.fromFile(new File(gifPath)) + "");
                            params.setListener(new WeakRefContentLoaderTaskListener<CreateThemeActivity, ImageView>(CreateThemeActivity.this) {
                                @Override
                                public void success(CreateThemeActivity ref, final ImageView pContainer, final Drawable pResult) {
                                    pContainer.setImageDrawable(pResult);
                                }

                                @Override
                                public void failure(CreateThemeActivity ref, final ImageView pContainer, final Drawable pError) {
                                }
                            });
                            GifLoader.loadGif(CreateThemeActivity.this, params);
                        }
                    }, 100);
                }
            } else if (mode.equals("sdcard")) {
                try {
                    if (editedTheme.backgroundPath != null) {
                        // A ".gif" file next to the ".webp" background is preferred when it
                        // exists. For example, "/x/bg.webp" is checked as "/x/bg.gif". replace
                        // changes every ".webp" in the path, not only the extension.
                        String gifPath = editedTheme.backgroundPath.replace(".webp", ".gif");

                        (new File(gifPath).exists()
                                ? (RequestBuilder) ((RequestBuilder) Glide.with(this).load(Uri.fromFile(new File(gifPath))).diskCacheStrategy(DiskCacheStrategy.NONE))
                                .skipMemoryCache(true)
                                : (RequestBuilder) ((RequestBuilder) Glide.with(this).asBitmap().load(Uri.fromFile(new File(editedTheme.backgroundPath)))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)).skipMemoryCache(true)).into(keyboardBackgroundImage);
                    }
                } catch (Exception e) {
                    // Any exception while building the sdcard request falls back to the same
                    // bundled asset background that static themes use.
                    RequestBuilder request = Glide.with(instance).asBitmap().load("file:///android_asset/background/keyboard_bg11.jpg");

                    ((RequestBuilder) request.skipMemoryCache(true)).into(keyboardBackgroundImage);
                }


            } else {

                // Image resource 0 clears any previous image, so only the solid background color
                // shows.
                if (diyThemeInfo.isColorBackground) {
                    keyboardBackgroundImage.setImageResource(0);
                    keyboardBackgroundImage.setBackgroundColor(diyThemeInfo.backgroundColor);
                } else {
                    try {
                        // A null backgroundPath also takes the delayed GIF branch. Inside that
                        // task, any exception is swallowed and the preview is left as it was.
                        if (diyThemeInfo.backgroundPath != null && !diyThemeInfo.backgroundPath.endsWith(".gif")) {

                            ((RequestBuilder) ((RequestBuilder) Glide.with(this).asBitmap().load(Uri.fromFile(new File(diyThemeInfo.backgroundPath))).diskCacheStrategy(DiskCacheStrategy.NONE))
                                    .skipMemoryCache(true)).into(keyboardBackgroundImage);
                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        GlideTaskParams params = new GlideTaskParams<>(keyboardBackgroundImage, Uri.fromFile(new File(diyThemeInfo.backgroundPath)) + "");
                                        params.setListener(new WeakRefContentLoaderTaskListener<CreateThemeActivity, ImageView>(CreateThemeActivity.this) {
                                            @Override
                                            public void success(CreateThemeActivity ref, final ImageView pContainer, final Drawable pResult) {
                                                pContainer.setImageDrawable(pResult);
                                            }

                                            @Override
                                            public void failure(CreateThemeActivity ref, final ImageView pContainer, final Drawable pError) {

                                            }
                                        });
                                        GifLoader.loadGif(CreateThemeActivity.this, params);

                                    } catch (Exception e) {

                                    }
                                }
                            }, 100);

                        }
                    } catch (Exception e) {

                        // If scheduling or starting the load throws, the theme's default
                        // background is used instead.
                        RequestBuilder request = (RequestBuilder) Glide.with(this).asBitmap().load(Uri.fromFile(new File(StorageUtils.getDefaultBackground()))).diskCacheStrategy(DiskCacheStrategy.NONE);
                        ((RequestBuilder) request.skipMemoryCache(true)).into(keyboardBackgroundImage);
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
            popupBackgroundDrawable = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
            topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
            topBackgroundImage.setBackground(topBackgroundDrawable);

            aKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            fKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            eKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            hKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            iKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            jKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            uKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            iKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            kKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            pKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            lKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            sKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            dKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            fKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            gKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            hKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            jKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            kKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            lKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            mKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            nKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            cKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            bKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            nKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            mKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);
            vKeyImage.setImageResource(KeypadKIME.keyUnpressedIconIds[0]);

            diyMenuIcon.setImageResource(KeypadKIME.menuIconIds[0]);
            diyStickerIcon.setImageResource(KeypadKIME.stickerIconIds[0]);
            diyVoiceIcon.setImageResource(KeypadKIME.voiceIconIds[0]);
            diySearchIcon.setImageResource(KeypadKIME.zoomIconIds[0]);
            diyGifIcon.setImageResource(KeypadKIME.glfIconIds[0]);
            diyEmojiIcon.setImageResource(KeypadKIME.emojiIconIds[0]);
            diyArtIcon.setImageResource(KeypadKIME.artIconIds[0]);
            diyCloseIcon.setImageResource(KeypadKIME.keyboardIconIds[0]);

            dotKeyImage.setImageResource(KeypadKIME.dotKeyUnpressedIds[0]);
            commaKeyImage.setImageResource(KeypadKIME.dotKeyUnpressedIds[0]);
            deleteKeyImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            enterKeyImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            numKeyImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            shiftKeyImage.setImageResource(KeypadKIME.delKeyUnpressedIds[0]);
            spaceKeyImage.setImageResource(KeypadKIME.spaceKeyUnpressedIds[0]);

        } else if (mode.equals("online")) {

            // An empty theme package string skips the package lookups entirely and uses the
            // bundled "28" drawables for every key and icon.
            if (editedTheme.getThemePackage().length() > 0) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                String packageName = editedTheme.getThemePackage() + "";
                Resources pkgRes = null;
                try {
                    pkgRes = instance.getPackageManager().getResourcesForApplication(packageName);
                } catch (PackageManager.NameNotFoundException ex) {
                }

                try {
                    if (editedTheme.getThemePackage().length() > 0) {
                        popupBackgroundDrawable = pkgRes.getDrawable(pkgRes.getIdentifier("popup_bg", "drawable", editedTheme.getThemePackage() + ""));
                    } else {
                        popupBackgroundDrawable = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                    }
                } catch (Exception ex) {
                    popupBackgroundDrawable = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                }

                try {
                    if (editedTheme.getThemePackage().length() > 0) {
                        topBackgroundDrawable = pkgRes.getDrawable(pkgRes.getIdentifier("top_bg", "drawable", editedTheme.getThemePackage() + ""));
                    } else {
                        topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                    }
                    topBackgroundImage.setBackground(topBackgroundDrawable);
                } catch (Exception ex) {
                    topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                    topBackgroundImage.setBackground(topBackgroundDrawable);
                }

                try {
                    if (editedTheme.getThemePackage().length() > 0) {
                        // The resource names in the theme package keep the "unpresed"/"presed"
                        // spelling and the "11" icon suffix, and must match exactly. Exceptions
                        // and OutOfMemoryError from these decodes fall back to the bundled "28"
                        // drawable with the same role.
                        int keyUnpressedId = pkgRes.getIdentifier("key_unpresed", "drawable", editedTheme.getThemePackage() + "");
                        keyUnpressedBitmap = decodeThemeBitmap(pkgRes, keyUnpressedId, options);
                    } else {
                        keyUnpressedBitmap =
                                BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_unpresed28);
                    }

                } catch (Exception | OutOfMemoryError e) {
                    keyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_unpresed28);
                }

                try {
                    if (editedTheme.getThemePackage().length() > 0) {
                        int keyPressedId = pkgRes.getIdentifier("key_presed", "drawable", editedTheme.getThemePackage() + "");
                        keyPressedBitmap = decodeThemeBitmap(pkgRes, keyPressedId, options);
                    } else {
                        keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                    }

                } catch (Exception | OutOfMemoryError e) {
                    keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                }

                // Resources.NotFoundException falls back to the bundled menu bitmap. Any other
                // error sets the menu view directly from menuIconIds[0] and leaves
                // menuIconBitmap as it was.
                try {
                    if (editedTheme.getThemePackage().length() > 0) {
                        int menuIconId = pkgRes.getIdentifier("ic_menu11", "drawable", editedTheme.getThemePackage() + "");
                        menuIconBitmap = decodeThemeBitmap(pkgRes, menuIconId, options);
                    } else {
                        menuIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                    }
                } catch (Resources.NotFoundException e) {
                    menuIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                } catch (Exception | OutOfMemoryError e) {
                    diyMenuIcon.setImageResource(KeypadKIME.menuIconIds[0]);
                }

                // The sticker icon has no bundled fallback. Whether this decode throws decides if
                // the icon view is shown or hidden.
                try {
                    int stickerId = pkgRes.getIdentifier("ic_sticker11", "drawable", editedTheme.getThemePackage() + "");
                    stickerBitmap = decodeThemeBitmap(pkgRes, stickerId, options);
                    diyStickerIcon.setVisibility(View.VISIBLE);
                } catch (Exception | OutOfMemoryError e) {
                    diyStickerIcon.setVisibility(View.GONE);
                }

                try {
                    int voiceId = pkgRes.getIdentifier("ic_voice11", "drawable", editedTheme.getThemePackage() + "");
                    voiceBitmap = decodeThemeBitmap(pkgRes, voiceId, options);
                } catch (Exception | OutOfMemoryError e) {
                    voiceBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_voice28);
                }

                try {
                    int zoomId = pkgRes.getIdentifier("ic_zoom11", "drawable", editedTheme.getThemePackage() + "");
                    zoomBitmap = decodeThemeBitmap(pkgRes, zoomId, options);
                } catch (Exception | OutOfMemoryError e) {
                    zoomBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_zoom28);
                }

                try {
                    int gifId = pkgRes.getIdentifier("ic_glf11", "drawable", editedTheme.getThemePackage() + "");
                    gifBitmap = decodeThemeBitmap(pkgRes, gifId, options);
                } catch (Exception | OutOfMemoryError e) {
                    gifBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_glf28);
                }

                try {
                    int emojiId = pkgRes.getIdentifier("ic_emoji11", "drawable", editedTheme.getThemePackage() + "");
                    emojiIconBitmap = decodeThemeBitmap(pkgRes, emojiId, options);
                } catch (Exception | OutOfMemoryError e) {
                    emojiIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_emoji28);
                }

                try {
                    int artId = pkgRes.getIdentifier("ic_art11", "drawable", editedTheme.getThemePackage() + "");
                    artBitmap = decodeThemeBitmap(pkgRes, artId, options);
                } catch (Exception | OutOfMemoryError e) {
                    artBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_art28);
                }

                try {
                    int keyboardId = pkgRes.getIdentifier("ic_keyboard11", "drawable", editedTheme.getThemePackage() + "");
                    keyboardIconBitmap = decodeThemeBitmap(pkgRes, keyboardId, options);
                } catch (Exception | OutOfMemoryError e) {
                    keyboardIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_keyboard28);
                }

                try {
                    int dotKeyUnpressedId = pkgRes.getIdentifier("dotkey_unpresed", "drawable", editedTheme.getThemePackage() + "");
                    dotKeyUnpressedBitmap = decodeThemeBitmap(pkgRes, dotKeyUnpressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    dotKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.dotkey_unpresed28);
                }

                try {
                    int dotKeyPressedId = pkgRes.getIdentifier("dotkey_presed", "drawable", editedTheme.getThemePackage() + "");
                    dotKeyPressedBitmap = decodeThemeBitmap(pkgRes, dotKeyPressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    dotKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.dotkey_presed28);
                }

                try {
                    int delKeyUnpressedId = pkgRes.getIdentifier("delkey_unpresed", "drawable", editedTheme.getThemePackage() + "");
                    delKeyUnpressedBitmap = decodeThemeBitmap(pkgRes, delKeyUnpressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    delKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_unpresed28);
                }

                try {
                    int delKeyPressedId = pkgRes.getIdentifier("delkey_presed", "drawable", editedTheme.getThemePackage() + "");
                    delKeyPressedBitmap = decodeThemeBitmap(pkgRes, delKeyPressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    delKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.delkey_presed28);
                }

                try {
                    int sideKeyUnpressedId = pkgRes.getIdentifier("sidekey_unpresed", "drawable", editedTheme.getThemePackage() + "");
                    sideKeyUnpressedBitmap = decodeThemeBitmap(pkgRes, sideKeyUnpressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    sideKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_unpresed28);
                }

                try {
                    int sideKeyPressedId = pkgRes.getIdentifier("sidekey_presed", "drawable", editedTheme.getThemePackage() + "");
                    sideKeyPressedBitmap = decodeThemeBitmap(pkgRes, sideKeyPressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    sideKeyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.sidekey_presed28);
                }

                try {
                    int spaceKeyUnpressedId = pkgRes.getIdentifier("spacekey_unpresed", "drawable", editedTheme.getThemePackage() + "");
                    spaceKeyUnpressedBitmap = decodeThemeBitmap(pkgRes, spaceKeyUnpressedId, options);
                } catch (Exception | OutOfMemoryError e) {
                    spaceKeyUnpressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.spacekey_unpresed28);
                }

                try {
                    int spaceKeyPressedId = pkgRes.getIdentifier("spacekey_presed", "drawable", editedTheme.getThemePackage() + "");
                    spaceKeyPressedBitmap = decodeThemeBitmap(pkgRes, spaceKeyPressedId, options);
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

                popupBackgroundDrawable = getResources().getDrawable(KeypadKIME.popupBackgroundIds[0]);
                topBackgroundDrawable = getResources().getDrawable(KeypadKIME.topBackgroundIds[0]);
                topBackgroundImage.setBackground(topBackgroundDrawable);

                keyPressedBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.key_presed28);
                menuIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_menu28);
                stickerBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_sticker28);
                voiceBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_voice28);
                zoomBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_zoom28);
                gifBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_glf28);
                emojiIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_emoji28);
                artBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_art28);
                keyboardIconBitmap = BitmapFactory.decodeResource(instance.getResources(), R.drawable.ic_keyboard28);
            }
            // Nine-patch key backgrounds win over plain bitmaps. keyUnpressedPatch is assigned
            // only in the diy and folder branches below. In online mode this field is non-null
            // only if one of those branches ran earlier on this activity, and in that case the
            // patch set from that earlier run is what gets passed.
            if (keyUnpressedPatch != null) {

                applyBitmaps(keyUnpressedPatch, menuIconBitmap, stickerBitmap, voiceBitmap, zoomBitmap, gifBitmap, emojiIconBitmap, artBitmap, keyboardIconBitmap, dotKeyImagePatch, delKeyUnpressedPatch, sideKeyImagePatch, spaceKeyImagePatch);
            } else {

                setPreviewBitmaps(keyUnpressedBitmap, menuIconBitmap, stickerBitmap, voiceBitmap, zoomBitmap, gifBitmap, emojiIconBitmap, artBitmap, keyboardIconBitmap, dotKeyUnpressedBitmap, delKeyUnpressedBitmap, sideKeyUnpressedBitmap, spaceKeyUnpressedBitmap);
            }

        } else if (mode.equals("diy")) {

            Drawable popupBgDrawable;
            StringBuilder popupBgBuilder = new StringBuilder();
            popupBgBuilder.append(keyFolderPath);
            if (new File(popupBgBuilder.toString() + "/popup_bg.9.png").exists()) {
                Bitmap popupBitmap = BitmapFactory.decodeFile(popupBgBuilder.append("/popup_bg.9.png").toString());
                popupBgDrawable = NinePatchLoader.create(getResources(), popupBitmap, "popup_bg.9.png");
            } else {
                // createFromPath yields null when neither file can be decoded.
                // popupBackgroundDrawable can therefore be null after this.
                popupBgDrawable = Drawable.createFromPath(popupBgBuilder.append("/popup_bg.png").toString());
            }
            popupBackgroundDrawable = popupBgDrawable;

            Drawable topBgDrawable;
            StringBuilder topBgBuilder = new StringBuilder();
            topBgBuilder.append(keyFolderPath);
            if (new File(topBgBuilder.toString() + "/top_bg.9.png").exists()) {
                Bitmap topBitmap = BitmapFactory.decodeFile(topBgBuilder.append("/top_bg.9.png").toString());
                topBgDrawable = NinePatchLoader.create(getResources(), topBitmap, "top_bg.9.png");
            } else {
                // If neither top_bg file exists, the drawable is null and setBackground clears the
                // top bar background.
                topBgDrawable = Drawable.createFromPath(topBgBuilder.append("/top_bg.png").toString());
            }

            topBackgroundDrawable = topBgDrawable;
            topBackgroundImage.setBackground(topBgDrawable);

            // Each skin asset is looked up as "<name>.9.png" first and falls back to "<name>.png".
            // For example, with keyFolderPath "/t" the key uses "/t/key_unpresed.9.png" if it
            // exists, else "/t/key_unpresed.png". toString() is taken before append, so the
            // existence test does not change the builder. The file names keep the
            // "unpresed"/"presed" spelling and must match it on disk.
            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(keyFolderPath);
            if (new File(keyBuilder.toString() + "/key_unpresed.9.png").exists()) {
                // keyImagePath holds the unpressed key path. The pressed key path goes to
                // keyPressedImagePath, dotkey to dotKeyUnpressedPath and dotKeyPressedImagePath,
                // delkey to delKeyImagePath and delKeyPressedImagePath, sidekey to sideKeyImagePath
                // and sideKeyPressedImagePath, and spacekey to spaceKeyPath and
                // spaceKeyPressedImagePath.
                keyImagePath = keyBuilder.append("/key_unpresed.9.png").toString();
            } else {
                keyImagePath = keyBuilder.append("/key_unpresed.png").toString();
            }
            // If decodeFile throws or NinePatchLoader throws, the error is swallowed. When only
            // the patch step fails, keyUnpressedBitmap already holds the new decode while
            // keyUnpressedPatch keeps the value from an earlier call. That stale patch still makes
            // the applyBitmaps path win further down.
            try {
                keyUnpressedBitmap = BitmapFactory.decodeFile(keyImagePath);
                keyUnpressedPatch = NinePatchLoader.create(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
            } catch (Exception ex) {
            }
            StringBuilder keyPressedBuilder = new StringBuilder();
            keyPressedBuilder.append(keyFolderPath);
            if (new File(keyPressedBuilder.toString() + "/key_presed.9.png").exists()) {
                keyPressedImagePath = keyPressedBuilder.append("/key_presed.9.png").toString();
            } else {
                keyPressedImagePath = keyPressedBuilder.append("/key_presed.png").toString();
            }
            try {
                keyPressedBitmap = BitmapFactory.decodeFile(keyPressedImagePath);
                keyPressedPatch = NinePatchLoader.create(getResources(), keyPressedBitmap, "key_presed.9.png");
            } catch (Exception e) {
            }
            StringBuilder dotKeyBuilder = new StringBuilder();
            dotKeyBuilder.append(keyFolderPath);
            if (new File(dotKeyBuilder.toString() + "/dotkey_unpresed.9.png").exists()) {
                dotKeyUnpressedPath = dotKeyBuilder.append("/dotkey_unpresed.9.png").toString();
            } else {
                dotKeyUnpressedPath = dotKeyBuilder.append("/dotkey_unpresed.png").toString();
            }
            try {
                dotKeyUnpressedBitmap = BitmapFactory.decodeFile(dotKeyUnpressedPath);
                // The dot-key unpressed patch is stored in dotKeyImagePatch, and applyBitmaps
                // receives it in that slot. The other patches follow the same pattern:
                // dotkey_presed goes to dotKeyPressedImagePatch, sidekey_unpresed to
                // sideKeyImagePatch, and spacekey_unpresed to spaceKeyImagePatch.
                dotKeyImagePatch = NinePatchLoader.create(getResources(), dotKeyUnpressedBitmap, "dotkey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder dotKeyPressedBuilder = new StringBuilder();
            dotKeyPressedBuilder.append(keyFolderPath);
            if (new File(dotKeyPressedBuilder.toString() + "/dotkey_presed.9.png").exists()) {
                dotKeyPressedImagePath = dotKeyPressedBuilder.append("/dotkey_presed.9.png").toString();
            } else {
                dotKeyPressedImagePath = dotKeyPressedBuilder.append("/dotkey_presed.png").toString();
            }
            try {
                dotKeyPressedBitmap = BitmapFactory.decodeFile(dotKeyPressedImagePath);
                dotKeyPressedImagePatch = NinePatchLoader.create(getResources(), dotKeyPressedBitmap, "dotkey_presed.9.png");
            } catch (Exception e) {
            }
            StringBuilder delKeyBuilder = new StringBuilder();
            delKeyBuilder.append(keyFolderPath);
            if (new File(delKeyBuilder.toString() + "/delkey_unpresed.9.png").exists()) {
                delKeyImagePath = delKeyBuilder.append("/delkey_unpresed.9.png").toString();
            } else {
                delKeyImagePath = delKeyBuilder.append("/delkey_unpresed.png").toString();
            }
            try {
                delKeyUnpressedBitmap = BitmapFactory.decodeFile(delKeyImagePath);
                delKeyUnpressedPatch = NinePatchLoader.create(getResources(), delKeyUnpressedBitmap, "delkey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder delKeyPressedBuilder = new StringBuilder();
            delKeyPressedBuilder.append(keyFolderPath);
            if (new File(delKeyPressedBuilder.toString() + "/delkey_presed.9.png").exists()) {
                delKeyPressedImagePath = delKeyPressedBuilder.append("/delkey_presed.9.png").toString();
            } else {
                delKeyPressedImagePath = delKeyPressedBuilder.append("/delkey_presed.png").toString();
            }
            try {
                delKeyPressedBitmap = BitmapFactory.decodeFile(delKeyPressedImagePath);
                delKeyPressedPatch = NinePatchLoader.create(getResources(), delKeyPressedBitmap, "delkey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder sideKeyBuilder = new StringBuilder();
            sideKeyBuilder.append(keyFolderPath);
            if (new File(sideKeyBuilder.toString() + "/sidekey_unpresed.9.png").exists()) {
                sideKeyImagePath = sideKeyBuilder.append("/sidekey_unpresed.9.png").toString();
            } else {
                sideKeyImagePath = sideKeyBuilder.append("/sidekey_unpresed.png").toString();
            }
            try {

                sideKeyUnpressedBitmap = BitmapFactory.decodeFile(sideKeyImagePath);
                sideKeyImagePatch = NinePatchLoader.create(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder sideKeyPressedBuilder = new StringBuilder();
            sideKeyPressedBuilder.append(keyFolderPath);
            if (new File(sideKeyPressedBuilder.toString() + "/sidekey_presed.9.png").exists()) {
                sideKeyPressedImagePath = sideKeyPressedBuilder.append("/sidekey_presed.9.png").toString();
            } else {
                sideKeyPressedImagePath = sideKeyPressedBuilder.append("/sidekey_presed.png").toString();
            }

            try {
                sideKeyPressedBitmap = BitmapFactory.decodeFile(sideKeyPressedImagePath);
                sideKeyPressedPatch = NinePatchLoader.create(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder spaceKeyBuilder = new StringBuilder();
            spaceKeyBuilder.append(keyFolderPath);
            if (new File(spaceKeyBuilder.toString() + "/spacekey_unpresed.9.png").exists()) {
                spaceKeyPath = spaceKeyBuilder.append("/spacekey_unpresed.9.png").toString();
            } else {
                spaceKeyPath = spaceKeyBuilder.append("/spacekey_unpresed.png").toString();
            }
            try {

                spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(spaceKeyPath);
                spaceKeyImagePatch = NinePatchLoader.create(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder spaceKeyPressedBuilder = new StringBuilder();
            spaceKeyPressedBuilder.append(keyFolderPath);
            if (new File(spaceKeyPressedBuilder.toString() + "/spacekey_presed.9.png").exists()) {
                spaceKeyPressedImagePath = spaceKeyPressedBuilder.append("/spacekey_presed.9.png").toString();
            } else {
                spaceKeyPressedImagePath = spaceKeyPressedBuilder.append("/spacekey_presed.png").toString();
            }
            try {
                spaceKeyPressedBitmap = BitmapFactory.decodeFile(spaceKeyPressedImagePath);
                spaceKeyPressedPatch = NinePatchLoader.create(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder menuIconBuilder = new StringBuilder();
            menuIconBuilder.append(keyFolderPath);
            menuIconBuilder.append("/ic_menu.png");
            try {
                // A missing ic_menu.png makes the FileInputStream constructor throw before
                // decodeStream runs. The field therefore keeps whatever bitmap it held from an
                // earlier call, unlike the folder branch, which resets it to null.
                menuIconBitmap = BitmapFactory.decodeStream(new FileInputStream(menuIconBuilder.toString()));
            } catch (Exception ignored) {
            }

            try {
                StringBuilder stickerIconBuilder = new StringBuilder();
                stickerIconBuilder.append(keyFolderPath);
                stickerIconBuilder.append("/ic_sticker.png");
                try {
                    stickerBitmap = BitmapFactory.decodeStream(new FileInputStream(stickerIconBuilder.toString()));
                } catch (Exception e) {
                }
                // The diy sticker icon is made visible whether or not ic_sticker.png decoded.
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                diyStickerIcon.setVisibility(View.GONE);
            }


            try {
                StringBuilder voiceIconBuilder = new StringBuilder();
                voiceIconBuilder.append(keyFolderPath);
                voiceIconBuilder.append("/ic_voice.png");
                try {
                    voiceBitmap = BitmapFactory.decodeStream(new FileInputStream(voiceIconBuilder.toString()));
                } catch (FileNotFoundException e) {
                }

            } catch (Exception e) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }

            StringBuilder zoomIconBuilder = new StringBuilder();
            zoomIconBuilder.append(keyFolderPath);
            zoomIconBuilder.append("/ic_zoom.png");
            try {
                zoomBitmap = BitmapFactory.decodeStream(new FileInputStream(zoomIconBuilder.toString()));
            } catch (FileNotFoundException e) {
            }

            StringBuilder gifIconBuilder = new StringBuilder();
            gifIconBuilder.append(keyFolderPath);
            gifIconBuilder.append("/ic_glf.png");
            try {
                gifBitmap = BitmapFactory.decodeStream(new FileInputStream(gifIconBuilder.toString()));
            } catch (FileNotFoundException e) {
            }

            StringBuilder emojiIconBuilder = new StringBuilder();
            emojiIconBuilder.append(keyFolderPath);
            emojiIconBuilder.append("/ic_emoji.png");
            try {
                emojiIconBitmap = BitmapFactory.decodeStream(new FileInputStream(emojiIconBuilder.toString()));
            } catch (FileNotFoundException e) {
            }

            StringBuilder artIconBuilder = new StringBuilder();
            artIconBuilder.append(keyFolderPath);
            artIconBuilder.append("/ic_art.png");
            try {
                artBitmap = BitmapFactory.decodeStream(new FileInputStream(artIconBuilder.toString()));
            } catch (FileNotFoundException e) {
            }

            StringBuilder keyboardIconBuilder = new StringBuilder();
            keyboardIconBuilder.append(keyFolderPath);
            keyboardIconBuilder.append("/ic_keyboard.png");

            try {
                keyboardIconBitmap = BitmapFactory.decodeStream(new FileInputStream(keyboardIconBuilder.toString()));
            } catch (FileNotFoundException e) {
            }


            // Failures while pushing the bitmaps into the preview are swallowed, so the rest of
            // the method, including icon tinting, still runs.
            try {
                if (keyUnpressedPatch != null) {
                    applyBitmaps(keyUnpressedPatch,
                            menuIconBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            emojiIconBitmap,
                            artBitmap,
                            keyboardIconBitmap,
                            dotKeyImagePatch,
                            delKeyUnpressedPatch,
                            sideKeyImagePatch,
                            spaceKeyImagePatch);
                } else {
                    setPreviewBitmaps(
                            keyUnpressedBitmap,
                            menuIconBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            emojiIconBitmap,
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
                diyMenuIcon.setImageResource(R.drawable.ic_menu28);
                diyStickerIcon.setImageResource(R.drawable.ic_sticker28);
                diyVoiceIcon.setImageResource(R.drawable.ic_voice28);
                diyCloseIcon.setImageResource(R.drawable.ic_keyboard28);
                diyEmojiIcon.setImageResource(R.drawable.ic_emoji28);
                diySearchIcon.setImageResource(R.drawable.ic_zoom28);
                diyArtIcon.setImageResource(R.drawable.ic_art28);
                diyGifIcon.setImageResource(R.drawable.ic_glf28);

                // SRC_IN keeps each icon's alpha shape and replaces its colors with iconTintColor.
                diyMenuIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyStickerIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyVoiceIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diySearchIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyGifIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyEmojiIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyArtIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
                diyCloseIcon.setColorFilter(new PorterDuffColorFilter(diyThemeInfo.iconTintColor, PorterDuff.Mode.SRC_IN));
            }
        } else {
            // The sub folder is used only when it exists inside the theme folder.
            String subPath = FileUtils.getResourceDirPath(getApplicationContext());
            // With keyFolderPath "/t" and sub path "/s", assets come from "/t/s" when that folder
            // exists, otherwise from "/t". Every skin asset below appends subPath after
            // keyFolderPath.
            if (!new File(keyFolderPath + subPath).exists()) {
                subPath = "";
            }

            Drawable popupBgDrawable;
            StringBuilder popupBgBuilder = new StringBuilder();
            popupBgBuilder.append(keyFolderPath);
            popupBgBuilder.append(subPath);
            if (new File(popupBgBuilder.toString() + "/popup_bg.9.png").exists()) {
                Bitmap popupBitmap = BitmapFactory.decodeFile(popupBgBuilder.append("/popup_bg.9.png").toString());
                popupBgDrawable = NinePatchLoader.create(getResources(), popupBitmap, "popup_bg.9.png");
            } else {
                popupBgDrawable = Drawable.createFromPath(popupBgBuilder.append("/popup_bg.png").toString());
            }
            popupBackgroundDrawable = popupBgDrawable;

            Drawable topBgDrawable;
            StringBuilder topBgBuilder = new StringBuilder();
            topBgBuilder.append(keyFolderPath);
            topBgBuilder.append(subPath);
            if (new File(topBgBuilder.toString() + "/top_bg.9.png").exists()) {
                Bitmap topBitmap = BitmapFactory.decodeFile(topBgBuilder.append("/top_bg.9.png").toString());
                topBgDrawable = NinePatchLoader.create(getResources(), topBitmap, "top_bg.9.png");
            } else {
                topBgDrawable = Drawable.createFromPath(topBgBuilder.append("/top_bg.png").toString());
            }

            topBackgroundDrawable = topBgDrawable;
            topBackgroundImage.setBackground(topBgDrawable);

            StringBuilder keyBuilder = new StringBuilder();
            keyBuilder.append(keyFolderPath);
            keyBuilder.append(subPath);
            if (new File(keyBuilder.toString() + "/key_unpresed.9.png").exists()) {
                keyImagePath = keyBuilder.append("/key_unpresed.9.png").toString();
            } else {
                keyImagePath = keyBuilder.append("/key_unpresed.png").toString();
            }
            try {
                keyUnpressedBitmap = BitmapFactory.decodeFile(keyImagePath);
                keyUnpressedPatch = NinePatchLoader.create(getResources(), keyUnpressedBitmap, "key_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder keyPressedBuilder = new StringBuilder();
            keyPressedBuilder.append(keyFolderPath);
            keyPressedBuilder.append(subPath);
            if (new File(keyPressedBuilder.toString() + "/key_presed.9.png").exists()) {
                keyPressedImagePath = keyPressedBuilder.append("/key_presed.9.png").toString();
            } else {
                keyPressedImagePath = keyPressedBuilder.append("/key_presed.png").toString();
            }
            try {
                keyPressedBitmap = BitmapFactory.decodeFile(keyPressedImagePath);
                keyPressedPatch = NinePatchLoader.create(getResources(), keyPressedBitmap, "key_presed.9.png");
            } catch (Exception e) {
            }
            StringBuilder dotKeyBuilder = new StringBuilder();
            dotKeyBuilder.append(keyFolderPath);
            dotKeyBuilder.append(subPath);
            if (new File(dotKeyBuilder.toString() + "/dotkey_unpresed.9.png").exists()) {
                dotKeyUnpressedPath = dotKeyBuilder.append("/dotkey_unpresed.9.png").toString();
            } else {
                dotKeyUnpressedPath = dotKeyBuilder.append("/dotkey_unpresed.png").toString();
            }
            try {

                dotKeyUnpressedBitmap = BitmapFactory.decodeFile(dotKeyUnpressedPath);
                dotKeyImagePatch = NinePatchLoader.create(getResources(), dotKeyUnpressedBitmap, "dotkey_unpresed.9.png");
            } catch (Exception e) {
            }

            StringBuilder dotKeyPressedBuilder = new StringBuilder();
            dotKeyPressedBuilder.append(keyFolderPath);
            dotKeyPressedBuilder.append(subPath);
            if (new File(dotKeyPressedBuilder.toString() + "/dotkey_presed.9.png").exists()) {
                dotKeyPressedImagePath = dotKeyPressedBuilder.append("/dotkey_presed.9.png").toString();
            } else {
                dotKeyPressedImagePath = dotKeyPressedBuilder.append("/dotkey_presed.png").toString();
            }
            try {
                dotKeyPressedBitmap = BitmapFactory.decodeFile(dotKeyPressedImagePath);
                dotKeyPressedImagePatch = NinePatchLoader.create(getResources(), dotKeyPressedBitmap, "dotkey_presed.9.png");
            } catch (Exception e) {
            }
            StringBuilder delKeyBuilder = new StringBuilder();
            delKeyBuilder.append(keyFolderPath);
            delKeyBuilder.append(subPath);
            if (new File(delKeyBuilder.toString() + "/delkey_unpresed.9.png").exists()) {
                delKeyImagePath = delKeyBuilder.append("/delkey_unpresed.9.png").toString();
            } else {
                delKeyImagePath = delKeyBuilder.append("/delkey_unpresed.png").toString();
            }
            try {

                delKeyUnpressedBitmap = BitmapFactory.decodeFile(delKeyImagePath);
                delKeyUnpressedPatch = NinePatchLoader.create(getResources(), delKeyUnpressedBitmap, "delkey_unpresed.9.png");
            } catch (Exception e) {
            }
            StringBuilder delKeyPressedBuilder = new StringBuilder();
            delKeyPressedBuilder.append(keyFolderPath);
            delKeyPressedBuilder.append(subPath);
            if (new File(delKeyPressedBuilder.toString() + "/delkey_presed.9.png").exists()) {
                delKeyPressedImagePath = delKeyPressedBuilder.append("/delkey_presed.9.png").toString();
            } else {
                delKeyPressedImagePath = delKeyPressedBuilder.append("/delkey_presed.png").toString();
            }
            try {
                delKeyPressedBitmap = BitmapFactory.decodeFile(delKeyPressedImagePath);
                delKeyPressedPatch = NinePatchLoader.create(getResources(), delKeyPressedBitmap, "delkey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder sideKeyBuilder = new StringBuilder();
            sideKeyBuilder.append(keyFolderPath);
            sideKeyBuilder.append(subPath);
            if (new File(sideKeyBuilder.toString() + "/sidekey_unpresed.9.png").exists()) {
                sideKeyImagePath = sideKeyBuilder.append("/sidekey_unpresed.9.png").toString();
            } else {
                sideKeyImagePath = sideKeyBuilder.append("/sidekey_unpresed.png").toString();
            }
            try {
                sideKeyUnpressedBitmap = BitmapFactory.decodeFile(sideKeyImagePath);
                sideKeyImagePatch = NinePatchLoader.create(getResources(), sideKeyUnpressedBitmap, "sidekey_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder sideKeyPressedBuilder = new StringBuilder();
            sideKeyPressedBuilder.append(keyFolderPath);
            sideKeyPressedBuilder.append(subPath);
            if (new File(sideKeyPressedBuilder.toString() + "/sidekey_presed.9.png").exists()) {
                sideKeyPressedImagePath = sideKeyPressedBuilder.append("/sidekey_presed.9.png").toString();
            } else {
                sideKeyPressedImagePath = sideKeyPressedBuilder.append("/sidekey_presed.png").toString();
            }
            try {

                sideKeyPressedBitmap = BitmapFactory.decodeFile(sideKeyPressedImagePath);
                sideKeyPressedPatch = NinePatchLoader.create(getResources(), sideKeyPressedBitmap, "sidekey_presed.9.png");
            } catch (Exception e) {
            }

            StringBuilder spaceKeyBuilder = new StringBuilder();
            spaceKeyBuilder.append(keyFolderPath);
            spaceKeyBuilder.append(subPath);
            if (new File(spaceKeyBuilder.toString() + "/spacekey_unpresed.9.png").exists()) {
                spaceKeyPath = spaceKeyBuilder.append("/spacekey_unpresed.9.png").toString();
            } else {
                spaceKeyPath = spaceKeyBuilder.append("/spacekey_unpresed.png").toString();
            }
            try {
                spaceKeyUnpressedBitmap = BitmapFactory.decodeFile(spaceKeyPath);
                spaceKeyImagePatch = NinePatchLoader.create(getResources(), spaceKeyUnpressedBitmap, "spacekey_unpresed.9.png");
            } catch (Exception e) {

            }

            StringBuilder spaceKeyPressedBuilder = new StringBuilder();
            spaceKeyPressedBuilder.append(keyFolderPath);
            spaceKeyPressedBuilder.append(subPath);
            if (new File(spaceKeyPressedBuilder.toString() + "/spacekey_presed.9.png").exists()) {
                spaceKeyPressedImagePath = spaceKeyPressedBuilder.append("/spacekey_presed.9.png").toString();
            } else {
                spaceKeyPressedImagePath = spaceKeyPressedBuilder.append("/spacekey_presed.png").toString();
            }

            try {

                spaceKeyPressedBitmap = BitmapFactory.decodeFile(spaceKeyPressedImagePath);
                spaceKeyPressedPatch = NinePatchLoader.create(getResources(), spaceKeyPressedBitmap, "spacekey_presed.9.png");
            } catch (Exception e) {
            }

            // Top bar icons are read from the theme root, not from the sub folder.
            File menuIconFile = null;
            FileInputStream menuIconStream = null;

            // Folder themes read their top bar icons as "<name>11.webp" under Top_Icons, while diy
            // themes read "<name>.png" from the keyFolderPath root. If the file is missing, the
            // stream stays null and decodeStream(null) returns null, so each icon bitmap is reset
            // to null here. This differs from the diy branch, where a missing file keeps the
            // previous bitmap.
            menuIconFile = new File(keyFolderPath + "/Top_Icons/ic_menu11.webp");
            try {
                menuIconStream = new FileInputStream(menuIconFile);
            } catch (FileNotFoundException e) {
            }
            menuIconBitmap = BitmapFactory.decodeStream(menuIconStream);
            try {
                File stickerIconFile;
                stickerIconFile = new File(keyFolderPath + "/Top_Icons/ic_sticker11.webp");
                FileInputStream stickerIconStream = null;
                try {
                    stickerIconStream = new FileInputStream(stickerIconFile);
                } catch (FileNotFoundException e) {

                }
                stickerBitmap = BitmapFactory.decodeStream(stickerIconStream);
                // The sticker icon is made visible even when the webp is missing, in which case
                // the bitmap is null.
                diyStickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception e) {

                diyStickerIcon.setVisibility(View.GONE);
            }


            try {
                File voiceIconFile;
                voiceIconFile = new File(keyFolderPath + "/Top_Icons/ic_voice11.webp");
                FileInputStream voiceIconStream = null;
                try {
                    voiceIconStream = new FileInputStream(voiceIconFile);
                } catch (FileNotFoundException e) {

                }
                voiceBitmap = BitmapFactory.decodeStream(voiceIconStream);
            } catch (Exception e) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }

            File zoomIconFile = null;
            FileInputStream zoomIconStream = null;
            zoomIconFile = new File(keyFolderPath + "/Top_Icons/ic_zoom11.webp");
            try {
                zoomIconStream = new FileInputStream(zoomIconFile);
            } catch (FileNotFoundException e) {
            }
            zoomBitmap = BitmapFactory.decodeStream(zoomIconStream);

            File gifIconFile = null;
            FileInputStream gifIconStream = null;
            gifIconFile = new File(keyFolderPath + "/Top_Icons/ic_glf11.webp");
            try {
                gifIconStream = new FileInputStream(gifIconFile);
            } catch (FileNotFoundException e) {
            }
            gifBitmap = BitmapFactory.decodeStream(gifIconStream);
            File emojiIconFile = null;
            FileInputStream emojiIconStream = null;

            emojiIconFile = new File(keyFolderPath + "/Top_Icons/ic_emoji11.webp");
            try {
                emojiIconStream = new FileInputStream(emojiIconFile);
            } catch (FileNotFoundException e) {
            }
            emojiIconBitmap = BitmapFactory.decodeStream(emojiIconStream);
            File artIconFile = null;
            FileInputStream artIconStream = null;

            artIconFile = new File(keyFolderPath + "/Top_Icons/ic_art11.webp");
            try {
                artIconStream = new FileInputStream(artIconFile);
            } catch (FileNotFoundException e) {
            }
            artBitmap = BitmapFactory.decodeStream(artIconStream);
            File keyboardIconFile = null;
            FileInputStream keyboardIconStream = null;

            keyboardIconFile = new File(keyFolderPath + "/Top_Icons/ic_keyboard11.webp");
            try {
                keyboardIconStream = new FileInputStream(keyboardIconFile);
            } catch (FileNotFoundException e) {

            }
            keyboardIconBitmap = BitmapFactory.decodeStream(keyboardIconStream);
            // Failures while pushing the bitmaps into the preview are swallowed, and this is the
            // end of the method for folder themes.
            try {
                if (keyUnpressedPatch != null) {
                    applyBitmaps(keyUnpressedPatch,
                            menuIconBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            emojiIconBitmap,
                            artBitmap,
                            keyboardIconBitmap,
                            dotKeyImagePatch,
                            delKeyUnpressedPatch,
                            sideKeyImagePatch,
                            spaceKeyImagePatch);
                } else {
                    setPreviewBitmaps(
                            keyUnpressedBitmap,
                            menuIconBitmap,
                            stickerBitmap,
                            voiceBitmap,
                            zoomBitmap,
                            gifBitmap,
                            emojiIconBitmap,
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
	static ImageView backgroundImageView;
	static ImageView keyboardImageView;
	String selectedPath;
	AlphaSliderHolder effectView;
	String[] defaultThemeFiles;
	String themeDirectory;
	private Bitmap cachedBitmap;
	boolean panelEnabled;
	NinePatchDrawable keyNinePatch;
	String themeFolder;
	String themeFileName;
	String[] effectTabs = { "EFFECT", "FONT STYLE", "SOUND", "SPARKLE", "MORE" };
	String[] totalTabs = { "BACKGROUND", "GIF BACKGROUND", "KEY", "EFFECT", "FONT STYLE", "SOUND", "SPARKLE", "MORE" };
	boolean isGifSelected = false;

	/**
	 * Writes content to path/config.json, replacing any earlier file; an IOException is only
	 * printed, so callers cannot tell the write failed.
	 */
	public void writeConfigFile(String path, String content) {
		try {
			File configFile = new File(path, "config.json");
			FileWriter fileWriter = new FileWriter(configFile);
			fileWriter.append(content);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint({ "WrongConstant", "RestrictedApi" })
	public void showPreview(String effectFile) {
		// The preview layers are revealed and the color panel and edit button hidden only when the
		// preview is not already showing.
		if (keyboardLayout.getVisibility() == View.GONE) {

			StorageUtils.previewHidden = false;
			keyboardLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			previewDownLayout.setVisibility(View.VISIBLE);
			previewUpLayout.setVisibility(View.GONE);
			editButton.setVisibility(View.GONE);
			diySettingLayout.setVisibility(View.VISIBLE);
		}

		// The path is stored before the empty check, so an empty string both clears the saved
		// effect and removes the running effect view.
		AppSettings.currentTheme.effectPath = effectFile;

		if (!effectFile.equals("")) {
			// A new effect view is built on every call, so the old one is removed first to keep a
			// single effect in the layout.
			keyboardAnimationLayout.removeAllViews();

			alphaHolder = effectView = new AlphaSliderHolder(getApplicationContext(), sensorManager, display, windowManager, effectFile);
			effectView.setAlpha(AppSettings.effectAlpha);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			this.effectView.setLayoutParams(layoutParams);
			this.effectView.setBackgroundResource(android.R.color.transparent);
			if (keyboardAnimationLayout.getChildCount() == 0) {
				keyboardAnimationLayout.removeAllViews();
				keyboardAnimationLayout.addView(this.effectView);
			}
			this.effectView.startEffect();
		} else {
			keyboardAnimationLayout.removeAllViews();
		}

	}

	/**
	 * The cast to T is erased at runtime, so it never fails; this lets a checked exception be
	 * thrown without being declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
		throw (T) exception;
	}

	public interface PreviewVisibilityListener {
		void dismiss();

		void show();
	}

	public interface Callback {
		void onLoaded();
	}

	// Copies the bundled default themes from the assets to storage and extracts them.
	class CopyDefaultThemesTask extends AsyncTask<Void, Void, Void> {
		private CopyDefaultThemesTask() {
		}

		@Override
		public Void doInBackground(Void... voids) {
			CreateThemeActivity.this.assetManager = CreateThemeActivity.this.getAssets();
			try {
				CreateThemeActivity.this.defaultThemeFiles = CreateThemeActivity.this.assetManager.list("DiyDefaultTheme");
			} catch (IOException e) {
			}
			// An IOException skips only the current zip; the remaining files are still processed.
			for (int i = 0; i < CreateThemeActivity.this.defaultThemeFiles.length; i++) {
				try {
					if (!new File(StorageUtils.getThemesPath()).exists()) {
						new File(StorageUtils.getThemesPath()).mkdirs();
					}
					if (!new File(StorageUtils.getThemesPath() + "DiyDefaultThemeFile/").exists()) {
						new File(StorageUtils.getThemesPath() + "DiyDefaultThemeFile/").mkdirs();
					}
					InputStream input = CreateThemeActivity.this.assetManager.open("DiyDefaultTheme/"
							+ CreateThemeActivity.this.defaultThemeFiles[i]);
					String folderName = CreateThemeActivity.this.defaultThemeFiles[i].replace(".zip", "");
					// A zip is copied and extracted only when its folder under DiyDefaultThemeFile does
					// not exist yet, so themes already present are kept.
					if (!new File(StorageUtils.getThemesPath() + "DiyDefaultThemeFile/" + folderName).exists()) {
						String themesDir = StorageUtils.getThemesPath();
						String zipName = CreateThemeActivity.this.defaultThemeFiles[i];
						CreateThemeActivity.copyStreamAndDelete(input, new FileOutputStream(themesDir + "DiyDefaultThemeFile/" + zipName),
								StorageUtils.getThemesPath() + "DiyDefaultThemeFile/" + CreateThemeActivity.this.defaultThemeFiles[i],
								StorageUtils.getThemesPath() + "DiyDefaultThemeFile/" + folderName);
					}
				} catch (IOException e) {
				}
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			// Runs on the UI thread after every asset has been handled, whether or not any copy
			// failed.
			CreateThemeActivity.this.showDefaultTheme();
		}

		@Override
		public void onPreExecute() {
		}
	}

	public class CropBackgroundTask extends AsyncTask<String, Void, String> {
		File outputFile;
		FileOutputStream outputStream;
		Uri sourceUri;

		public CropBackgroundTask(Uri sourceUri) {
			this.sourceUri = sourceUri;
		}

		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public String doInBackground(String... params) {
			try {
				// A pick with no file path throws here and is caught like a failed decode.
				this.outputFile = new File(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri));
				BitmapFactory.Options bmOptions = new BitmapFactory.Options();
				bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap resultBitmap;
				// Target height comes from the saved "height" preference, or one third of the
				// screen height when none is saved; a 1920 px tall screen gives 640 px at width
				// 780.
				if (CreateThemeActivity.prefs.getInt("height", 0) == 0) {
					resultBitmap = CreateThemeActivity.this.decodeSampledBitmap(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri), CreateThemeActivity.cropWidth, CreateThemeActivity.this.displayMetrics.heightPixels / 3);
				} else {
					resultBitmap = CreateThemeActivity.this.decodeSampledBitmap(CreateThemeActivity.getPathFromUri(CreateThemeActivity.this, this.sourceUri), CreateThemeActivity.cropWidth, CreateThemeActivity.this.getPrefInt("height", 0));
				}
				CreateThemeActivity.croppedBitmap = resultBitmap;
				Log.w("msg", "crop_path== " + CreateThemeActivity.prefs.getString("crop_path", ""));
				// The crop path is recorded as bg_bitmap_tmp before the JPEG is written to that
				// same path.
				CreateThemeActivity.this.savePreference("bg_bitmap_tmp", CreateThemeActivity.prefs.getString("crop_path", ""));
				this.outputStream = new FileOutputStream(CreateThemeActivity.prefs.getString("crop_path", ""));
				resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, this.outputStream);
			} catch (Exception e) {
			} catch (OutOfMemoryError e) {
			}
			return null;
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPostExecute(String result) {
			// Undoes onPreExecute: hides the progress bar and shows the background image again.
			CreateThemeActivity.this.progressBar.setVisibility(View.GONE);
			CreateThemeActivity.this.shiftKeyImage.setVisibility(View.VISIBLE);
			try {
				if (this.outputFile.exists()) {
					Glide.with(CreateThemeActivity.this)
							.asBitmap().load(this.outputFile)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(
										Bitmap resource,
										Transition<? super Bitmap> transition) {

									CreateThemeActivity.this.setKeyboardBackground(resource);
								}
							});

				} else {
					// When the file is not there yet, loading is tried once more after 1000 ms,
					// with no further retry.
					CreateThemeActivity.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Glide.with(CreateThemeActivity.this)
									.asBitmap().load(outputFile)
									.into(new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(
												Bitmap resource,
												Transition<? super Bitmap> transition) {

											CreateThemeActivity.this.setKeyboardBackground(resource);
										}
									});
						}
					}, 1000);

				}
			} catch (Exception e) {
				// A failed load resets the keyboard background with null.
				CreateThemeActivity.this.setKeyboardBackground((Bitmap) null);
			} catch (OutOfMemoryError e) {
				CreateThemeActivity.this.setKeyboardBackground((Bitmap) null);
			}
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPreExecute() {
			CreateThemeActivity.this.progressBar.setVisibility(View.VISIBLE);
			CreateThemeActivity.this.shiftKeyImage.setVisibility(View.GONE);
		}
	}

	class ThemePagerAdapter extends FragmentStatePagerAdapter {
		public ThemePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Edit mode leaves out the background, GIF and key pages, so the shared pages move
			// down by three positions: effect is 0 here and 3 otherwise.
			if (CreateThemeActivity.this.isEditMode) {
				switch (position) {
					case 0:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
					case 1:
						return new FontFragment(CreateThemeActivity.this.context);
					case 2:
						return new SoundFragment(CreateThemeActivity.this.context);
					case 3:
						return new SparkleFragment(CreateThemeActivity.this.context);
					case 4:
						return new MoreSettingsFragment(CreateThemeActivity.this.context);
					default:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
				}

			} else {
				switch (position) {
					case 0:
						return new PhotoBackgroundFragment(CreateThemeActivity.this.context);
					case 1:
						return new BackgroundFragment(CreateThemeActivity.this.context, new PreviewVisibilityListener() {

							@Override
							public void dismiss() {
								dismissDialog();
							}

							@Override
							public void show() {
								showProgressDialog();
							}

						});
					case 2:
						return new ThemeSelectionListener(CreateThemeActivity.this.context);
					case 3:
						return new EffectFragment(CreateThemeActivity.this.context, new Callback() {
							@Override
							public void onLoaded() {
								initEffectView();
							}
						});
					case 4:
						return new FontFragment(CreateThemeActivity.this.context);
					case 5:
						return new SoundFragment(CreateThemeActivity.this.context);
					case 6:
						return new SparkleFragment(CreateThemeActivity.this.context);
					case 7:
						return new MoreSettingsFragment(CreateThemeActivity.this.context);
				}
			}
			// Any position not listed falls back to the photo background page.
			return new PhotoBackgroundFragment(CreateThemeActivity.this.context);
		}

		@Override
		public int getCount() {
			// Must agree with the positions handled in getItem: 0..4 in edit mode, 0..7 otherwise.
			return CreateThemeActivity.this.isEditMode ? 5 : 8;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CreateThemeActivity.this.isEditMode ? CreateThemeActivity.this.effectTabs[position].toUpperCase() : CreateThemeActivity.this.totalTabs[position].toUpperCase();
		}
	}

	class CreateCustomThemeTask extends AsyncTask<String, Void, String> {

		Bitmap thumbnailBitmap;
		Bitmap snapshotBitmap;
		String themeName;
		boolean cancelled = false;

		private CreateCustomThemeTask() {
		}

		@Override
		public String doInBackground(String... params) {
			// Set in onPreExecute when either snapshot bitmap is null; nothing is then saved and
			// onPostExecute shows the error toast.
			if (!cancelled) {
				updateSoundLevel();

				// The theme counter is advanced only when creating, so editing does not use up a
				// number; commit() writes synchronously before the name is saved.
				int nameIndex = getNextThemeIndex(getPrefInt("customThemeCount", 1));

				themeName = "My Theme " + nameIndex;
				if (!isEditMode) {
					prefsEditor.putInt("customThemeCount", nameIndex + 1);
					prefsEditor.commit();
					savePreference("Customize_Theme", StorageUtils.getCustomThemesPath() + themeName);
				}
				saveDiyTheme(themeName);
				new Thread() {
					@Override
					public void run() {
						// saveThemeImages works with the snapshot bitmaps on the main thread,
						// posted there from a separate thread.
						CreateThemeActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								saveThemeImages(CreateThemeActivity.this, themeName, thumbnailBitmap, snapshotBitmap);
							}
						});
					}
				}.start();
			}
			return null;
		}

		@SuppressLint({ "WrongThread", "WrongConstant" })
		@Override
		public void onPostExecute(String result) {
			if (!cancelled) {
				BaseAdapter themeAdapter = HomeFragment.themeAdapter;
				if (themeAdapter != null) {
					themeAdapter.notifyDataSetChanged();

				}
				try {
					Intent intent = new Intent(CreateThemeActivity.this, CreateThemeStartTestActivity.class);
					// When editing a "diy" theme its own image path is passed on, with gif_select
					// added for .gif images.
					if (isEditMode == true && mode.equals("diy")) {
						intent.putExtra("itemPath", diyThemeInfo.imagePath);
						intent.putExtra("checkThemeEdit", true);
						if (diyThemeInfo.imagePath.endsWith(".gif")) {
							intent.putExtra("gif_select", true);
						}
					} else if (isEditMode == false) {
						// In create mode the GIF path is passed only when a GIF was chosen and no
						// static background was selected.
						if ((!prefs.getBoolean("bg_select", false)) && prefs.getBoolean("gif_select", false)) {
							String path = prefs.getString("diy_bg_path", "");
							intent.putExtra("itemPath", path);
							intent.putExtra("gif_select", true);
						} else {
							intent.putExtra("gif_select", false);
						}
						intent.putExtra("checkThemeEdit", false);
					}

					intent.putExtra("fromkbd", fromKeyboard);
					intent.putExtra("fromtheme", mode);
					startActivity(intent);
					updateInterstitialAds();
					finish();
					Toast.makeText(getApplicationContext(), "Theme Successfully Created!", Toast.LENGTH_LONG).show();
				} catch (Exception e) {
				}

			} else {
				Toast.makeText(CreateThemeActivity.this, "Error in save keyboard try again !", Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

		@Override
		@SuppressLint("WrongConstant")
		public void onPreExecute() {
			// onPreExecute runs on the UI thread, so the panel can be drawn to a bitmap here
			// before the background work starts.
			progressBar.setVisibility(View.VISIBLE);
			shiftKeyImage.setVisibility(View.GONE);
			showContentView();

			if (isEditMode == true) {
				// For GIF themes the background color and preview image are cleared so the
				// snapshot leaves them out.
				if (mode.equals("diy") == true && diyThemeInfo != null
						&& diyThemeInfo.imagePath != null
						&& diyThemeInfo.imagePath.endsWith(".gif")) {
					prefsEditor.putString("keyboard_gif_bigPreview", diyThemeInfo.imagePath).commit();
					keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
					keyboardBackgroundImage.setImageResource(0);
				} else if (mode.equals("sdcard") == true) {
					String gifPath = StorageUtils.getThemesPath()
							+ editedTheme.getFolderName() + "/keyboard_image.gif";
					File gifFile = new File(gifPath);
					if (gifFile.exists()) {
						keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
						keyboardBackgroundImage.setImageResource(0);
					}
				} else if (mode.equals("online") == true) {
					// Online themes keep the GIF beside the theme as name + ".keyboard_image.gif",
					// not inside a folder as sdcard themes do.
					String gifPath = StorageUtils.getThemesPath()
							+ editedTheme.getName() + ".keyboard_image.gif";
					File gifFile = new File(gifPath);
					if (gifFile.exists()) {
						keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
						keyboardBackgroundImage.setImageResource(0);
					}
				}
			} else {
				boolean isGif = getPrefBoolean("gif_select", false);
				if (isGif == true) {
					keyboardLayout.setBackgroundColor(Color.TRANSPARENT);
					String path = prefs.getString("keyboard_gif_bigPreview", "");
					// The big-preview GIF path is copied to diy_bg_path, which onPostExecute reads
					// when starting the test activity.
					prefsEditor.putString("diy_bg_path", path).commit();
					keyboardBackgroundImage.setImageResource(0);
				}
			}
			// thumbnailBitmap is derived from this snapshot, so a null snapshot cancels the whole
			// save.
			snapshotBitmap = viewToBitmap(keyboardLayout);

			thumbnailBitmap = scaleBitmap(snapshotBitmap);

			resetPanelLayout();

			if (thumbnailBitmap == null || snapshotBitmap == null) {
				cancelled = true;
			}
		}

	}

	class DownloadFontTask extends AsyncTask<Integer, String, String> {
		private int downloadCount;
		String fontName;

		public DownloadFontTask(String font) {
			this.fontName = font;
		}

		@Override
		public String doInBackground(Integer... params) {
			try {
				// The font name must contain a '.'; "Neo.ttf" is fetched from base +
				// "Fonts/Neo/Neo.ttf". Without a dot, substring throws and the error is only
				// printed.
				URL url = new URL(prefs.getString(
						AppConstants.ONLINE_BASE_URL,
						"") + "Fonts/"
						+ this.fontName.substring(0, this.fontName.lastIndexOf('.')) + "/" + this.fontName);
				URLConnection connection = url.openConnection();
				connection.connect();
				int fileLength = connection.getContentLength();
				// bufferSize (8192) sets the stream buffer size; data is copied 1024 bytes at a
				// time.
				BufferedInputStream input = new BufferedInputStream(url.openStream(), bufferSize);
				FileOutputStream output = new FileOutputStream(StorageUtils.getThemesPath() + StorageUtils.FONT_FOLDER + this.fontName);
				byte[] data = new byte[1024];
				long total = 0;
				while (true) {
					int count = input.read(data);
					this.downloadCount = count;
					if (count == -1) {
						break;
					}
					total += count;
					// Percent done is total * 100 / file length, so 512 of 2048 bytes gives 25.
					publishProgress(String.valueOf((int) ((100 * total) / fileLength)));
					output.write(data, 0, this.downloadCount);
				}
				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Loads the font from the download path even if the download failed; any error
				// here is ignored and the typeface is left unchanged.
				typeface = Typeface.createFromFile(new File(StorageUtils.getThemesPath() + StorageUtils.FONT_FOLDER + this.fontName));
				applyTypeface(typeface);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}
	}
}

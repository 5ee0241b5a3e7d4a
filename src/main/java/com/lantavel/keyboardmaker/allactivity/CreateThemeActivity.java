package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.NonTouchableViewPager;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;
import com.prjct.tabs.ResizableTabLayout;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import dmax.dialog.SpotsDialog;

import base.BaseActivity;
import java.io.File;
import java.util.ArrayList;

import ads.AdManager;

import keyboard.theme.AnimationSettingAdapter;
import adapters.CarouselAdapter;
import keyboard.theme.ColorSettingAdapter;
import keyboard.theme.CreateThemeAdapter;
import keyboard.theme.KeySettingAdapter;
import keyboard.theme.PrevEnableAdapter;
import keyboard.theme.SettingPagerAdapter;
import keyboard.theme.SoundVolumeAdapter;
import keyboard.theme.SparkleSettingAdapter;

import widgets.AlphaSliderHolder;
import widgets.BackgroundCanvasView;
import widgets.KeyEffectView;

import models.CarouselItem;
import models.SettingItem;
import models.ThemeInfo;

import utils.StorageUtils;

/**
 * Screen for building or editing a keyboard theme. Most views and adapters are static fields so
 * the static helpers below can reach them without an instance. Those helpers only work once the
 * fields have been assigned.
 */
public class CreateThemeActivity extends BaseActivity implements ViewPager.j_2, View.OnTouchListener {
    static ImageView backgroundColorImage;
    static RecyclerView settingTitleList;
    static ImageView keyColorImage;
    public static int currentPage;
    static ImageView effectImage;
    public static SoundPool soundPool;
    static ImageView fontImage;
    static NonTouchableViewPager keyboardPager;
    static ImageView soundImage;
    static ImageView sparkleImage;
    static ImageView backgroundImage2;
    static ImageView backgroundImage;
    static ImageView animationImage;
    static ImageView gifImage;
    static ImageView previewCanvas;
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
    static RelativeLayout colorPanelLayout;
    static ImageView leafFour;
    static RelativeLayout backgroundContainer;
    static ImageView leafFive;
    static ImageView leafSix;
    static ImageView shiftIcon;
    static ImageView snowImage;
    static ImageView languageIcon;
    public static LinearLayout contentLayoutMain;
    static ImageView deleteIcon;
    public static TextView titleText;
    static ImageView returnIcon;
    public static LinearLayout contentLayoutAlt;
    public static Bitmap previewBitmap;
    public static LinearLayout closeKeyboardLayout;
    public static int cropWidth = 780;
    static ImageView birdImage;
    public static int defaultWidth = 1080;
    static ImageView cloudImage;
    static DiscreteScrollView carousel;
    static ImageView branchImageTwo;
    static ColorSettingAdapter colorAdapter;
    static ImageView branchImage;
    static PrevEnableAdapter effectAdapter;
    static ImageView glareImage;
    static SparkleSettingAdapter sparkleAdapter;
    static ImageView bgImage;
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
    static ImageView bgImageView;
    public static SharedPreferences.Editor prefsEditor;
    static ImageView previewImage;
    static LayoutInflater layoutInflater;
    static ImageView flowerImageLeft;
    public static boolean previewReady;
    static ImageView glareImageRight;
    static GridView optionGrid;
    TextView bKeyLabel;
    String backupPrimary;
    RelativeLayout bottomLayout;
    TextView voiceText0;
    String backupSecondary;
    ImageView backButton;
    TextView labelEight;
    public Bitmap delKeyUnpressedBitmap;
    TextView lKeyLabel;
    public Bitmap delKeyPressedBitmap;
    ThemeInfo themeInfo;
    TextView twentytwolabel;
    public Bitmap sideKeyUnpressedBitmap;
    ResizableTabLayout tabLayout;
    TextView commaKeyLabel;
    public Bitmap sideKeyPressedBitmap;
    ResizableTabLayout secondaryTabLayout;
    TextView dotKeyLabel;
    public Bitmap spaceKeyUnpressedBitmap;
    private int cropIndex;
    TextView label13;
    public Bitmap spaceKeyPressedBitmap;
    boolean backPressed;
    TextView labelT;
    public Bitmap keyUnpressedBitmap;
    int keyboardWidth;
    TextView eleven;
    public Bitmap keyPressedBitmap;
    int keyboardHeight;
    TextView labelFourteen;
    public Bitmap dotKeyUnpressedBitmap;
    private View popupView;
    TextView aKeyLabel;
    public Bitmap dotKeyPressedBitmap;
    private WindowManager windowManager;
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
    TextView labelM;
    private PowerManager powerManager;
    TextView dKeyLabel;
    RelativeLayout container;
    private Display deviceDisplay;
    TextView labelReturnZ;
    boolean isEditMode;
    WindowManager displayWindowManager;
    TextView jKeyLabel;
    RelativeLayout contentContainer;
    private PowerManager.WakeLock wakeLock;
    TextView labelSpaceSpace;
    ThemeInfo editingTheme;
    TextView iKeyLabel;
    private Display display;
    TextView label11;
    private File cacheFile;
    Dialog loadingDialog;
    TextView labelJ;
    String[] colorValues;
    private Bitmap backgroundBitmap;
    private BitmapDrawable backgroundDrawable;
    private Bitmap croppedBitmap;
    public KeyEffectView themeView;
    private Bitmap scaledBitmap;
    private File configFile;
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
    NinePatchDrawable keyboardNinePatch;
    NinePatchDrawable keyUnpressedNinePatch;
    LayoutInflater inflater;
    NinePatchDrawable keyPressedNinePatch;
    NinePatchDrawable delKeyUnpressedNinePatch;
    String imagePath;
    NinePatchDrawable delKeyPressedNinePatch;
    Context context;
    NinePatchDrawable keyNumBackground;
    NinePatchDrawable sideKeyUnpressedNinePatch;
    boolean isPreviewShown;
    int pendingIndex;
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
    String enterPath;
    TextView labelNineteen;
    String enterPressedPath;
    ImageView popupImage;
    TextView label10;
    String colorCodeKey;
    TouchableFloatingActionButton editButton;
    TextView eKeyLabel;
    String effectPath;
    TouchableFloatingActionButton saveButton;
    TextView qKeyLabel;
    String finalPath;
    private SpotsDialog spotsDialog;
    TextView fKeyLabel;
    String animationName;
    RelativeLayout keyboardAndColorLayout;
    /**
     * These four names are the last four entries of allTabNames, in the same order.
     */
    String[] effectTabNames = {"EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    String[] allTabNames = {"BACKGROUND", "GIF BACKGROUND", "KEY", "EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    int defaultSize = 100;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * posted work runs on that thread.
     */
    Handler handler = new Handler();
    boolean adsLoaded = false;
    public long lastClickTime = 0L;

    // Reads the "_data" column of the first row; on failure the selection is returned.
    public static String getDataColumn(Context context, Uri uri_, String selection, String[] selectionArgs) {
        try {
            String column = "_data";
            String[] projection = {column};
            // The column is requested by name. A provider without "_data" makes
            // getColumnIndexOrThrow throw, and that lands in the catch below.
            Cursor cursor_ = context.getContentResolver().query(uri_, projection, selection, selectionArgs, null);
            if (cursor_ != null && cursor_.moveToFirst()) {
                int column_index = cursor_.getColumnIndexOrThrow(column);
                String value = cursor_.getString(column_index);
                cursor_.close();
                return value;
            }
            // The cursor is closed on the empty-result path too. An empty or null cursor yields
            // null, not the selection.
            if (cursor_ != null) {
                cursor_.close();
            }
            return null;
        } catch (Throwable ex) {
            ex.printStackTrace();
            return selection;
        }
    }

    /**
     * prefs must already be assigned. A missing key returns defaultReturn, while a non-float value
     * stored under the key makes SharedPreferences throw.
     */
    public static float getFloatPref(String which, float defaultReturn) {
        return prefs.getFloat(which, defaultReturn);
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
                // Only the value-1 entries pass value as the third argument. Every other entry
                // passes 0.
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", value));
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
                settingItemList.add(new SettingItem(R.drawable.ic_choosecolor, "menu_color", value));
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
                // The document id is parsed as a long and appended as the row id of the public
                // downloads Uri, so it must be numeric.
                return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
            } else if (isMediaDocument(uri)) {
                // Media document ids look like "image:42", giving the type "image" and the row id
                // "42". That row id is then matched against _id.
                String[] split2 = DocumentsContract.getDocumentId(uri).split(":");
                String type = split2[0];
                // Stays null for any type other than image, video or audio.
                Uri contentUri = null;
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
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
        contentLayoutMain.setVisibility(View.GONE);
        contentLayoutAlt.setVisibility(View.VISIBLE);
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
        eleven.setTextColor(color);
        labelFourteen.setTextColor(color);
        labelNineteen.setTextColor(color);
        cKeyLabel.setTextColor(color);
        qKeyLabel.setTextColor(color);
        bKeyLabel.setTextColor(color);
        voiceText0.setTextColor(color);
        labelEight.setTextColor(color);
        twentytwolabel.setTextColor(color);
        commaKeyLabel.setTextColor(color);
        dotKeyLabel.setTextColor(color);
        labelSpaceSpace.setTextColor(color);
        labelReturnZ.setTextColor(color);
        eKeyLabel.setTextColor(color);
        labelM.setTextColor(color);
        label10.setTextColor(color);
        labelT.setTextColor(color);
        label13.setTextColor(color);
        iKeyLabel.setTextColor(color);
        labelJ.setTextColor(color);
        label11.setTextColor(color);
        deleteIcon.setColorFilter(color);
        returnIcon.setColorFilter(color);
        shiftIcon.setColorFilter(color);
        languageIcon.setColorFilter(color);
    }

    private void showBackDialog() {
        try {
            // Each call replaces loadingDialog with a new dialog instance.
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_createtheme_back);
            final ImageView exit = loadingDialog.findViewById(R.id.n11);
            final ImageView stay = loadingDialog.findViewById(R.id.yess);

            final RelativeLayout nativecontainer = loadingDialog.findViewById(R.id.native_container);

            // The native ad is loaded into the dialog's container before the button handlers are
            // attached.
            loadBackNativeAd(nativecontainer);

            // The view with id n11 dismisses the dialog, then calls updateInterstitialAds.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                    updateInterstitialAds();
                }
            });

            // The view with id yess dismisses the dialog, then calls returnToHome.
            stay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadingDialog.dismiss();
                    returnToHome();
                }
            });


        } catch (Exception e) {
        }

    }

    public static void setupThemeCarousel(ArrayList<CarouselItem> list) {
        // Carousel positions drive keyboardPager.setCurrentItem directly, so carousel items must
        // be in the same order as the pager's pages.
        carousel.setAdapter(new CarouselAdapter(list));
        carousel.r(new DiscreteScrollView.b_2<CarouselAdapter.ViewHolder>() {
            @Override
            public void a(CarouselAdapter.ViewHolder viewHolder, int i_) {
                // A null holder skips everything, including the flag updates and the settings
                // refresh.
                if (viewHolder != null) {
                    keyboardPager.setCurrentItem(i_, true);
                    Log.w("msg", "Position==" + i_);
                    // Position 1 turns keyboard preview and popups off. Every other position turns
                    // them on.
                    if (i_ == 1) {
                        StorageUtils.previewEnabled = false;
                        StorageUtils.popupEnabled = false;
                    } else {
                        StorageUtils.previewEnabled = true;
                        StorageUtils.popupEnabled = true;
                    }
                    viewHolder.showSelected();
                    // The carousel position is also used as the font sub-option index. Only
                    // positions 0 to 4 install a settings list.
                    setupAdapterForKey("font", i_);
                }
            }
        });
        carousel.s(new DiscreteScrollView.c_2<CarouselAdapter.ViewHolder>() {
            @Override
            public void a(CarouselAdapter.ViewHolder viewHolder_, int i_) {
                viewHolder_.showUnselected();
            }

            @Override
            public void b(CarouselAdapter.ViewHolder viewHolder_, int i_) {

            }

            @Override
            public void c(float v_, int position_, int position2_, CarouselAdapter.ViewHolder viewHolder_, CarouselAdapter.ViewHolder viewHolder2_) {
                // Same position-1 rule as the selection callback, so the flags match whichever
                // page is shown.
                if (position_ == 1) {
                    StorageUtils.previewEnabled = false;
                    StorageUtils.popupEnabled = false;
                } else {
                    StorageUtils.previewEnabled = true;
                    StorageUtils.popupEnabled = true;
                }
                keyboardPager.setCurrentItem(position_, true);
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
}

package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.TouchableFloatingActionButton;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONException;
import org.json.JSONObject;

import preview.KeyEffectView;
import settings.AppSettings;
import storage.StorageUtils;
import theme.Theme;

/**
 * Screen for building a custom keyboard theme. The key views and preferences are static fields, so
 * they are shared across instances, and the instance that assigned them last is the one the static
 * methods and other classes see.
 */
public class CreateThemeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener {

    //Key View refrence for changing views
    static ImageView keyImage1;
    static ImageView keyImage2;
    static ImageView keyImage3;
    static ImageView keyImage4;
    static ImageView keyImage5;
    static ImageView keyImage6;
    static ImageView keyImage7;
    static ImageView keyImage8;
    static ImageView keyImage9;
    static ImageView keyImage10;
    static ImageView keyImage11;
    static ImageView keyImage12;
    static ImageView keyImage13;
    static ImageView keyImage14;
    static ImageView keyImage15;
    static ImageView keyImage16;
    static ImageView keyImage17;
    static ImageView keyImage18;
    static ImageView keyImage19;
    static ImageView keyImage20;
    static ImageView keyImage21;
    static ImageView keyImage22;
    static ImageView keyImage23;
    static ImageView keyImage24;
    static ImageView keyImage25;
    static ImageView keyImage26;
    static ImageView nextKeyImage;
    static ImageView commaKeyImage;
    static ImageView appImage;
    static ImageView bgImage;
    static RelativeLayout colorPanelLayout;
    static ImageView coverImage;
    static ImageView downImage;
    static ImageView dotKeyImage;
    static ImageView previewImage;
    public static Bitmap previewBitmap;
    static ImageView themePreviewImage;
    static LinearLayout bottomLayout2;
    static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;
    TextView keyLabel1;
    TextView keyLabel2;
    TextView keyLabel3;
    TextView keyLabel4;
    TextView keyLabel5;
    TextView keyLabel6;
    TextView keyLabel7;
    TextView keyLabel8;
    TextView keyLabel9;
    TextView keyLabel10;
    TextView keyLabel11;
    TextView keyLabel12;
    TextView keyLabel13;
    TextView keyLabel14;
    TextView keyLabel15;
    TextView keyLabel16;
    TextView keyLabel17;
    TextView keyLabel18;
    TextView keyLabel19;
    TextView keyLabel20;
    TextView keyLabel21;
    TextView keyLabel22;
    TextView keyLabel23;
    TextView keyLabel24;
    TextView keyLabel25;
    TextView keyLabel26;
    TextView downKeyLabel;
    RelativeLayout colorPanel;
    private PowerManager powerManager;
    RelativeLayout keyboardViewContainer;
    Theme currentTheme;
    public KeyEffectView themeView;
    public Typeface typeface;
    boolean backPressed;
    String colorCodeKey;
    NinePatchDrawable keyNumBackground;
    NinePatchDrawable backgroundDrawable2;
    public DisplayMetrics displayMetrics;
    public PopupWindow popupWindow;
    Drawable backgroundDrawable3;
    String animationName;
    Drawable drawableR;
    String backupTertiary;
    LinearLayout popupLayout;
    String backupSecondary;
    private TextView popupText;
    String backupQuaternary;
    public ImageView backgroundImage3;
    String backupQuinary;
    TouchableFloatingActionButton cancelButton;
    String effectPath;
    TouchableFloatingActionButton editButton;
    private SpotsDialog loadingDialog2;
    RelativeLayout contentContainer;

    /**
     * Decodes the file at str in two passes, subsampled by the size values i and i2. It returns
     * null when the file is missing or cannot be decoded, because both FileNotFoundException
     * handlers are empty and leave bitmap null.
     */
    public Bitmap decodeSampledBitmap(String str, int i, int i2) {
        File file = new File(str);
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
        options.inSampleSize = calculateInSampleSize(options, i2, i);
        // This must be reset, or the second decode would again fill in only the bounds and return
        // no bitmap.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, options);
        } catch (FileNotFoundException e2) {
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
                previewImage.setImageBitmap(previewBitmap);
        } else {
            try {
                // sampling(1) blurs at full resolution. Any exception from the blur is swallowed
                // and leaves the preview unchanged.
                if (!StorageUtils.isOffline)
                    Blurry.with(this).radius(progress).sampling(1).from(previewBitmap).into(previewImage);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the theme JSON from the current theme settings for a new theme named ThemeName, with
     * the package name formed as this app's package plus "." plus ThemeName. This also marks the
     * theme as selected in the preferences. Returns null on a JSONException.
     */
    public String createThemeJson(String ThemeName) {
        try {
            // The extension is taken after the last dot of the background file name. The dot is
            // escaped because split takes a regex. For "photo.jpg" the type is ".jpg" and the name
            // becomes "photo". With no dot, as in "bg", the type is ".bg", which never matches, so
            // the name stays "bg".
            String[] nameType = new File(prefs.getString("iv_img_bg", "")).getName().split("\\.");
            String imagetype = "." + nameType[nameType.length - 1];

            JSONObject jObj = new JSONObject();
            jObj.put("id", "1");
            // replace removes every occurrence of the extension, so "a.jpg.jpg" becomes "a", not
            // "a.jpg".
            jObj.put("name", new File(prefs.getString("iv_img_bg", "")).getName().replace(imagetype, ""));
            jObj.put("pkg_name", getPackageName() + "." + ThemeName);
            String EDITED_PACKAGE_NAME = getPackageName();
            // These preferences are committed synchronously before the remaining keys are added. A
            // JSONException afterwards returns null, but the folder name and flags stay saved.
            prefsEditor.putString("folderName", EDITED_PACKAGE_NAME + "." + ThemeName);
            prefsEditor.putBoolean("onlineThemeSelected", true);
            prefsEditor.putBoolean("diy_bg", true);
            prefsEditor.commit();
            jObj.put("text_color", AppSettings.themeSettings.textColor);
            jObj.put("hint_color", AppSettings.themeSettings.hintColor);
            jObj.put("font_path", AppSettings.themeSettings.fontPath);
            jObj.put("isPreviewColorChange", AppSettings.themeSettings.previewColorChange);
            jObj.put("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            jObj.put("menu_color_check_save", AppSettings.themeSettings.menuColorCheckSave);
            jObj.put("menu_color_final", AppSettings.themeSettings.menuColorFinal);
            jObj.put("text_shadow_value", AppSettings.themeSettings.textShadowValue);
            jObj.put("text_shadow", AppSettings.themeSettings.textShadow);
            jObj.put("KeyTrans", AppSettings.themeSettings.keyTrans);
            jObj.put("SparkleTrans", AppSettings.themeSettings.sparkleTrans);
            jObj.put("AnimationTrans", AppSettings.themeSettings.animationTrans);
            jObj.put("keyboard_effect_on", AppSettings.themeSettings.keyboardEffectOn);
            jObj.put("effect_path", AppSettings.themeSettings.effectPath);
            jObj.put("keyboard_gif_bigPreview", AppSettings.themeSettings.keyboardGifBigPreview);
            jObj.put("keyboard_gif_smallPreview", AppSettings.themeSettings.keyboardGifSmallPreview);
            jObj.put("gif_bg_image", AppSettings.themeSettings.gifBgImage);
            jObj.put("selectedSountID", AppSettings.themeSettings.selectedSoundId);
            jObj.put("sparkle_path", AppSettings.themeSettings.sparklePath);
            jObj.put("animation_path", AppSettings.themeSettings.animationPath);
            jObj.put("effect_pos", AppSettings.themeSettings.effectPos);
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
    public void applyFontPath(String str) {
        // When the panel was hidden, the editing views are restored and the keyboard preview is
        // rebuilt. The old themeView is removed before the new one is added, so only one is ever
        // attached.
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.menuHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
            keyboardViewContainer.removeAllViews();
            themeView = new KeyEffectView(this, true, getDensityFolder(this));
            keyboardViewContainer.addView(themeView);
        }
        try {
            // The font path is stored even when the file does not exist.
            AppSettings.fontSettings.fontPath = str;
            // If the file does not exist, the previous typeface is applied unchanged, and that may
            // still be null. Any exception from an unreadable font file is swallowed by the empty
            // catch.
            if (new File(str).exists()) {
                typeface = Typeface.createFromFile(str);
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
     * both the dot and comma keys, bgPath to the cover and background, and appLogo to both the app
     * image and the down key. Old images are cleared first.
     */
    public void showThemeImages(Context mContext, String keyPath, String dotKeyPath, String bgPath, String appLogo, String nextKeyPath, String aplPath, String stPath) {
        clearKeyImages();

        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage1);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage2);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage3);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage4);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage5);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage6);

        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage7);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage8);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage9);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage10);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage11);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage12);


        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage13);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage14);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage15);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage16);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage17);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage18);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage19);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage20);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage21);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage22);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage23);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage24);


        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage25);
        Glide.with(mContext).load(Uri.fromFile(new File(keyPath))).into(keyImage26);

        Glide.with(mContext).load(Uri.fromFile(new File(dotKeyPath))).into(dotKeyImage);
        Glide.with(mContext).load(Uri.fromFile(new File(dotKeyPath))).into(commaKeyImage);

        Glide.with(mContext).load(Uri.fromFile(new File(bgPath))).into(coverImage);
        Glide.with(mContext).load(Uri.fromFile(new File(bgPath))).into(bgImage);


        Glide.with(mContext).load(Uri.fromFile(new File(appLogo))).into(appImage);

        Glide.with(mContext).load(Uri.fromFile(new File(appLogo))).into(downImage);
        Glide.with(mContext).load(Uri.fromFile(new File(nextKeyPath))).into(nextKeyImage);
        // createFromPath returns null when the path is null or cannot be decoded. aplPath is only
        // kept in backgroundDrawable3, while a null from stPath clears the background of
        // backgroundImage3.
        backgroundDrawable3 = Drawable.createFromPath(aplPath);
        drawableR = Drawable.createFromPath(stPath);
        backgroundImage3.setBackground(drawableR);
    }

    public void dismissDialog() {
        if (loadingDialog2 != null && loadingDialog2.isShowing()) {
            loadingDialog2.dismiss();
        }
    }

    /**
     * Resizes the keyboard preview to nH plus a margin. If the colour panel is hidden, the editing
     * views are shown again first. Unlike applyFontPath, this respects
     * StorageUtils.showBottomLayout for the bottom layout.
     */
    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void resizeLayouts(int nH) {


        // The keyboard area is made 23% taller than nH, and integer division truncates. For nH =
        // 400: margin = 92, newHeight = 492, each of the four rows gets 123, and each key image
        // gets 98.
        int margin = (nH * 23) / 100;
        int newHeight = nH + margin;

        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.menuHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            contentContainer.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
        }

        // This replaces the panel's layout params outright, so any weight or margins set earlier
        // are dropped, and the parent must accept LinearLayout.LayoutParams.
        colorPanelLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, newHeight));

        // These rows are looked up on every call and must exist in the current content view, or
        // getLayoutParams throws a NullPointerException. Each row takes a quarter of newHeight.
        LinearLayout linerQ = (LinearLayout) findViewById(R.id.linerQ);
        ViewGroup.LayoutParams i6 = linerQ.getLayoutParams();
        i6.height = newHeight / 4;
        linerQ.setLayoutParams(i6);
        LinearLayout lineA = (LinearLayout) findViewById(R.id.lineA);
        ViewGroup.LayoutParams i7 = lineA.getLayoutParams();
        i7.height = newHeight / 4;
        lineA.setLayoutParams(i7);
        LinearLayout lineZ = (LinearLayout) findViewById(R.id.linerZ);
        ViewGroup.LayoutParams i8 = lineZ.getLayoutParams();
        i8.height = newHeight / 4;
        lineZ.setLayoutParams(i8);
        LinearLayout lineS = (LinearLayout) findViewById(R.id.linerS);
        ViewGroup.LayoutParams i9 = lineS.getLayoutParams();
        i9.height = newHeight / 4;
        lineS.setLayoutParams(i9);

        // requestLayout runs before the height is changed, but the layout pass happens later, so
        // it picks up the new height. Every key image is a fifth of newHeight and stretched with
        // FIT_XY to fill it.
        keyImage1.requestLayout();
        keyImage1.getLayoutParams().height = (newHeight / 5);
        keyImage1.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel1.setGravity(Gravity.CENTER);

        keyImage2.requestLayout();
        keyImage2.getLayoutParams().height = (newHeight / 5);
        keyImage2.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel2.setGravity(Gravity.CENTER);

        keyImage3.requestLayout();
        keyImage3.getLayoutParams().height = (newHeight / 5);
        keyImage3.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel3.setGravity(Gravity.CENTER);


        keyImage4.requestLayout();
        keyImage4.getLayoutParams().height = (newHeight / 5);
        keyImage4.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel4.setGravity(Gravity.CENTER);

        keyImage5.requestLayout();
        keyImage5.getLayoutParams().height = (newHeight / 5);
        keyImage5.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel5.setGravity(Gravity.CENTER);

        keyImage6.requestLayout();
        keyImage6.getLayoutParams().height = (newHeight / 5);
        keyImage6.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel6.setGravity(Gravity.CENTER);

        keyImage7.requestLayout();
        keyImage7.getLayoutParams().height = (newHeight / 5);
        keyImage7.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel7.setGravity(Gravity.CENTER);

        keyImage8.requestLayout();
        keyImage8.getLayoutParams().height = (newHeight / 5);
        keyImage8.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel8.setGravity(Gravity.CENTER);

        keyImage9.requestLayout();
        keyImage9.getLayoutParams().height = (newHeight / 5);
        keyImage9.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel9.setGravity(Gravity.CENTER);

        keyImage10.requestLayout();
        keyImage10.getLayoutParams().height = (newHeight / 5);
        keyImage10.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel10.setGravity(Gravity.CENTER);

        keyImage11.requestLayout();
        keyImage11.getLayoutParams().height = (newHeight / 5);
        keyImage11.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel11.setGravity(Gravity.CENTER);

        keyImage12.requestLayout();
        keyImage12.getLayoutParams().height = (newHeight / 5);
        keyImage12.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel12.setGravity(Gravity.CENTER);

        keyImage13.requestLayout();
        keyImage13.getLayoutParams().height = (newHeight / 5);
        keyImage13.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel13.setGravity(Gravity.CENTER);

        keyImage14.requestLayout();
        keyImage14.getLayoutParams().height = (newHeight / 5);
        keyImage14.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel14.setGravity(Gravity.CENTER);

        keyImage15.requestLayout();
        keyImage15.getLayoutParams().height = (newHeight / 5);
        keyImage15.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel15.setGravity(Gravity.CENTER);

        keyImage16.requestLayout();
        keyImage16.getLayoutParams().height = (newHeight / 5);
        keyImage16.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel16.setGravity(Gravity.CENTER);

        keyImage17.requestLayout();
        keyImage17.getLayoutParams().height = (newHeight / 5);
        keyImage17.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel17.setGravity(Gravity.CENTER);

        keyImage18.requestLayout();
        keyImage18.getLayoutParams().height = (newHeight / 5);
        keyImage18.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel18.setGravity(Gravity.CENTER);

        keyImage19.requestLayout();
        keyImage19.getLayoutParams().height = (newHeight / 5);
        keyImage19.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel19.setGravity(Gravity.CENTER);


        keyImage20.requestLayout();
        keyImage20.getLayoutParams().height = (newHeight / 5);
        keyImage20.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel20.setGravity(Gravity.CENTER);

        keyImage21.requestLayout();
        keyImage21.getLayoutParams().height = (newHeight / 5);
        keyImage21.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel21.setGravity(Gravity.CENTER);


        keyImage22.requestLayout();
        keyImage22.getLayoutParams().height = (newHeight / 5);
        keyImage22.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel22.setGravity(Gravity.CENTER);

        keyImage23.requestLayout();
        keyImage23.getLayoutParams().height = (newHeight / 5);
        keyImage23.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel23.setGravity(Gravity.CENTER);

        keyImage24.requestLayout();
        keyImage24.getLayoutParams().height = (newHeight / 5);
        keyImage24.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel24.setGravity(Gravity.CENTER);

        keyImage25.requestLayout();
        keyImage25.getLayoutParams().height = (newHeight / 5);
        keyImage25.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel25.setGravity(Gravity.CENTER);

        keyImage26.requestLayout();
        keyImage26.getLayoutParams().height = (newHeight / 5);
        keyImage26.setScaleType(ImageView.ScaleType.FIT_XY);
        keyLabel26.setGravity(Gravity.CENTER);


        bgImage.requestLayout();
        bgImage.getLayoutParams().height = (newHeight / 5);
        bgImage.setScaleType(ImageView.ScaleType.FIT_XY);


        coverImage.requestLayout();
        coverImage.getLayoutParams().height = (newHeight / 5);
        coverImage.setScaleType(ImageView.ScaleType.FIT_XY);


        dotKeyImage.requestLayout();
        dotKeyImage.getLayoutParams().height = (newHeight / 5);
        dotKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);

        downImage.requestLayout();
        downImage.getLayoutParams().height = (newHeight / 5);
        downImage.setScaleType(ImageView.ScaleType.FIT_XY);
        downKeyLabel.setGravity(Gravity.CENTER);


        nextKeyImage.requestLayout();
        nextKeyImage.getLayoutParams().height = (newHeight / 5);
        nextKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        commaKeyImage.requestLayout();
        commaKeyImage.getLayoutParams().height = (newHeight / 5);
        commaKeyImage.setScaleType(ImageView.ScaleType.FIT_XY);


        appImage.requestLayout();
        appImage.getLayoutParams().height = (newHeight / 5);
        appImage.setScaleType(ImageView.ScaleType.FIT_XY);


    }

    /**
     * Builds the same theme JSON for currentTheme, which must be non-null. Unlike createThemeJson,
     * it takes the name and package from currentTheme and leaves folderName untouched. The preview
     * colour is written both to the JSON and through putPrefBoolean and putPrefInt, under the key
     * "image_preview_color" for the flag. Returns null on a JSONException.
     */
    public String getThemeJson() {
        try {
            JSONObject jObj = new JSONObject();
            jObj.put("id", "1");
            jObj.put("name", currentTheme.name);
            jObj.put("pkg_name", currentTheme.packageName);
            jObj.put("text_color", AppSettings.themeSettings.textColor);
            jObj.put("hint_color", AppSettings.themeSettings.hintColor);
            jObj.put("font_path", AppSettings.themeSettings.fontPath);
            jObj.put("isPreviewColorChange", AppSettings.themeSettings.previewColorChange);
            putPrefBoolean("image_preview_color", AppSettings.themeSettings.previewColorChange);
            jObj.put("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            putPrefInt("live_preview_color", AppSettings.themeSettings.livePreviewColor);
            jObj.put("menu_color_check_save", AppSettings.themeSettings.menuColorCheckSave);

            jObj.put("menu_color_final", AppSettings.themeSettings.menuColorFinal);
            jObj.put("text_shadow_value", AppSettings.themeSettings.textShadowValue);
            jObj.put("text_shadow", AppSettings.themeSettings.textShadow);
            jObj.put("keyboard_gif_bigPreview", AppSettings.themeSettings.keyboardGifBigPreview);
            jObj.put("keyboard_gif_smallPreview", AppSettings.themeSettings.keyboardGifSmallPreview);
            jObj.put("gif_bg_image", AppSettings.themeSettings.gifBgImage);
            jObj.put("KeyTrans", AppSettings.themeSettings.keyTrans);
            jObj.put("SparkleTrans", AppSettings.themeSettings.sparkleTrans);
            jObj.put("AnimationTrans", AppSettings.themeSettings.animationTrans);
            jObj.put("keyboard_effect_on", AppSettings.themeSettings.keyboardEffectOn);
            jObj.put("effect_path", AppSettings.themeSettings.effectPath);
            jObj.put("selectedSountID", AppSettings.themeSettings.selectedSoundId);
            jObj.put("sparkle_path", AppSettings.themeSettings.sparklePath);
            jObj.put("animation_path", AppSettings.themeSettings.animationPath);
            jObj.put("effect_pos", AppSettings.themeSettings.effectPos);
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


}

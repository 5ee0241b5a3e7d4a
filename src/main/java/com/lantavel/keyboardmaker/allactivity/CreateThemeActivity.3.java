package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.prjct.tabs.ResizableTabLayout;

import g.b_2;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import logging.ErrorLogger;
import model.Theme;
import prefs.PrefsHelper;
import settings.AppSettings;
import utils.StorageUtils;
import views.AlphaSliderHolder;
import views.BackgroundCanvasView;

/**
 * The preview views, prefs and prefsEditor are static. They are shared by every instance and must
 * be assigned before any method here runs.
 */
public class CreateThemeActivity extends b_2 implements ViewPager.j_2, View.OnTouchListener {
    public static Bitmap previewBitmap;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * 8 KiB. It is read on each call, so changing it affects later copies.
     */
    public static int bufferSize = 1024 * 8;
    public static TextView titleText;
    static SharedPreferences prefs;
    static ImageView coverImage, appImage, backgroundImage, downImage, commaKeyImage, bgImage, dotKeyImage;
    static RelativeLayout colorPanelLayout;
    static RelativeLayout keyboardAnimationLayout;
    static RelativeLayout backgroundContainer;
    static ImageView previewCanvas;
    static LinearLayout bottomLayout2;
    static ImageView bottomKeyImage, dotImage, emailImage, emojiImage, glitterIcon, bgImageView, artIcon, artIcon2, diyEmojiIcon,
            diyGifIcon, diyVoiceIcon, diySearchIcon, backgroundImage2, contentLayoutOne, iconK2,
            iconL2, iconQ2, iconR2, iconS2, iconW2, iconN2, iconT2, iconT2b, iconI2,
            previewImage, bKeyImage, contentLayoutTwo, cKeyImage, dKeyImage, stickerIcon, eKeyImage, gKeyImage,
            gestureImage, emojiIcon, emojiKeyImage;
    RelativeLayout container;
    RelativeLayout colorPanel;
    Theme theme;
    BackgroundCanvasView adapterN1;
    AlphaSliderHolder adapterO1;
    Dialog loadingDialog;
    TextView bKeyLabel;
    TouchableFloatingActionButton editButton, cancelButton;
    WindowManager windowManager2;
    private WindowManager windowManager;
    String backupPrimary, colorCodeKey, dotKeyUnpressedPath;
    int countI1, countJ1;
    String animationName, effectPath, mode;
    Drawable drawableR, backgroundDrawable3;
    ImageView imageB1;
    ResizableTabLayout tabLayout, secondaryTabLayout;
    private int pendingIndex;
    private SensorManager sensorManager;
    private Display display;
    private PowerManager powerManager;
    private View popupView;
    public PopupWindow popupWindow;
    public DisplayMetrics displayMetrics;
    NinePatchDrawable ninePatchP, keyPressedPatch, keyUnpressedPatch, keyboardNinePatch;
    boolean adShown, flagE1, flagH1;
    public Bitmap keyPressedBitmap, keyUnpressedBitmap, spaceKeyPressedBitmap, dotKeyPressedBitmap, delKeyPressedBitmap, sideKeyUnpressedBitmap;
    String[] effectTabNames = new String[]{"EFFECT", "FONT STYLE", "SOUND", "SPARKLE"};
    ProgressBar progressBar;
    public long lastClickTime = 0;

    // Writes the stream out, hands both paths to AppSettings.extract and then removes the file at existingPath.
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
            AppSettings.extract(existingPath, newPath);
            existingFile = new File(existingPath);
        } catch (IOException ignored2) {
            existingFile = new File(existingPath);
        } catch (NullPointerException ignored) {
            existingFile = new File(existingPath);
        } catch (Exception ignored) {
            existingFile = new File(existingPath);
        } catch (Throwable th) {
            new File(existingPath).delete();
            throw th;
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
                    File file2 = new File(newDir, file.getName());
                    System.out.println("CREATED DIR: " + file2.getAbsolutePath());
                    file2.mkdirs();
                    copyDirectory(file, file2);
                } else {
                    // Plain files are not copied beside their siblings; they go into a "Key"
                    // subfolder. Example: src/a.png goes to dest/Key/a.png, and src/sub/b.png goes
                    // to dest/sub/Key/b.png, because the recursion repeats this rule one level
                    // down.
                    File file3 = new File(newDir + "/Key/", file.getName());
                    copyFileQuietly(file, file3);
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
            ug.a_2.c(existingFile, newFile);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
    }

    public static void putPrefBoolean(String str, boolean flag) {
        prefsEditor.putBoolean(str, flag);
        // commit writes synchronously on the calling thread. prefsEditor must already be set.
        prefsEditor.commit();
    }

    public static void putPrefFloat(String str, float f) {
        prefsEditor.putFloat(str, f);
        prefsEditor.commit();
    }

    public static void putPrefInt(String str, int i) {
        prefsEditor.putInt(str, i);
        prefsEditor.commit();
    }

    public int getNextThemeIndex(int index) {
        try {
            ArrayList<Integer> list = new ArrayList<>();
            File file = new File(StorageUtils.getThemesDir());
            if (file.exists()) {
                String[] strArr = file.list();
                if (strArr != null) {
                    for (int i = 0; i < strArr.length; i++) {
                        Log.w("msg", "file " + strArr[i] + " " + strArr[i].replace("My Theme ", ""));
                        // Every entry in the themes folder must be named "My Theme N". Any other
                        // name makes parseInt throw, and the method then returns 1. An empty
                        // folder also returns 1, because Collections.max throws on an empty list.
                        // Example: folders "My Theme 1" and "My Theme 4" give max 4. An index of 2
                        // or 4 then yields 5, while an index of 7 yields 7.
                        list.add(Integer.valueOf(Integer.parseInt(strArr[i].replace("My Theme ", ""))));
                    }
                    Integer num = Collections.max(list);
                    Log.w("msg", "final " + num);
                    if (index > num) {
                        return index;
                    }
                    return 1 + num;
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
        } catch (OutOfMemoryError ignored2) {
        }
        return null;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setAllPreviewAlpha(int alpha) {
        // This block brings the preview back the first time an edit is made while the colour panel
        // is hidden. The same block is repeated in the other setters and should stay consistent.
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
        }

        // ImageView.setAlpha(int) expects 0 to 255, so alpha must use that range, not 0 to 1.
        iconK2.setAlpha(alpha);
        iconQ2.setAlpha(alpha);
        eKeyImage.setAlpha(alpha);
        iconL2.setAlpha(alpha);
        iconN2.setAlpha(alpha);
        iconS2.setAlpha(alpha);
        glitterIcon.setAlpha(alpha);
        bottomKeyImage.setAlpha(alpha);
        iconI2.setAlpha(alpha);
        contentLayoutTwo.setAlpha(alpha);
        iconT2b.setAlpha(alpha);
        emojiIcon.setAlpha(alpha);
        dKeyImage.setAlpha(alpha);
        emojiKeyImage.setAlpha(alpha);
        gKeyImage.setAlpha(alpha);
        emojiImage.setAlpha(alpha);
        dotImage.setAlpha(alpha);
        emailImage.setAlpha(alpha);
        backgroundImage.setAlpha(alpha);
        iconT2.setAlpha(alpha);
        iconR2.setAlpha(alpha);
        cKeyImage.setAlpha(alpha);
        artIcon.setAlpha(alpha);
        bKeyImage.setAlpha(alpha);
        contentLayoutOne.setAlpha(alpha);
        gestureImage.setAlpha(alpha);
        bgImage.setAlpha(alpha);
        downImage.setAlpha(alpha);
        iconW2.setAlpha(alpha);
        commaKeyImage.setAlpha(alpha);
        dotKeyImage.setAlpha(alpha);
        appImage.setAlpha(alpha);
        coverImage.setAlpha(alpha);
    }

    public void loadThumbnail(ImageView imageView) {
        try {
            // The image is cleared first, so a failed load leaves it empty rather than showing the
            // previous key. A null mode or animationName ends here the same way.
            imageView.setImageBitmap(null);
            if (mode.equals("online")) {
                imageView.setImageBitmap(keyUnpressedBitmap);
            } else if (animationName.endsWith(".9.png")) {
                imageView.setImageDrawable(keyUnpressedPatch);
            } else {
                x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(animationName))).G0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint("WrongConstant")
    public void applyBitmaps(NinePatchDrawable keyPatch, Bitmap backgroundBitmap, Bitmap stickerBitmap, Bitmap voiceBitmap, Bitmap iconBitmap, Bitmap gifBitmap, Bitmap emojiBitmap, Bitmap artBitmap, Bitmap icon5Bitmap, NinePatchDrawable dotPatch, NinePatchDrawable spacePatch, NinePatchDrawable deletePatch, NinePatchDrawable actionPatch) {
        iconK2.setImageDrawable(keyPatch);
        iconQ2.setImageDrawable(keyPatch);
        eKeyImage.setImageDrawable(keyPatch);
        iconL2.setImageDrawable(keyPatch);
        iconN2.setImageDrawable(keyPatch);
        iconS2.setImageDrawable(keyPatch);
        glitterIcon.setImageDrawable(keyPatch);
        bottomKeyImage.setImageDrawable(keyPatch);
        iconI2.setImageDrawable(keyPatch);
        contentLayoutTwo.setImageDrawable(keyPatch);
        iconT2b.setImageDrawable(keyPatch);
        emojiIcon.setImageDrawable(keyPatch);
        dKeyImage.setImageDrawable(keyPatch);
        emojiKeyImage.setImageDrawable(keyPatch);
        gKeyImage.setImageDrawable(keyPatch);
        emojiImage.setImageDrawable(keyPatch);
        dotImage.setImageDrawable(keyPatch);
        emailImage.setImageDrawable(keyPatch);
        backgroundImage.setImageDrawable(keyPatch);
        iconT2.setImageDrawable(keyPatch);
        iconR2.setImageDrawable(keyPatch);
        cKeyImage.setImageDrawable(keyPatch);
        artIcon.setImageDrawable(keyPatch);
        bKeyImage.setImageDrawable(keyPatch);
        contentLayoutOne.setImageDrawable(keyPatch);
        gestureImage.setImageDrawable(keyPatch);
        backgroundImage2.setImageBitmap(backgroundBitmap);
        // A missing sticker hides its icon. A missing or failing voice bitmap falls back to the
        // default voice drawable.
        if (stickerBitmap != null) {
            try {
                stickerIcon.setImageBitmap(stickerBitmap);
                stickerIcon.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        } else {
            stickerIcon.setVisibility(View.GONE);
        }
        if (voiceBitmap != null) {
            try {
                diyVoiceIcon.setImageBitmap(voiceBitmap);
            } catch (Exception ignored2) {
                diyVoiceIcon.setImageResource(R.drawable.voice);
            }
        } else {
            diyVoiceIcon.setImageResource(R.drawable.voice);
        }
        bgImageView.setBackground(null);
        diySearchIcon.setImageBitmap(iconBitmap);
        diyGifIcon.setImageBitmap(gifBitmap);
        diyEmojiIcon.setImageBitmap(emojiBitmap);
        artIcon2.setImageBitmap(artBitmap);
        bgImageView.setImageBitmap(icon5Bitmap);

        // The same pairing is used in applyNinePatches. dotPatch goes on the dot and comma keys,
        // spacePatch on coverImage and bgImage, deletePatch on appImage and downImage, and
        // actionPatch on iconW2. Change both methods together.
        dotKeyImage.setImageDrawable(dotPatch);
        commaKeyImage.setImageDrawable(dotPatch);
        coverImage.setImageDrawable(spacePatch);
        appImage.setImageDrawable(deletePatch);
        downImage.setImageDrawable(deletePatch);
        bgImage.setImageDrawable(spacePatch);
        iconW2.setImageDrawable(actionPatch);
    }

    public void applyNinePatches(NinePatchDrawable keyPatch, NinePatchDrawable dotPatch, NinePatchDrawable spacePatch, NinePatchDrawable deletePatch, NinePatchDrawable actionPatch) {
        clearKeyImages();
        iconK2.setImageDrawable(keyPatch);
        iconQ2.setImageDrawable(keyPatch);
        eKeyImage.setImageDrawable(keyPatch);
        iconL2.setImageDrawable(keyPatch);
        iconN2.setImageDrawable(keyPatch);
        iconS2.setImageDrawable(keyPatch);
        glitterIcon.setImageDrawable(keyPatch);
        bottomKeyImage.setImageDrawable(keyPatch);
        iconI2.setImageDrawable(keyPatch);
        contentLayoutTwo.setImageDrawable(keyPatch);
        iconT2b.setImageDrawable(keyPatch);
        emojiIcon.setImageDrawable(keyPatch);
        dKeyImage.setImageDrawable(keyPatch);
        emojiKeyImage.setImageDrawable(keyPatch);
        gKeyImage.setImageDrawable(keyPatch);
        emojiImage.setImageDrawable(keyPatch);
        dotImage.setImageDrawable(keyPatch);
        emailImage.setImageDrawable(keyPatch);
        backgroundImage.setImageDrawable(keyPatch);
        iconT2.setImageDrawable(keyPatch);
        iconR2.setImageDrawable(keyPatch);
        cKeyImage.setImageDrawable(keyPatch);
        artIcon.setImageDrawable(keyPatch);
        bKeyImage.setImageDrawable(keyPatch);
        contentLayoutOne.setImageDrawable(keyPatch);
        gestureImage.setImageDrawable(keyPatch);
        dotKeyImage.setImageDrawable(dotPatch);
        commaKeyImage.setImageDrawable(dotPatch);
        bgImage.setImageDrawable(spacePatch);
        coverImage.setImageDrawable(spacePatch);
        downImage.setImageDrawable(deletePatch);
        appImage.setImageDrawable(deletePatch);
        iconW2.setImageDrawable(actionPatch);
    }

    public Bitmap viewToBitmap(View view) {
        try {
            if (view.getMeasuredHeight() <= 0 || view.getMeasuredWidth() <= 0) return null;
            // The check uses the measured size, but the bitmap uses the laid-out width and height.
            // If the view is measured but not yet laid out, createBitmap throws and the method
            // returns null.
            Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            Drawable background = view.getBackground();
            if (background != null) {
                background.draw(canvas);
            } else {
                // Without a background the area is filled white, so the capture never has
                // transparent gaps.
                canvas.drawColor(Color.WHITE);
            }
            view.draw(canvas);
            return createBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public String getLocalizedString(String str) {
        return PrefsHelper.getString(this, str);
    }

    public Boolean getPrefBoolean(String str, boolean z) {
        // Unlike getPrefInt, this throws when prefs has not been assigned.
        return prefs.getBoolean(str, z);
    }

    public int getPrefInt(String str, int i) {
        SharedPreferences setting = prefs;
        if (setting != null) {
            return setting.getInt(str, i);
        }
        return i;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardAlpha(int alpha) {
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
        }
        try {
            // If currentTheme is not set, the alpha is not stored, but the preview alpha below is
            // still applied.
            AppSettings.currentTheme.alpha = alpha;
        } catch (Exception ignored) {
        }
        previewCanvas.setAlpha(alpha);
    }

    public void loadImageInto(ImageView imageView) {
        try {
            imageView.setImageBitmap(null);
            // "online" mode, and "new" mode with no backupPrimary, use the in-memory pressed
            // bitmap. In any other mode a null backupPrimary throws below. That error is swallowed
            // and leaves the image cleared.
            if (mode.equals("online") || (mode.equals("new") && backupPrimary == null)) {
                imageView.setImageBitmap(keyPressedBitmap);
                return;
            }
            if (backupPrimary.endsWith(".9.png")) {
                imageView.setImageDrawable(keyPressedPatch);
            } else {
                x2.c_2.v(getApplicationContext()).i(Uri.fromFile(new File(backupPrimary))).G0(imageView);
            }
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void applyTypeface(Typeface typeface) {
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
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
        backgroundImage2.setImageResource(R.drawable.ic_menu28);
        stickerIcon.setImageResource(R.drawable.ic_sticker28);
        diyVoiceIcon.setImageResource(R.drawable.ic_voice28);
        bgImageView.setImageResource(R.drawable.ic_keyboard28);
        diyEmojiIcon.setImageResource(R.drawable.ic_emoji28);
        diySearchIcon.setImageResource(R.drawable.ic_zoom28);
        artIcon2.setImageResource(R.drawable.ic_art28);
        diyGifIcon.setImageResource(R.drawable.ic_glf28);

        // SRC_IN keeps each icon's alpha shape and replaces its colour. The icons are reset to the
        // 28 resources first so that any custom bitmaps set by applyBitmaps are replaced, not
        // tinted.
        backgroundImage2.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        stickerIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyVoiceIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        bgImageView.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyEmojiIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diySearchIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        artIcon2.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        diyGifIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

    }

    @SuppressLint({"RestrictedApi", "WrongConstant"})
    public void setSelectedColor(int color) {
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (StorageUtils.showBottomLayout) {
                bottomLayout2.setVisibility(View.VISIBLE);
            } else {
                bottomLayout2.setVisibility(View.GONE);
            }
        }
        // pendingIndex receives the colour value itself. That value is what is saved under
        // "ColorCode".
        pendingIndex = color;
        AppSettings.currentTheme.colorCode = color;
        setAllLabelColors(color);
        putPrefInt("ColorCode", pendingIndex);
        putPrefBoolean("color_select", true);
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setKeyboardBackground(Bitmap bitmap) {
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            // Unlike the alpha, typeface and colour setters, the background setters always show
            // bottomLayout2 and ignore showBottomLayout.
            bottomLayout2.setVisibility(View.VISIBLE);
        }
        putPrefBoolean("preview_color_change", false);
        Log.w("msg", "setKeyboardBackgrounds==");
        previewImage.setColorFilter(null);
        try {
            // View.setBackground needs API 16. Older devices clear the image drawable instead.
            if (Build.VERSION.SDK_INT >= 16) {
                previewImage.setBackground(null);
            } else {
                previewImage.setImageDrawable(null);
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
                        previewImage.setImageBitmap(bitmap);
                    }
                }, 100);
                Log.w("msg", "bg_temp==" + bitmap);
            } catch (Exception | OutOfMemoryError e) {
                previewImage.setBackgroundColor(AppSettings.backgroundColor);
            }
        } else {
            previewImage.setBackgroundColor(AppSettings.backgroundColor);
        }
        previewBitmap = bitmap;
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void setBackgroundImage(String str) {
        if (colorPanelLayout.getVisibility() == View.GONE) {
            StorageUtils.previewHidden = false;
            colorPanelLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            container.setVisibility(View.VISIBLE);
            colorPanel.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
        }


        AppSettings.currentTheme.backgroundPath = str;
        // A null str throws here. An empty string clears the background. The background container
        // is emptied only when a new image is set.
        if (!str.equals("")) {
            Bitmap decodeFile = BitmapFactory.decodeFile(str, new BitmapFactory.Options());
            backgroundContainer.removeAllViews();
            adapterN1.setBackgroundBitmap(decodeFile);
        } else {
            adapterN1.clearBackground();
        }
    }

    @SuppressLint({"WrongConstant", "RestrictedApi"})
    public void loadPreview(String pathFile, int count) {
        // An empty path removes the running effect. Otherwise a new holder replaces any existing
        // child, and the holder starts with the alpha currently stored in AppSettings.effectAlpha.
        if (!pathFile.equals("")) {
            keyboardAnimationLayout.removeAllViews();
            adapterO1 = new AlphaSliderHolder(getApplicationContext(), sensorManager, display, windowManager2, pathFile);
            adapterO1.setAlpha(AppSettings.effectAlpha);
            // -1 is MATCH_PARENT for both width and height.
            RelativeLayout.LayoutParams iLayoutParam = new RelativeLayout.LayoutParams(-1, -1);
            adapterO1.setLayoutParams(iLayoutParam);
            adapterO1.setBackgroundResource(android.R.color.transparent);
            if (keyboardAnimationLayout.getChildCount() == 0) {
                keyboardAnimationLayout.removeAllViews();
                keyboardAnimationLayout.addView(adapterO1);
            }
            adapterO1.start();
        } else {
            keyboardAnimationLayout.removeAllViews();
        }
    }

    public void returnToHome() {
        if (adShown) {
            Intent intent = new Intent(CreateThemeActivity.this, HomeActivity.class);
            // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK. HomeActivity then starts in a fresh task,
            // and the activity finishes whether or not adShown is set.
            intent.addFlags(32768);
            startActivity(intent);
        }
        updateInterstitialAds();
        finish();
    }


}

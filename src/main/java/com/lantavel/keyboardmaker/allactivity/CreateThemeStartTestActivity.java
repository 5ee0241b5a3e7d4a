/*
 * Shows a preview of the keyboard theme the user just made and lets them share it as an image.
 * onCreate reads the intent extras and the saved theme path from shared preferences, loads the
 * still theme image into previewImage with Glide and, when a GIF background belongs to the theme,
 * loads it into backgroundImage and keeps a bitmap of it in gifFrame. Each share button calls
 * shareToApp, which runs ShareImageTask off the main thread to compose the theme inside a phone
 * frame, save it and send it with ACTION_SEND. gifFrame is only set after the GIF loader reports
 * success, so a share started earlier passes null for it. If the theme file is missing, the saved
 * theme settings are reset and the screen closes after 300 ms.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import fileutil.FileCacheUtil;
import util.ImageUtils;
import util.ThemeUtils;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.lantavel.keyboardmaker.R;
import com.tenor.android.core.loader.GlideTaskParams;
import com.tenor.android.core.loader.WeakRefContentLoaderTaskListener;
import com.tenor.android.core.loader.gif.GifLoader;

import base.BaseActivity;

import config.PrefKeys;

import java.io.File;
import java.io.FileInputStream;

import ads.AdManager;

import storage.StorageUtils;

import config.AppSettings;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

public class CreateThemeStartTestActivity extends BaseActivity {
    /**
     * Written by ShareImageTask on its background thread from the decoded theme file.
     */
    public Bitmap themeBitmap;
    MaterialRippleLayout doneLayout;
    SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Taken from the "gif_select" extra (default false). It picks the first branch in onCreate and
     * the overlay path in ShareImageTask.
     */
    boolean gifSelect;
    /**
     * Written only by the GIF loader success callbacks and read by ShareImageTask. It stays null
     * until one of those callbacks runs.
     */
    public Bitmap gifFrame;
    RelativeLayout facebookLayout, whatsappLayout, instagramLayout, shareLayout;
    ImageView backgroundImage, previewImage;
    /**
     * itemPath is only tested for null. themeSource ("online", "sdcard" or anything else) decides
     * where a GIF background is looked for, both here and in the share task.
     */
    String itemPath, themeSource;

    AdManager adHelper;

    /**
     * Asks the package manager for the package. Any exception, such as the one thrown when the
     * package is absent, gives false.
     */
    @SuppressLint("WrongConstant")
    private boolean isPackageInstalled(String packageName) {
        try {
            this.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Picks the native ad network from the saved config; "both", "ad-fb" and "tripple" rotate between networks
    private void showNativeAd(RelativeLayout adLayout) {
        // A missing key yields "blank", which matches no network, so the final branch hides the ad
        // layout.
        String network = prefs.getString("KPreviewNative", "blank");
        if (network.equals("admob")) {
            adHelper.showAdmobNative(getApplicationContext(), this, adLayout, false);
        } else if (prefs.getString("KPreviewNative", "blank").equals("fb")) {
            adHelper.showFacebookNative(getApplicationContext(), this, adLayout);
        } else if (prefs.getString("KPreviewNative", "blank").equals("adx")) {
            adHelper.showAdxNative(getApplicationContext(), this, adLayout, false);
        } else if (prefs.getString("KPreviewNative", "blank").equals("both")) {
            // The flag flips on every call, so screens alternate between two networks. With the
            // default true, the first call takes the else branch, calls showAdmobNative and stores
            // false. The next call then takes the first branch and stores true again.
            if (!prefs.getBoolean("KPreviewNativeAds", true)) {
                adHelper.showAdxNative(getApplicationContext(), this, adLayout, false);
                prefsEditor.putBoolean("KPreviewNativeAds", true);
            } else {
                adHelper.showAdmobNative(getApplicationContext(), this, adLayout, false);
                prefsEditor.putBoolean("KPreviewNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("KPreviewNative", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("KPreviewNativeAds", true)) {
                adHelper.showFacebookNative(getApplicationContext(), this, adLayout);
                prefsEditor.putBoolean("KPreviewNativeAds", true);
            } else {
                adHelper.showAdmobNative(getApplicationContext(), this, adLayout, false);
                prefsEditor.putBoolean("KPreviewNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("KPreviewNative", "blank").equals("tripple")) {
            // The next network is stored as a string under the same key and cycles admob to adx to
            // fb and back to admob. A stored value outside these three matches no branch, so no ad
            // is shown and the key is left as it is.
            if (prefs.getString("KPreviewNativeAds", "admob").equals("admob")) {
                prefsEditor.putString("KPreviewNativeAds", "adx");
                adHelper.showAdmobNative(getApplicationContext(), this, adLayout, false);
            } else if (prefs.getString("KPreviewNativeAds", "admob").equals("adx")) {
                prefsEditor.putString("KPreviewNativeAds", "fb");
                adHelper.showAdxNative(getApplicationContext(), this, adLayout, false);
            } else if (prefs.getString("KPreviewNativeAds", "admob").equals("fb")) {
                prefsEditor.putString("KPreviewNativeAds", "admob");
                adHelper.showFacebookNative(getApplicationContext(), this, adLayout);
            }

            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            adLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes depth-first: the children go before their parent, so each directory is already empty
     * when its own delete runs. The result of delete is ignored.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) deleteRecursively(child);
        }

        file.delete();
    }

    /**
     * try-with-resources closes the stream on every path. A missing or unreadable file gives null
     * through the catch, and ARGB_8888 keeps full alpha for the later composing.
     */
    public Bitmap decodeBitmapFile(final String filename) {
        try {
            try (FileInputStream fis = new FileInputStream(new File(filename))) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                return BitmapFactory.decodeStream(fis, null, options);
            }
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * "all" skips the install check and shares with no target package. An app that is not
     * installed gets a toast picked by a substring of its package name. An unknown package that is
     * not installed returns with no message.
     */
    @SuppressLint("WrongConstant")
    public void shareToApp(String name) {
        if (name.equals("all")) {
            new ShareImageTask(name).execute();
        } else if (isPackageInstalled(name)) {
            new ShareImageTask(name).execute();
        } else {
            String message;
            if (name.contains("whatsapp")) {
                message = "Whatsapp not installed in your device";
            } else if (name.contains("facebook")) {
                message = "Facebook not installed in your device";
            } else if (name.contains("instagram")) {
                message = "Instagram not installed in your device";
            } else {
                return;
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API level 26 exactly, orientation is left unspecified. Every other level locks the
        // screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_createtheme_starttest);
        // All settings in this screen share this one file and editor.
        prefs = getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adHelper = new AdManager(getApplicationContext());
        // Must run after prefs and adHelper are set above, because showNativeAd uses both.
        showNativeAd((RelativeLayout) findViewById(R.id.adnative));

        doneLayout = (MaterialRippleLayout) findViewById(R.id.lay_done);
        facebookLayout = (RelativeLayout) findViewById(R.id.rel_fb);
        whatsappLayout = (RelativeLayout) findViewById(R.id.rel_whatsapp);
        instagramLayout = (RelativeLayout) findViewById(R.id.rel_insta);
        shareLayout = (RelativeLayout) findViewById(R.id.rel_share);
        previewImage = (ImageView) findViewById(R.id.img_preview);
        backgroundImage = (ImageView) findViewById(R.id.img_background);

        // getStringExtra returns null for an absent extra, so a launch without "itemPath" leads to
        // the DIY preview branch below.
        try {
            itemPath = getIntent().getStringExtra("itemPath");
            themeSource = getIntent().getStringExtra("fromtheme");
            gifSelect = getIntent().getBooleanExtra("gif_select", false);
        } catch (Exception e) {
        }


        // There are three cases: a GIF was chosen, no itemPath was given (the theme source decides
        // where the GIF is), or an itemPath was given (still image only).
        if (gifSelect) {
            backgroundImage.setVisibility(View.VISIBLE);
            // Memory and disk caching are off, so the file on disk is read each time, even though
            // its path stays the same when a theme is saved again.
            Glide.with(this).load(Uri.fromFile(new File(prefs.getString("gif_bg_image", ""))))
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.theme_loding1).into(backgroundImage);

            backgroundImage.requestLayout();

            // The animated GIF from "keyboard_gif_bigPreview" goes into the same backgroundImage.
            // On success, the drawable is shown and also turned into the bitmap the share task
            // overlays.
            GlideTaskParams<ImageView> gifTaskParamsForImage = new GlideTaskParams<>(backgroundImage, Uri.fromFile(new File(prefs.getString("keyboard_gif_bigPreview", ""))).toString());
            gifTaskParamsForImage.setListener(new WeakRefContentLoaderTaskListener<CreateThemeStartTestActivity, ImageView>(CreateThemeStartTestActivity.this) {
                public void success(CreateThemeStartTestActivity ref, ImageView view, Drawable data) {
                    view.setImageDrawable(data);
                    gifFrame = ThemeUtils.drawableToBitmap(data);
                }

                public void failure(CreateThemeStartTestActivity ref, ImageView view, Drawable drawable) {
                }
            });
            GifLoader.loadGif(this, gifTaskParamsForImage);

            // Both listener methods return false, which lets Glide go on and set the image or the
            // error on the target as usual. The decoded size is fixed through dpToPx applied to
            // 720 and 491.
            Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", ""))))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).override(FileCacheUtil.dpToPx(this, 720), FileCacheUtil.dpToPx(this, 491))
                    .placeholder(R.drawable.theme_loding1).into(previewImage);

        } else if (itemPath == null) {

            // If the key is missing, the path is "" and File("").exists() is false, so the reset
            // branch further down runs.
            String themePath = prefs.getString("diy_theme_path", "");
            File themeFile = new File(themePath);

            if (themeFile.exists()) {
                if ("online".equals(themeSource)) {

                    // The theme name is appended directly to the themes directory, followed by
                    // ".keyboard_image.gif". The share task builds the same path.
                    String gifPath = StorageUtils.getDefaultThemesPath() + AppSettings.onlineTheme + ".keyboard_image.gif";
                    File gifFile = new File(gifPath);

                    if (gifFile.exists()) {

                        // The background view is shown only when a GIF file exists. Otherwise it
                        // is hidden and only the still image loads.
                        backgroundImage.setVisibility(View.VISIBLE);

                        Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", ""))))
                                .placeholder(R.drawable.theme_loding1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                                .into(previewImage);

                        String imageUri = String.valueOf(Uri.fromFile(new File(gifPath)));
                        GlideTaskParams<ImageView> gifTaskParamsForImage = new GlideTaskParams<>(backgroundImage, imageUri);
                        gifTaskParamsForImage.setListener(new WeakRefContentLoaderTaskListener<CreateThemeStartTestActivity, ImageView>(CreateThemeStartTestActivity.this) {
                            public void success(CreateThemeStartTestActivity ref, ImageView view, Drawable data) {
                                view.setImageDrawable(data);
                                gifFrame = ThemeUtils.drawableToBitmap(data);
                            }

                            public void failure(CreateThemeStartTestActivity ref, ImageView view, Drawable data) {
                            }
                        });
                        GifLoader.loadGif(this, gifTaskParamsForImage);


                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        Log.w("msg", "itemp-==");

                        Glide.with(this)
                                .load(Uri.fromFile(new File(prefs.getString("diy_theme_path", ""))))
                                .placeholder(R.drawable.theme_loding1).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(previewImage);
                    }
                } else if ("sdcard".equals(themeSource)) {

                    // The GIF is looked for in the theme image's own folder. For example,
                    // "/x/t1/theme.png" gives "/x/t1/keyboard_image.gif". A path with no slash
                    // gives lastIndexOf of -1 and substring(0, 0), so the result is just
                    // "keyboard_image.gif".
                    String gifPath = themePath.substring(0, themePath.lastIndexOf('/') + 1) + "keyboard_image.gif";
                    File gifFile = new File(gifPath);

                    if (gifFile.exists()) {

                        backgroundImage.setVisibility(View.VISIBLE);
                        Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", "")))).placeholder(R.drawable.theme_loding1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(previewImage);

                        GlideTaskParams<ImageView> gifTaskParamsForImage = new GlideTaskParams<>(backgroundImage, Uri.fromFile(new File(gifPath)).toString());
                        gifTaskParamsForImage.setListener(new WeakRefContentLoaderTaskListener<CreateThemeStartTestActivity, ImageView>(CreateThemeStartTestActivity.this) {
                            public void success(CreateThemeStartTestActivity ref, ImageView view, Drawable data) {
                                view.setImageDrawable(data);
                                gifFrame = ThemeUtils.drawableToBitmap(data);
                            }

                            public void failure(CreateThemeStartTestActivity ref, ImageView view, Drawable data) {
                            }
                        });
                        GifLoader.loadGif(this, gifTaskParamsForImage);

                    } else {
                        backgroundImage.setVisibility(View.GONE);
                        Log.w("msg", "itemp-==");

                        Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", "")))).placeholder(R.drawable.theme_loding1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(previewImage);

                    }
                } else {
                    // Any other source, including a null themeSource, shows only the still image.
                    backgroundImage.setVisibility(View.GONE);
                    Log.w("msg", "itemp-==");

                    Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", "")))).placeholder(R.drawable.theme_loding1).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(previewImage);
                }
            } else {

                // Theme file is missing: remove the leftovers and reset the theme settings
                new Handler().postDelayed(new Runnable() {
                    // Runs on the main thread 300 ms after onCreate. If "Customize_Theme" is
                    // unset, File("") is neither a directory nor deletable, so nothing is removed.
                    // The theme index is written through AppSettings, while the other keys go
                    // through the shared editor in one commit before the screen closes.
                    public void run() {

                        deleteRecursively(new File(prefs.getString("Customize_Theme", "")));
                        Toast.makeText(CreateThemeStartTestActivity.this, "Theme Not Created ! Try Again", Toast.LENGTH_SHORT).show();
                        prefsEditor.putInt("theme_no", 0);
                        AppSettings.setThemeIndex(CreateThemeStartTestActivity.this, 0);
                        prefsEditor.putBoolean("onlineThemeSelected", false);
                        prefsEditor.putInt("hint", -1);
                        prefsEditor.putBoolean("diy_bg", false);
                        prefsEditor.putInt("text_color", -1);
                        prefsEditor.putInt("textColorCode", -1);
                        prefsEditor.putInt("hintColorCode", -1);
                        prefsEditor.commit();
                        finish();

                    }
                }, 300);
            }
        } else {

            // When itemPath is given, only the still theme image is shown, and the same
            // missing-file reset applies.
            String themePath = prefs.getString("diy_theme_path", "");
            File themeFile = new File(themePath);

            if (themeFile.exists()) {
                backgroundImage.setVisibility(View.GONE);
                Glide.with(this).load(Uri.fromFile(new File(prefs.getString("diy_theme_path", "")))).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).placeholder(R.drawable.theme_loding1).into(previewImage);
            } else {

                // Theme file is missing: remove the leftovers and reset the theme settings
                new Handler().postDelayed(new Runnable() {
                    // Same reset as in the branch above.
                    public void run() {

                        deleteRecursively(new File(prefs.getString("Customize_Theme", "")));
                        Toast.makeText(CreateThemeStartTestActivity.this, "Theme Not Created ! Try Again", Toast.LENGTH_SHORT).show();
                        prefsEditor.putInt("theme_no", 0);
                        AppSettings.setThemeIndex(CreateThemeStartTestActivity.this, 0);
                        prefsEditor.putBoolean("onlineThemeSelected", false);
                        prefsEditor.putInt("hint", -1);
                        prefsEditor.putBoolean("diy_bg", false);
                        prefsEditor.putInt("text_color", -1);
                        prefsEditor.putInt("textColorCode", -1);
                        prefsEditor.putInt("hintColorCode", -1);
                        prefsEditor.commit();
                        finish();

                    }
                }, 300);
            }
        }

        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // When the screen was opened with "fromkbd" true, home is started as a fresh task
                // that clears the back stack. The screen closes in every case.
                if (getIntent().getBooleanExtra("fromkbd", false)) {
                    Intent homeIntent = new Intent(CreateThemeStartTestActivity.this, HomeActivity.class);
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);
                }
                finish();
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each button passes a package name to shareToApp, and the general share button
                // passes "all".
                shareToApp("com.facebook.katana");
            }
        });
        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToApp("com.whatsapp");
            }
        });
        instagramLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToApp("com.instagram.android");
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                shareToApp("all");
            }
        });
    }

    /**
     * An inner class that reads the activity's prefs, gifSelect, gifFrame and themeSource, and
     * writes themeBitmap.
     */
    class ShareImageTask extends AsyncTask<Void, Void, Uri> {
        /**
         * Stays null if anything in doInBackground throws or runs out of memory. onPostExecute
         * then falls back to a text-only share.
         */
        Uri resultUri;
        String targetPackage;

        public ShareImageTask(String packageName) {
            this.targetPackage = packageName;
        }

        public Uri doInBackground(Void[] param) {
            try {
                themeBitmap = decodeBitmapFile(prefs.getString("diy_theme_path", ""));
                // For a GIF selection, gifFrame and themeBitmap are passed to overlayBitmaps.
                // Otherwise the checks below repeat onCreate's GIF lookup for the same source.
                Bitmap bitmap = gifSelect ? ThemeUtils.overlayBitmaps(gifFrame, themeBitmap) : null;
                if (!gifSelect) {
                    String themePath = prefs.getString("diy_theme_path", "");
                    // A missing "fromtheme" extra leaves themeSource null, and the theme image is
                    // shared as it is, as onCreate shows it.
                    if ("sdcard".equals(themeSource)) {
                        bitmap = !new File(themePath.substring(0, themePath.lastIndexOf('/') + 1) + "keyboard_image.gif").exists() ? themeBitmap : ThemeUtils.overlayBitmaps(gifFrame, themeBitmap);
                    } else if ("online".equals(themeSource)) {
                        bitmap = !new File(StorageUtils.getDefaultThemesPath() + AppSettings.onlineTheme + ".keyboard_image.gif").exists() ? themeBitmap : ThemeUtils.overlayBitmaps(gifFrame, themeBitmap);
                    } else {
                        bitmap = themeBitmap;
                    }
                }
                // Place the scaled theme inside the phone frame image
                Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_share_preview_mask_2);
                // The theme is scaled to the mask image's width and height. The mask is used only
                // for this size.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maskBitmap.getWidth(), maskBitmap.getHeight(), true);
                Bitmap frameBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mobile_share_preview_frame);
                Bitmap previewBitmap = Bitmap.createBitmap(frameBitmap.getWidth(), frameBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(previewBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The theme is placed at 56% of the frame's width and 39.7% of its height. A
                // 1000x2000 frame puts the theme's top-left corner at (560, 794).
                float left = (float) ((canvas.getWidth() * 56.0d) / 100.0d);
                float top = (float) ((canvas.getHeight() * 39.7d) / 100.0d);
                canvas.drawBitmap(scaledBitmap, left, top, null);
                // The frame is drawn second, so it lies on top of the theme drawn at the offset
                // above.
                canvas.drawBitmap(frameBitmap, 0.0f, 0.0f, null);
                // Returns a Uri for the composed image. Any exception or OutOfMemoryError on the
                // way is swallowed, and the Uri stays null.
                resultUri = ImageUtils.saveBitmapForShare(CreateThemeStartTestActivity.this, previewBitmap);
            } catch (Exception ignored) {
            } catch (OutOfMemoryError ignored) {
            }
            return resultUri;
        }

        @SuppressLint("WrongConstant")
        public void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            if (uri != null) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    if (!targetPackage.matches("all")) {
                        share.setPackage(targetPackage);
                    }
                    share.putExtra(Intent.EXTRA_STREAM, resultUri);
                    share.putExtra(Intent.EXTRA_SUBJECT, "Custom Keyboard");
                    // The text is the share string, two newlines and a store link built from this
                    // app's package name.
                    share.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.share_text_diy) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    startActivity(share);

                } catch (Exception e) {
                    Toast.makeText(CreateThemeStartTestActivity.this, "Share File Faild", Toast.LENGTH_LONG).show();
                } catch (OutOfMemoryError oome) {
                    Toast.makeText(CreateThemeStartTestActivity.this, "Share File Faild", Toast.LENGTH_LONG).show();
                }

            } else {
                // Without an image, the same subject and text are sent as plain text to the same
                // target.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                if (!targetPackage.matches("all")) {
                    share.setPackage(targetPackage);
                }
                share.putExtra(Intent.EXTRA_SUBJECT, "Custom Keyboard");
                share.putExtra(Intent.EXTRA_TEXT, getApplicationContext().getResources().getString(R.string.share_text_diy) + "\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                startActivity(share);
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}

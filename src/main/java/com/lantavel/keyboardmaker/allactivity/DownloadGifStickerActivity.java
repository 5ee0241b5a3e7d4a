/*
 * Shows one GIF sticker pack, picked from GifStickerFragment.shownGifs by the "position" extra,
 * with preview, price and one button whose text holds the state: "Download", "Extracting...",
 * "Done" or "Delete". Downloading goes through a storage permission request, a payment dialog for
 * paid packs when coins are on, then downloadPack. downloadPack fetches a zip into the sticker
 * directory and hands the end to DownloadCallback and DownloadCompleteTask, which change this
 * activity's views through its package-private fields. Ad choices come from SharedPreferences
 * keys, some rotating on each call.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.AppShimmerLayout;
import com.lantavel.keyboardmaker.allview.DailogTitleView;
import com.lantavel.keyboardmaker.allview.FontShowTextView;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import base.BaseActivity;

import coins.CoinManager;

import downloader.Downloader;
import downloader.OnCancelListener;
import downloader.OnPauseListener;
import downloader.OnProgressListener;
import downloader.OnStartOrResumeListener;
import downloader.Progress;

import app.settings.GifStickerFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import network.NetworkUtils;

import config.PrefKeys;

import ads.AdManager;

import storage.StorageUtils;

public class DownloadGifStickerActivity extends BaseActivity {
    ImageView previewImage, coinIcon;
    MaterialRippleLayout stickerRipple, shareRipple;
    ProgressBar progressBar;
    TextView progressLabel, coinsText;
    AdManager adManager;
    /**
     * previewLayout is captured as a bitmap when sharing.
     */
    public RelativeLayout previewLayout, coinsLayout;
    /**
     * Index into GifStickerFragment.shownGifs taken from the intent; 0 when the extra is absent.
     */
    public int position;
    /**
     * Each screen's own button; DownloadCompleteTask and DownloadCallback reach it through the
     * activity that started the download.
     */
    FontShowTextView downloadButton;
    /**
     * Animated while progress arrives and stopped in each end state.
     */
    AppShimmerLayout shimmerLayout;
    /**
     * Used both as the pack folder name and, with ".zip" added, as the archive name under the
     * sticker directory.
     */
    String packName;
    /**
     * Assigned only in downloadPack, so the download helpers can read it only after a download has
     * been started.
     */
    public File downloadDir;

    /**
     * Price tier of the pack, passed to CoinManager.isFree and getCoinPrice; stays "free" if
     * reading it from the list fails.
     */
    String coinType = "free";
    private SharedPreferences prefs;
    /**
     * One editor created in onCreate and shared by the ad methods to save their rotation state.
     */
    SharedPreferences.Editor prefsEditor;
    CoinManager coinManager;

    @Override
    public void onBackPressed() {
        finish();
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // API 26 leaves orientation unspecified; every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_download_gif);
        // prefs and prefsEditor must exist before loadNativeAd below, which reads and writes them.
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        coinManager = new CoinManager(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());


        RelativeLayout adNative = findViewById(R.id.adnative);
        loadNativeAd(adNative);

        previewImage = findViewById(R.id.img_preview);
        coinIcon = findViewById(R.id.coin_icon);
        coinsText = findViewById(R.id.tv_coins);
        coinsLayout = findViewById(R.id.lay_coins);
        downloadButton = findViewById(R.id.button_download);
        stickerRipple = findViewById(R.id.sticker_ripple_lay);
        shareRipple = findViewById(R.id.share_ripple_lay);
        previewLayout = findViewById(R.id.lay_preview);
        progressBar = findViewById(R.id.customProgress);
        progressLabel = findViewById(R.id.txt_down_lbl);
        shimmerLayout = findViewById(R.id.lay_download);
        // The shimmer starts only once download progress is reported.
        shimmerLayout.stopShimmerAnimation();

        downloadButton.setClickable(true);


        // An empty list leaves nothing to show, so the activity finishes at once.
        if (GifStickerFragment.shownGifs.size() > 0) {
            position = getIntent().getIntExtra("position", 0);

            try {
                // If this lookup throws, e.g. for an out-of-range position, the catch leaves
                // coinType as "free", packName unset and the button text as inflated.
                coinType = GifStickerFragment.shownGifs.get(position).getCoinType();
                packName = GifStickerFragment.shownGifs.get(position).getName();
                // The pack counts as installed when this folder exists, e.g. pack "Cats" maps to
                // <stickerDir>/Cats.
                String packPath = StorageUtils.getStickerDir() + "/" + packName;
                if (coinManager.isCoinEnabled()) {
                    coinsLayout.setVisibility(View.VISIBLE);
                    // The tier itself is the label, upper-cased with a trailing space, e.g. "free"
                    // shows "FREE ".
                    coinsText.setText(coinType.toUpperCase() + " ");
                    if (CoinManager.isFree(coinType)) {
                        coinIcon.setVisibility(View.GONE);
                    } else {
                        coinIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    coinsLayout.setVisibility(View.GONE);
                }

                File packFile = new File(packPath);
                // The starting label comes from the disk: no folder gives "Download", an existing
                // folder gives "Delete" with the delete background.
                if (!packFile.exists()) {
                    downloadButton.setText("Download");


                } else {
                    downloadButton.setText("Delete");
                    downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));

                }
            } catch (Exception e) {
            }

            stickerRipple.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sticker ripple only closes the screen.
                    DownloadGifStickerActivity.this.finish();
                }
            });

            try {
                // The placeholder shows until the preview from the pack's URL loads.
                Glide.with(this)
                        .load(GifStickerFragment.shownGifs.get(position).getPreviewUrl())
                        .placeholder(R.drawable.load_gif_big)
                        .into(previewImage);

            } catch (Exception e) {
            }

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // A connection is required for every tap, including "Done" and "Delete", which
                    // use no network.
                    if (NetworkUtils.isOnline(DownloadGifStickerActivity.this)) {
                        // Disabled at once so a second tap cannot start another flow; later steps
                        // or the download callbacks turn it back on.
                        downloadButton.setClickable(false);

                        // "Done" only switches to "Delete" without touching files, so removing the
                        // pack takes a further tap.
                        if (downloadButton.getText().equals("Done")) {
                            try {
                                downloadButton.setClickable(true);
                                downloadButton.setText("Delete");
                                downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));
                            } catch (Exception e) {
                                finish();
                            }
                        } else if (downloadButton.getText().equals("Delete")) {
                            String packPath = StorageUtils.getStickerDir() + "/" + packName;
                            File packFile = new File(packPath);
                            // The canonical-path check refuses a packName that would resolve
                            // outside the sticker directory, e.g. one containing "../".
                            if (!isInsideStickerDir(packFile)) {
                                downloadButton.setClickable(true);
                                return;
                            }
                            deletePack(packFile);
                            return;
                        } else if (downloadButton.getText().equals("Extracting...")) {
                            // Taps during extraction are ignored, and the button stays disabled
                            // until a download callback enables it.
                            return;
                        } else {
                            try {
                                // Storage permissions are requested before any coin check or
                                // download. A denial only enables the button again.
                                PermissionHelper.request(DownloadGifStickerActivity.this, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onDenied(boolean permanently) {
                                        downloadButton.setClickable(true);
                                    }

                                    @Override
                                    public void onGranted() {
                                        // Connectivity is checked again because this runs when the
                                        // permission result arrives, not at tap time.
                                        if (NetworkUtils.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                                            // paid packs ask for coins first when the coin system is on
                                            if (coinManager.isCoinEnabled() && !CoinManager.isFree(coinType)) {
                                                showCoinPaymentDialog();
                                            } else {
                                                downloadPack();
                                            }

                                        } else {
                                            downloadButton.setClickable(true);
                                            Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                });


                            } catch (Exception e) {
                                Toast.makeText(DownloadGifStickerActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        downloadButton.setClickable(true);
                        Toast.makeText(DownloadGifStickerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            shareRipple.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // The snapshot comes from the view's drawing cache, which is on only while the
                    // bitmap is copied.
                    previewLayout.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(previewLayout.getDrawingCache());
                    previewLayout.setDrawingCacheEnabled(false);

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    String shareText = getString(R.string.share_text);
                    String link = "\nhttps://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                    String shareBody = shareText + link;
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // saveShareImage returns null if writing fails, and the intent then carries a
                    // null stream.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, saveShareImage(bitmap));
                    shareIntent.setType("image/*");
                    Intent chooseIntent = Intent.createChooser(shareIntent, "Share via");
                    chooseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(chooseIntent);

                }
            });


        } else {
            finish();
        }
    }

    /**
     * Full-screen dialog showing the balance and the price for coinType. Paying only checks that
     * the balance covers the price before calling downloadPack; DownloadCompleteTask takes the
     * coins after the download. Every way of closing the dialog without a download makes the
     * button clickable again.
     */
    private void showCoinPaymentDialog() {
        final Dialog dialog = new Dialog(DownloadGifStickerActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dimtransparent)));
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        // Sized to the whole display; applied to the window after show below.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        dialog.setCancelable(true);

        View view = getLayoutInflater().inflate(R.layout.checkout_header, null, false);

        ImageButton payBtn = view.findViewById(R.id.payBtn);
        ImageButton canelBtn = view.findViewById(R.id.paycanelBtn);
        DailogTitleView totalCoins = view.findViewById(R.id.totalcoin);
        DailogTitleView coinMessage = view.findViewById(R.id.coinmsg);

        totalCoins.setText("" + coinManager.getTotalCoins());
        coinMessage.setText("You have to pay " + coinManager.getCoinPrice(coinType) + " coins for \ndownload this gif sticker pack");

        dialog.setContentView(view);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price equal to the balance is enough, e.g. a 50-coin pack with 50 coins
                // proceeds.
                if (coinManager.getCoinPrice(coinType) <= coinManager.getTotalCoins()) {
                    downloadPack();
                } else {
                    coinManager.showCoinMessage(DownloadGifStickerActivity.this, "Sorry! You have not enough coin\nTap to get more coins button");
                    downloadButton.setClickable(true);
                }
                // dismiss does not fire the cancel listener, so after a successful pay the button
                // stays disabled until the download callbacks enable it.
                dialog.dismiss();
            }
        });

        canelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadButton.setClickable(true);
            }
        });
        // Back or a touch outside closes the dialog like the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                downloadButton.setClickable(true);
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }


    /**
     * Removes the pack folder and puts the button back into the download state with the download
     * background. Callers check the path with isInsideStickerDir first. If anything throws, only a
     * log entry is written.
     */
    public void deletePack(File packFile) {
        try {
            if (packFile.isDirectory())
                deleteRecursively(packFile);
            packFile.delete();
            Toast.makeText(this, "Delete Successfull..", Toast.LENGTH_SHORT).show();
            downloadButton.setText("Download");
            shimmerLayout.stopShimmerAnimation();
            downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_down_btn));
            downloadButton.setClickable(true);
            return;
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Starts fetching the pack archive into the sticker directory. It first checks that both the
     * folder and archive paths stay inside that directory, then that neither already exists. A
     * reward ad is loaded just before the download. Progress events drive the progress bar, and
     * DownloadCallback handles the end.
     */
    public void downloadPack() {
        // downloadDir is set here for the callbacks to read; mkdirs also creates missing parent
        // folders.
        downloadDir = new File(StorageUtils.getStickerDir() + "/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }

        try {
            String zipName = packName + ".zip";
            String packPath = downloadDir.getAbsolutePath() + File.separator + packName;
            File zipFile = new File(zipName);
            File packDir = new File(packPath);
            // packName feeds both the folder and the archive path, so both are checked.
            if (!isInsideStickerDir(packDir)
                    || !isInsideStickerDir(new File(downloadDir.getAbsolutePath(), packName + ".zip"))) {
                downloadButton.setClickable(true);
                return;
            }
            if (zipFile.exists()) return;
            if (packDir.exists()) return;
            String link = GifStickerFragment.shownGifs.get(position).getDownloadUrl();
            String saveDir = downloadDir.getAbsolutePath();
            String fileName = packName + ".zip";

            // Only loads the reward ad; showRewardAds displays it later, on completion or error.
            showRewardAd();

            // The start, pause and cancel listeners are empty; only progress and completion change
            // the screen.
            Downloader.download(link, saveDir, fileName)
                    .build()
                    .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    })
                    .setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }
                    })
                    .setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onProgress(Progress progress) {

                            String packPath = downloadDir.getAbsolutePath() + File.separator + packName;
                            File packDir = new File(packPath);

                            // If the folder appears during the download, the button shows "Done"
                            // and the progress views are left alone.
                            if (packDir.exists()) {
                                downloadButton.setClickable(true);
                                downloadButton.setText("Done");

                            } else {
                                // The first event swaps the button for the progress bar and starts
                                // the shimmer; later events skip this because the bar is already
                                // visible.
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressLabel.setVisibility(View.VISIBLE);
                                    shimmerLayout.startShimmerAnimation();
                                    downloadButton.setVisibility(View.GONE);
                                }
                                // Percentage from the byte counts, e.g. 512 of 2048 bytes gives
                                // 25. The cast truncates, so 2047 of 2048 gives 99 and 100 appears
                                // only once every byte has arrived.
                                int prog = (int) ((int) progress.currentBytes * 100.0F / (int) progress.totalBytes);

                                progressBar.setProgress(prog);

                                // Below 100 nothing more changes; at 100 the button returns
                                // labelled "Extracting..." until DownloadCallback runs.
                                if (prog != 100) return;

                                progressBar.setVisibility(View.GONE);
                                progressLabel.setVisibility(View.GONE);
                                downloadButton.setVisibility(View.VISIBLE);
                                downloadButton.setText("Extracting...");
                            }
                        }
                    })
                    .start(new DownloadCallback(DownloadGifStickerActivity.this));
        } catch (Exception e) {
            // Any exception on the way, such as a failed list lookup, re-enables the button.
            downloadButton.setClickable(true);
            Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads reward ads for the networks the "GifReward" preference names. "both", "ad-fb" and
     * "tripple" load two or three at once so showRewardAds can pick among them. Any other value,
     * including the "blank" default, loads nothing.
     */
    private void showRewardAd() {
        if (prefs.getString("GifReward", "blank").equals("admob")) {
            adManager.loadAdmobReward(this, this);
        } else if (prefs.getString("GifReward", "blank").equals("fb")) {
            adManager.loadFbReward(this, this);
        } else if (prefs.getString("GifReward", "blank").equals("adx")) {
            adManager.loadAdxReward(this, this);
        } else if (prefs.getString("GifReward", "blank").equals("both")) {
            adManager.loadAdmobReward(this, this);
            adManager.loadAdxReward(this, this);
        } else if (prefs.getString("GifReward", "blank").equals("ad-fb")) {
            adManager.loadAdmobReward(this, this);
            adManager.loadFbReward(this, this);
        } else if (prefs.getString("GifReward", "blank").equals("tripple")) {
            adManager.loadAdxReward(this, this);
            adManager.loadAdmobReward(this, this);
            adManager.loadFbReward(this, this);
        }
    }

    /**
     * Shows a reward ad matching the same "GifReward" value. For the two-network values, the
     * "GifRewardAds" flag alternates: true or unset shows one network and stores false, false
     * shows the other and stores true. For "tripple", "GifRewardAdsData" cycles through three
     * networks in a fixed order. The next choice is saved to prefs, so the rotation carries over
     * between calls and launches.
     */
    final void showRewardAds() {
        if (prefs.getString("GifReward", "blank").equals("admob")) {
            adManager.showAdmobReward();
        } else if (prefs.getString("GifReward", "blank").equals("fb")) {
            adManager.showFbReward();
        } else if (prefs.getString("GifReward", "blank").equals("adx")) {
            adManager.showAdxReward();
        } else if (prefs.getString("GifReward", "blank").equals("both")) {
            if (!prefs.getBoolean("GifRewardAds", true)) {
                adManager.showAdxReward();
                prefsEditor.putBoolean("GifRewardAds", true);
            } else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("GifRewardAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("GifReward", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("GifRewardAds", true)) {
                adManager.showFbReward();
                prefsEditor.putBoolean("GifRewardAds", true);
            } else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("GifRewardAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("GifReward", "blank").equals("tripple")) {
            // Each branch stores the next value, so successive calls go first, second, third, then
            // back to first.
            if (prefs.getString("GifRewardAdsData", "admob").equals("admob")) {
                adManager.showAdmobReward();
                prefsEditor.putString("GifRewardAdsData", "adx");
            } else if (prefs.getString("GifRewardAdsData", "admob").equals("adx")) {
                adManager.showAdxReward();
                prefsEditor.putString("GifRewardAdsData", "fb");
            } else if (prefs.getString("GifRewardAdsData", "admob").equals("fb")) {
                adManager.showFbReward();
                prefsEditor.putString("GifRewardAdsData", "admob");
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Fills the native ad container from the "GifNative" preference, rotating between networks
     * like showRewardAds under the "GifNativeAds" and "GifNativeAdsData" keys. Runs once per
     * onCreate, so each opening of the screen advances the rotation. A value matching no case
     * hides the container.
     */
    private void loadNativeAd(RelativeLayout adNativeContainer) {
        if (prefs.getString("GifNative", "blank").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(), this, adNativeContainer, false);
        } else if (prefs.getString("GifNative", "blank").equals("fb")) {
            adManager.loadFbNative(getApplicationContext(), this, adNativeContainer);
        } else if (prefs.getString("GifNative", "blank").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(), this, adNativeContainer, false);
        } else if (prefs.getString("GifNative", "blank").equals("both")) {
            if (!prefs.getBoolean("GifNativeAds", true)) {
                adManager.loadAdxNative(getApplicationContext(), this, adNativeContainer, false);
                prefsEditor.putBoolean("GifNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, adNativeContainer, false);
                prefsEditor.putBoolean("GifNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("GifNative", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("GifNativeAds", true)) {
                adManager.loadFbNative(getApplicationContext(), this, adNativeContainer);
                prefsEditor.putBoolean("GifNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), this, adNativeContainer, false);
                prefsEditor.putBoolean("GifNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("GifNative", "blank").equals("tripple")) {

            if (prefs.getString("GifNativeAdsData", "admob").equals("admob")) {
                // The next value is stored before the load call here, but the saved order still
                // cycles first, second, third, then back to first.
                prefsEditor.putString("GifNativeAdsData", "adx");
                adManager.loadAdmobNative(getApplicationContext(), this, adNativeContainer, false);
            } else if (prefs.getString("GifNativeAdsData", "admob").equals("adx")) {
                prefsEditor.putString("GifNativeAdsData", "fb");
                adManager.loadAdxNative(getApplicationContext(), this, adNativeContainer, false);
            } else if (prefs.getString("GifNativeAdsData", "admob").equals("fb")) {
                prefsEditor.putString("GifNativeAdsData", "admob");
                adManager.loadFbNative(getApplicationContext(), this, adNativeContainer);
            }
            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            adNativeContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Glide is torn down only when the activity is really finishing, not when it is destroyed
        // for a configuration change.
        if (isFinishing()) {
            try {
                Glide.with(this).onDestroy();
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    /**
     * Canonical paths resolve "..", symbolic links and extra separators, so the prefix test sees
     * the real location. Adding the separator to the base requires a strict child: the sticker
     * directory itself fails, and so does a sibling such as <stickerDir>-old whose path only
     * starts with the same text. An IOException counts as outside.
     */
    private boolean isInsideStickerDir(File file) {
        try {
            String base = new File(StorageUtils.getStickerDir() + "/").getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Children are deleted first because File.delete removes only empty directories; the recursion
     * walks to the leaves and deletes on the way back up.
     */
    public void deleteRecursively(File f) {
        if (f.isDirectory()) {
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }

    /**
     * Writes the bitmap as a PNG into the app's external pictures folder, replacing the same fixed
     * file each time. Returns a content URI for it from the FileProvider with authority
     * "<package>.provider", or null on an IOException. PNG is lossless, so the quality value 90
     * has no effect.
     */
    public Uri saveShareImage(Bitmap bitmap) {
        Uri uri = null;
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share_Image.png");
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            uri = FileProvider.getUriForFile(DownloadGifStickerActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
        }
        return uri;
    }

}

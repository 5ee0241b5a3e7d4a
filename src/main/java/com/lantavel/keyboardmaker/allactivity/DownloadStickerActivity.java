/*
 * Shows one sticker pack, chosen by list position, and lets the user download, delete or share it.
 * onCreate reads the pack from StickerPackList.packs using the "position" extra and sets the
 * button label from whether the pack folder exists under StorageUtils.getBaseDir(). The button's
 * text doubles as its state: "Download" runs through storage permission, an optional coin payment
 * dialog and downloadPack; "Extracting..." is ignored; "Done" turns into "Delete"; "Delete"
 * removes the folder. The progress listener and FinishDownloadTask both read and write
 * downloadButton, shimmerLayout, downloadDir, packName and packType on this activity. Native,
 * interstitial and reward ad providers are picked from string preferences, and some of them rotate
 * through a stored value.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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

import downloader.Downloader;
import downloader.OnCancelListener;
import downloader.OnPauseListener;
import downloader.OnProgressListener;
import downloader.OnStartOrResumeListener;
import downloader.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ads.AdManager;

import coins.CoinManager;

import config.PrefKeys;

import network.NetworkUtils;

import app.settings.StickerPackList;

import storage.StorageUtils;

public class DownloadStickerActivity extends BaseActivity {
    /**
     * Index into StickerPackList.packs, taken from the "position" extra with 0 as default;
     * downloadPack reads it again to get the download URL.
     */
    public int packPosition;
    /**
     * Folder name under the base directory. The zip is saved as packName + ".zip", and the
     * existence of a folder with this name decides between the Download and Delete states.
     */
    String packName;
    /**
     * Price tier key passed to CoinManager.isPurchased and getPrice. It keeps "free" if the pack
     * lookup in onCreate throws.
     */
    String packType = "free";
    ImageView previewImage, coinIcon;
    TextView coinsText, progressLabel;
    ProgressBar progressBar;
    /**
     * Each screen's own button; FinishDownloadTask and StickerDownloadCallback reach it through the
     * activity that started the download.
     */
    FontShowTextView downloadButton;
    MaterialRippleLayout stickerLayout, shareLayout;
    public RelativeLayout previewLayout, coinsLayout;
    /**
     * Set only by downloadPack to the base directory; FinishDownloadTask builds the zip path from
     * it, so it stays null until a download has started.
     */
    public File downloadDir;
    CoinManager coinManager;
    AppShimmerLayout shimmerLayout;
    private SharedPreferences appPrefs;
    AdManager adManager;
    /**
     * Shared by loadNativeAd and showRewardAd to store the rotation values; it must exist before
     * loadNativeAd runs.
     */
    SharedPreferences.Editor prefsEditor;

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API level 26 gets an unspecified orientation; every other level is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_download_sticker);
        appPrefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        coinManager = new CoinManager(getApplicationContext());

        prefsEditor = appPrefs.edit();
        adManager = new AdManager(getApplicationContext());

        // loadNativeAd reads appPrefs and writes through prefsEditor, so it has to come after both
        // are assigned above.
        loadNativeAd(findViewById(R.id.adnative));

        previewImage = (ImageView) findViewById(R.id.img_preview);
        coinIcon = (ImageView) findViewById(R.id.coin_icon);
        coinsText = (TextView) findViewById(R.id.tv_coins);
        downloadButton = (FontShowTextView) findViewById(R.id.button_download);
        stickerLayout = (MaterialRippleLayout) findViewById(R.id.sticker_ripple_lay);
        shareLayout = (MaterialRippleLayout) findViewById(R.id.share_ripple_lay);
        previewLayout = (RelativeLayout) findViewById(R.id.lay_preview);
        coinsLayout = (RelativeLayout) findViewById(R.id.lay_coins);
        progressBar = (ProgressBar) findViewById(R.id.customProgress);
        progressLabel = (TextView) findViewById(R.id.txt_down_lbl);
        shimmerLayout = (AppShimmerLayout) findViewById(R.id.lay_download);
        // The shimmer runs while the button waits in its Download or Delete state; the progress
        // listener stops it, and deletePack and FinishDownloadTask restart it.
        shimmerLayout.startShimmerAnimation();
        downloadButton.setClickable(true);


        // With an empty pack list there is nothing to show, so the else branch at the end finishes
        // the activity at once.
        if (StickerPackList.packs.size() > 0) {
            // A position outside the list makes the lookups below throw inside the try, which is
            // swallowed; packType then stays "free", packName stays null and the button keeps its
            // layout text.
            packPosition = getIntent().getIntExtra("position", 0);
            try {
                packType = StickerPackList.packs.get(packPosition).getPackType();
                packName = StickerPackList.packs.get(packPosition).getPackName();

                // The presence of the unpacked folder, not of the zip, is what marks a pack as
                // installed.
                File packFolder = new File(StorageUtils.getBaseDir() + "/" + packName);
                if (coinManager.isCoinsEnabled()) {
                    coinsLayout.setVisibility(View.VISIBLE);
                    // The tier is shown uppercased with a trailing space before the coin icon.
                    coinsText.setText(packType.toUpperCase() + " ");
                    // The coin icon appears only for a pack that is not yet purchased.
                    if (CoinManager.isPurchased(packType)) {
                        coinIcon.setVisibility(View.GONE);
                    } else {
                        coinIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    coinsLayout.setVisibility(View.GONE);
                }

                if (!packFolder.exists()) {
                    downloadButton.setText("Download");
                } else {
                    downloadButton.setText("Delete");
                    downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));
                }

            } catch (Exception e) {
            }

            // Tapping the sticker area just closes this screen.
            stickerLayout.setOnClickListener((v) -> {
                finish();
            });

            try {
                // The preview load has its own try so that a failed lookup still lets the click
                // listeners below be attached.
                Glide.with(this)
                        .load(StickerPackList.packs.get(packPosition).getPreviewUrl())
                        .placeholder(R.drawable.load_stk_big)
                        .into(previewImage);
            } catch (Exception ignore) {

            }

            downloadButton.setOnClickListener((v) -> {
                // The online check comes before any branch, so while offline even Delete and Done
                // are refused with a toast.
                if (NetworkUtils.isOnline(DownloadStickerActivity.this)) {
                    // The button is disabled at once to block repeated taps. Each branch
                    // re-enables it on its own exit: the Done branch, permission onResult, the
                    // offline path, the payment dialog, a failed downloadPack setup and
                    // FinishDownloadTask. The "Extracting..." branch leaves it disabled.
                    downloadButton.setClickable(false);
                    // "Done" is set after a finished download; tapping it only switches the button
                    // to the Delete state and touches no files.
                    if (downloadButton.getText().equals("Done")) {
                        try {
                            downloadButton.setClickable(true);
                            downloadButton.setText("Delete");
                            downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));
                        } catch (Exception e) {
                            finish();
                        }

                    } else if (downloadButton.getText().equals("Delete")) {
                        // Same path as the one checked in onCreate, so the delete removes exactly
                        // what the label reflects.
                        File packFolder = new File(StorageUtils.getBaseDir() + "/" + packName);
                        deletePack(packFolder);

                    } else if (downloadButton.getText().equals("Extracting...")) {

                    } else {
                        try {
                            // Storage permissions are requested before any download. onGranted
                            // checks the connection again, because the grant can arrive later,
                            // after the permission dialog.
                            PermissionHelper.requestPermissions(DownloadStickerActivity.this, new PermissionHelper.PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (NetworkUtils.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                                                // With coins off the pack downloads without charge.
                                                // With coins on, an unpurchased pack goes through
                                                // the payment dialog, and FinishDownloadTask deducts
                                                // the price only after the download succeeds.
                                                if (coinManager.isCoinsEnabled()) {
                                                    if (!CoinManager.isPurchased(packType)) {
                                                        showPaymentDialog();

                                                    } else {
                                                        downloadPack();
                                                    }
                                                } else {
                                                    downloadPack();
                                                }
                                            } else {
                                                downloadButton.setClickable(true);
                                                Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onResult(boolean permanently) {
                                            // Re-enables the button so the user can tap again; the
                                            // permanently flag is not used here.
                                            downloadButton.setClickable(true);
                                        }
                                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE}
                            );

                        } catch (Exception e) {
                            Toast.makeText(DownloadStickerActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    downloadButton.setClickable(true);
                    Toast.makeText(DownloadStickerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            });

            shareLayout.setOnClickListener((v) -> {
                // Takes a snapshot of the preview layout from its drawing cache. createBitmap
                // copies the cache so the bitmap stays usable after the cache is disabled on the
                // next line.
                previewLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(previewLayout.getDrawingCache());
                previewLayout.setDrawingCacheEnabled(false);
                Intent intent = new Intent(Intent.ACTION_SEND);
                // These flags go on the inner send intent; the chooser that wraps it gets its own
                // flags below.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                String shareMessage = getString(R.string.share_text);

                // Appends the store listing address built from this app's package name to the
                // share text.
                shareMessage += "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // bitmapToUri returns null when writing the image fails.
                Uri uri = bitmapToUri(bitmap);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                intent = Intent.createChooser(intent, "Share via");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            });
        } else {
            finish();
        }

    }

    /**
     * Full-screen dialog that shows the coin balance and the pack price. Pay only checks the
     * balance and starts downloadPack; the coins are spent later by FinishDownloadTask. Cancel,
     * back and a touch outside all re-enable the download button.
     */
    private void showPaymentDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dimtransparent)));

        // The dialog is sized to the full display in pixels; these layout params are applied only
        // after show(), at the end of the method.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = width;
        lp.height = height;
        dialog.setCancelable(true);
        View convertView = (View) getLayoutInflater().inflate(R.layout.checkout_header, null, false);
        ImageButton payBtn = (ImageButton) convertView.findViewById(R.id.payBtn);
        ImageButton paycanelBtn = (ImageButton) convertView.findViewById(R.id.paycanelBtn);
        DailogTitleView totalcoin = (DailogTitleView) convertView.findViewById(R.id.totalcoin);
        DailogTitleView coinmsg = (DailogTitleView) convertView.findViewById(R.id.coinmsg);
        totalcoin.setText("" + coinManager.getCoins());
        coinmsg.setText("You have to pay " + coinManager.getPrice(packType) + " coins for \ndownload this sticker pack");
        dialog.setContentView(convertView);

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, a price of 50 with a balance of 40 shows the not-enough-coins
                // message, while a balance of 50 starts the download.
                if (coinManager.getPrice(packType) <= coinManager.getCoins()) {
                    downloadPack();
                } else {
                    coinManager.showNotEnoughCoins(DownloadStickerActivity.this, "Sorry! You have not enough coin\nTap to get more coins button");
                    downloadButton.setClickable(true);
                }
                // dismiss() does not fire the cancel listener set below, which is why the
                // not-enough branch re-enables the button itself.
                dialog.dismiss();
            }
        });

        paycanelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                downloadButton.setClickable(true);
            }
        });
        // Back or a touch outside closes the dialog like the cancel button.
        dialog.setOnCancelListener(d -> downloadButton.setClickable(true));


        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * A directory is emptied and removed through deleteRecursively before the final delete call.
     * Afterwards the button goes back to the Download state with its download background, and the
     * shimmer restarts.
     */
    public void deletePack(File target) {
        try {
            if (target.isDirectory()) {
                deleteRecursively(target);
            }
            target.delete();
            Toast.makeText(this, "Delete Successfull..", Toast.LENGTH_SHORT).show();
            downloadButton.setText("Download");
            shimmerLayout.startShimmerAnimation();
            downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_down_btn));
            downloadButton.setClickable(true);
        } catch (Exception e) {
            // Any exception is only logged, and the button stays as it was.
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Creates the base directory if needed and starts a download only when the pack folder is
     * absent. It shows an interstitial first, then hands the transfer to Downloader. The progress
     * listener swaps the button for the progress bar, and StickerDownloadCallback receives this
     * activity to finish the job.
     */
    public void downloadPack() {

        // The progress listener and FinishDownloadTask both build their paths from this field.
        downloadDir = new File(StorageUtils.getBaseDir() + "/");
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        try {
            File zipFile = new File(packName + ".zip");

            File finalDir = new File(downloadDir.getAbsolutePath() + File.separator + packName);
            if (!zipFile.exists()) {
                // When the pack folder already exists, nothing is started and the button is not
                // touched here.
                if (!finalDir.exists()) {

                    String downloadUrl = StickerPackList.packs.get(packPosition).getDownloadUrl();
                    String downloadPath = downloadDir.getAbsolutePath();
                    String fileName = packName + ".zip";
                    // The interstitial comes from the "StickerReward" preference and is shown as
                    // the download begins.
                    this.showInterstitialAd();

                    Downloader.download(downloadUrl, downloadPath, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {

                        }
                    }).setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() {

                        }

                    }).setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel() {

                        }

                    }).setOnProgressListener(new OnProgressListener() {
                        @Override
                        @SuppressLint("WrongConstant")
                        public void onProgress(Progress progress) {
                            // Each progress callback checks the folder again. While it is absent
                            // the bar updates; once it exists, the button is re-enabled and set to
                            // "Done".
                            if (!new File(downloadDir.getAbsolutePath() + File.separator + packName).exists()) {
                                // The GONE check makes the swap from button to progress bar happen
                                // only on the first callback.
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                    progressLabel.setVisibility(View.VISIBLE);
                                    shimmerLayout.stopShimmerAnimation();
                                    downloadButton.setVisibility(View.GONE);
                                }

                                // Percentage of the bytes, truncated toward zero. For example,
                                // 512 of 2048 gives 25, and 2047 of 2048 gives 99.
                                int currentProgress = (int) ((int) progress.currentBytes * 100.0F / (int) progress.totalBytes);
                                progressBar.setProgress(currentProgress);
                                // Because the percentage is truncated, 100 is reached only when
                                // every byte has arrived. "Extracting..." is then shown, which the
                                // click listener ignores until FinishDownloadTask sets "Done".
                                if (currentProgress == 100) {
                                    progressBar.setVisibility(View.GONE);
                                    progressLabel.setVisibility(View.GONE);
                                    downloadButton.setVisibility(View.VISIBLE);
                                    downloadButton.setText("Extracting...");
                                }
                            } else {
                                downloadButton.setClickable(true);
                                downloadButton.setText("Done");
                            }

                        }
                    }).start(new StickerDownloadCallback(this));
                }

            }

        } catch (Exception ignored) {
            // Any exception while setting up, such as a bad packPosition, re-enables the button
            // and asks the user to retry.
            downloadButton.setClickable(true);
            Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Deletes depth-first, children before their directory, since File.delete removes only empty
     * directories.
     */
    public void deleteRecursively(File target) {
        if (target.isDirectory()) {
            File[] files = target.listFiles();
            for (File file : files) {
                deleteRecursively(file);
            }
        }
        target.delete();
    }

    /**
     * Writes the bitmap as a PNG under the app-specific external Pictures directory with a fixed
     * name, so each share overwrites the last one. The URI comes from the FileProvider authority
     * packageName + ".provider". The quality value 90 has no effect for PNG.
     */
    public Uri bitmapToUri(Bitmap bitmap) {
        try {
            File file = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share_Image" + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            return FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            return null;
        }
    }

    private void showInterstitialAd() {

        // Uses the same "StickerReward" key as showRewardAd. "both" shows Admob then Adx, "ad-fb"
        // Admob then Fb, and "tripple" Adx, Admob then Fb. Any other value, including the default
        // "blank", shows nothing.
        if (appPrefs.getString("StickerReward", "blank").equals("admob")) {
            adManager.showAdmobInterstitial(this, DownloadStickerActivity.this);
        } else if (appPrefs.getString("StickerReward", "blank").equals("fb")) {
            adManager.showFbInterstitial(this, DownloadStickerActivity.this);
        } else if (appPrefs.getString("StickerReward", "blank").equals("adx")) {
            adManager.showAdxInterstitial(this, DownloadStickerActivity.this);
        } else if (appPrefs.getString("StickerReward", "blank").equals("both")) {
            adManager.showAdmobInterstitial(this, DownloadStickerActivity.this);
            adManager.showAdxInterstitial(this, DownloadStickerActivity.this);
        } else if (appPrefs.getString("StickerReward", "blank").equals("ad-fb")) {
            adManager.showAdmobInterstitial(this, DownloadStickerActivity.this);
            adManager.showFbInterstitial(this, DownloadStickerActivity.this);
        } else if (appPrefs.getString("StickerReward", "blank").equals("tripple")) {
            adManager.showAdxInterstitial(this, DownloadStickerActivity.this);
            adManager.showAdmobInterstitial(this, DownloadStickerActivity.this);
            adManager.showFbInterstitial(this, DownloadStickerActivity.this);
        }

    }

    private void loadNativeAd(RelativeLayout adNative) {
        // Picks the native ad from "StickerNative". Any value outside the six handled ones hides
        // the ad container.
        if (appPrefs.getString("StickerNative", "blank").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);

        } else if (appPrefs.getString("StickerNative", "blank").equals("fb")) {
            adManager.loadFbNative(getApplicationContext(), DownloadStickerActivity.this, adNative);
        } else if (appPrefs.getString("StickerNative", "blank").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);

        } else if (appPrefs.getString("StickerNative", "blank").equals("both")) {
            // Alternates two providers on the boolean "StickerNativeAds". It defaults to true, so
            // the first visit loads Admob and stores false, the next loads Adx and stores true,
            // and so on.
            if (!appPrefs.getBoolean("StickerNativeAds", true)) {
                adManager.loadAdxNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);
                prefsEditor.putBoolean("StickerNativeAds", true);

            } else {
                adManager.loadAdmobNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);
                prefsEditor.putBoolean("StickerNativeAds", false);

            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (appPrefs.getString("StickerNative", "blank").equals("ad-fb")) {
            if (!appPrefs.getBoolean("StickerNativeAds", true)) {
                adManager.loadFbNative(getApplicationContext(), DownloadStickerActivity.this, adNative);
                prefsEditor.putBoolean("StickerNativeAds", true);

            } else {
                adManager.loadAdmobNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);
                prefsEditor.putBoolean("StickerNativeAds", false);

            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (appPrefs.getString("StickerNative", "blank").equals("tripple")) {

            // Cycles admob, adx, fb and back to admob, with "admob" as the default. The next value
            // is queued before the load call, and a stored value outside these three loads
            // nothing.
            if (appPrefs.getString("StickerNativeAdsData", "admob").equals("admob")) {
                prefsEditor.putString("StickerNativeAdsData", "adx");
                adManager.loadAdmobNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);
            } else if (appPrefs.getString("StickerNativeAdsData", "admob").equals("adx")) {
                prefsEditor.putString("StickerNativeAdsData", "fb");
                adManager.loadAdxNative(getApplicationContext(), DownloadStickerActivity.this, adNative, false);
            } else if (appPrefs.getString("StickerNativeAdsData", "admob").equals("fb")) {
                prefsEditor.putString("StickerNativeAdsData", "admob");
                adManager.loadFbNative(getApplicationContext(), DownloadStickerActivity.this, adNative);
            }
            prefsEditor.apply();
            prefsEditor.commit();

        } else {
            adNative.setVisibility(View.GONE);
        }

    }

    /**
     * Same rotation scheme as loadNativeAd, keyed on "StickerRewardAds" and
     * "StickerRewardAdsData". Called after a download that charged no coins, and from
     * StickerDownloadCallback.onError.
     */
    final void showRewardAd() {
        if (appPrefs.getString("StickerReward", "blank").equals("admob")) {
            adManager.showAdmobReward();
        } else if (appPrefs.getString("StickerReward", "blank").equals("fb")) {
            adManager.showFbReward();
        } else if (appPrefs.getString("StickerReward", "blank").equals("adx")) {
            adManager.showAdxReward();
        } else if (appPrefs.getString("StickerReward", "blank").equals("both")) {
            // For example, with "StickerRewardAds" unset the default true shows the Admob reward
            // and stores false; the next call shows Adx and stores true.
            if (!appPrefs.getBoolean("StickerRewardAds", true)) {
                adManager.showAdxReward();
                prefsEditor.putBoolean("StickerRewardAds", true);

            } else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("StickerRewardAds", false);

            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (appPrefs.getString("StickerReward", "blank").equals("ad-fb")) {
            if (!appPrefs.getBoolean("StickerRewardAds", true)) {
                adManager.showFbReward();
                prefsEditor.putBoolean("StickerRewardAds", true);

            } else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("StickerRewardAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (appPrefs.getString("StickerReward", "blank").equals("tripple")) {
            // The three-way cycle starts at admob when nothing is stored. A value outside the
            // three shows nothing and leaves the stored value unchanged.
            if (appPrefs.getString("StickerRewardAdsData", "admob").equals("admob")) {
                adManager.showAdmobReward();
                prefsEditor.putString("StickerRewardAdsData", "adx");

            } else if (appPrefs.getString("StickerRewardAdsData", "admob").equals("adx")) {
                adManager.showAdxReward();
                prefsEditor.putString("StickerRewardAdsData", "fb");

            } else if (appPrefs.getString("StickerRewardAdsData", "admob").equals("fb")) {
                adManager.showFbReward();
                prefsEditor.putString("StickerRewardAdsData", "admob");
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onDestroy() {
        // The Glide teardown runs only when the activity is actually finishing, not on a
        // configuration change.
        if (isFinishing()) {

            try {
                Glide.with(this).onDestroy();
            } catch (Exception e) {
            }

        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen, the same as tapping the sticker area.
        finish();
    }

}

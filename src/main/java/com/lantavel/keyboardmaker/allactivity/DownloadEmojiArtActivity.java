/*
 * Shows one emoji art pack, chosen by the "position" extra, and lets the user download, unpack,
 * delete or share it. onCreate reads the pack's tier and name from EmojiArtPacks.items and sets
 * the button label from whether the pack folder already exists. The button's text ("Download",
 * "Extracting...", "Done", "Delete") is the state the click handler branches on. A download goes
 * through downloadPack, then DownloadStatusListener, then ExtractFinishTask, and those two classes
 * drive this screen through its fields. A tap makes the button unclickable, and each path that
 * ends the action makes it clickable again. The ad network is picked from string prefs, and the
 * mixed modes take turns by storing the next choice in prefs.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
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

import data.EmojiArtPacks;

import config.PrefKeys;
import storage.StorageUtils;
import network.NetworkUtils;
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

public class DownloadEmojiArtActivity extends BaseActivity {
    /**
     * Each screen's own button; DownloadStatusListener and ExtractFinishTask reach it through the
     * activity that started the download.
     */
    FontShowTextView downloadButton;
    /**
     * Layout that the share action snapshots into the shared image.
     */
    public RelativeLayout previewLayout;
    /**
     * Pack root folder, set by downloadPack and read by DownloadStatusListener and
     * ExtractFinishTask; it stays null until a download has been started.
     */
    public File packDirectory;
    /**
     * Index into EmojiArtPacks.items taken from the "position" extra; it selects the pack's name,
     * tier, preview and download URL.
     */
    public int packIndex;
    ImageView previewImage, coinIcon;
    TextView coinsText;
    public RelativeLayout coinsLayout;
    MaterialRippleLayout shareLayout,emojiArtLayout;
    ProgressBar progressBar;
    TextView progressLabel;
    AppShimmerLayout shimmerLayout;
    String packName;
    /**
     * Stays "free" if onCreate cannot read the pack's tier, so the screen then treats the pack as
     * free.
     */
    String packTier = "free";
    CoinManager coinManager;
    private SharedPreferences prefs;
    /**
     * One editor created in onCreate and shared by the ad methods, which store the rotation state
     * through it.
     */
    SharedPreferences.Editor prefsEditor;
    AdManager adManager;


    /**
     * Shows the coin balance and the pack's price. Pay starts downloadPack only when the balance
     * covers the price, and no coins are taken here: ExtractFinishTask deducts them after
     * extraction. Every way of closing the dialog makes the download button clickable again.
     */
    private void showPayDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dimtransparent)));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Sized to the display's pixel width and height; the params are applied only after show().
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        dialog.setCancelable(true);
        View dialogView = getLayoutInflater().inflate(R.layout.checkout_header, null, false);
        ImageButton payButton = dialogView.findViewById(R.id.payBtn);
        ImageButton cancelButton = dialogView.findViewById(R.id.paycanelBtn);
        DailogTitleView totalCoin = dialogView.findViewById(R.id.totalcoin);
        DailogTitleView coinMsg = dialogView.findViewById(R.id.coinmsg);
        totalCoin.setText(coinManager.getCoins() + "");
        coinMsg.setText("You have to pay " + coinManager.getPrice(packTier) + " coins for \ndownload this emojiart pack");
        dialog.setContentView(dialogView);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a price of 50 against a balance of 40 fails this test, so the user sees
                // the message and can tap the button again.
                if (coinManager.getPrice(packTier) <= coinManager.getCoins()) {
                    downloadPack();
                } else {
                    coinManager.showMessage(DownloadEmojiArtActivity.this, "Sorry! You have not enough coin\nTap to get more coins button");
                    downloadButton.setClickable(true);
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Preloads a rewarded ad for each network named by the "ArtReward" pref so that showRewardAd
     * can display one when the download ends. Any other value, including the "blank" default,
     * loads nothing.
     */
    private void loadRewardAds(){
        if (prefs.getString("ArtReward", "blank").equals("admob")) {
            adManager.loadAdmobReward(this, DownloadEmojiArtActivity.this);
        }
        else if (prefs.getString("ArtReward", "blank").equals("fb")) {
            adManager.loadFbReward(this, DownloadEmojiArtActivity.this);
        }
        else if (prefs.getString("ArtReward", "blank").equals("adx")) {
            adManager.loadAdxReward(this, DownloadEmojiArtActivity.this);
        }
        else if (prefs.getString("ArtReward", "blank").equals("both")) {
            adManager.loadAdmobReward(this, DownloadEmojiArtActivity.this);
            adManager.loadAdxReward(this, DownloadEmojiArtActivity.this);
        }
        else if (prefs.getString("ArtReward", "blank").equals("ad-fb")) {
            adManager.loadAdmobReward(this, DownloadEmojiArtActivity.this);
            adManager.loadFbReward(this, DownloadEmojiArtActivity.this);
        }
        else if (prefs.getString("ArtReward", "blank").equals("tripple")) {
            adManager.loadAdxReward(this, DownloadEmojiArtActivity.this);
            adManager.loadAdmobReward(this, DownloadEmojiArtActivity.this);
            adManager.loadFbReward(this, DownloadEmojiArtActivity.this);
        }
    }

    /**
     * Fills the given frame with a native ad picked by the "ArtNative" pref, and hides the frame
     * if the value is not recognised. In "both" and "ad-fb" modes the stored boolean
     * "ArtNativeAds" flips on every call. It defaults to true, so the first call loads the admob
     * ad and stores false, and the next call loads the other network's ad.
     */
    private void loadNativeAd(RelativeLayout frameLayout) {
        if (prefs.getString("ArtNative", "blank").equals("admob")) {
            adManager.loadAdmobNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
        } else if (prefs.getString("ArtNative", "blank").equals("fb")) {
            adManager.loadFbNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout);
        } else if (prefs.getString("ArtNative", "blank").equals("adx")) {
            adManager.loadAdxNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
        } else if (prefs.getString("ArtNative", "blank").equals("both")) {
            if (!prefs.getBoolean("ArtNativeAds", true)) {
                adManager.loadAdxNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
                prefsEditor.putBoolean("ArtNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
                prefsEditor.putBoolean("ArtNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("ArtNative", "blank").equals("ad-fb")) {
            if (!prefs.getBoolean("ArtNativeAds", true)) {
                adManager.loadFbNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout);
                prefsEditor.putBoolean("ArtNativeAds", true);
            } else {
                adManager.loadAdmobNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
                prefsEditor.putBoolean("ArtNativeAds", false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        } else if (prefs.getString("ArtNative", "blank").equals("tripple")) {
            // rotate admob -> adx -> fb on each call
            if (prefs.getString("ArtNativeAdsData", "admob").equals("admob")) {
                prefsEditor.putString("ArtNativeAdsData", "adx");
                adManager.loadAdmobNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
            } else if (prefs.getString("ArtNativeAdsData", "admob").equals("adx")) {
                prefsEditor.putString("ArtNativeAdsData", "fb");
                adManager.loadAdxNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout, false);
            } else if (prefs.getString("ArtNativeAdsData", "admob").equals("fb")) {
                prefsEditor.putString("ArtNativeAdsData", "admob");
                adManager.loadFbNative(getApplicationContext(), DownloadEmojiArtActivity.this, frameLayout);
            }
            prefsEditor.apply();
            prefsEditor.commit();
        } else {
            frameLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows a ready rewarded ad using the same "ArtReward" modes as loadRewardAds. Its alternation
     * uses its own keys, "ArtRewardAds" and "ArtRewardAdsData", so it takes turns independently of
     * the native ad rotation.
     */
    final void showRewardAd(){
        if (prefs.getString("ArtReward","blank").equals("admob")){
            adManager.showAdmobReward();
        }
        else if (prefs.getString("ArtReward","blank").equals("fb")){
            adManager.showFbReward();
        }
        else if (prefs.getString("ArtReward","blank").equals("adx")){
            adManager.showAdxReward();
        }
        else if (prefs.getString("ArtReward","blank").equals("both")){
            if (!prefs.getBoolean("ArtRewardAds",true)){
                adManager.showAdxReward();
                prefsEditor.putBoolean("ArtRewardAds",true);
            }
            else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("ArtRewardAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
        else if (prefs.getString("ArtReward","blank").equals("ad-fb")){
            if (!prefs.getBoolean("ArtRewardAds",true)){
                adManager.showFbReward();
                prefsEditor.putBoolean("ArtRewardAds",true);
            }
            else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("ArtRewardAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
        else if (prefs.getString("ArtReward","blank").equals("tripple")){
            // rotate admob -> adx -> fb on each call
            if (prefs.getString("ArtRewardAdsData","admob").equals("admob")){
                adManager.showAdmobReward();
                prefsEditor.putString("ArtRewardAdsData","adx");
            }
            else if (prefs.getString("ArtRewardAdsData","admob").equals("adx")){
                adManager.showAdxReward();
                prefsEditor.putString("ArtRewardAdsData","fb");
            }
            else if (prefs.getString("ArtRewardAdsData","admob").equals("fb")){
                adManager.showFbReward();
                prefsEditor.putString("ArtRewardAdsData","admob");
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    /**
     * Removes the extracted pack and returns the button to its Download look. Exceptions are only
     * logged, and the button stays as it was.
     */
    public void deletePack(File file) {
        try {
            if (file.isDirectory())
                deleteRecursive(file);
            file.delete();
            Toast.makeText(DownloadEmojiArtActivity.this, "Delete Successfull..", Toast.LENGTH_SHORT).show();
            downloadButton.setText("Download");
            shimmerLayout.stopShimmer();
            downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_down_btn));
            downloadButton.setClickable(true);
        } catch (Exception e) {
            Log.v("Exception :", e.getMessage());
        }
    }

    /**
     * Fetches the pack zip into the pack root and reports the outcome through
     * DownloadStatusListener. Nothing starts if the extracted pack folder already exists.
     * An exception enables the button again so the user can retry.
     */
    public void downloadPack() {
        // Creates the pack root on first use so the downloader has a target folder.
        packDirectory = new File(StorageUtils.getEmojiArtDir() + "/");
        if (!packDirectory.exists())
            packDirectory.mkdirs();
        try {
            if (!new File(packName + ".zip").exists()) {
                // An existing extracted folder means the pack is already installed, so no download
                // starts.
                if (!new File(packDirectory.getAbsolutePath() + File.separator + packName).exists()) {
                    String downloadUrl = EmojiArtPacks.items.get(packIndex).getDownloadUrl();
                    String downloadPath = packDirectory.getAbsolutePath();
                    String fileName = packName+".zip";
                    // Preloaded here so that an ad is likely to be ready when
                    // DownloadStatusListener or ExtractFinishTask calls showRewardAd.
                    loadRewardAds();
                    // Saves the zip as "<packName>.zip" inside the pack root. That is the path
                    // DownloadStatusListener unzips and ExtractFinishTask deletes. The start,
                    // pause and cancel callbacks do nothing.
                    Downloader.download(downloadUrl, downloadPath, fileName)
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
                                    // If the extracted folder shows up while bytes are still
                                    // arriving, the button simply reports Done.
                                    if (!new File(packDirectory.getAbsolutePath() + File.separator + packName).exists()) {
                                        // The first progress callback swaps the button for the
                                        // progress bar. The check on GONE keeps this swap from
                                        // repeating on later callbacks.
                                        if (progressBar.getVisibility() == View.GONE) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            progressLabel.setVisibility(View.VISIBLE);
                                            shimmerLayout.startShimmer();
                                            downloadButton.setVisibility(View.GONE);
                                        }
                                        // Example: 512 of 2048 bytes give 100 × 512 / 2048 = 25.
                                        // Both fields are cast to int first. If the total is 0,
                                        // the float division gives Infinity, or NaN when nothing
                                        // arrived, and the int cast turns that into
                                        // Integer.MAX_VALUE or 0.
                                        int prog = (int) (100.0f * (int) progress.currentBytes / (int) progress.totalBytes);
                                        progressBar.setProgress(prog);
                                        // At 100 the bar hides and the button reads
                                        // "Extracting...". The click handler ignores taps on that
                                        // label until the listener changes it.
                                        if (prog == 100) {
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
                            }).start(new DownloadStatusListener(this));
                }
            }
        } catch (Exception e) {
            downloadButton.setClickable(true);
            Toast.makeText(this, "Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; each
     * folder is emptied before it is removed itself.
     */
    public void deleteRecursive(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isDirectory()) {
                    deleteRecursive(f);
                } else {
                    f.delete();
                }
            }
        }
        file.delete();
    }


    /**
     * Writes the bitmap as a PNG with a fixed name in the app's external pictures folder, so each
     * share overwrites the previous image. It returns a content Uri from the FileProvider whose
     * authority is the package name plus ".provider". On an IOException it returns null, and the
     * share then carries no image stream.
     */
    public Uri saveBitmapForShare(Bitmap bitmap) {
        try {
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Share_Image.png");
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            stream.close();
            return FileProvider.getUriForFile(this, getApplicationContext()
                    .getPackageName() + ".provider", file);
        } catch (IOException e) {
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Ends this screen directly instead of using the default back handling.
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API level 26 exactly is the orientation left unspecified; every other level
        // locks the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_download_emojiart);
        // The prefs, editor and AdManager must exist before loadNativeAd runs on the next lines,
        // because it reads and writes through them.
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        coinManager = new CoinManager(getApplicationContext());
        prefsEditor = prefs.edit();
        adManager = new AdManager(getApplicationContext());
        loadNativeAd(findViewById(R.id.adnative));
        previewImage = findViewById(R.id.img_preview);
        coinIcon =  findViewById(R.id.coin_icon);
        coinsText =  findViewById(R.id.tv_coins);
        coinsLayout =  findViewById(R.id.lay_coins);
        downloadButton =  findViewById(R.id.button_download);
        emojiArtLayout = findViewById(R.id.emojiart_ripple_lay);
        shareLayout = findViewById(R.id.share_ripple_lay);
        previewLayout = findViewById(R.id.lay_preview);
        progressBar = findViewById(R.id.customProgress);
        progressLabel = findViewById(R.id.txt_down_lbl);
        shimmerLayout =  findViewById(R.id.lay_download);
        // Starts idle: no shimmer, and the button accepts taps.
        shimmerLayout.stopShimmer();
        downloadButton.setClickable(true);
        // With no packs loaded, the screen closes at once.
        if(EmojiArtPacks.items.size()>0){
        packIndex = getIntent().getIntExtra("position", 0);
        // If the index is out of range, the catch leaves packTier as "free" and packName as null,
        // and the button keeps its layout text.
        try {
            packTier = EmojiArtPacks.items.get(packIndex).getTier();
            packName = EmojiArtPacks.items.get(packIndex).getName();
            File packFolder = new File(StorageUtils.getEmojiArtDir() + "/" + packName);
            // The coin row shows the tier in upper case, and the coin icon appears only for packs
            // that are not free.
            if (coinManager.isCoinsEnabled()) {
                coinsLayout.setVisibility(View.VISIBLE);
                coinsText.setText(packTier.toUpperCase() + " ");
                if (CoinManager.isFreePack(packTier))
                    coinIcon.setVisibility(View.GONE);
                else
                    coinIcon.setVisibility(View.VISIBLE);
            } else {
                coinsLayout.setVisibility(View.GONE);
            }
            // The label set here becomes the first state the click handler sees.
            if (!packFolder.exists()) {
                downloadButton.setText("Download");
            } else {
                downloadButton.setText("Delete");
                downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));
            }
        } catch (Exception e) {
        }
        emojiArtLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        try {
            // Glide shows the placeholder until the preview image at the pack's URL arrives; any
            // failure is ignored.
            Glide.with(this).load(EmojiArtPacks.items.get(packIndex).getPreviewUrl()).placeholder(R.drawable.load_art_big).into(previewImage);
        } catch (Exception e) {

        }

        // Every branch first needs a connection. The button is made unclickable at once to block
        // repeated taps, and each branch or callback below makes it clickable again. The
        // "Extracting..." branch leaves it unclickable until the download callbacks reset it.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isOnline(DownloadEmojiArtActivity.this)) {
                    downloadButton.setClickable(false);
                    // After a finished download, one tap only relabels the button as "Delete"; the
                    // next tap removes the pack.
                    if (downloadButton.getText().equals("Done")) {
                        try {
                            downloadButton.setClickable(true);
                            downloadButton.setText("Delete");
                            downloadButton.setBackground(getResources().getDrawable(R.drawable.stk_del_btn));
                        }catch (Exception e){
                            finish();
                        }
                    } else if (downloadButton.getText().equals("Delete")) {
                        deletePack(new File(StorageUtils.getEmojiArtDir() + "/" + packName));
                    } else if (downloadButton.getText().equals("Extracting...")) {
                    } else {
                        try {
                            // Storage read and write permissions are requested first. A denial
                            // only makes the button clickable again.
                            PermissionHelper.requestPermissions(DownloadEmojiArtActivity.this, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {

                                    // The connection is checked again because it may have changed
                                    // while the permission prompt was open.
                                    if (NetworkUtils.getInstance(getApplicationContext()).isOnline(getApplicationContext())) {
                                        // Paid packs with coins switched on go through the pay
                                        // dialog; all other packs download straight away.
                                        if (coinManager.isCoinsEnabled() && !coinManager.isFreePack(packTier)) {
                                            showPayDialog();
                                        } else {
                                            downloadPack();
                                        }
                                    } else {
                                        downloadButton.setClickable(true);
                                        Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onDenied(boolean permanently) {
                                    downloadButton.setClickable(true);
                                }
                            }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
                        }catch (Exception e){
                            Toast.makeText(DownloadEmojiArtActivity.this, "Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    downloadButton.setClickable(true);
                    Toast.makeText(DownloadEmojiArtActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Takes a snapshot of the preview layout from its drawing cache; the copy is made
                // before the cache is turned off again.
                previewLayout.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(previewLayout.getDrawingCache());
                previewLayout.setDrawingCacheEnabled(false);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                String shareText = getString(R.string.share_text);
                String appLink = "\nhttps://play.google.com/store/apps/details?id="
                        + getPackageName() + "\n";
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText + appLink);
                // If saving the image failed, the stream extra is null.
                shareIntent.putExtra(Intent.EXTRA_STREAM, saveBitmapForShare(bitmap));
                shareIntent.setType("image/*");
                Intent chooser = Intent.createChooser(shareIntent, "Share via");
                // The chooser is started in a new task because of FLAG_ACTIVITY_NEW_TASK.
                chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooser);
            }

        });

        }
        else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Glide's requests for this activity are cleared only when it is really closing, not when
        // it is recreated.
        if (isFinishing()) {
            try{ Glide.with(this).onDestroy(); }
            catch (Exception e){}
        }
        super.onDestroy();
    }
}

/*
 * Shows one downloadable keyboard theme, fetches its zip into the themes folder, and writes the
 * unpacked theme into shared preferences as the active keyboard look. onCreate reads the theme's
 * identity and flags from the launching intent and closes at once for a name that resolves outside
 * the themes folder. If the keyboard image is already on disk, it sets the action button's text to
 * APPLY or APPLIED, and the quick button's click handler later branches on that text as its state.
 * A download runs through Downloader and is unpacked and checked in onDownloadComplete, then paid
 * for in coins or followed by a reward ad. Applying runs ApplyThemeTask, which records file paths
 * and the theme's config through one shared editor and then opens ThemeTestActivity.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import ads.AdManager;

import coins.CoinManager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.AppShimmerLayout;
import com.lantavel.keyboardmaker.allview.DailogTitleView;
import com.lantavel.keyboardmaker.allview.FontShowTextView;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import config.AppConstants;

import base.BaseActivity;

import downloader.DownloadError;
import downloader.Downloader;
import downloader.OnCancelListener;
import downloader.OnDownloadListener;
import downloader.OnPauseListener;
import downloader.OnProgressListener;
import downloader.OnStartOrResumeListener;
import downloader.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import keyboard.KeyboardThemeConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import config.AppSettings;
import config.PrefKeys;

import network.NetworkUtils;

import prefs.PrefsHelper;

import storage.StorageUtils;

import themes.ThemeApplier;

import utils.FileUtils;
import utils.ThemeChecker;

public class DownloadThemeActivity extends BaseActivity {
    /**
     * Compared in onCreate with the stored "folderName" to decide between APPLY and APPLIED, and
     * written as "folderName" when the theme is applied.
     */
    public String packageName;
    public String themeName;
    public String displayName;
    /**
     * Taken from the "url" extra and used as the id parameter of the store page that
     * downloadButton opens.
     */
    public String storeId;
    /**
     * Set by ApplyThemeTask only when a folder named exactly themeName is found; readJsonFile
     * appends ".json" to it.
     */
    public String configPath;
    ImageView previewImage;
    AppShimmerLayout downloadShimmer, downloadDirShimmer;
    ImageView downloadButton;
    FontShowTextView actionButton;
    TextView downloadLabel;
    ProgressBar progressBar;
    ImageView quickButton;
    public ScrollView scrollView;
    /**
     * The value "Animated" selects keyboard_image.gif and any other value selects
     * keyboard_image.webp, in onCreate, downloadTheme, applyTheme, ApplyThemeTask and
     * applyThemeConfig alike.
     */
    private String fromFlag = "";
    private String previewPath;
    /**
     * Guards the quick-download branch, so a tap during a running download asks for no permissions
     * and starts nothing; the download callbacks reset it.
     */
    public boolean isDownloading = false;
    public FontShowTextView appTitle;
    MaterialRippleLayout backLayout;
    /**
     * Both heights are set off the UI thread by MetricsLoadTask and stay 0 until it finishes,
     * which is why loadPreview runs from that task's onPostExecute.
     */
    int previewHeight;
    int halfPreviewHeight;
    View buttonSpace;
    private SharedPreferences prefs;
    /**
     * One editor shared by every writer in the class, the background ApplyThemeTask included, so a
     * commit anywhere also saves every value put before it.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Raw string extras from the intent; only the exact text "true" counts as set.
     */
    String directDownloadLink, directAvailable, isDownloadFlag;
    /**
     * Holds the value Downloader returns for the started download and stays 0 until downloadTheme
     * actually starts one.
     */
    private int downloadState = 0;

    VideoView videoView;
    /**
     * Set only in the video branch of loadPreview; onResume restarts playback only while this is
     * true.
     */
    private boolean isVideoActive = false;
    AdManager adManager;

    RelativeLayout coinlayout;
    TextView TV_coins;
    ImageView coinIconIV;
    CoinManager coinManager;
    /**
     * Starts as "free" and is replaced in onCreate by the "is_reward" extra, which also falls back
     * to "free"; CoinManager decides from it whether the theme is free and what it costs.
     */
    String rewardType = "free";
    /**
     * Builds a full-screen checkout dialog that shows the coin balance and the theme's price.
     * Paying does not deduct coins here: it only starts downloadTheme, and onDownloadComplete
     * spends the price after the unpacked theme passes ThemeChecker, so a failed download costs
     * nothing.
     */
    private void ShowCheckoutDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dimtransparent)));
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // The dialog window takes the full display size, for example 1080 by 2340 pixels; these
        // params are applied only after show(), at the end of the method.
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        dialog.setCancelable(true);


        @SuppressLint("RestrictedApi") View header = getLayoutInflater().inflate(R.layout.checkout_header, null, false);
        ImageButton paybtn = (ImageButton)header.findViewById(R.id.payBtn);
        ImageButton cancelbtn = (ImageButton)header.findViewById(R.id.paycanelBtn);
        TextView tvTotalCoins = (DailogTitleView)header.findViewById(R.id.totalcoin);
        TextView tvCoinMessage = (DailogTitleView)header.findViewById(R.id.coinmsg);
        tvTotalCoins.setText(coinManager.getTotalCoins()+"");
        tvCoinMessage.setText("You have to pay "+coinManager.getThemePrice(rewardType)+" coins \nfor download this theme");

        dialog.setContentView(header);

        paybtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Example: price 30 with a balance of 20 gives 30 > 20, so only the message
                // appears; a balance of 30 or more starts the download. Equal amounts are allowed
                // because the test is strictly greater-than.
                if (coinManager.getThemePrice(rewardType) > coinManager.getTotalCoins()) {
                    coinManager.showMessage(DownloadThemeActivity.this, "Sorry! You have not enough coin\nTap to get more coins button");
                }else {
                    downloadTheme();
                }
                // The dialog closes on both outcomes, so a user short of coins must reopen it from
                // the quick button.
                dialog.dismiss();
            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API level 26 is the orientation left unspecified; every other level locks the
        // screen to portrait.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_download_theme);
        coinManager = new CoinManager(getApplicationContext());

        // bindViews must run before anything below touches a view field; it also starts both
        // shimmers.
        bindViews();

        // prefs and prefsEditor must exist before loadNativeAd, which reads "ThemeNative" and
        // writes its rotation keys.
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        adManager = new AdManager(getApplicationContext());
        RelativeLayout nativeLay = findViewById(R.id.adnative);
        loadNativeAd(nativeLay);

        Intent intent = getIntent();
        // All theme data comes from string extras; a missing extra leaves the field null.
        fromFlag = intent.getStringExtra("from_flg");
        storeId = intent.getStringExtra("url");
        packageName = intent.getStringExtra("pkg_name");
        previewPath = intent.getStringExtra("img_preview");
        themeName = intent.getStringExtra("name");
        displayName = intent.getStringExtra("display_name");
        directDownloadLink = intent.getStringExtra("theme_direct_download_link");
        directAvailable = intent.getStringExtra("theme_direct_available");
        isDownloadFlag = intent.getStringExtra("is_download");

        // Runs before any file path is built from themeName, so a name such as "../x" that
        // canonicalizes outside the themes folder closes the screen before anything is read,
        // written or deleted.
        if (!isInsideThemesFolder(themeName)) {
            finish();
            return;
        }

        // Reads the extras bundle directly; the "free" default applies when the key is absent.
        rewardType = getIntent().getExtras().getString("is_reward","free");

        // With coins on, the badge shows the reward type upper-cased plus a space, for example
        // "free" becomes "FREE ", and the coin icon is hidden for free themes.
        if (coinManager.isCoinEnabled()) {
            coinlayout.setVisibility(View.VISIBLE);
            TV_coins.setText(rewardType.toUpperCase()+ " ");
            if (CoinManager.isFree(rewardType)) {
                coinIconIV.setVisibility(View.GONE);
            } else {
                coinIconIV.setVisibility(View.VISIBLE);
            }
        }else {
            coinlayout.setVisibility(View.GONE);
        }
        
        // The check holds on every API level from 3 upward, so the preview is always sized and
        // loaded through MetricsLoadTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
            new MetricsLoadTask().execute();
        }
        try {
            // The empty-string prefix turns a null display name into the text "null" rather than
            // an exception.
            appTitle.setText("" + displayName);
        } catch (Exception e) {
        }


        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The direct-download area appears only when the flag is exactly "true" and the link is
        // non-empty; otherwise the spacer below it is hidden as well.
        if (directAvailable != null && directAvailable.equals("true") && !directDownloadLink.equals("")) {
            downloadDirShimmer.setVisibility(View.VISIBLE);
        } else {
            downloadDirShimmer.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.GONE);
        }

        // The store-download area appears only when "is_download" is exactly "true".
        if (isDownloadFlag != null && isDownloadFlag.equals("true")) {
            downloadShimmer.setVisibility(View.VISIBLE);
        } else {
            downloadShimmer.setVisibility(View.GONE);
        }

        // The action button's text drives this handler: APPLY reapplies the theme, text containing
        // QUICK DOWNLOAD starts the download path, a visible download label means a download is
        // running, and any other text, such as APPLIED, only shows a toast.
        quickButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (actionButton.getText().equals("APPLY")) {
                    // Applying goes ahead only when ThemeChecker reports the theme's files ready;
                    // otherwise the tap does nothing.
                    if (ThemeChecker.isThemeReady(themeName)) {
                        applyTheme();
                    }
                } else {
                    if (actionButton.getText().toString().contains("QUICK DOWNLOAD")) {
                        try {
                            if (!isDownloading) {
                                // Storage permissions are requested on every tap; the download
                                // path runs only in onGranted, and a denial, permanent or not,
                                // leaves the screen unchanged.
                                PermissionHelper.requestPermissions(DownloadThemeActivity.this, new PermissionHelper.PermissionCallback() {
                                    @Override
                                    public void onGranted() {

                                        NetworkUtils networkUtils = NetworkUtils.getInstance(getApplicationContext());
                                        // The network check comes before the coin checkout, so an
                                        // offline user is never asked to pay.
                                        if (!networkUtils.isOnline(getApplicationContext())) {
                                            Toast.makeText(getApplicationContext(), "Please Connect to Internet!", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // A paid theme with coins enabled goes through
                                            // ShowCheckoutDialog, which calls downloadTheme
                                            // itself; the return keeps the direct call below from
                                            // also starting a download.
                                            if (coinManager.isCoinEnabled()) {
                                                if (!CoinManager.isFree(rewardType)) {
                                                    ShowCheckoutDialog();
                                                    return;
                                                }
                                            }
                                            downloadTheme();
                                        }
                                    }

                                    @Override
                                    public void onDenied(boolean permanently) {
                                    }
                                }, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                });
                            }
                        } catch (Exception err) {
                            // Any exception thrown while requesting permissions is reported as a
                            // generic retry toast.
                            Toast.makeText(getApplicationContext(), "Sorry! Something went to wrong! Try Again!", Toast.LENGTH_LONG).show();
                        }

                    } else if (downloadLabel.getVisibility() == View.VISIBLE) {
                        Toast.makeText(getApplicationContext(), "Please Wait..Download in Progress..!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Already Applied...!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Opens the store details page for storeId through any app that handles the
                    // view intent; with no such app a toast appears instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + storeId)));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(DownloadThemeActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG).show();
                }
            }
        });

        // An existing keyboard image is what marks the theme as already downloaded, here and in
        // downloadTheme and applyTheme.
        File keyboardImage = null;
        if (fromFlag.equals("Animated")) {
            keyboardImage = new File(AppConstants.getThemesPath() + themeName + "/keyboard_image.gif");
        } else {
            keyboardImage = new File(AppConstants.getThemesPath() + themeName + "/keyboard_image.webp");
        }
        if (keyboardImage.exists()) {
            boolean diyBackground = prefs.getBoolean("diy_bg", false);
            // String.matches treats packageName as a regular expression that must cover the whole
            // stored folder name. Example: a stored "com.a.theme" with the same packageName and
            // "diy_bg" false gives APPLIED; with "diy_bg" true it gives APPLY.
            if (prefs.getString("folderName", "").matches(packageName) && !diyBackground) {
                actionButton.setText("APPLIED");
                quickButton.setBackgroundResource(R.drawable.theme_applied);
                downloadDirShimmer.stopShimmer();
            } else {
                actionButton.setText("APPLY");
                quickButton.setBackgroundResource(R.drawable.theme_apply_xml);
            }
            // Once the theme is on disk the store-download area and the spacer are hidden in both
            // cases.
            downloadShimmer.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.GONE);
        }


        // Posted so the scroll runs after layout, when the scroll view knows its content height.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }


    /**
     * Restarts a video preview that stopped while the screen was in the background.
     */
    @Override
    public void onResume() {
        try{
            if(videoView!=null){
                videoView.resume();
                // The path is set again and playback started only after loadPreview chose the
                // video branch; image previews skip this.
                if(isVideoActive && previewPath!=null){
                    videoView.setVideoPath(previewPath);
                    videoView.start();
                    // As in loadPreview, the completion listener restarts playback and the
                    // prepared listener turns on looping, so the preview repeats.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(final MediaPlayer mp) {
                            Log.wtf("msg", "onCompletion ");
                            mp.start();
                        }
                    });
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            Log.wtf("msg", "onPrepared ");
                            mp.setLooping(true);
                        }
                    });
                }
            }
        }catch (Exception e){

        }
        // Any exception from the video view is swallowed, and the superclass onResume runs last in
        // every case.
        super.onResume();
    }

    /**
     * Measures the display in doInBackground, then on the UI thread sizes the video view and calls
     * loadPreview.
     */
    class MetricsLoadTask extends AsyncTask<Void, Void, Void> {
        private MetricsLoadTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);
            // Both fields get a third of the screen height, using integer division; for example
            // 2340 pixels gives 780 and 2000 gives 666.
            halfPreviewHeight = (metrics.heightPixels / 3);
            previewHeight = (metrics.heightPixels / 3);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The video view is sized here, before loadPreview, so a video starts in a box of the
            // measured height.
            videoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, previewHeight));
            loadPreview();
        }
        
    }

    /**
     * Writes every file path of the downloaded theme into the shared editor, applies the theme's
     * JSON config, and on the UI thread marks the theme APPLIED and opens the test screen.
     */
    public class ApplyThemeTask extends AsyncTask<Void, Void, Boolean> {
        public ProgressDialog progressDialog;

        public ApplyThemeTask(Context context) {
            progressDialog = new ProgressDialog(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown only if the activity is not finishing, but onPostExecute
            // dismisses it in every case.
            if (!isFinishing()) {
            	progressDialog.setMessage("Saving image to SD Card");
            	progressDialog.setIndeterminate(false);
            	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            	progressDialog.setCancelable(false);
            	progressDialog.show();
            }
        }

        @Override
        public Boolean doInBackground(Void... param) {

            // bgPath and imageBackgroundIcon below build the same path, saved under two keys.
            StringBuilder bgPath = new StringBuilder();
            bgPath.append(AppConstants.getThemesPath());
            bgPath.append(themeName);
            if (fromFlag.equals("Animated")) {
                bgPath.append("/keyboard_image.gif");
            } else {
                bgPath.append("/keyboard_image.webp");
            }
            // Values put here are not yet saved; the commit inside applyThemeConfig or the final
            // commit in this method persists them.
            prefsEditor.putString("keyboard_bg_path", bgPath.toString());
            prefsEditor.putBoolean("CreateThemeActivity.key", false);
            prefsEditor.putBoolean("custom_theme", true);
            prefsEditor.putBoolean("onlineThemeSelected", true);
            prefsEditor.putBoolean("diy_bg", false);
            // folderName is set to packageName first, but applyThemeConfig overwrites it with each
            // config entry's "pkg_name" and commits, so a parsed config leaves the last entry's
            // value.
            prefsEditor.putString("folderName", packageName);

            StringBuilder imageBackgroundIcon = new StringBuilder();
            imageBackgroundIcon.append(AppConstants.getThemesPath());
            imageBackgroundIcon.append(themeName);
            if (fromFlag.equals("Animated")) {
                imageBackgroundIcon.append("/keyboard_image.gif");
            } else {
                imageBackgroundIcon.append("/keyboard_image.webp");
            }

            prefsEditor.putString("iv_img_bg", imageBackgroundIcon.toString());

            // Scans the themes folder for an entry named exactly themeName; with no match,
            // configPath keeps its earlier value, which is null on first use.
            File themesDir = new File(AppConstants.getThemesPath());
            File[] themeDirs = themesDir.listFiles();

            if (themesDir.listFiles().length > 0) {
                for (int i = 0; i < themeDirs.length; i++) {
                    if (themeName.equals(themeDirs[i].getName())) {
                        configPath = AppConstants.getThemesPath() + themeDirs[i].getName() + "/config";
                        prefsEditor.putString("custom_theme_path", AppConstants.getThemesPath() + themeDirs[i].getName());
                    }
                }
            }
            // readJsonFile returns null for a missing or unreadable file; applyThemeConfig then
            // throws on length(), this catch swallows it, and the task goes on to the key images
            // with the config unapplied.
            try{
                String configJson = readJsonFile(configPath);
                applyThemeConfig(configJson);
            }catch (Exception e){}


            // Each key image prefers the nine-patch version when the theme ships one
            StringBuilder keyunpresed = new StringBuilder();
            // The key, delete, side, dot, space, popup and top-bar images below all check for a
            // .9.png in the theme folder first and otherwise record the plain .png path, without
            // checking that the plain file exists.
            keyunpresed.append(AppConstants.getThemesPath());
            keyunpresed.append(themeName);
            File file9patch = new File(keyunpresed.toString() + "/key_unpresed.9.png");
            if (file9patch.exists()) {
                keyunpresed.append("/key_unpresed.9.png");
            } else {
                keyunpresed.append("/key_unpresed.png");
            }
            prefsEditor.putString("key_unpresed_bitmap", keyunpresed.toString());


            StringBuilder keypresed = new StringBuilder();
            keypresed.append(AppConstants.getThemesPath());
            keypresed.append(themeName);
            File keyPresed9patch = new File(keypresed.toString() + "/key_presed.9.png");
            if (keyPresed9patch.exists()) {
                keypresed.append("/key_presed.9.png");
            } else {
                keypresed.append("/key_presed.png");
            }

            prefsEditor.putString("key_presed_bitmap", keypresed.toString());

            StringBuilder deleteUnpresed = new StringBuilder();
            deleteUnpresed.append(AppConstants.getThemesPath());
            deleteUnpresed.append(themeName);
            File deleteUnpresed9patch = new File(deleteUnpresed.toString() + "/delkey_unpresed.9.png");
            if (deleteUnpresed9patch.exists()) {
                deleteUnpresed.append("/delkey_unpresed.9.png");
            } else {
                deleteUnpresed.append("/delkey_unpresed.png");
            }

            prefsEditor.putString("del_unpresed_bitmap", deleteUnpresed.toString());


            StringBuilder deletePresed = new StringBuilder();
            deletePresed.append(AppConstants.getThemesPath());
            deletePresed.append(themeName);
            File deletePresed9patch = new File(deletePresed.toString() + "/delkey_presed.9.png");
            if (deletePresed9patch.exists()) {
                deletePresed.append("/delkey_presed.9.png");
            } else {
                deletePresed.append("/delkey_presed.png");
            }

            prefsEditor.putString("delkey_presed_bitmap", deletePresed.toString());

            StringBuilder functionalKeypresed = new StringBuilder();
            functionalKeypresed.append(AppConstants.getThemesPath());
            functionalKeypresed.append(themeName);
            File functionalKeyPresed9patch = new File(functionalKeypresed.toString() + "/sidekey_presed.9.png");
            if (functionalKeyPresed9patch.exists()) {
                functionalKeypresed.append("/sidekey_presed.9.png");
            } else {
                functionalKeypresed.append("/sidekey_presed.png");
            }

            prefsEditor.putString("sidekey_presed_bitmap", functionalKeypresed.toString());


            StringBuilder functionalKeyunpresed = new StringBuilder();
            functionalKeyunpresed.append(AppConstants.getThemesPath());
            functionalKeyunpresed.append(themeName);
            File functionalKeyunPresed9patch = new File(functionalKeyunpresed.toString() + "/sidekey_unpresed.9.png");
            if (functionalKeyunPresed9patch.exists()) {
                functionalKeyunpresed.append("/sidekey_unpresed.9.png");
            } else {
                functionalKeyunpresed.append("/sidekey_unpresed.png");
            }

            prefsEditor.putString("side_unpresed_bitmap", functionalKeyunpresed.toString());

            StringBuilder selectedDotunresed = new StringBuilder();
            selectedDotunresed.append(AppConstants.getThemesPath());
            selectedDotunresed.append(themeName);
            File selectedDotUnpresed9patch = new File(selectedDotunresed.toString() + "/dotkey_unpresed.9.png");
            if (selectedDotUnpresed9patch.exists()) {
                selectedDotunresed.append("/dotkey_unpresed.9.png");
            } else {
                selectedDotunresed.append("/dotkey_unpresed.png");
            }

            prefsEditor.putString("dot_unpresed_bitmap", selectedDotunresed.toString());


            StringBuilder selectedDotpresed = new StringBuilder();
            selectedDotpresed.append(AppConstants.getThemesPath());
            selectedDotpresed.append(themeName);
            File selectedDotPresed9patch = new File(selectedDotpresed.toString() + "/dotkey_presed.9.png");
            if (selectedDotPresed9patch.exists()) {
                selectedDotpresed.append("/dotkey_presed.9.png");
            } else {
                selectedDotpresed.append("/dotkey_presed.png");
            }

            prefsEditor.putString("dotkey_presed_bitmap", selectedDotpresed.toString());

            StringBuilder spacekeyUnpresed = new StringBuilder();
            spacekeyUnpresed.append(AppConstants.getThemesPath());
            spacekeyUnpresed.append(themeName);
            File spaceKeyUnpresed9patch = new File(spacekeyUnpresed.toString() + "/spacekey_unpresed.9.png");
            if (spaceKeyUnpresed9patch.exists()) {
                spacekeyUnpresed.append("/spacekey_unpresed.9.png");
            } else {
                spacekeyUnpresed.append("/spacekey_unpresed.png");
            }
            prefsEditor.putString("spacekey_unpresed", spacekeyUnpresed.toString());


            StringBuilder spacekeyPresed = new StringBuilder();
            spacekeyPresed.append(AppConstants.getThemesPath());
            spacekeyPresed.append(themeName);
            File spaceKeyPresed9patch = new File(spacekeyPresed.toString() + "/spacekey_presed.9.png");
            if (spaceKeyPresed9patch.exists()) {
                spacekeyPresed.append("/spacekey_presed.9.png");
            } else {
                spacekeyPresed.append("/spacekey_presed.png");
            }
            prefsEditor.putString("spacekey_presed", spacekeyPresed.toString());



            // The top-bar icons use fixed .webp names under Top_Icons, with no existence check and
            // no nine-patch fallback.
            StringBuilder ic_menu = new StringBuilder();
            ic_menu.append(AppConstants.getThemesPath());
            ic_menu.append(themeName);
            ic_menu.append("/Top_Icons/ic_menu11.webp");
            prefsEditor.putString("ic_menu", ic_menu.toString());

            StringBuilder ic_zoom = new StringBuilder();
            ic_zoom.append(AppConstants.getThemesPath());
            ic_zoom.append(themeName);
            ic_zoom.append("/Top_Icons/ic_zoom11.webp");
            prefsEditor.putString("ic_zoom", ic_zoom.toString());

            StringBuilder ic_gif = new StringBuilder();
            ic_gif.append(AppConstants.getThemesPath());
            ic_gif.append(themeName);
            ic_gif.append("/Top_Icons/ic_glf11.webp");
            prefsEditor.putString("ic_glf", ic_gif.toString());


            StringBuilder ic_sticker = new StringBuilder();
            ic_sticker.append(AppConstants.getThemesPath());
            ic_sticker.append(themeName);
            ic_sticker.append("/Top_Icons/ic_sticker11.webp");
            prefsEditor.putString("ic_sticker", ic_sticker.toString());

            StringBuilder ic_setting = new StringBuilder();
            ic_setting.append(AppConstants.getThemesPath());
            ic_setting.append(themeName);
            ic_setting.append("/Top_Icons/ic_setting11.webp");
            prefsEditor.putString("ic_setting", ic_setting.toString());


            StringBuilder ic_emoji = new StringBuilder();
            ic_emoji.append(AppConstants.getThemesPath());
            ic_emoji.append(themeName);
            ic_emoji.append("/Top_Icons/ic_emoji11.webp");
            prefsEditor.putString("ic_emoji", ic_emoji.toString());


            StringBuilder ic_art = new StringBuilder();
            ic_art.append(AppConstants.getThemesPath());
            ic_art.append(themeName);
            ic_art.append("/Top_Icons/ic_art11.webp");
            prefsEditor.putString("ic_art", ic_art.toString());


            StringBuilder ic_voice = new StringBuilder();
            ic_voice.append(AppConstants.getThemesPath());
            ic_voice.append(themeName);
            ic_voice.append("/Top_Icons/ic_voice11.webp");
            prefsEditor.putString("ic_voice", ic_voice.toString());


            StringBuilder ic_keyboard = new StringBuilder();
            ic_keyboard.append(AppConstants.getThemesPath());
            ic_keyboard.append(themeName);
            ic_keyboard.append("/Top_Icons/ic_keyboard11.webp");
            prefsEditor.putString("ic_keyboard", ic_keyboard.toString());


            StringBuilder popupBg = new StringBuilder();
            popupBg.append(AppConstants.getThemesPath());
            popupBg.append(themeName);
            File popupBackgrund9Patch = new File(popupBg.toString() + "/popup_bg.9.png");
            if (popupBackgrund9Patch.exists()) {
                popupBg.append("/popup_bg.9.png");
            } else {
                popupBg.append("/popup_bg.png");
            }
            prefsEditor.putString("popup_bg", popupBg.toString());

            StringBuilder topbg = new StringBuilder();
            topbg.append(AppConstants.getThemesPath());
            topbg.append(themeName);
            File top_bg9Patch = new File(topbg.toString() + "/top_bg.9.png");
            if (top_bg9Patch.exists()) {
                topbg.append("/top_bg.9.png");
            } else {
                topbg.append("/top_bg.png");
            }
            prefsEditor.putString("top_bg", topbg.toString());
            // Clears the reset flag under APPLY_RESET_KEY so the applied theme is not treated as
            // reset.
            prefsEditor.putBoolean(PrefKeys.APPLY_RESET_KEY, false);

            // The three transparency values are reset to 255 here and again in openThemeTest.
            prefsEditor.putInt("KeyTrans", 255);
            prefsEditor.putInt("SparkleTrans", 255);
            prefsEditor.putInt("AnimationTrans", 255);
            // This commit saves everything put since the last one; the returned false is not read
            // by onPostExecute.
            prefsEditor.commit();
            return false;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            actionButton.setText("APPLIED");
            quickButton.setBackgroundResource(R.drawable.theme_applied);
            downloadDirShimmer.stopShimmer();
            openThemeTest();
        }
    }

    @SuppressLint("WrongConstant")
    public void downloadTheme() {
        isDownloading = true;
        File themesDir = new File(AppConstants.getThemesPath());
        // mkdirs creates the themes folder and any missing parents so the downloader and the unzip
        // step have a target.
        if (!themesDir.exists()) {
            themesDir.mkdirs();
        }


        StringBuilder filePath = new StringBuilder();
        filePath.append(AppConstants.getThemesPath());
        filePath.append(themeName);
        if (fromFlag.equals("Animated")) {
            filePath.append("/keyboard_image.gif");
        } else {
            filePath.append("/keyboard_image.webp");
        }
        File keyboardImage = new File(filePath.toString());
        // The image already exists, so no network call is made: the button switches to APPLY and
        // isDownloading is cleared before returning.
        if (keyboardImage.exists()) {
            actionButton.setText("APPLY");
            quickButton.setBackgroundResource(R.drawable.theme_apply_xml);
            downloadShimmer.setVisibility(View.GONE);
            buttonSpace.setVisibility(View.GONE);
            isDownloading = false;
            return;
        }
        
        if(!actionButton.getText().equals("APPLY")){
            String url = directDownloadLink;
            String dirPath = AppConstants.getThemesPath();
            String fileName = themeName + ".zip";

            // The reward ad is loaded before the download starts, so the show call in
            // onDownloadComplete or onError can find it ready.
            showRewardAds();
            // A nonzero downloadState makes onBackPressed call Downloader.cancelAll() before finishing.
            downloadState = Downloader.download(url, dirPath, fileName).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() {
                            // isDownloading is set on start or resume and cleared on cancel; a
                            // pause leaves it set.
                            isDownloading = true;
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
                            isDownloading = false;
                        }
                    })
                    .setOnProgressListener(new OnProgressListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onProgress(Progress progress) {
                            // The first progress event, while the bar is still hidden, swaps the
                            // action button for the bar and the label and stops the shimmer.
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                                downloadLabel.setVisibility(View.VISIBLE);
                                downloadDirShimmer.stopShimmer();
                                actionButton.setVisibility(View.GONE);
                            }
                            // percent scales the bytes received against the total into 0 to 100
                            // and truncates. 250 of 1000 gives 25; 999 of 1000 gives 99, so only a
                            // full count reaches 100.
                            int percent = (int) ((int) progress.currentBytes * 100.0F / (int) progress.totalBytes);
                            // At 0 percent no number is shown and the action button stays hidden.
                            if (percent > 0) {
                                actionButton.setText(String.valueOf(percent));
                                progressBar.setProgress(percent);
                            } else {
                                actionButton.setVisibility(View.GONE);
                            }
                            // At 100 the bar, label and button are hidden and the shimmer restarts
                            // while the completion callback unpacks the zip.
                            if (percent == 100) {
                                progressBar.setVisibility(View.GONE);
                                downloadLabel.setVisibility(View.GONE);
                                actionButton.setVisibility(View.GONE);
                                downloadLabel.setText("Extracting...");
                                downloadDirShimmer.startShimmer();
                            }
                        }
                    })
                    .start(new OnDownloadListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onDownloadComplete() {
                            // Unpacks in a fixed order: the outer zip into a folder named
                            // themeName, then deletes the zip, then extracts the inner archive
                            // named by FileUtils.getArchiveName inside that folder, then runs
                            // processDirectory. Only after all four steps does ThemeChecker decide
                            // whether the theme is usable.
                            Log.w("msg", "onDownloadComplete");
                            File downloadFile = null;
                            try {
                                downloadLabel.setText("Extracting...");
                                progressBar.setVisibility(View.GONE);
                                downloadLabel.setVisibility(View.GONE);
                                actionButton.setVisibility(View.GONE);
                                String zipPath = AppConstants.getThemesPath() + themeName + ".zip";
                                String dirPath = AppConstants.getThemesPath() + themeName;
                                downloadFile=new File(zipPath);
                                // The zip path is rebuilt from themeName and must match the path
                                // passed to Downloader.download above.
                                AppSettings.unzip(zipPath, dirPath);
                                downloadFile.delete();
                                FileUtils.extractArchive(dirPath + FileUtils.getArchiveName(getApplicationContext()), dirPath);
                                FileUtils.processDirectory(dirPath);
                                actionButton.setVisibility(View.VISIBLE);
                                if (ThemeChecker.isThemeReady(themeName)) {
                                    isDownloading = false;
                                    // themeRefreshNeeded tells other screens that the set of
                                    // themes on disk has changed.
                                    StorageUtils.themeRefreshNeeded = true;
                                    actionButton.setText("APPLY");
                                    quickButton.setBackgroundResource(R.drawable.theme_apply_xml);
                                    downloadShimmer.setVisibility(View.GONE);
                                    buttonSpace.setVisibility(View.GONE);
                                    // Paid themes are charged in coins instead of showing a reward ad
                                    if (coinManager.isCoinEnabled()) {
                                        if (CoinManager.isFree(rewardType)) {
                                            showRewardAdsByConfig();
                                        } else {
                                            coinManager.spendCoins(coinManager.getThemePrice(rewardType));
                                        }
                                    } else {
                                        showRewardAdsByConfig();
                                    }
                                } else {
                                    isDownloading = false;
                                    deleteRecursively(new File(AppConstants.getThemesPath() + themeName));
                                    Toast.makeText(DownloadThemeActivity.this, "Can not Downloaded  try again later ! ", Toast.LENGTH_LONG).show();
                                    actionButton.setText("QUICK DOWNLOAD");
                                    quickButton.setBackgroundResource(R.drawable.theme_quick_down_xml);
                                }
                            } catch (Exception e) {
                                isDownloading = false;
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText("QUICK DOWNLOAD");
                                quickButton.setBackgroundResource(R.drawable.theme_quick_down_xml);
                                showRewardAdsByConfig();
                            } catch (Throwable t) {
                                downloadFile.delete();
                                throw t;
                            }
                        }

                        @SuppressLint("WrongConstant")
                        @Override
                        public void onError(DownloadError error) {
                            // A failed download still shows the reward ad and restores the
                            // direct-download area and its button, so the user can retry.
                            Toast.makeText(DownloadThemeActivity.this, "Server not connected !", Toast.LENGTH_SHORT).show();
                            isDownloading = false;
                            progressBar.setVisibility(View.GONE);
                            downloadLabel.setVisibility(View.GONE);
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("QUICK DOWNLOAD");
                            quickButton.setBackgroundResource(R.drawable.theme_quick_down_xml);
                            downloadDirShimmer.setVisibility(View.VISIBLE);
                            showRewardAdsByConfig();
                        }
                    });
        }
    }

    /**
     * Finds every view used by the screen; must run after setContentView and before any view field
     * is read.
     */
    public void bindViews() {
        previewImage = (ImageView) findViewById(R.id.img_preview);
        videoView = (VideoView) findViewById(R.id.video_preview);
        downloadDirShimmer = (AppShimmerLayout) findViewById(R.id.lay_downloaddir);
        downloadShimmer = (AppShimmerLayout) findViewById(R.id.lay_download);
        backLayout = (MaterialRippleLayout) findViewById(R.id.theme_back_lay);
        // Both shimmers start here; onCreate, the progress listener and ApplyThemeTask stop or
        // restart them as the state changes.
        downloadShimmer.startShimmer();
        downloadDirShimmer.startShimmer();
        downloadButton = (ImageView) findViewById(R.id.button_download);
        actionButton = (FontShowTextView) findViewById(R.id.button_downloaddir);
        progressBar = (ProgressBar) findViewById(R.id.customProgress);
        downloadLabel = (TextView) findViewById(R.id.txt_down_lbl);
        quickButton = (ImageView) findViewById(R.id.iv_quick);
        scrollView = (ScrollView) findViewById(R.id.scroll_view1);
        appTitle = (FontShowTextView) findViewById(R.id.app_title);
        buttonSpace = (View) findViewById(R.id.buttonViewSpace);

        coinIconIV = (ImageView) findViewById(R.id.coin_icon);
        TV_coins = findViewById(R.id.tv_coins);
        coinlayout = (RelativeLayout) findViewById(R.id.lay_coins);
    }

    /**
     * The loader is chosen by the extension of previewPath: ".gif" uses Ion, the video extensions
     * play looping in the VideoView, and anything else uses Picasso. Matching is case-sensitive, so
     * ".MP4" takes the Picasso branch. A path with no dot, or a null path, throws in substring() and
     * leaves only the video hidden.
     */
    @SuppressLint("WrongConstant")
    public void loadPreview() {
        try {
            String fileName = previewPath;
            int dotPosition = fileName.lastIndexOf(".");
            String type = fileName.substring(fileName.lastIndexOf("."));
            if (dotPosition != -1 && type.matches(".gif")) {
                // The image height comes from previewHeight, which MetricsLoadTask sets before it
                // calls this method.
                previewImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, previewHeight));
                Ion.with(this).load(previewPath).withBitmap().placeholder(R.drawable.theme_preview_loader).intoImageView(previewImage);
                videoView.setVisibility(View.GONE);
            } else if (dotPosition != -1
                    && (type.matches(".webm") || type.matches(".mp4") || type.matches(".mov") || type.matches(".3gp"))) {
                // Marks the preview as video so onResume can restart it after the screen returns.
                isVideoActive = true;
                videoView.setVisibility(View.VISIBLE);
                videoView.setVideoPath(previewPath);
                videoView.start();
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(final MediaPlayer mp) {
                        Log.wtf("msg", "onCompletion ");
                        mp.start();
                    }
                });
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        Log.wtf("msg", "onPrepared ");
                        mp.setLooping(true);
                    }
                });
            } else {
                videoView.setVisibility(View.GONE);
                Picasso.get().load(previewPath).placeholder(R.drawable.theme_preview_loader).into(previewImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads a JSON object whose "Themes" array lists entries with pkg_name, text_color,
     * hint_color, font_file and sound_file. For each entry it stores sound and effect preferences,
     * builds a KeyboardThemeConfig, keeps it in AppSettings.currentThemeConfig and saves it
     * through ThemeApplier.
     */
    public void applyThemeConfig(String configJson) {
        // An empty string returns at once; a null string throws from length() to the caller.
        if (configJson.length() != 0) {
            try {
                JSONArray themes = new JSONObject(configJson).getJSONArray("Themes");
                int i = 0;
                while (true) {
                    try {
                        if (i >= themes.length()) {
                            break;
                        }
                        JSONObject theme = themes.getJSONObject(i);
                        // This commit also saves every value ApplyThemeTask had put into the
                        // shared editor before calling this method.
                        prefsEditor.putString("folderName", theme.getString("pkg_name"));
                        prefsEditor.commit();
                        StringBuilder imagePath = new StringBuilder();
                        imagePath.append(AppConstants.getThemesPath());
                        imagePath.append(themeName);
                        if (fromFlag.equals("Animated")) {
                            imagePath.append("/keyboard_image.gif");
                        } else {
                            imagePath.append("/keyboard_image.webp");

                        }
                        String keyboardImage = imagePath.toString();
                        String pkgName = theme.getString("pkg_name");
                        // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; any
                        // other text throws, which ends the loop through the catch below.
                        int textColor = Color.parseColor(theme.getString("text_color"));
                        int hintColor = Color.parseColor(theme.getString("hint_color"));
                        StringBuilder fontFile = new StringBuilder();
                        fontFile.append(AppConstants.getThemesPath());
                        fontFile.append(themeName);
                        fontFile.append("/");
                        // The font path is the theme folder joined with the file name given in the
                        // config, whether or not that file exists.
                        fontFile.append(theme.getString("font_file"));
                        String fontPath = fontFile.toString();
                        // Sound rules: "default_sound.mp3" selects Default with sound on;
                        // "no_sound" clears the selection and turns sound off; "sound.mp3" selects
                        // the theme's own file when it exists, else Default, with sound on; any
                        // other name leaves both settings unchanged.
                        String soundFile = theme.getString("sound_file");
                        if (!soundFile.equals("default_sound.mp3")) {
                            if (!soundFile.equals("no_sound")) {
                                if (soundFile.equals("sound.mp3")) {
                                    if (new File(AppConstants.getThemesPath() + themeName + "/" + soundFile).exists()) {
                                        PrefsHelper.putString(getApplicationContext(), "selectedSountID", soundFile);
                                    } else {
                                        PrefsHelper.putString(getApplicationContext(), "selectedSountID", "Default");
                                    }
                                    PrefsHelper.putBoolean(getApplicationContext(), "soundEnable", true);
                                }
                            } else {
                                PrefsHelper.putString(getApplicationContext(), "selectedSountID", "");
                                PrefsHelper.putBoolean(getApplicationContext(), "soundEnable", false);
                            }
                        } else {
                            PrefsHelper.putString(getApplicationContext(), "selectedSountID", "Default");
                            PrefsHelper.putBoolean(getApplicationContext(), "soundEnable", true);
                        }
                        // Sparkle, animation and effect settings are cleared so no earlier effect
                        // carries over into the new theme.
                        PrefsHelper.putString(getApplicationContext(), "sparkle_path", "");
                        PrefsHelper.putString(getApplicationContext(), "animation_path", "");
                        PrefsHelper.putBoolean(getApplicationContext(), "keyboard_effect_on", false);
                        PrefsHelper.putInt(getApplicationContext(), "effect_pos", 0);
                        PrefsHelper.putString(getApplicationContext(), "effect_path", "");
                        // Besides the parsed values, the config takes fixed numbers and values
                        // read back through prefs, which reflect only what has been committed.
                        AppSettings.currentThemeConfig = new KeyboardThemeConfig(this, themeName, keyboardImage, false,
                                "sd_card", pkgName, textColor, hintColor, fontPath, false,
                                false, false,
                                prefs.getBoolean("keyboard_effect_on", false),
                                prefs.getBoolean("prevEnable", true), -1, -1, 255,
                                prefs.getString("selectedSountID", ""),
                                prefs.getInt("effect_pos", 0), 50, 14, -1, "", "", "",
                                prefs.getString("effect_path", ""), 0,
                                prefs.getString("sparkle_path", ""),
                                prefs.getString("animation_path", ""), 255, 255);

                        ThemeApplier.saveTheme(this, AppSettings.currentThemeConfig, false);

                        // The index advances only after the entry is saved, so an entry that
                        // throws is never saved.
                        i++;
                    } catch (Exception e) {
                        return;
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Both paths are canonicalized, so "." and ".." segments and symbolic links are resolved
     * before the prefix test. Example: "foo" becomes the themes folder plus "/foo" and passes;
     * "../foo" resolves beside the themes folder and fails; an empty name resolves to the folder
     * itself, lacks the trailing separator and fails.
     */
    private boolean isInsideThemesFolder(String name) {
        try {
            File base = new File(AppConstants.getThemesPath()).getCanonicalFile();
            File target = new File(AppConstants.getThemesPath() + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Deletes children before their directory, because File.delete does not remove a directory
     * that still holds files.
     */
    public void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                deleteRecursively(f);
            }
        }
        file.delete();
    }

    /**
     * Appends ".json", maps the whole file into memory read-only and decodes it with the platform
     * default charset. Any failure, including a missing file, returns null; the finally block
     * closes the stream again on every path.
     */
    public String readJsonFile(String fileName) {
        fileName = fileName + ".json";
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(fileName));
            FileChannel channel = in.getChannel();
            String json = Charset.defaultCharset().decode(channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size())).toString();
            in.close();
            return json;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs ApplyThemeTask only when the keyboard image for fromFlag exists.
     */
    @SuppressLint("WrongConstant")
    public void applyTheme() {
        File keyboardImage = null;
        StringBuilder fileName = new StringBuilder();
        fileName.append(AppConstants.getThemesPath());
        fileName.append(themeName);
        if (fromFlag.equals("Animated")) {
            fileName.append("/keyboard_image.gif");
        } else {
            fileName.append("/keyboard_image.webp");
        }
        keyboardImage = new File(fileName.toString());
        if (keyboardImage.exists()) {
            new ApplyThemeTask(this).execute();
        } else {
            // A theme folder without its keyboard image is removed, so the next download starts
            // from an empty folder.
            if (new File(AppConstants.getThemesPath() + themeName).exists()) {
                deleteRecursively(new File(AppConstants.getThemesPath() + themeName));
            }
            Toast.makeText(this, "Theme is not downloaded yet try again ! ", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Resets text shadow and the three transparency values, commits them, and opens
     * ThemeTestActivity after a short delay.
     */
    public void openThemeTest() {
        // defaultSizePx is 6 dp converted by AppSettings.dpToPx and truncated to an int.
        AppSettings.defaultSizePx = (int) AppSettings.dpToPx(getResources(), 6.0f);
        prefsEditor.putInt("text_shadow_value", 0);
        prefsEditor.putBoolean("text_shadow", false);
        prefsEditor.putInt("KeyTrans", 255);
        prefsEditor.putInt("SparkleTrans", 255);
        prefsEditor.putInt("AnimationTrans", 255);
        prefsEditor.commit();
        // The Handler is created on the calling thread, the UI thread here, and starts the test
        // screen 200 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                startActivity(new Intent(DownloadThemeActivity.this, ThemeTestActivity.class));
            }
        }, 200);
    }

    // Loads the reward ad(s) of the network(s) configured under "ThemeReward"
    private void showRewardAds() {
        // An unset "ThemeReward" reads as "blank", which matches no branch, so no ad is loaded.
        // "both" loads the admob and adx ads, "ad-fb" admob and fb, and "tripple" all three, so
        // whichever one showRewardAdsByConfig picks has been loaded.
        if (prefs.getString("ThemeReward","blank").equals("admob")) {
            adManager.loadAdmobReward(this,this);
        }else if (prefs.getString("ThemeReward","blank").equals("fb")) {
            adManager.loadFbReward(this,this);
        }else if (prefs.getString("ThemeReward","blank").equals("adx")) {
            adManager.loadAdxReward(this,this);
        }else if (prefs.getString("ThemeReward","blank").equals("both")) {
            adManager.loadAdmobReward(this,this);
            adManager.loadAdxReward(this,this);
        }else if (prefs.getString("ThemeReward","blank").equals("ad-fb")) {
            adManager.loadAdmobReward(this,this);
            adManager.loadFbReward(this,this);
        }else if (prefs.getString("ThemeReward","blank").equals("tripple")) {
            adManager.loadAdxReward(this,this);
            adManager.loadAdmobReward(this,this);
            adManager.loadFbReward(this,this);
        }
    }

    // "both", "ad-fb" and "tripple" rotate the network on each call
    private void loadNativeAd(RelativeLayout adLayout) {
        // Each branch rereads "ThemeNative"; a value that matches no branch hides the ad layout.
        if (prefs.getString("ThemeNative","blank").equals("admob")) {
            adManager.loadAdmobNative(this.getApplicationContext(),this,adLayout,false);
        }else if (prefs.getString("ThemeNative","blank").equals("fb")) {
            adManager.loadFbNative(this.getApplicationContext(),this,adLayout);
        }else if (prefs.getString("ThemeNative","blank").equals("adx")) {
            adManager.loadAdxNative(this.getApplicationContext(),this,adLayout,false);
        }else if (prefs.getString("ThemeNative","blank").equals("both")) {
            // "ThemeNativeAds" defaults to true, so the first call under "both" loads the admob ad
            // and stores false, and the next loads adx and stores true; "ad-fb" alternates the
            // same way between admob and fb.
            if (!prefs.getBoolean("ThemeNativeAds",true)){
                adManager.loadAdxNative(this.getApplicationContext(),this,adLayout,false);
                prefsEditor.putBoolean("ThemeNativeAds",true);
            }else {
                adManager.loadAdmobNative(this.getApplicationContext(),this,adLayout,false);
                prefsEditor.putBoolean("ThemeNativeAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("ThemeNative","blank").equals("ad-fb")) {
            if (!prefs.getBoolean("ThemeNativeAds",true)){
                adManager.loadFbNative(this.getApplicationContext(),this,adLayout);
                prefsEditor.putBoolean("ThemeNativeAds",true);
            }else {
                adManager.loadAdmobNative(this.getApplicationContext(),this,adLayout,false);
                prefsEditor.putBoolean("ThemeNativeAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("ThemeNative","blank").equals("tripple")) {
            // "ThemeNativeAdsData" cycles admob, adx, fb and back to admob, one step per call; any
            // other stored value loads nothing and is left as it is.
            String nativeTriple = prefs.getString("ThemeNativeAdsData","admob");
            if (nativeTriple.equals("admob")) {
                prefsEditor.putString("ThemeNativeAdsData", "adx");
                adManager.loadAdmobNative(this.getApplicationContext(), this, adLayout, false);
            } else if (nativeTriple.equals("adx")) {
                prefsEditor.putString("ThemeNativeAdsData", "fb");
                adManager.loadAdxNative(this.getApplicationContext(), this, adLayout, false);
            } else if (nativeTriple.equals("fb")) {
                prefsEditor.putString("ThemeNativeAdsData", "admob");
                adManager.loadFbNative(this.getApplicationContext(),this,adLayout);
            }
            prefsEditor.apply();
            prefsEditor.commit();
        }else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one reward ad chosen by "ThemeReward", rotating through "ThemeRewardAds" and
     * "ThemeRewardAdsData", keys kept apart from the native rotation. Called after a download
     * succeeds for a free theme, fails, or throws while unpacking.
     */
    private void showRewardAdsByConfig() {
        if (prefs.getString("ThemeReward","blank").equals("admob")) {
            adManager.showAdmobReward();
        }else if (prefs.getString("ThemeReward","blank").equals("fb")) {
            adManager.showFbReward();
        }else if (prefs.getString("ThemeReward","blank").equals("adx")) {
            adManager.showAdxReward();
        }else if (prefs.getString("ThemeReward","blank").equals("both")) {
            // Example under "both": the first call reads the default true, shows the admob ad and
            // stores false; the second shows adx and stores true; the rotation then repeats across
            // downloads.
            if (!prefs.getBoolean("ThemeRewardAds",true)){
                adManager.showAdxReward();
                prefsEditor.putBoolean("ThemeRewardAds",true);
            }else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("ThemeRewardAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("ThemeReward","blank").equals("ad-fb")) {
            if (!prefs.getBoolean("ThemeRewardAds",true)){
                adManager.showFbReward();
                prefsEditor.putBoolean("ThemeRewardAds",true);
            }else {
                adManager.showAdmobReward();
                prefsEditor.putBoolean("ThemeRewardAds",false);
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }else if (prefs.getString("ThemeReward","blank").equals("tripple")) {
            // Under "tripple" the next network is stored when an ad is shown, so successive
            // downloads go admob, adx, fb, admob.
            String rewardTriple = prefs.getString("ThemeRewardAdsData", "admob");
            if (rewardTriple.equals("admob")) {
                adManager.showAdmobReward();
                prefsEditor.putString("ThemeRewardAdsData", "adx");
            } else if (rewardTriple.equals("adx")) {
                adManager.showAdxReward();
                prefsEditor.putString("ThemeRewardAdsData", "fb");
            } else if (rewardTriple.equals("fb")) {
                adManager.showFbReward();
                prefsEditor.putString("ThemeRewardAdsData", "admob");
            }
            prefsEditor.commit();
            prefsEditor.apply();
        }
    }

    @Override
    public void onBackPressed() {
        if (downloadState != 0) {
            Downloader.cancelAll();
        }
        // finish() is called directly, without super.onBackPressed, whether or not a download was
        // cancelled.
        finish();
    }

}

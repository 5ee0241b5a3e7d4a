/*
 * Runs the app's main screen: a side drawer, a bottom bar of tab buttons, a coin display and ad
 * slots chosen by preference strings. onCreate sets things up in a fixed order: preferences, ad
 * preloads, view lookup, toolbar, click listeners, a background settings task, the first fragment
 * picked from the "flg" extra, and last the exit dialog. The six fragment tabs all switch through
 * replaceFragment, which hides the current primary fragment and shows or adds one tagged with its
 * class name. The selectedTab field and updateTabIcons keep the highlighted icon in step with the
 * fragment, and onBackPressed reads selectedTab to return to the home tab before offering the exit
 * dialog. One SharedPreferences object and its single shared editor hold the ad rotation state and
 * the dictionary-loaded flag, and dictionary loading chains a session load into a background task
 * that reads words.txt.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.navigation.NavigationView;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.DailogTitleView;
import com.lantavel.keyboardmaker.mApp;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.mxn.soul.flowingdrawer_core.FlowingDrawer;
import com.translator.TTranslatorActivity;
import com.albelio.WallpaperActivity;

import app.settings.EmojiArtFragment;
import app.settings.GifStickerFragment;
import app.settings.HomeFragment;
import app.settings.KeypadViews;
import app.settings.SettingsFragment;
import app.settings.StickerFragment;

import config.PrefKeys;
import links.SocialLinks;
import config.AppSettings;
import utils.FileUtils;
import base.BaseActivity;
import suggestion.SuggestionSession;
import suggestion.WordEntry;
import suggestion.WordResult;
import suggestion.DictionaryEvents.DictionaryCallback;
import dictionary.DictionaryBuilder;
import dictionary.WordCandidate;
import dictionary.WordGroup;
import ads.AdManager;
import coins.CoinManager;
import com.bumptech.glide.Glide;
import themes.ThemeApplier;
import logging.ErrorLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself as the drawer's item listener in findViews, so every drawer tap
 * arrives at onNavigationItemSelected.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Container of the bottom tab bar; fabHide slides it out and hides it, fabShow makes it
     * visible again, and findViews starts it visible.
     */
    RelativeLayout bottomLayout;
    /**
     * Coin button shown or hidden by updateCoinVisibility according to
     * coinManager.isCoinsEnabled(); a tap opens the reward screen unless the count already equals
     * the limit.
     */
    LottieAnimationView coinButton;
    /**
     * Created first in onCreate, before any method that reads coins or checks whether coins are
     * enabled.
     */
    CoinManager coinManager;
    /**
     * Found inside drawer header view 0, not in the activity layout, so it can only be looked up
     * after findViews has assigned navView.
     */
    RelativeLayout coinLayout;
    /**
     * Header text set to "You have " plus the coin count each time updateCoinVisibility runs with
     * coins enabled.
     */
    DailogTitleView coinText;
    /**
     * Created right after initPreferences; loadNativeAd, showOnClickAd and loadOnClickAds need
     * both this and prefs to be set.
     */
    AdManager adManager;
    /**
     * Set to this activity in initPreferences and handed to HomeFragment constructors and to
     * PermissionHelper.
     */
    Context context;
    /**
     * Store opened by name PrefKeys.PREFS_NAME; it holds the ad mode strings, the rotation state
     * and the dictionary-loaded flag.
     */
    public SharedPreferences prefs;
    /**
     * One editor made in initPreferences and reused by every writer, so a put stays pending until
     * some later commit or apply flushes it, whichever method calls it.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Built once by initExitDialog at the end of onCreate; showExitDialog does nothing while it is
     * null.
     */
    Dialog exitDialog;
    /**
     * DIY button that opens CreateThemeActivity, accepted at most once per clickIntervalMs.
     */
    ImageView fabDiy;
    // Store tab icon references
    ImageView tabThemeIcon, tabStickerIcon, tabGifStickerIcon, tabEmojiArtIcon, tabLangIcon, tabFontIcon, tabTransIcon, tabGifIcon, tabSettingIcon, tabWallIcon;
    // Tab icon drawables, pressed and unpressed
    int[] pressedIcons = {R.drawable.ic_nav_theme_press, // Theme (index 0)
            R.drawable.ic_nav_sticker_press, // Sticker (index 1)
            R.drawable.ic_nav_gifsticker_press, // GIF Sticker (index 2)
            R.drawable.ic_nav_art_press, // Emoji Art (index 3)
            R.drawable.ic_nav_gif_press, // GIF (index 4)
            R.drawable.ic_nav_setting_press // Settings (index 5)
    };
    /**
     * Same index means the same tab in both arrays, which updateTabIcons relies on; only these six
     * tabs have entries, so the language, font, translate and wallpaper buttons keep their layout
     * images.
     */
    int[] unpressedIcons = {R.drawable.ic_nav_theme_unpress, // Theme (index 0)
            R.drawable.ic_nav_sticker_unpress, // Sticker (index 1)
            R.drawable.ic_nav_gifsticker_unpress, // GIF Sticker (index 2)
            R.drawable.ic_nav_art_unpress, // Emoji Art (index 3)
            R.drawable.ic_nav_gif_unpress, // GIF (index 4)
            R.drawable.ic_nav_setting_unpress // Settings (index 5)
    };
    /**
     * Becomes the support action bar in setupToolbar, where its navigation button toggles the
     * drawer.
     */
    private Toolbar toolbar;
    /**
     * Opens the list of created themes, but only after the storage permissions are granted.
     */
    ImageView fabDiyCreation;
    /**
     * Search entry shown only on the home (Theme) tab; paths that move to another tab hide it, and
     * paths back to home show it again.
     */
    MaterialRippleLayout searchLayout;
    /**
     * Hides the tab bar with a slide animation and reveals fabShow when the animation ends.
     */
    ImageView fabHide;
    /**
     * Starts hidden (findViews sets it GONE) and hides itself again when tapped, so it shows only
     * while the tab bar is hidden.
     */
    ImageView fabShow;
    /**
     * Toggled by the toolbar navigation button, closed after every drawer item selection, and
     * closed by a back press while open.
     */
    public FlowingDrawer drawer;
    /**
     * Drawer menu; tab handlers check nav_home or nav_setting here so the drawer highlight matches
     * the shown fragment.
     */
    public NavigationView navView;
    /**
     * Dismissed in onDestroy when set, so it is not still showing when the window goes away.
     */
    AlertDialog progressDialog;
    /**
     * Compared with elapsedRealtime differences: taps at 10000 ms and 10400 ms give 400 < 1000, so
     * the second tap is ignored.
     */
    public int clickIntervalMs = 1000; // 1-second delay
    /**
     * When true, a back press on the home tab finishes directly instead of showing the exit
     * dialog.
     */
    private boolean exitConfirmed = false;

    /**
     * The native ad is loaded into the dialog's container when the dialog is built, so it is
     * fetched once per activity creation, not once per showing; any exception leaves exitDialog as
     * far as it got.
     */
    private void initExitDialog() {
        try {
            this.exitDialog = new Dialog(this);
            this.exitDialog.setContentView(R.layout.exit_dialog);
            ImageView yes = (ImageView) this.exitDialog.findViewById(R.id.yess);
            ImageView no = (ImageView) this.exitDialog.findViewById(R.id.n11);
            // loadNativeAd reads prefs and writes through prefsEditor, so initPreferences must
            // already have run, which onCreate ensures by calling this last.
            loadNativeAd((RelativeLayout) this.exitDialog.findViewById(R.id.native_container));
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "No" only dismisses; the user stays on the current screen.
                    HomeActivity.this.exitDialog.dismiss();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before exitApp so it is not still showing while the
                    // activities finish.
                    HomeActivity.this.exitDialog.dismiss();
                    HomeActivity.this.exitApp();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when at least one activity matches; the Instagram branch calls it before
     * startActivity to pick a URI that some app can open, since startActivity throws
     * ActivityNotFoundException when nothing matches. MATCH_DEFAULT_ONLY limits the query to
     * activities that declare CATEGORY_DEFAULT.
     */
    @SuppressLint("WrongConstant")
    private boolean isIntentResolvable(Context context, Intent intent) {
        // Only activities that accept a plain implicit VIEW intent are counted.
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Does nothing if initExitDialog failed to build the dialog, and swallows exceptions, so a
     * back press on the home tab cannot crash here.
     */
    private void showExitDialog() {
        try {
            if (this.exitDialog != null) {
                this.exitDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Picks the ad source for the exit dialog from the "BackNative" string; any value other than
     * the six handled here, including the default "blank", hides the container.
     */
    private void loadNativeAd(RelativeLayout backNative) {
        // Single-source modes "admob", "fb" and "adx" use that source every time and return
        // without writing any rotation state.
        if (this.prefs.getString("BackNative", "blank").equals("admob")) {
            this.adManager.loadAdmobNative(getApplicationContext(), this, backNative, false);
            return;
        }
        if (this.prefs.getString("BackNative", "blank").equals("fb")) {
            this.adManager.loadFacebookNative(getApplicationContext(), this, backNative);
            return;
        }
        if (this.prefs.getString("BackNative", "blank").equals("adx")) {
            this.adManager.loadAdxNative(getApplicationContext(), this, backNative, false);
            return;
        }
        // "both" alternates by the "BackNativeAds" flag, which defaults to true: the first call
        // loads the "admob" native ad and stores false, the next loads "adx" and stores true, and
        // so on.
        if (this.prefs.getString("BackNative", "blank").equals("both")) {
            if (!this.prefs.getBoolean("BackNativeAds", true)) {
                this.adManager.loadAdxNative(getApplicationContext(), this, backNative, false);
                this.prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                this.adManager.loadAdmobNative(getApplicationContext(), this, backNative, false);
                this.prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (this.prefs.getString("BackNative", "blank").equals("ad-fb")) {
            if (!this.prefs.getBoolean("BackNativeAds", true)) {
                this.adManager.loadFacebookNative(getApplicationContext(), this, backNative);
                this.prefsEditor.putBoolean("BackNativeAds", true);
            } else {
                this.adManager.loadAdmobNative(getApplicationContext(), this, backNative, false);
                this.prefsEditor.putBoolean("BackNativeAds", false);
            }
        } else if (this.prefs.getString("BackNative", "blank").equals("tripple")) {
            if (this.prefs.getString("BackNativeAdsData", "admob").equals("admob")) {
                this.prefsEditor.putString("BackNativeAdsData", "adx");
                this.adManager.loadAdmobNative(getApplicationContext(), this, backNative, false);
            } else {
                if (this.prefs.getString("BackNativeAdsData", "admob").equals("adx")) {
                    this.prefsEditor.putString("BackNativeAdsData", "fb");
                    this.adManager.loadAdxNative(getApplicationContext(), this, backNative, false);
                } else if (this.prefs.getString("BackNativeAdsData", "admob").equals("fb")) {
                    this.prefsEditor.putString("BackNativeAdsData", "admob");
                    this.adManager.loadFacebookNative(getApplicationContext(), this, backNative);
                }
            }
            // Flushes the advanced cycle value so the next call, even after a restart, reads the
            // following source.
            this.prefsEditor.apply();
            this.prefsEditor.commit();
            return;
        } else {
            // No recognised mode: hiding the container keeps an empty ad area off the dialog.
            backNative.setVisibility(View.GONE);
            return;
        }
        // Reached only by "both" and "ad-fb"; it persists the toggled flag so the next call loads
        // the other source.
        this.prefsEditor.commit();
        this.prefsEditor.apply();
    }

    // Track the currently selected tab (0 for Theme, 1 for Sticker, 2 for GIF
    // Sticker, 3 for Emoji Art, 4 for GIF, 5 for Settings)
    int selectedTab = 0;

    // Method to update tab icons based on the selected tab
    public void updateTabIcons(int selectedTabIndex) {
        // Each branch loads the pressed drawable for the chosen index and the unpressed drawable
        // for the other five through Glide, so the image may appear a moment later; an index
        // outside 0..5 changes nothing.
        if (selectedTabIndex == 0) { // Theme is selected
            Glide.with(this).load(pressedIcons[0]) // Pressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(unpressedIcons[1]) // Unpressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(unpressedIcons[2]) // Unpressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(unpressedIcons[3]) // Unpressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(unpressedIcons[4]) // Unpressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(unpressedIcons[5]) // Unpressed Settings icon
                    .into(this.tabSettingIcon);
        } else if (selectedTabIndex == 1) { // Sticker is selected
            Glide.with(this).load(unpressedIcons[0]) // Unpressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(pressedIcons[1]) // Pressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(unpressedIcons[2]) // Unpressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(unpressedIcons[3]) // Unpressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(unpressedIcons[4]) // Unpressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(unpressedIcons[5]) // Unpressed Settings icon
                    .into(this.tabSettingIcon);
        } else if (selectedTabIndex == 2) { // GIF Sticker is selected
            Glide.with(this).load(unpressedIcons[0]) // Unpressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(unpressedIcons[1]) // Unpressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(pressedIcons[2]) // Pressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(unpressedIcons[3]) // Unpressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(unpressedIcons[4]) // Unpressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(unpressedIcons[5]) // Unpressed Settings icon
                    .into(this.tabSettingIcon);
        } else if (selectedTabIndex == 3) { // Emoji Art is selected
            Glide.with(this).load(unpressedIcons[0]) // Unpressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(unpressedIcons[1]) // Unpressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(unpressedIcons[2]) // Unpressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(pressedIcons[3]) // Pressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(unpressedIcons[4]) // Unpressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(unpressedIcons[5]) // Unpressed Settings icon
                    .into(this.tabSettingIcon);
        } else if (selectedTabIndex == 4) { // GIF is selected
            Glide.with(this).load(unpressedIcons[0]) // Unpressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(unpressedIcons[1]) // Unpressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(unpressedIcons[2]) // Unpressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(unpressedIcons[3]) // Unpressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(pressedIcons[4]) // Pressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(unpressedIcons[5]) // Unpressed Settings icon
                    .into(this.tabSettingIcon);
        } else if (selectedTabIndex == 5) { // Settings is selected
            Glide.with(this).load(unpressedIcons[0]) // Unpressed Theme icon
                    .into(this.tabThemeIcon);
            Glide.with(this).load(unpressedIcons[1]) // Unpressed Sticker icon
                    .into(this.tabStickerIcon);
            Glide.with(this).load(unpressedIcons[2]) // Unpressed GIF Sticker icon
                    .into(this.tabGifStickerIcon);
            Glide.with(this).load(unpressedIcons[3]) // Unpressed Emoji Art icon
                    .into(this.tabEmojiArtIcon);
            Glide.with(this).load(unpressedIcons[4]) // Unpressed GIF icon
                    .into(this.tabGifIcon);
            Glide.with(this).load(pressedIcons[5]) // Pressed Settings icon
                    .into(this.tabSettingIcon);
        }
    }

    /**
     * Must run after findViews; each view is null-checked, so a layout without a given view just
     * gets no listener. Tabs 0 to 5 set selectedTab, redraw icons and swap fragments, while the
     * other buttons launch activities and leave selectedTab unchanged.
     */
    public void setClickListeners() {
        if (this.fabDiyCreation != null) {
            this.fabDiyCreation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both storage permissions are requested together; only onGranted continues,
                    // and a temporary or permanent denial does nothing.
                    PermissionHelper.request(HomeActivity.this.context, new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            HomeActivity.this.startActivity(
                                    new Intent(HomeActivity.this, CreatedThemeListActivity.class));
                            // The click ad is requested after the new activity has been started.
                            HomeActivity.this.showOnClickAd();
                        }

                        @Override
                        public void onDenied(boolean permanently) {
                        }
                    }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE});
                }
            });
        }
        if (this.fabDiy != null) {
            this.fabDiy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Debounce against clickIntervalMs; lastDiyClickTime starts at 0, so the first
                    // tap after launch passes.
                    if (SystemClock.elapsedRealtime() - HomeActivity.this.lastDiyClickTime >= HomeActivity.this.clickIntervalMs) {
                        HomeActivity.this.lastDiyClickTime = SystemClock.elapsedRealtime();
                        Intent intent = new Intent(HomeActivity.this.getApplicationContext(), CreateThemeActivity.class);
                        // These three false extras match the ones the drawer's nav_diy branch
                        // sends to the same activity.
                        intent.putExtra("thmeEdit", false);
                        intent.putExtra("ifFromKbd", false);
                        intent.putExtra("fromDiyList", false);
                        HomeActivity.this.startActivity(intent);
                    }
                }
            });
        }
        // One animation object is shared by every fabHide tap; each tap replaces its listener with
        // a new one.
        final Animation bottomAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_slide);
        if (this.fabHide != null) {
            this.fabHide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is set in the same click handler, before the next frame runs
                    // the animation, so its start and end callbacks still fire.
                    HomeActivity.this.bottomLayout.startAnimation(bottomAnim);
                    bottomAnim
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    HomeActivity.this.bottomLayout.setAnimation(bottomAnim);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Once the slide ends the bar is removed from layout and
                                    // fabShow appears, giving the user a way to bring it back.
                                    HomeActivity.this.bottomLayout.setVisibility(View.GONE);
                                    HomeActivity.this.fabShow.setVisibility(View.VISIBLE);
                                }
                            });
                }
            });
        }
        if (this.fabShow != null) {
            this.fabShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hiding fabShow first leaves fabHide as the only toggle while the bar is up.
                    HomeActivity.this.fabShow.setVisibility(View.GONE);
                    // An animation attached with setAnimation starts when the view is next drawn,
                    // which the following VISIBLE change causes.
                    HomeActivity.this.bottomLayout
                            .setAnimation(AnimationUtils.loadAnimation(HomeActivity.this.getApplicationContext(),
                                    R.anim.up_slide));
                    HomeActivity.this.bottomLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        if (this.searchLayout != null) {
            this.searchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    try {
                        // Search uses its own fixed 700 ms window and its own lastSearchClickTime,
                        // separate from the DIY button's clickIntervalMs.
                        if (SystemClock.elapsedRealtime() - HomeActivity.this.lastSearchClickTime >= 700) {
                            HomeActivity.this.lastSearchClickTime = SystemClock.elapsedRealtime();
                            Intent searchIntent = new Intent(HomeActivity.this.getApplicationContext(),
                                    SearchOnlineThemeActivity.class);
                            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            searchIntent
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            HomeActivity.this.startActivity(searchIntent);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
        // Theme (index 0) is the only tab that shows the search entry and the only one whose
        // fragment receives the context.
        if (this.tabThemeIcon != null) {
            this.tabThemeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.selectedTab = 0;
                    HomeActivity.this.updateTabIcons(0);
                    HomeActivity.this.searchLayout.setVisibility(View.VISIBLE);
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    // If a HomeFragment is already tagged, replaceFragment shows that one and the
                    // new instance made here is dropped.
                    HomeActivity.this.replaceFragment(new HomeFragment(HomeActivity.this.context),
                            HomeFragment.class.getSimpleName());
                }
            });
        }
        // Sticker tab, index 1; the order of steps differs from the Theme tab but the end state
        // follows the same pattern.
        if (this.tabStickerIcon != null) {
            this.tabStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.selectedTab = 1;
                    HomeActivity.this.updateTabIcons(1);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this
                            .replaceFragment(new StickerFragment(), StickerFragment.class.getSimpleName());
                }
            });
        }
        // GIF sticker tab, index 2.
        if (this.tabGifStickerIcon != null) {
            this.tabGifStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.selectedTab = 2;
                    HomeActivity.this.updateTabIcons(2);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this.replaceFragment(new GifStickerFragment(),
                            GifStickerFragment.class.getSimpleName());
                }
            });
        }
        // Emoji art tab, index 3.
        if (this.tabEmojiArtIcon != null) {
            this.tabEmojiArtIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.selectedTab = 3;
                    HomeActivity.this.updateTabIcons(3);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this
                            .replaceFragment(new EmojiArtFragment(), EmojiArtFragment.class.getSimpleName());
                }
            });
        }
        // Language button opens an activity without touching selectedTab or the icons, so after
        // returning, back-press handling still follows the earlier tab.
        if (this.tabLangIcon != null) {
            this.tabLangIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this.getApplicationContext(),
                            AllLanguagesActivity.class).putExtra("ifFromKbd", false));
                }
            });
        }
        // Font button works like the language button, and it also requests a click ad.
        if (this.tabFontIcon != null) {
            this.tabFontIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this.getApplicationContext(),
                            AllFontsActivity.class).putExtra("ifFromKbd", false));
                    HomeActivity.this.showOnClickAd();
                }
            });
        }
        // The wallpaper activity receives "isfromkeyboard" rather than "ifFromKbd".
        if (this.tabWallIcon != null) {
            this.tabWallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    Intent intent = new Intent(HomeActivity.this.getApplicationContext(), WallpaperActivity.class);
                    intent.putExtra("isfromkeyboard", false);
                    HomeActivity.this.startActivity(intent);
                    HomeActivity.this.showOnClickAd();
                }
            });
        }
        // Translate button changes neither the drawer check, the search entry nor the tab state.
        if (this.tabTransIcon != null) {
            this.tabTransIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    Intent intent = new Intent(HomeActivity.this.getApplicationContext(), TTranslatorActivity.class);
                    intent.putExtra("ifFromKbd", false);
                    HomeActivity.this.startActivity(intent);
                    HomeActivity.this.showOnClickAd();
                }
            });
        }
        // GIF tab uses index 4 and shows the KeypadViews fragment.
        if (this.tabGifIcon != null) {
            this.tabGifIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.selectedTab = 4;
                    HomeActivity.this.updateTabIcons(4);
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this.replaceFragment(new KeypadViews(), KeypadViews.class.getSimpleName());
                }
            });
        }
        // Settings, index 5, checks nav_setting rather than nav_home so the drawer highlight
        // matches.
        if (this.tabSettingIcon != null) {
            this.tabSettingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View view) {
                    HomeActivity.this.selectedTab = 5;
                    HomeActivity.this.updateTabIcons(5);
                    HomeActivity.this.navView.getMenu().findItem(R.id.nav_setting).setChecked(true);
                    HomeActivity.this.searchLayout.setVisibility(View.GONE);
                    HomeActivity.this
                            .replaceFragment(new SettingsFragment(), SettingsFragment.class.getSimpleName());
                    HomeActivity.this.showOnClickAd();
                }
            });
        }
        // Coin button; any exception from the coin manager is swallowed so a tap cannot crash the
        // screen.
        if (this.coinButton != null) {
            this.coinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    try {
                        // Below or above the limit the reward screen opens; only an exact match
                        // with getCoinLimit() shows the message instead.
                        if (HomeActivity.this.coinManager.getCurrentCoins() != HomeActivity.this.coinManager.getCoinLimit()) {
                            HomeActivity.this.coinManager.openRewardScreen(HomeActivity.this);
                        } else {
                            HomeActivity.this.coinManager.showMessage(HomeActivity.this,
                                    "Get more coins by spining reward \nwheel and watching reward videos");
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * On API 16 and above finishAffinity finishes this activity and the ones below it in the task
     * that share its affinity; older versions only finish this one. onActivityResult uses the same
     * logic for result 29999.
     */
    public void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    /**
     * Keeps one fragment per tag alive in frame_container and toggles visibility rather than
     * removing fragments, so a tab keeps its state when the user comes back to it.
     */
    public void replaceFragment(Fragment replaceFrag, String tag) {
        Fragment newFrag;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The primary navigation fragment marks which fragment is shown now; it is hidden first so
        // only the target stays visible.
        Fragment currentFragment = fragmentManager.getPrimaryNavigationFragment();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // Tags are class simple names, and this method adds a tag only when none exists, so each
        // tab class is added once through it.
        Fragment existingFragment = fragmentManager.findFragmentByTag(tag);
        if (existingFragment == null) {
            transaction.add(R.id.frame_container, replaceFrag, tag);
            newFrag = replaceFrag;
        } else {
            transaction.show(existingFragment);
            newFrag = existingFragment;
        }
        // Recording the new fragment as primary lets the next call know which one to hide.
        transaction.setPrimaryNavigationFragment(newFrag);
        transaction.setReorderingAllowed(true);
        // commitNow applies the transaction at once, so the primary fragment is already updated
        // when the next tap arrives; commitNow cannot add to the back stack, so back navigation is
        // handled in onBackPressed through selectedTab.
        transaction.commitNow();
    }

    /**
     * Each call returns a new session; loadDictionary builds one per run and hands that same one
     * to DictionaryLoadTask.
     */
    public SuggestionSession createDictionaryBuilder() {
        return new SuggestionSession(this);
    }

    /**
     * Needs toolbar and drawer from findViews. The navigation click refreshes the drawer's coin
     * item on each toggle, so the item follows the current coin setting whenever the drawer opens.
     */
    public void setupToolbar() {
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.this.drawer.toggleMenu();
                HomeActivity.this.updateCoinMenuVisibility();
            }
        });
        // Sets the initial icons for tab 0; selectInitialFragment may change them afterwards from
        // the launch extra.
        updateTabIcons(0);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_top_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawer.setTouchMode(1);
    }

    /**
     * Every branch, and any id not handled, ends by closing the drawer and returning true. The
     * branches that launch an activity redraw tab 0 icons and check nav_home but leave selectedTab
     * as it was.
     */
    @Override
    @SuppressLint("WrongConstant")
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Drawer Home does the same as the Theme tab, except that it does not assign selectedTab.
        if (itemId == R.id.nav_home) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            this.searchLayout.setVisibility(View.VISIBLE);
            replaceFragment(new HomeFragment(this.context), HomeFragment.class.getSimpleName());
        } else if (itemId == R.id.nav_diy) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            Intent intent = new Intent(getApplicationContext(), CreateThemeActivity.class);
            intent.putExtra("ifFromKbd", false);
            intent.putExtra("fromDiyList", false);
            intent.putExtra("thmeEdit", false);
            startActivity(intent);
        } else if (itemId == R.id.nav_languages) {
            // The languages item unchecks itself and, unlike the nearby branches, does not
            // re-check nav_home.
            menuItem.setChecked(false);
            updateTabIcons(0);
            startActivity(
                    new Intent(getApplicationContext(), AllLanguagesActivity.class).putExtra("ifFromKbd", false));
        } else if (itemId == R.id.nav_fonts) {
            menuItem.setChecked(false);
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            startActivity(new Intent(this, AllFontsActivity.class).putExtra("ifFromKbd", false));
        } else if (itemId == R.id.nav_wallpaper) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            Intent wallpaperIntent = new Intent(getApplicationContext(), WallpaperActivity.class);
            wallpaperIntent.putExtra("isfromkeyboard", false);
            startActivity(wallpaperIntent);
        } else if (itemId == R.id.nav_effects) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            startActivity(new Intent(this, AllEffectsActivity.class).putExtra("ifFromKbd", false));
        } else if (itemId == R.id.nav_translate) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            Intent translateIntent = new Intent(getApplicationContext(), TTranslatorActivity.class);
            translateIntent.putExtra("ifFromKbd", false);
            startActivity(translateIntent);
        } else if (itemId == R.id.nav_setting) {
            // Matches the Settings tab: search hidden, selectedTab 5 and the Settings fragment.
            this.searchLayout.setVisibility(View.GONE);
            this.navView.getMenu().findItem(R.id.nav_setting).setChecked(true);
            this.selectedTab = 5;
            updateTabIcons(5);
            replaceFragment(new SettingsFragment(), SettingsFragment.class.getSimpleName());
        } else if (itemId == R.id.nav_coin) {
            // The coin screen opens only when coins are enabled; otherwise a long toast is shown
            // and tab state is untouched.
            if (this.coinManager.isCoinsEnabled()) {
                updateTabIcons(0);
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                startActivity(new Intent(getApplicationContext(), EarnCoinActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! this conecpt under maintence!",
                        Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.nav_how_to_use) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            startActivity(new Intent(getApplicationContext(), TutorialStartActivity.class));
        } else if (itemId == R.id.nav_update) {
            // FileUtils gets the preferences along with the activity for the update flow.
            FileUtils.openUpdate(this, this.prefs);
        } else if (itemId == R.id.nav_shareapp) {
            // Share and rate clear every check in the menu, so no item stays highlighted while the
            // external screen is open.
            int size = this.navView.getMenu().size();
            for (int i = 0; i < size; i++) {
                this.navView.getMenu().getItem(i).setChecked(false);
            }
            FileUtils.shareApp(getApplicationContext());
        } else if (itemId == R.id.nav_rateus) {
            int size = this.navView.getMenu().size();
            for (int i = 0; i < size; i++) {
                this.navView.getMenu().getItem(i).setChecked(false);
            }
            FileUtils.rateApp(getApplicationContext(), getPackageName());
        } else if (itemId == R.id.nav_about) {
            updateTabIcons(0);
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
            startActivity(new Intent(getApplicationContext(), AboutTeamActivity.class));
        } else if (itemId == R.id.nav_fb) {
            // getFacebookUrl chooses an app URI or the plain page URL; any failure, including no
            // activity for that URI, shows the error toast.
            try {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse(getFacebookUrl(getApplicationContext())));
                startActivity(facebookIntent);
            } catch (Exception e) {
                Toast.makeText(HomeActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG).show();
            }
        } else if (itemId == R.id.nav_insta) {
            // Prefers the app whose package is named in the check, then a VIEW intent limited to
            // that package if one resolves, and otherwise a plain web address.
            Intent instagramIntent = new Intent(Intent.ACTION_VIEW);
            try {
                boolean appInstalled;
                PackageManager pm = getPackageManager();
                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // which jumps to the web fallback handler below.
                if (pm == null || pm.getPackageInfo("com.instagram.android", 0) == null) {
                    appInstalled = false;
                } else {
                    appInstalled = true;
                }
                if (appInstalled) {
                    instagramIntent.setData(Uri.parse(SocialLinks.instagramUrl));
                    instagramIntent.setPackage("com.instagram.android");
                } else {
                    // The intent is limited to the package again, so isIntentResolvable tells
                    // whether that package can open it; if not, the plain address is used with no
                    // package set.
                    instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SocialLinks.instagramUrl));
                    instagramIntent.setPackage("com.instagram.android");
                    // If still not resolvable, open in browser
                    boolean resolvable = isIntentResolvable(getApplicationContext(), instagramIntent);
                    if (!resolvable) {
                        instagramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"));
                    }
                }
                startActivity(instagramIntent);
            } catch (PackageManager.NameNotFoundException e) {
                // Package missing: the configured URL is tried first, and the plain address is
                // used if no activity resolves it.
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SocialLinks.instagramUrl));
                if (isIntentResolvable(getApplicationContext(), webIntent)) {
                    startActivity(webIntent);
                } else {
                    webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/"));
                    startActivity(webIntent);
                }
            } catch (Exception e) {
                Toast.makeText(HomeActivity.this, "Error,Try Again Later", Toast.LENGTH_LONG).show();
            }
        }

        // Closing here covers every item, including ones that launched another screen.
        this.drawer.closeMenu();
        return true;
    }

    /**
     * Runs only while PrefKeys.DICTIONARY_LOADED is false; only loadWordsFile sets it, at its very
     * end, so a null word list, a failed load or an IOException leaves it false and the next call
     * retries.
     */
    public void loadDictionary() {
        if (!this.prefs.getBoolean(PrefKeys.DICTIONARY_LOADED, false)) {
            SuggestionSession session = createDictionaryBuilder();
            session.configure(true, 2, 3, 1);
            session.start();
            List<WordEntry> list = mApp.from(this).loadWordEntries(this);
            if (list != null) {
                session.load(list, new DictionaryCallback() {
                    @Override
                    public void onLoadStarted(WordResult wordResult) {
                        Log.v("Dictionary Loading :", "started........!");
                    }

                    @Override
                    public void onLoadCompleted(WordResult wordResult) {
                        // The same session is passed on, so the words.txt entries land in the
                        // session that has just finished loading.
                        new DictionaryLoadTask(HomeActivity.this, session).execute();
                    }

                    @Override
                    public void onLoadFailed(WordResult wordResult, Throwable error) {
                        Log.v("Dictionary Loading :", "failed........!");
                    }
                });
            }
        }
    }

    /**
     * Each line reads as a word followed by candidate words, separated by single spaces. Example:
     * "teh the ten" adds "teh" to the session if absent and maps it to a WordGroup with candidates
     * "the" and "ten", each made with the fixed value 5. The builder is built once at the end, and
     * the loaded flag is committed after it.
     */
    public void loadWordsFile(Context context, String fileName, SuggestionSession session) throws IOException {
        InputStream inputStream = context.getAssets().open(fileName);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        DictionaryBuilder dictionaryBuilder = new DictionaryBuilder(context, "en");
        dictionaryBuilder.init();
        HashMap<String, WordGroup> groups = new HashMap<>();
        while (true) {
            String line = bufferedReader.readLine();
            if (line == null) {
                break;
            }
            // Splitting on one space turns two spaces in a row into an empty token, which then
            // becomes an empty candidate.
            String[] split = line.split(" ");
            ArrayList<WordCandidate> candidates = new ArrayList<>();
            // Candidates start at index 1 because index 0 is the word itself.
            for (int i = 1; i < split.length; i++) {
                candidates.add(new WordCandidate(split[i], 5));
            }
            String word = split[0];
            // Each line needs at least two tokens; a line with one token makes split[1] throw,
            // which is not an IOException.
            String firstCandidate = split[1];
            // matches needs the whole string to match, and "-s-" has no regex special characters,
            // so only a word or first candidate exactly equal to "-s-" skips the line.
            if (!word.matches("-s-") && !firstCandidate.matches("-s-")) {
                // The contains check keeps duplicate words out of the session, while groups.put
                // replaces an earlier entry, so the last line for a word wins.
                if (!session.contains(word)) {
                    session.add(word);
                }
                groups.put(word, new WordGroup(word, candidates));
            }
        }
        dictionaryBuilder.build(groups);
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        bufferedReader.close();
        // The flag is written only after build finishes; commit blocks, which is acceptable here
        // because this runs on the task's background thread.
        this.prefsEditor.putBoolean(PrefKeys.DICTIONARY_LOADED, true);
        this.prefsEditor.commit();
    }

    /**
     * Reads "flg" from the launch intent: 1 to 5 open the tab of that index, a missing extra or 0
     * falls through to home, and any other value also opens home. Example: flg = 3 sets
     * selectedTab 3, hides search, checks nav_home and shows EmojiArtFragment.
     */
    @SuppressLint("WrongConstant")
    private void selectInitialFragment() {
        int pageNo = getIntent().getIntExtra("flg", 0);
        if (pageNo != 0) {
            Fragment fragment;
            Class<?> cls;
            if (pageNo == 1) {
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                this.selectedTab = 1;
                this.searchLayout.setVisibility(View.GONE);
                updateTabIcons(1);
                fragment = new StickerFragment();
                cls = StickerFragment.class;
            } else if (pageNo == 2) {
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                this.selectedTab = 2;
                this.searchLayout.setVisibility(View.GONE);
                updateTabIcons(2);
                fragment = new GifStickerFragment();
                cls = GifStickerFragment.class;
            } else if (pageNo == 3) {
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                this.selectedTab = 3;
                this.searchLayout.setVisibility(View.GONE);
                updateTabIcons(3);
                fragment = new EmojiArtFragment();
                cls = EmojiArtFragment.class;
            } else if (pageNo == 4) {
                this.selectedTab = 4;
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                this.searchLayout.setVisibility(View.GONE);
                updateTabIcons(4);
                fragment = new KeypadViews();
                cls = KeypadViews.class;
            } else if (pageNo == 5) {
                this.selectedTab = 5;
                this.navView.getMenu().findItem(R.id.nav_setting).setChecked(true);
                this.searchLayout.setVisibility(View.GONE);
                updateTabIcons(5);
                fragment = new SettingsFragment();
                cls = SettingsFragment.class;
            } else {
                this.selectedTab = 0;
                this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
                updateTabIcons(0);
                fragment = new HomeFragment(this.context);
                cls = HomeFragment.class;
            }
            // The fragment's class simple name is the tag, matching the tags used by the tab
            // handlers, so a later tab tap reuses this instance.
            replaceFragment(fragment, cls.getSimpleName());
            return;
        }
        // Default path: tab 0 with search left as the layout set it.
        this.selectedTab = 0;
        this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
        updateTabIcons(0);
        replaceFragment(new HomeFragment(this.context), HomeFragment.class.getSimpleName());
    }

    /**
     * Must run before anything that reads prefs, prefsEditor, context or the static instance;
     * PreloadTask reads instance in the background. If prefs were null the editor would stay null.
     */
    public void initPreferences() {
        instance = this;
        this.context = this;
        this.prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        if (this.prefs != null) {
            this.prefsEditor = this.prefs.edit();
        }
    }

    /**
     * The platform calls this when the user leaves through the Home key; the keyboard is hidden
     * only when the activity is not already finishing.
     */
    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!isFinishing()) {
            hideKeyboard(this);
        }
    }

    /**
     * An installed app with version code at least 3002850 gets the "facewebmodal" URI, a lower
     * version gets the page-id URI, and a missing package (NameNotFoundException) gets the web
     * page URL.
     */
    public String getFacebookUrl(Context context) {
        try {
            if (context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + SocialLinks.facebookPageUrl;
            }
            return "fb://page/" + SocialLinks.facebookPageId;
        } catch (PackageManager.NameNotFoundException e) {
            return SocialLinks.facebookPageUrl;
        }
    }

    /**
     * Runs AppSettings.initialize with the static instance off the main thread. AsyncTask.execute
     * uses one serial background executor, so a DictionaryLoadTask started later waits until this
     * task is done.
     */
    public class PreloadTask extends AsyncTask<String, String, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            AppSettings.initialize(HomeActivity.instance);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Holds the context and session for the background read; it returns "OK" on success and on
     * IOException alike, so a failure shows only in the stack trace and in the flag left unset.
     */
    public class DictionaryLoadTask extends AsyncTask<Integer, Void, String> {
        Context context;
        SuggestionSession dictionary;

        DictionaryLoadTask(Context context, SuggestionSession dictionary) {
            this.context = context;
            this.dictionary = dictionary;
        }

        @Override
        public String doInBackground(Integer... params) {
            try {
                // The file name is fixed; loadWordsFile opens it from the app's assets.
                HomeActivity.this.loadWordsFile(this.context, "words.txt", this.dictionary);
                return "OK";
            } catch (IOException e) {
                e.printStackTrace();
                return "OK";
            }
        }

        @Override
        public void onPostExecute(String result) {
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy while the window still exists.
     */
    @Override
    public void onDestroy() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * For request 19999: result 29999 closes the task the same way as exitApp, 39999 opens the
     * store listing, and any other result returns to the home tab. For request 10000 a result
     * other than RESULT_OK is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19999) {
            if (resultCode == 29999) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                } else {
                    finish();
                }
            } else if (resultCode == 39999) {
                try {
                    // The market: URI needs a store app; ActivityNotFoundException falls back to
                    // the store URL prefix plus the package name in a browser.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SocialLinks.storeUrlPrefix + getPackageName())));
                } catch (Exception e) {
                    Toast.makeText(HomeActivity.this, "Error,Try Again Later", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Icons and fragment go back to home; selectedTab and the search entry are left as
                // they were.
                updateTabIcons(0);
                replaceFragment(new HomeFragment(this.context), HomeFragment.class.getSimpleName());
            }
        } else if (requestCode == 10000 && resultCode != RESULT_OK) {
            Log.e("msg", "onActivityResult: app download failed");
        }
    }

    /**
     * Glide's clearMemory must run on the main thread, hence runOnUiThread.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(HomeActivity.this).clearMemory();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The order matters: coinManager, then preferences, then adManager before the ad preload,
     * views before the toolbar, listeners and coin views, instance before PreloadTask, and the
     * exit dialog last because it needs prefs and adManager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API 26 (O) leaves orientation unspecified; every other version locks portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_home);
        // Initialize CoinManager
        coinManager = new CoinManager(getApplicationContext());
        initPreferences();
        adManager = new AdManager(getApplicationContext());
        loadOnClickAds();
        // The theme applier is stored in the static AppSettings field before any fragment is
        // created.
        AppSettings.themeApplier = ThemeApplier.load(this);

        hideKeyboard(this);
        try {
            findViews(); // Initialize toolbar, drawer and tab bar views
        } catch (Exception e) {
            ErrorLogger.log("Error in findViewByIdAll ", e);
        }
        // Header view 0 is the drawer header holding the coin row; this line needs navView, which
        // findViews sets.
        coinLayout = (RelativeLayout) this.navView.getHeaderView(0).findViewById(R.id.lay_coins);
        coinText = (DailogTitleView) this.navView.getHeaderView(0).findViewById(R.id.tv_coins);
        updateCoinVisibility();
        setupToolbar(); // Set up drawer toggle and toolbar
        setClickListeners();
        new PreloadTask().execute();
        try {
            // If the initial fragment fails to open, only nav_home is checked, and the container
            // may stay without a fragment.
            selectInitialFragment();
        } catch (Exception e) {
            this.navView.getMenu().findItem(R.id.nav_home).setChecked(true);
        }
        initExitDialog();
    }

    /**
     * Fills every view field used elsewhere and wires the drawer listener; onCreate must call it
     * before setupToolbar, setClickListeners and selectInitialFragment.
     */
    @SuppressLint("WrongConstant")
    private void findViews() {
        this.searchLayout = (MaterialRippleLayout) findViewById(R.id.rel_search);
        this.bottomLayout = (RelativeLayout) findViewById(R.id.rl_btm);
        this.fabDiy = (ImageView) findViewById(R.id.fab_diy);
        this.fabDiyCreation = (ImageView) findViewById(R.id.fab_diy_creation);
        this.fabHide = (ImageView) findViewById(R.id.fab_hide);
        this.fabShow = (ImageView) findViewById(R.id.fab_show);
        this.drawer = (FlowingDrawer) findViewById(R.id.drawer_layout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.navView = (NavigationView) findViewById(R.id.nav_view);
        this.navView.clearAnimation();
        // A null tint list lets the drawer icons show in their own colours instead of one tint.
        this.navView.setItemIconTintList(null);
        this.navView.setNavigationItemSelectedListener(this);
        coinButton = (LottieAnimationView) findViewById(R.id.coinBtn);
        Menu menu = this.navView.getMenu();

        // Both section headers get menuHeaderItemStyle through a span covering the whole title,
        // since a menu item title takes styled text.
        MenuItem moreMenu = menu.findItem(R.id.menu_more);
        SpannableString spanString1 = new SpannableString(moreMenu.getTitle());
        spanString1.setSpan(new TextAppearanceSpan(this, R.style.menuHeaderItemStyle), 0, spanString1.length(), 0);
        moreMenu.setTitle(spanString1);

        MenuItem followMenu = menu.findItem(R.id.menu_follow_on);
        SpannableString spanString2 = new SpannableString(followMenu.getTitle());
        spanString2.setSpan(new TextAppearanceSpan(this, R.style.menuHeaderItemStyle), 0, spanString2.length(), 0);
        followMenu.setTitle(spanString2);

        this.tabThemeIcon = (ImageView) findViewById(R.id.tabbar_theme_iv);
        this.tabStickerIcon = (ImageView) findViewById(R.id.tabbar_sticker_iv);
        this.tabGifStickerIcon = (ImageView) findViewById(R.id.tabbar_gifsticker_iv);
        this.tabEmojiArtIcon = (ImageView) findViewById(R.id.tabbar_emojiart_iv);
        this.tabLangIcon = (ImageView) findViewById(R.id.tabbar_lang_iv);
        this.tabFontIcon = (ImageView) findViewById(R.id.tabbar_font_iv);
        this.tabWallIcon = (ImageView) findViewById(R.id.tabbar_wall_iv);
        this.tabTransIcon = (ImageView) findViewById(R.id.tabbar_trans_iv);
        this.tabGifIcon = (ImageView) findViewById(R.id.tabbar_gif_iv);
        this.tabSettingIcon = (ImageView) findViewById(R.id.tabbar_setting_iv);
        // Start state: tab bar shown and the show-button hidden.
        this.fabShow.setVisibility(View.GONE);
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on each toolbar toggle so the coin entry appears only when coins are enabled.
     */
    private void updateCoinMenuVisibility() {
        navView.getMenu().findItem(R.id.nav_coin).setVisible(coinManager.isCoinsEnabled());
    }

    /**
     * Called from onCreate and on every window focus change; any exception, for example from a
     * missing view, is swallowed.
     */
    @SuppressLint("WrongConstant")
    private void updateCoinVisibility() {
        try {
            if (coinManager.isCoinsEnabled()) {
                coinLayout.setVisibility(View.VISIBLE);
                coinButton.setVisibility(View.VISIBLE);
                coinText.setText("You have "
                        + coinManager.getCoinCount());
            } else {
                coinLayout.setVisibility(View.GONE);
                coinButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Focus returns after dialogs and other activities close, so the coin count and visibility
     * refresh after a reward screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateCoinVisibility();
    }

    /**
     * Same rotation as loadNativeAd, but keyed by "onClickFunction", "onClickFunctionAds" and
     * "onClickFunctionAdsData"; modes not handled return without writing anything. Example for
     * "tripple" with nothing stored: shows the "admob" ad and stores "adx", so the next click
     * shows "adx".
     */
    private void showOnClickAd() {
        if (this.prefs.getString("onClickFunction", "blank").equals("admob")) {
            this.adManager.showAdmob();
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("fb")) {
            this.adManager.showFacebook();
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("adx")) {
            this.adManager.showAdx();
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("both")) {
            if (!this.prefs.getBoolean("onClickFunctionAds", true)) {
                this.adManager.showAdx();
                this.prefsEditor.putBoolean("onClickFunctionAds", true);
            } else {
                this.adManager.showAdmob();
                this.prefsEditor.putBoolean("onClickFunctionAds", false);
            }
        } else if (this.prefs.getString("onClickFunction", "blank").equals("ad-fb")) {
            if (!this.prefs.getBoolean("onClickFunctionAds", true)) {
                this.adManager.showFacebook();
                this.prefsEditor.putBoolean("onClickFunctionAds", true);
            } else {
                this.adManager.showAdmob();
                this.prefsEditor.putBoolean("onClickFunctionAds", false);
            }
        } else if (this.prefs.getString("onClickFunction", "blank").equals("tripple")) {
            if (this.prefs.getString("onClickFunctionAdsData", "admob").equals("admob")) {
                this.adManager.showAdmob();
                this.prefsEditor.putString("onClickFunctionAdsData", "adx");
            } else if (this.prefs.getString("onClickFunctionAdsData", "admob").equals("adx")) {
                this.adManager.showAdx();
                this.prefsEditor.putString("onClickFunctionAdsData", "fb");
            } else if (this.prefs.getString("onClickFunctionAdsData", "admob").equals("fb")) {
                this.adManager.showFacebook();
                this.prefsEditor.putString("onClickFunctionAdsData", "admob");
            }
        } else {
            return;
        }
        // Persists the toggled flag or advanced cycle value so the next click uses the next
        // source.
        this.prefsEditor.commit();
        this.prefsEditor.apply();
    }

    /**
     * Preloads every source that showOnClickAd can pick for the current mode: one for a
     * single-source mode, two for "both" and "ad-fb", three for "tripple", and none for "blank" or
     * unknown values. It runs once in onCreate, before any click can show an ad.
     */
    private void loadOnClickAds() {
        if (this.prefs.getString("onClickFunction", "blank").equals("admob")) {
            this.adManager.preloadAdmob(this, this);
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("fb")) {
            this.adManager.preloadFacebook(this, this);
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("adx")) {
            this.adManager.preloadAdx(this, this);
            return;
        }
        if (this.prefs.getString("onClickFunction", "blank").equals("both")) {
            this.adManager.preloadAdmob(this, this);
            this.adManager.preloadAdx(this, this);
        } else if (!this.prefs.getString("onClickFunction", "blank").equals("ad-fb")) {
            if (this.prefs.getString("onClickFunction", "blank").equals("tripple")) {
                this.adManager.preloadAdx(this, this);
                this.adManager.preloadAdmob(this, this);
                this.adManager.preloadFacebook(this, this);
            }
        } else {
            this.adManager.preloadAdmob(this, this);
            this.adManager.preloadFacebook(this, this);
        }
    }

    /**
     * Checked in order: an open drawer closes, a tab other than home goes back to home, and on
     * home the activity either finishes when exitConfirmed is true or shows the exit dialog.
     * Example: on Settings, the first back shows the Theme tab and the second shows the dialog.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onBackPressed() {
        if (this.drawer.isMenuVisible()) {
            this.drawer.closeMenu();
        } else if (this.selectedTab != 0) {
            this.selectedTab = 0;
            updateTabIcons(0); // Set icons for Theme tab
            this.searchLayout.setVisibility(View.VISIBLE); // Show search
            replaceFragment(new HomeFragment(this.context), HomeFragment.class.getSimpleName());
        } else if (exitConfirmed) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Set in initPreferences and read by PreloadTask; being static, it is shared by every instance
     * of this activity.
     */
    public static HomeActivity instance;

    /**
     * Hides the soft keyboard for the currently focused view; with no focused view, or a view
     * without a window token, it does nothing. The context must be a BaseActivity because of the
     * cast.
     */
    public static void hideKeyboard(Context context) {
        try {
            BaseActivity activity = (BaseActivity) context;
            // Only hide when a view has focus
            View view = activity.getWindow().getCurrentFocus();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Static, so it is shared by every instance and lives as long as the process.
     */
    public static ArrayList<String> languageNames = new ArrayList<>();
    // Track last click times
    public long lastDiyClickTime = 0;
    /**
     * Starting at 0 lets the first search tap through, because elapsedRealtime counts from boot
     * and is normally well past 700 ms.
     */
    public long lastSearchClickTime = 0;
}

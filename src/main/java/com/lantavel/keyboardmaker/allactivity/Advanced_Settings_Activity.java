/*
 * Edits the animation settings stored by AnimationPrefs, namely the display mode (full or kb), the
 * ends layout and the transparency, and shows ads chosen by shared preference flags. onCreate
 * loads preferences, shows a native ad and a full-screen ad, then marks the current mode and shows
 * the edit icons the keyboard style allows. The activity is the click listener for the mode and
 * edit icons; an edit icon opens a popup menu whose items open the ends-layout and transparency
 * dialogs, each writing its choice straight to AnimationPrefs. The native and back-press ad
 * helpers keep a rotation position in the same preferences through the shared editor, so
 * successive calls alternate between networks.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.appreceivers.OverlayService;

import config.PrefKeys;
import base.BaseActivity;
import animation.AnimationPrefs;
import ads.AdManager;

public class Advanced_Settings_Activity extends BaseActivity implements View.OnClickListener {
    AdManager myAdManager;
    /**
     * Editor on the same preferences file, shared by all the ad rotation writes.
     */
    SharedPreferences.Editor editor;
    ImageView editModeFullButton, editModeKbButton;
    ImageView modeFullButton, modeKbButton;
    AnimationPrefs settings;
    SharedPreferences preferences;
    /**
     * Holds the ends-layout dialog so its option listeners can dismiss it; the transparency dialog
     * uses a local of the same name instead.
     */
    AlertDialog dialog;

    /**
     * AllFull names which full-screen network to show; the combined values show every listed
     * network in this one call, in the order written, and an unknown or missing value, read as
     * blank, shows nothing.
     */
    private void showFullAd() {
        if (preferences.getString("AllFull", "blank").equals("admob")) {
            myAdManager.showAdmobFull(this, this);
        } else if (preferences.getString("AllFull", "blank").equals("fb")) {
            myAdManager.showFbFull(this, this);
        } else if (preferences.getString("AllFull", "blank").equals("adx")) {
            myAdManager.showAdxFull(this, this);
        } else if (preferences.getString("AllFull", "blank").equals("both")) {
            myAdManager.showAdmobFull(this, this);
            myAdManager.showAdxFull(this, this);
        } else if (preferences.getString("AllFull", "blank").equals("ad-fb")) {
            myAdManager.showAdmobFull(this, this);
            myAdManager.showFbFull(this, this);
        } else if (preferences.getString("AllFull", "blank").equals("tripple")) {
            myAdManager.showAdxFull(this, this);
            myAdManager.showAdmobFull(this, this);
            myAdManager.showFbFull(this, this);
        }

    }

    /**
     * Picks a native ad for adContainer from AllNative. Single-network values always use that
     * network; both and ad-fb alternate using the AllNativeAds flag, and tripple cycles through
     * three networks using AllNativeAdsData. Any other value, including the blank default, hides
     * the container.
     */
    private void showNativeAd(RelativeLayout adContainer) {
        if (preferences.getString("AllNative", "blank").equals("admob")) {
            myAdManager.showAdmobNative(getApplicationContext(), this, adContainer, false);
        } else if (preferences.getString("AllNative", "blank").equals("fb")) {
            myAdManager.showFbNative(getApplicationContext(), this, adContainer);
        } else if (preferences.getString("AllNative", "blank").equals("adx")) {
            myAdManager.showAdxNative(getApplicationContext(), this, adContainer, false);
        } else if (preferences.getString("AllNative", "blank").equals("both")) {

            // AllNativeAds defaults to true, so the first call shows Admob and stores false, the
            // next shows Adx and stores true, and so on.
            if (!preferences.getBoolean("AllNativeAds", true)) {
                myAdManager.showAdxNative(getApplicationContext(), this, adContainer, false);
                editor.putBoolean("AllNativeAds", true);
            } else {
                myAdManager.showAdmobNative(getApplicationContext(), this, adContainer, false);
                editor.putBoolean("AllNativeAds", false);
            }
            editor.commit();
            editor.apply();
        } else if (preferences.getString("AllNative", "blank").equals("ad-fb")) {

            // The same alternation with Fb in place of Adx: true shows Admob and stores false,
            // false shows Fb and stores true.
            if (!preferences.getBoolean("AllNativeAds", true)) {
                myAdManager.showFbNative(getApplicationContext(), this, adContainer);
                editor.putBoolean("AllNativeAds", true);
            } else {
                myAdManager.showAdmobNative(getApplicationContext(), this, adContainer, false);
                editor.putBoolean("AllNativeAds", false);
            }
            editor.commit();
            editor.apply();
        } else if (preferences.getString("AllNative", "blank").equals("tripple")) {
            // AllNativeAdsData holds the network for this call and is advanced to the next one:
            // admob, then adx, then fb, then back to admob, starting at admob when unset. A stored
            // value outside these three shows nothing and writes nothing.
            if (preferences.getString("AllNativeAdsData", "admob").equals("admob")) {
                editor.putString("AllNativeAdsData", "adx");
                myAdManager.showAdmobNative(getApplicationContext(), this, adContainer, false);
            } else if (preferences.getString("AllNativeAdsData", "admob").equals("adx")) {
                editor.putString("AllNativeAdsData", "fb");
                myAdManager.showAdxNative(getApplicationContext(), this, adContainer, false);
            } else if (preferences.getString("AllNativeAdsData", "admob").equals("fb")) {
                editor.putString("AllNativeAdsData", "admob");
                myAdManager.showFbNative(getApplicationContext(), this, adContainer);
            }
            editor.apply();
            editor.commit();

        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Back-press variant of the full-screen ad: unlike showFullAd, the combined values show one
     * network per call, alternating through AllFullAds or cycling through AllFullAdsData the same
     * way as the native ads. An unknown value shows nothing and, unlike the native helper, changes
     * no view.
     */
    private void showBackFullAd() {
        if (preferences.getString("AllFull", "blank").equals("admob")) {
            myAdManager.showAdmobBackFull();
        } else if (preferences.getString("AllFull", "blank").equals("fb")) {
            myAdManager.showFbBackFull();
        } else if (preferences.getString("AllFull", "blank").equals("adx")) {
            myAdManager.showAdxBackFull();
        } else if (preferences.getString("AllFull", "blank").equals("both")) {

            if (!preferences.getBoolean("AllFullAds", true)) {
                myAdManager.showAdxBackFull();
                editor.putBoolean("AllFullAds", true);
            } else {
                myAdManager.showAdmobBackFull();
                editor.putBoolean("AllFullAds", false);
            }
            editor.commit();
            editor.apply();
        } else if (preferences.getString("AllFull", "blank").equals("ad-fb")) {

            if (!preferences.getBoolean("AllFullAds", true)) {
                myAdManager.showFbBackFull();
                editor.putBoolean("AllFullAds", true);
            } else {
                myAdManager.showAdmobBackFull();
                editor.putBoolean("AllFullAds", false);
            }
            editor.commit();
            editor.apply();
        } else if (preferences.getString("AllFull", "blank").equals("tripple")) {
            if (preferences.getString("AllFullAdsData", "admob").equals("admob")) {

                myAdManager.showAdmobBackFull();
                editor.putString("AllFullAdsData", "adx");
            } else if (preferences.getString("AllFullAdsData", "admob").equals("adx")) {
                myAdManager.showAdxBackFull();
                editor.putString("AllFullAdsData", "fb");
            } else if (preferences.getString("AllFullAdsData", "admob").equals("fb")) {
                myAdManager.showFbBackFull();
                editor.putString("AllFullAdsData", "admob");
            }
            editor.commit();
            editor.apply();
        }
    }

    /**
     * Shows a two-choice dialog for the ends layout; any stored value other than front is shown as
     * back.
     */
    public void showLayoutEndsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_advanced_ends, null);
        final RelativeLayout backLay = view.findViewById(R.id.rl_back);
        final RelativeLayout frontLay = view.findViewById(R.id.rl_front);
        final ImageView ivFront = view.findViewById(R.id.ivrb_front);
        final ImageView ivBack = view.findViewById(R.id.ivrb_back);
        if (settings.getEndsLayout().equals("front")) {
            ivFront.setImageResource(R.drawable.select_anim);
            ivBack.setImageResource(R.drawable.unselect_anim);
        } else {
            ivBack.setImageResource(R.drawable.select_anim);
            ivFront.setImageResource(R.drawable.unselect_anim);
        }
        frontLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFront.setImageResource(R.drawable.select_anim);
                ivBack.setImageResource(R.drawable.unselect_anim);
                settings.setEndsLayout("front");
                // dialog is the field assigned from builder.create below; the listener reads it
                // only at click time, after show, so it is set by then.
                dialog.dismiss();
            }
        });
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBack.setImageResource(R.drawable.select_anim);
                ivFront.setImageResource(R.drawable.unselect_anim);
                settings.setEndsLayout("back");
                dialog.dismiss();
            }
        });
        // Set the custom layout as alert dialog view
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    public void showTransparencyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_advanced_transparency, null);
        SeekBar sbTransparency = (SeekBar) view.findViewById(R.id.sb_transparency);
        // The bar starts at the saved transparency, and every move writes both values at once, so
        // they stay in step while dragging.
        sbTransparency.setProgress(settings.getTransparency());

        sbTransparency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Opacity is progress divided by ten: progress 7 gives 0.7 and progress 0 gives
                // 0.0. The transparency setting keeps the raw integer.
                settings.setOpacity((float) ((double) progress / 10));
                settings.setTransparency(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Set the custom layout as alert dialog view
        builder.setView(view);
        // A local, separate from the field, so opening this dialog does not replace the
        // ends-layout dialog reference; no code here dismisses it.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showEditModeMenu(final ImageView iconView) {
        try {
            int xmlResId;
            // Devices at API 26 or higher get the high menu resource and lower ones the low one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                xmlResId = R.menu.advanced_settings_high;
            else
                xmlResId = R.menu.advanced_settings_low;

            PopupMenu popup = new PopupMenu(Advanced_Settings_Activity.this, iconView);
            popup.getMenuInflater().inflate(xmlResId, popup.getMenu());

            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    // Items are matched by id; an id not listed here does nothing, and the click
                    // is still reported as handled.
                    switch (item.getItemId()) {
                        case R.id.advanced_layout_ends:

                            // A failure opening either dialog is swallowed, so the popup simply
                            // closes with no feedback.
                            try {
                                showLayoutEndsDialog();
                            } catch (Exception e) {
                            }

                            break;
                        case R.id.advanced_transparency:

                            try {
                                showTransparencyDialog();
                            } catch (Exception e) {
                            }

                            break;
                    }
                    return true;
                }
            });
            popup.show();
        } catch (Exception e) {
            // Any failure while building or showing the popup is only logged.
            Log.i("Exception :", e.getMessage());
        }


    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so the calling activity receives RESULT_OK; the back ad
        // is shown only when onBackFull is true, which defaults to false.
        setResult(RESULT_OK);
        if (preferences.getBoolean("onBackFull", false)) {
            showBackFullAd();
        }
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_advanced_settings);

        preferences = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        editor = preferences.edit();
        // The ad manager and editor must exist before the two ad calls just below, which use both;
        // settings is created afterward and is first needed by the style and mode checks.
        myAdManager = new AdManager(getApplicationContext());
        showNativeAd((RelativeLayout) findViewById(R.id.adnative));
        showFullAd();
        settings = new AnimationPrefs(getApplicationContext());

        editModeFullButton = (ImageView) findViewById(R.id.iv_edit_mode_full);
        editModeKbButton = (ImageView) findViewById(R.id.iv_edit_mode_kb);

        modeFullButton = (ImageView) findViewById(R.id.rb_mode_full);
        modeKbButton = (ImageView) findViewById(R.id.rb_mode_kb);

        // The snow style shows both edit icons; any other style hides the kb edit icon with
        // INVISIBLE, so it still keeps its place in the layout.
        if (settings.getKeyboardStyle().equals("snow")) {
            editModeFullButton.setVisibility(View.VISIBLE);
            editModeKbButton.setVisibility(View.VISIBLE);

        } else {
            editModeFullButton.setVisibility(View.VISIBLE);
            editModeKbButton.setVisibility(View.INVISIBLE);
        }

        // Any mode value other than full is shown as kb.
        if (settings.getMode().equals("full")) {
            modeFullButton.setImageResource(R.drawable.select_anim);
            modeKbButton.setImageResource(R.drawable.unselect_anim);
        } else {
            modeKbButton.setImageResource(R.drawable.select_anim);
            modeFullButton.setImageResource(R.drawable.unselect_anim);
        }

        // The activity itself handles all four clicks and tells them apart by view id in onClick.
        modeFullButton.setOnClickListener(this);
        modeKbButton.setOnClickListener(this);

        editModeFullButton.setOnClickListener(this);
        editModeKbButton.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_mode_full:
                showEditModeMenu(editModeFullButton);
                break;
            case R.id.iv_edit_mode_kb:
                showEditModeMenu(editModeKbButton);
                break;
            case R.id.rb_mode_full:
                // The two mode icons act as a radio pair: the tapped one gets the selected image
                // and the other the unselected one.
                modeFullButton.setImageResource(R.drawable.select_anim);
                modeKbButton.setImageResource(R.drawable.unselect_anim);
                settings.setMode("full");
                // Switching to full mode asks the overlay instance, if running, to refresh.
                // Switching to keyboard mode only saves the setting.
                if (OverlayService.instance != null)
                    OverlayService.instance.refresh();

                break;
            case R.id.rb_mode_kb:
                modeKbButton.setImageResource(R.drawable.select_anim);
                modeFullButton.setImageResource(R.drawable.unselect_anim);
                settings.setMode("kb");

                break;
        }

    }
}

/*
 * Settings screen: onCreateView inflates the layout, sets up shared preferences, their editor and
 * the ad manager, and loads one native ad whose network is chosen by a stored mode. It also wires
 * seven image buttons that open other activities, share the app or open its store page. All
 * buttons share lastClickTime, so a tap within 700 ms of any earlier accepted tap is ignored. On
 * devices detected as MIUI, a blinking permission notice is shown; tapping it opens a dialog whose
 * Allow button tries MIUI permission screens in turn and then the generic app details page. The
 * animation button first checks overlay permission on Android M and later.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.facebook.ads.NativeBannerAdView;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AboutTeamActivity;
import com.lantavel.keyboardmaker.allactivity.AllLanguagesActivity;
import com.lantavel.keyboardmaker.allactivity.AnimationActivity;
import com.lantavel.keyboardmaker.allactivity.FontSettingActivity;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.KeyboardSettingPreferenceActivity;
import com.lantavel.keyboardmaker.allview.CustomTextMainTitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import dialogs.DialogHelper;
import config.PrefKeys;

public class SettingsFragment extends Fragment {

    /**
     * Bound in onCreateView from the inflated layout; each gets its own click listener there.
     */
    ImageView languageButton, preferenceButton, fontButton, animationButton, aboutButton, shareButton, rateButton;
    /**
     * Shared by all seven button listeners: an accepted tap stores elapsedRealtime here, and any
     * tap less than 700 ms later on any button is dropped. Starting at 0 lets the first tap
     * through, since elapsedRealtime counts from boot.
     */
    public long lastClickTime = 0L;
    /**
     * Created in onCreateView with the application context and used only by loadNativeAd.
     */
    ads.AdManager nativeAds;
    SharedPreferences prefs;
    /**
     * One editor, created in onCreateView, collects loadNativeAd's writes of the rotation keys
     * until they are committed.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Set in onAttach; the button listeners skip their work while it is null, and share and rate
     * read the package name from it.
     */
    Context appContext;
    /**
     * Visible and blinking only on MIUI devices; otherwise GONE.
     */
    CustomTextMainTitleView permissionText;
    // Toggles the text's visibility once a second, rescheduling itself each time
    final void startBlinking(CustomTextMainTitleView textView) {
        // new Handler() binds to the calling thread's looper, so the toggle runs on whichever
        // thread called this. From onCreateView and from BlinkToggleTask, that is the main thread,
        // which may change views.
        Handler handler = new Handler();
        // Each call starts a fresh thread for one sleep-then-post cycle, and BlinkToggleTask calls
        // back here, so one thread is created per blink.
        Thread thread = new Thread(new PermissionBlinkTask(this,handler, textView));
        thread.start();
    }
    /**
     * True only when the manufacturer is exactly "Xiaomi" (case-sensitive) and build.prop defines
     * at least one of the three MIUI keys. An IOException while reading yields false. The file is
     * read again on every call.
     */
    public static boolean isMiui() {
        boolean isMiui = false;
        if (Build.MANUFACTURER.equals("Xiaomi")) {
            try {
                Properties properties = new Properties();
                // Environment.getRootDirectory() is the system partition, so this reads the system
                // build.prop.
                properties.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
                // getProperty with a null default returns null for an absent key, so any single
                // key present is enough.
                boolean hasMiuiProperty = properties.getProperty("ro.miui.ui.version.code", null) != null || properties.getProperty("ro.miui.ui.version.name", null) != null || properties.getProperty("ro.miui.internal.storage", null) != null;
                if (hasMiuiProperty) {
                    isMiui = true;
                }
            } catch (IOException ignored) {
            }
        }
        return isMiui;
    }

    // The mixed modes alternate the ad network on each load
    private void loadNativeAd(RelativeLayout adContaner) {
        // SettingNative picks the mode. The admob, fb and adx modes each load one network and
        // return before any write. A missing key reads as "blank", which matches no mode and
        // reaches the final else.
        if(prefs.getString("SettingNative", "blank").equals("admob"))
        {
            nativeAds.loadAdmobNative(getActivity(),getActivity(),adContaner,true);
            return;
        }
        else if(prefs.getString("SettingNative", "blank").equals("fb"))
        {
            nativeAds.loadFbNativeBanner(getActivity(),getActivity(),adContaner,NativeBannerAdView.Type.HEIGHT_100,true);
            return;
        }
        else if(prefs.getString("SettingNative", "blank").equals("adx"))
        {
            nativeAds.loadAdxNative(getActivity(),getActivity(),adContaner,true);
            return;
        }
        else if(prefs.getString("SettingNative", "blank").equals("both"))
        {
            // SettingNativeAds defaults to true, so the first load is AdMob and stores false; the
            // next load sees false, loads AdX and stores true. This gives AdMob, AdX, AdMob and so
            // on.
            if(!prefs.getBoolean("SettingNativeAds",true))
            {
                nativeAds.loadAdxNative(getActivity(),getActivity(),adContaner,true);

                prefsEditor.putBoolean("SettingNativeAds", true);
            }else
            {
                nativeAds.loadAdmobNative(getActivity(),getActivity(),adContaner,true);
                prefsEditor.putBoolean("SettingNativeAds", false);

            }
        }

        else if(prefs.getString("SettingNative", "blank").equals("ad-fb")) {
            // Same flag and same alternation as "both", but between AdMob (flag true) and the
            // Facebook native banner (flag false).
            if(!prefs.getBoolean("SettingNativeAds",true))
            {
                nativeAds.loadFbNativeBanner(getActivity(),getActivity(),adContaner,NativeBannerAdView.Type.HEIGHT_100,true);
                prefsEditor.putBoolean("SettingNativeAds", true);
            }else
            {
                nativeAds.loadAdmobNative(getActivity(),getActivity(),adContaner,true);
                prefsEditor.putBoolean("SettingNativeAds", false);

            }
        }
        else if(prefs.getString("SettingNative", "blank").equals("tripple"))
        {
            // SettingNativeAdsData names the network for this load and is advanced before loading:
            // admob to adx, adx to fb, fb to admob. The default "admob" starts the cycle on AdMob.
            // Any other stored value loads nothing and leaves the key unchanged.
            if(prefs.getString("SettingNativeAdsData", "admob").equals("admob"))
            {
                prefsEditor.putString("SettingNativeAdsData", "adx");
                nativeAds.loadAdmobNative(getActivity(),getActivity(),adContaner,true);
            }else if(prefs.getString("SettingNativeAdsData", "admob").equals("adx")){
                prefsEditor.putString("SettingNativeAdsData", "fb");
                nativeAds.loadAdxNative(getActivity(),getActivity(),adContaner,true);

            }
            else if(prefs.getString("SettingNativeAdsData", "admob").equals("fb")){
                prefsEditor.putString("SettingNativeAdsData", "admob");
                nativeAds.loadFbNativeBanner(getActivity(),getActivity(),adContaner,NativeBannerAdView.Type.HEIGHT_100,true);

            }
            // Persists the advanced value before returning, so the next call of loadNativeAd sees
            // the next network.
            prefsEditor.apply();
            prefsEditor.commit();
            return;
        }
        else
        {
            // Unknown or missing mode: the ad area is removed from the layout instead of staying
            // empty.
            adContaner.setVisibility(View.GONE);
            return;
        }
        // Only the "both" and "ad-fb" branches fall through to here; this persists their flipped
        // SettingNativeAds flag.
        prefsEditor.commit();
        prefsEditor.apply();

    }

    private void showOverlayPermissionDialog() {
        // The dialog is built on HomeActivity.instance rather than this fragment's activity;
        // alert_buttom_dialog then adds the message and buttons and shows it.
        DialogHelper.DialogBuilder alertDialog = new DialogHelper.DialogBuilder(HomeActivity.instance).setDialogType(DialogHelper.DialogType.ALERT).setTitle("Overlay Permission!");
        alert_buttom_dialog(alertDialog);
    }
    private void alert_buttom_dialog(DialogHelper.DialogBuilder alertDialog) {

        // The message starts with the app_name string resource, so it follows the app's localized
        // name.
        alertDialog.setMessage(this.getResources().getString(R.string.app_name)+" app. need a Manage Overlay permission without permission app. will not work.\nClick on Allow button to allow us this permission.")
                .addButton("ALLOW", -1, -1, DialogHelper.ButtonType.POSITIVE, DialogHelper.MessageAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Opens the system draw-over-other-apps screen for this package. The
                        // animation button calls canDrawOverlays again on each tap, so a grant
                        // made there takes effect on the next tap.
                        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivityForResult(myIntent, 7);
                        dialogInterface.dismiss();
                    }
                })
                .addButton("DECLINE", -1, Color.RED, DialogHelper.ButtonType.POSITIVE, DialogHelper.MessageAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Decline only dismisses and stores nothing, so the dialog returns on the
                        // next animation tap while permission is still missing.
                        dialogInterface.dismiss();
                    }
                });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).show();
    }
    /**
     * Does nothing on non-MIUI devices. Otherwise it tries three screens in order and moves on
     * only when startActivity throws, for example when a component is absent: MIUI
     * PermissionsEditorActivity, then AppPermissionsEditorActivity, then the standard app details
     * page. If all three fail, nothing is shown.
     */
    public void openMiuiPermissionEditor() {

        if (!isMiui()) {
            return;
        }
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", getActivity().getPackageName());
            startActivity(intent);
        } catch (Exception editorFailed) {
            try {
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                intent.putExtra("extra_pkgname", getActivity().getPackageName());
                startActivity(intent);
            } catch (Exception appEditorFailed) {
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    // A package:<name> URI selects this app's page in the standard application
                    // details settings.
                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Reached by tapping the blinking notice; it uses the same two-button layout as the overlay
     * dialog.
     */
    public void showDisplayPopupDialog() {
        DialogHelper.DialogBuilder alertDialog = new DialogHelper.DialogBuilder(HomeActivity.instance).setDialogType(DialogHelper.DialogType.ALERT).setTitle("Display Popup Permission!");
        alertDialog.setMessage(this.getResources().getString(R.string.app_name)+" app. need a special display popup and start in background permission.\nClick on Allow button to allow us this permission.")
                .addButton("ALLOW", -1, -1, DialogHelper.ButtonType.POSITIVE, DialogHelper.MessageAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                       // openMiuiPermissionEditor checks isMiui again, reading build.prop once
                       // more.
                       openMiuiPermissionEditor();
                        dialogInterface.dismiss();
                    }
                })
                .addButton("DECLINE", -1, Color.RED, DialogHelper.ButtonType.POSITIVE, DialogHelper.MessageAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        }).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the click listeners can build intents and read the package name without calling
        // getActivity.
        appContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_app_settting, container, false);
        // prefs, prefsEditor and nativeAds must be set before
        // loadNativeAd, which reads all three.
        prefs = getActivity().getApplicationContext().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        nativeAds = new ads.AdManager(getActivity().getApplicationContext());
        // The ad container must be a RelativeLayout in fragment_app_settting; loadNativeAd may
        // hide it.
        RelativeLayout adContaner = (RelativeLayout) view.findViewById(R.id.ad_container);
        loadNativeAd(adContaner);

        languageButton = (ImageView) view.findViewById(R.id.ic_setting_language);
        preferenceButton = (ImageView) view.findViewById(R.id.ic_setting_preference);
        fontButton = (ImageView) view.findViewById(R.id.ic_setting_font);
        animationButton = (ImageView) view.findViewById(R.id.ic_setting_animation);
        aboutButton = (ImageView) view.findViewById(R.id.ic_setting_about);
        shareButton = (ImageView) view.findViewById(R.id.ic_setting_share);
        rateButton = (ImageView) view.findViewById(R.id.ic_setting_rate);


        permissionText = (CustomTextMainTitleView) view.findViewById(R.id.permissiontext);
        // isMiui reads build.prop here, while the view is being created.
        if(isMiui()) {
            permissionText.setVisibility(View.VISIBLE);
            // Starts the self-rescheduling blink loop; each BlinkToggleTask calls startBlinking
            // again.
            startBlinking(permissionText);
            permissionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDisplayPopupDialog();
                }
            });
        } else {
            permissionText.setVisibility(View.GONE);
        }

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Debounce example: after a tap accepted at 4500 ms, a tap at 5000 ms on any
                // button is dropped (500 < 700), while one at 5200 ms is accepted and stores 5200.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                // Stored before the null check, so even a tap that does nothing blocks the other
                // buttons for 700 ms.
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    Intent intent = new Intent(appContext, AllLanguagesActivity.class);
                    intent.putExtra("ifFromKbd", false);
                    startActivity(intent);
                }
            }
        });
        preferenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    Intent intent = new Intent(appContext, KeyboardSettingPreferenceActivity.class);
                    startActivity(intent);
                }
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    Intent intent = new Intent(appContext, FontSettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        animationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    Intent intent;
                    // Overlay permission is a runtime setting only from Android M (API 23); below
                    // that, the activity starts with no check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without the permission, only the dialog appears and nothing starts; the
                        // check uses HomeActivity.instance as its context.
                        if (!Settings.canDrawOverlays(HomeActivity.instance)) {
                            showOverlayPermissionDialog();
                            return;
                        }
                        intent = new Intent(appContext, AnimationActivity.class);
                        startActivity(intent);
                    }else {
                        intent = new Intent(appContext, AnimationActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 700 ms shared debounce as the other buttons.
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    Intent intent = new Intent(appContext, AboutTeamActivity.class);
                    startActivity(intent);
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    try {
                        // Both the send intent and the chooser carry FLAG_ACTIVITY_NEW_TASK
                        // because they start through appContext, which Android requires when that
                        // context is not an Activity. Any failure is swallowed, and the tap does
                        // nothing.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setType("text/plain");
                        // The text is the share_text string, a blank line, then the store listing
                        // link built from this app's package name.
                        intent.putExtra(Intent.EXTRA_TEXT, appContext.getResources().getString(R.string.share_text)+"\n\nhttps://play.google.com/store/apps/details?id=" + appContext.getPackageName());
                        Intent openInChooser = Intent.createChooser(intent, "Share via");
                        openInChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appContext.startActivity(openInChooser);
                    } catch (Exception e) {
                    }
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                if(appContext != null) {
                    String appPackageName = appContext.getPackageName();
                    Intent intentPlayStore = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName));
                    // NO_HISTORY keeps the store screen off the back stack once the user leaves
                    // it, and NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                    intentPlayStore.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intentPlayStore);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + appContext.getPackageName())));
                    }
                }
            }
        });
        // The returned view is added by the fragment manager.
        return view;
    }
}

/*
 * A started service that keeps one full-width ImageView in an overlay window showing the animation
 * picked in AnimationPrefs. onStartCommand and every preference change both call refresh. refresh
 * removes the current view and builds a new one from the selected position, mode, opacity and ends
 * layout, or stops the service when nothing can be drawn. The static instance points at the
 * running service between onCreate and onDestroy. START_STICKY asks the system to restart the
 * service after it is killed, which runs refresh again.
 */
package com.lantavel.keyboardmaker.appreceivers;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;

import animation.AnimationPrefs;

/**
 * Draws the chosen animation in a window over the screen: the whole screen in "full" mode, the
 * keyboard area at the bottom in "kb" mode. It redraws whenever an animation setting changes.
 */
public class OverlayService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static OverlayService instance;
    private WindowManager windowManager;
    private ImageView overlayView;
    private AnimationPrefs settings;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        settings = new AnimationPrefs(getApplicationContext());
        // Registered once here and unregistered in onDestroy. A change to any key in that prefs
        // file triggers a full redraw.
        settings.getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        refresh();
        return START_STICKY;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        refresh();
    }

    public void refresh() {
        // Removing first keeps at most one overlay view, even though refresh runs on every
        // preference change.
        removeOverlay();
        TypedArray animations = getResources().obtainTypedArray(R.array.animation_list);
        String[] styles = getResources().getStringArray(R.array.animation_styles);
        int position = settings.getSelectedPosition();
        // Picks a resource only for a position within the styles array whose style is not "none".
        // For example, position -1 or a "none" entry gives 0.
        int resId = position >= 0 && position < styles.length && !styles[position].equals("none") ? animations.getResourceId(position, 0) : 0;
        // The TypedArray is recycled before the early return below, so it is released on every
        // path.
        animations.recycle();
        // Nothing chosen, "none" chosen, or the overlay permission withdrawn: nothing to draw
        if (resId == 0 || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this))) {
            // stopSelf leads to onDestroy, which unregisters the listener; the old view was
            // already removed above.
            stopSelf();
            return;
        }
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older versions use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // Any mode other than "full" uses the keyboard-height dimension, kept at the bottom by the
        // gravity below.
        int height = settings.getMode().equals("full") ? ViewGroup.LayoutParams.MATCH_PARENT : getResources().getDimensionPixelSize(R.dimen.overlay_kb_height);
        // Not focusable and not touchable, so the overlay never takes input and touches reach what
        // lies below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        params.alpha = settings.getOpacity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // A more opaque overlay would stop touches reaching the apps below it
            params.alpha = Math.min(params.alpha, ((InputManager) getSystemService(INPUT_SERVICE)).getMaximumObscuringOpacityForTouch());
        }
        overlayView = new ImageView(this);
        overlayView.setScaleType(ImageView.ScaleType.FIT_XY);
        // "back" runs the animation from the other end
        overlayView.setScaleY(settings.getEndsLayout().equals("back") ? -1f : 1f);
        // The application context ties the Glide request to the app rather than to an activity's
        // lifecycle, which a service does not have.
        Glide.with(getApplicationContext()).load(resId).into(overlayView);
        windowManager.addView(overlayView, params);
    }

    private void removeOverlay() {
        if (overlayView != null) {
            // The reference is cleared so a later call, e.g. from onDestroy after stopSelf, does
            // not remove the view twice.
            windowManager.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onDestroy() {
        settings.getPrefs().unregisterOnSharedPreferenceChangeListener(this);
        removeOverlay();
        instance = null;
        super.onDestroy();
    }
}

/*
 * Checks AnimationActivity and Advanced_Settings_Activity through their views. A grid choice is
 * read back with AnimationPrefs and must start OverlayService, the toolbar icon must open the
 * advanced screen, and the mode radio buttons store their mode.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.appreceivers.OverlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import animation.AnimationPrefs;

@RunWith(RobolectricTestRunner.class)
public class AnimationActivityTest {

    @Test
    public void choosingAnimationStoresItAndStartsOverlay() {
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_animations);
        // A RecyclerView binds view holders only after measure and layout, so the grid gets a
        // 1080x1920 frame before position 1 is looked up; measure(0, 0) passes unspecified specs.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling runs the work the click posted, such as showing the check mark, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        AnimationPrefs prefs = new AnimationPrefs(activity);
        // Position 1 is stored together with the keyboard style snow.
        assertEquals(1, prefs.getSelectedPosition());
        assertEquals("snow", prefs.getKeyboardStyle());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivcheck).getVisibility());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(OverlayService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void toolbarIconOpensAdvancedSettings() {
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        activity.findViewById(R.id.iv_settings_action).performClick();
        assertEquals(Advanced_Settings_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advancedModeSwitchStoresTheChosenMode() {
        Advanced_Settings_Activity activity = Robolectric.buildActivity(Advanced_Settings_Activity.class).setup().get();
        // Clicking the keyboard mode first makes full a change from another state; the last click
        // decides, so the stored mode is full.
        activity.findViewById(R.id.rb_mode_kb).performClick();
        activity.findViewById(R.id.rb_mode_full).performClick();
        assertEquals("full", new AnimationPrefs(activity).getMode());
    }
}

/*
 * Checks that OverlayService draws one overlay view as AnimationPrefs choose, flips it when the
 * ends layout changes while it runs, and removes the view and stops itself when selection 0
 * ("none") is set.
 */
package com.lantavel.keyboardmaker.appreceivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import animation.AnimationPrefs;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {

    /**
     * Reads the views currently added to the window manager through Robolectric's shadow, so each
     * call shows the live state.
     */
    private List<View> overlays() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    @Test
    public void drawsChosenAnimationAndFollowsSettings() {
        // Overlay drawing is allowed before the service starts.
        ShadowSettings.setCanDrawOverlays(true);
        AnimationPrefs prefs = new AnimationPrefs(RuntimeEnvironment.getApplication());
        prefs.setSelectedPosition(1);
        prefs.setKeyboardStyle("snow");
        // startCommand(0, 1) delivers a start with no flags and start id 1, after the prefs are
        // set.
        ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
        OverlayService service = controller.get();
        assertEquals(1, overlays().size());
        // With the default ends layout the overlay is not flipped, so its scaleY is 1.
        assertEquals(1f, overlays().get(0).getScaleY(), 0f);

        prefs.setEndsLayout("back");
        assertEquals(1, overlays().size());
        // Changing the pref while the service runs flips the same single view to scaleY -1 without
        // a new start.
        assertEquals(-1f, overlays().get(0).getScaleY(), 0f);

        // "none" takes the overlay away and stops the service
        prefs.setSelectedPosition(0);
        assertEquals(0, overlays().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Destroys the service to end its lifecycle after the check.
        controller.destroy();
    }
}

/*
 * Robolectric tests of the settings tab. Each row starts its own screen, and the animation row
 * asks for overlay permission first when it is missing. Taps closer together than 700 ms start
 * only one screen. The tap helper drains earlier started intents so each call returns only the one
 * from its own click.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AboutTeamActivity;
import com.lantavel.keyboardmaker.allactivity.AllLanguagesActivity;
import com.lantavel.keyboardmaker.allactivity.AnimationActivity;
import com.lantavel.keyboardmaker.allactivity.FontSettingActivity;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.KeyboardSettingPreferenceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    HomeActivity home;

    @Before
    public void openSettingsTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tabbar_setting_iv).performClick();
        // Runs pending main-looper work so the tab's views exist before any test clicks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent tap(int id) {
        // Past the 700 ms guard between taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The loop body is empty: each call pops one started intent, emptying the queue so the
        // next read belongs to this click.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        // With overlays allowed, the animation row opens its screen directly instead of showing
        // the permission dialog.
        ShadowSettings.setCanDrawOverlays(true);
        Intent language = tap(R.id.ic_setting_language);
        assertEquals(AllLanguagesActivity.class.getName(), language.getComponent().getClassName());
        // Opened from settings, the language screen gets ifFromKbd false; the default of true
        // makes a missing extra fail this check.
        assertEquals(false, language.getBooleanExtra("ifFromKbd", true));
        assertEquals(KeyboardSettingPreferenceActivity.class.getName(), tap(R.id.ic_setting_preference).getComponent().getClassName());
        assertEquals(FontSettingActivity.class.getName(), tap(R.id.ic_setting_font).getComponent().getClassName());
        assertEquals(AnimationActivity.class.getName(), tap(R.id.ic_setting_animation).getComponent().getClassName());
        assertEquals(AboutTeamActivity.class.getName(), tap(R.id.ic_setting_about).getComponent().getClassName());
        Intent share = tap(R.id.ic_setting_share);
        // Share goes through a chooser, so only the action is checked.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent rate = tap(R.id.ic_setting_rate);
        assertEquals("market://details?id=com.lantavel.keyboardmaker", rate.getDataString());
    }

    @Test
    public void animationWithoutOverlayPermissionAsksFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        // No screen starts; a dialog is shown instead.
        assertNull(tap(R.id.ic_setting_animation));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the looper so the button's work finishes before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        // The data URI names this app's package, so the system page opens for it.
        assertEquals("package:com.lantavel.keyboardmaker", request.getDataString());
    }

    @Test
    public void tapsWithin700msCountOnce() {
        tap(R.id.ic_setting_about);
        // This is clicked with no idle after tap, so the clock is still within 700 ms of the first
        // tap and the second click is ignored.
        home.findViewById(R.id.ic_setting_language).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}

/*
 * Drives HomeActivity under Robolectric against the test content server. The tests check tab
 * switching, the order in which Back closes things, the coin header and the screens its buttons
 * start. Visible fragments are found by the tag each one is added under, which is its class's
 * simple name. Fragment changes are committed on the main looper, so tests that switch tabs idle
 * it before checking. Robolectric only records started activities and never launches them, so each
 * one is read back from the activity's shadow.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lantavel.keyboardmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.settings.HomeFragment;
import app.settings.StickerFragment;
import coins.CoinManager;
import contentserver.TestServer;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void startContentServer() throws IOException {
        TestServer.start(RuntimeEnvironment.getApplication());
    }

    /**
     * True only when a fragment tagged with the class's simple name is attached and visible; a
     * hidden or absent fragment gives false.
     */
    private static boolean shows(HomeActivity activity, Class<?> cls) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(cls.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    @Test
    public void startsOnHomeTab() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(shows(activity, HomeFragment.class));
    }

    @Test
    public void tabTapShowsItsFragmentAndBackReturnsHome() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.tabbar_sticker_iv).performClick();
        // Runs the queued fragment transaction so the sticker fragment is really shown before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, StickerFragment.class));
        assertFalse(shows(activity, HomeFragment.class));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity, HomeFragment.class));
        assertFalse(shows(activity, StickerFragment.class));
        // No dialog at all means Back on another tab went home without the exit prompt.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAtHomeOpensExitDialogAndYesFinishes() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Tapping yes must both dismiss the dialog and finish the activity.
        dialog.findViewById(R.id.yess).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer toggle is reached by type, as an ImageButton child of the toolbar, and
        // clicking each such child opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.drawer.isMenuVisible());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.drawer.isMenuVisible());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void coinHeaderShowsBalanceAndCoinButtonOpensRewardScreen() {
        // commit() writes synchronously, so the 30 coins are stored before HomeActivity reads them
        // during setup and formats "You have 30".
        RuntimeEnvironment.getApplication().getSharedPreferences(CoinManager.PREFS_NAME, 0).edit()
                .putInt(CoinManager.KEY_COINS, 30).commit();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView coins = activity.navView.getHeaderView(0).findViewById(R.id.tv_coins);
        assertEquals("You have 30", coins.getText().toString());

        activity.findViewById(R.id.coinBtn).performClick();
        assertEquals(EarnCoinActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedThemesOpenWithoutStoragePromptOnAndroid13() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.fab_diy_creation).performClick();
        // A null last request means opening saved themes asked for no runtime permission before
        // starting the list screen.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(CreatedThemeListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAfterFontsFromDrawerOpensExitDialog() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the menu item's action as if it were tapped in the drawer.
        activity.navView.getMenu().performIdentifierAction(R.id.nav_fonts, 0);
        assertEquals(AllFontsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The fonts screen was only recorded, not shown, so Back still reaches HomeActivity on its
        // home tab, which opens the exit dialog.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

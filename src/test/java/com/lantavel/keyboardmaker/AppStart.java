/*
 * Launches the app's launcher activity under Robolectric and walks it without assertions, printing
 * the outcome of every step to standard output. Each bottom tab is clicked, each visible drawer
 * item is fired, and back is pressed twice. After each step the main looper is idled so posted
 * work runs before reporting. opened() reports a pending started activity, or else the primary
 * navigation fragment, and printTexts writes the text of the visible views under a root.
 */
package com.lantavel.keyboardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;

import contentserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the app from the manifest's launcher intent under
 * Robolectric, prints what the screen shows, then taps each tab and drawer item and presses back.
 * Run with: mvn -B -o -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Tab icons in the order they are clicked; each id must exist in the launched layout, or
     * performClick on the null view throws and ends the run.
     */
    private static final int[] TABS = {R.id.tabbar_theme_iv, R.id.tabbar_sticker_iv, R.id.tabbar_gifsticker_iv,
            R.id.tabbar_emojiart_iv, R.id.tabbar_gif_iv, R.id.tabbar_lang_iv, R.id.tabbar_font_iv,
            R.id.tabbar_wall_iv, R.id.tabbar_trans_iv, R.id.tabbar_setting_iv};

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The content server stand-in (stubs/server) on this machine; its address goes into the prefs.
        TestServer.start(app);
        // A new user allows storage access when the app asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The class comes from the package manager's launch intent, so the run follows whatever
        // the manifest marks as launcher. asSubclass throws if that class is not an Activity, and
        // the cast fails unless it is a FragmentActivity, which fragmentOn needs.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(cls, launch).setup().get();
        idle();
        print("Started " + cls.getSimpleName(), activity);

        for (int tab : TABS) {
            View icon = activity.findViewById(tab);
            icon.performClick();
            idle();
            System.out.println("Tab " + icon.getContentDescription() + " -> " + opened(activity));
        }

        // Drawer items are fired through the menu rather than tapped, so the drawer never has to
        // be opened.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        printMenu(activity, nav, nav.getMenu());

        // The first back is reported as the fragment left on. The second is expected to raise the
        // exit dialog, and Yes is clicked only if that dialog is showing.
        activity.onBackPressed();
        idle();
        System.out.println("Back -> fragment " + fragmentOn(activity));
        activity.onBackPressed();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("Back -> exit dialog", dialog.getWindow().getDecorView());
            dialog.findViewById(R.id.yess).performClick();
            System.out.println("Yes -> finishing: " + activity.isFinishing());
        }
    }

    /**
     * Recurses into sub-menus and fires only visible leaf items. A RuntimeException from one item
     * is printed instead of thrown, so the remaining items still run.
     */
    private static void printMenu(FragmentActivity activity, NavigationView nav, Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                printMenu(activity, nav, item.getSubMenu());
            } else if (item.isVisible()) {
                try {
                    nav.getMenu().performIdentifierAction(item.getItemId(), 0);
                    idle();
                    System.out.println("Drawer " + item.getTitle() + " -> " + opened(activity));
                } catch (RuntimeException e) {
                    System.out.println("Drawer " + item.getTitle() + " -> " + e);
                }
            }
        }
    }

    /**
     * getNextStartedActivity pops the intent, so a later step never reports it again. An explicit
     * intent prints its short class name; an implicit one, such as a view action, prints its
     * action and data string.
     */
    private static String opened(FragmentActivity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started == null) {
            return "fragment " + fragmentOn(activity);
        }
        return started.getComponent() != null ? "screen " + started.getComponent().getShortClassName()
                : "intent " + started.getAction() + " " + started.getDataString();
    }

    /**
     * Reports none when the activity has not marked a fragment as primary, even if fragments are
     * attached.
     */
    private static String fragmentOn(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().getPrimaryNavigationFragment();
        return fragment == null ? "none" : fragment.getClass().getSimpleName();
    }

    private static void print(String title, Activity activity) {
        print(title + ", fragment on: " + fragmentOn((FragmentActivity) activity), activity.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so hidden subtrees are
     * skipped whole. Subclasses of TextView such as buttons and edit fields print too, and empty
     * texts are left out. Children are visited depth first, in layout order.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Runs only tasks queued on the main looper; work on other threads is not waited for.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

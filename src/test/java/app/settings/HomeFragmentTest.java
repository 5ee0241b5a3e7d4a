/*
 * Robolectric tests that build the home activity and check what a new user sees. They cover the
 * default themes being copied to storage and listed in the grid, and a tap on one applying it and
 * opening the test screen. They also cover the poster carousel, filled from the local test server
 * or from built-in posters when the server sends none. The tests wait on static fields of
 * HomeFragment, which is why those fields are reset before each run.
 */
package app.settings;

import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import config.PrefKeys;
import contentserver.ContentServer;
import contentserver.TestServer;
import models.Theme;
import storage.StorageUtils;
import themes.ThemeApplier;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity activity;
    private SharedPreferences prefs;

    @Before
    public void newUser() {
        // Clearing it means the wait in startApp can only pass once this run's fragment has set
        // the adapter again.
        HomeFragment.themeAdapter = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void startApp() throws Exception {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setup() returns before loading is done, so the test waits until the adapter exists and
        // the dictionary flag is stored.
        waitFor(() -> HomeFragment.themeAdapter != null && prefs.getBoolean(PrefKeys.DICTIONARY_LOADED, false));
    }

    @Test
    public void firstStartCopiesAndListsTheDefaultThemes() throws Exception {
        startApp();
        ArrayList<String> names = new ArrayList<>();
        for (Theme theme : HomeFragment.themes) {
            names.add(theme.name);
        }
        for (String name : new String[]{"Sky", "Mint", "Blue", "Green", "Orange", "Dark", "Pink"}) {
            assertTrue(name + " listed in " + names, names.contains(name));
        }
        // Blue's config file on storage shows the defaults were copied, not only listed.
        assertTrue(new File(StorageUtils.getThemesPath() + "Blue/" + StorageUtils.themeConfigName).exists());
        assertTrue(prefs.getBoolean(PrefKeys.DEFAULT_THEMES_COPIED, false));
        GridView grid = activity.findViewById(R.id.gv_mytheme);
        // The grid and the static list must agree, so every listed theme has a cell.
        assertEquals(HomeFragment.themes.size(), grid.getAdapter().getCount());
    }

    @Test
    public void tappingAThemeAppliesItAndOpensTheTestScreen() throws Exception {
        startApp();
        GridView grid = activity.findViewById(R.id.gv_mytheme);
        int blue = -1;
        for (int i = 0; i < HomeFragment.themes.size(); i++) {
            if (HomeFragment.themes.get(i).name.equals("Blue")) {
                blue = i;
            }
        }
        // Gets Blue's cell from the adapter and clicks it, as a tap on the grid would.
        View cell = grid.getAdapter().getView(blue, null, grid);
        cell.performClick();
        // Runs main-looper work posted within 300 ms of the click, so any delayed applying and the
        // activity start happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertEquals("Blue", ThemeApplier.load(activity).theme.name);
        // Applying writes file paths inside the theme's own folder to these prefs.
        assertEquals(StorageUtils.getThemesPath() + "Blue/keyboard_image.webp", prefs.getString("keyboard_bg_path", ""));
        assertEquals(StorageUtils.getThemesPath() + "Blue/key_unpresed.png", prefs.getString("key_unpresed_bitmap", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeTestActivity.class.getName(), started.getComponent().getClassName());
        // The test screen is built from the exact intent the click started, so its extras decide
        // the name shown.
        ThemeTestActivity test = Robolectric.buildActivity(ThemeTestActivity.class, started).setup().get();
        assertEquals("Blue", ((TextView) test.findViewById(R.id.tv_test_theme_name)).getText().toString());
        assertTrue(test.findViewById(R.id.et_test_keyboard).hasFocus());
    }

    @Test
    public void onlineTheCarouselShowsTheServerPostersAfterTheAppsOwn() throws Exception {
        String base = TestServer.start(RuntimeEnvironment.getApplication());
        startApp();
        // The poster list is ready when its first entry is the app's own, followed by the
        // server's.
        waitFor(() -> HomeFragment.posters.size() > 0 && HomeFragment.posters.get(0).packageName.equals(activity.getPackageName()));
        assertEquals(3, HomeFragment.posters.size());
        // The second poster comes from the server, so its image URL starts with the base URL that
        // TestServer.start returned.
        assertTrue(HomeFragment.posters.get(1).imagePath.startsWith(base + "posters/"));
    }

    @Test
    public void anEmptyServerPosterListFallsBackToTheDefaultPosters() throws Exception {
        File empty = Files.createTempDirectory("data").toFile();
        // An empty data folder serves no posters.
        ContentServer server = TestServer.start(RuntimeEnvironment.getApplication(), empty);
        try {
            startApp();
            waitFor(() -> HomeFragment.posters.size() == 4);
            // The fallback gives four posters, the last one a file in the app's assets named after
            // the package.
            assertEquals("file:///android_asset/" + activity.getPackageName() + ".webp", HomeFragment.posters.get(3).imagePath);
        } finally {
            // The server is stopped in finally so later tests don't reach this one.
            server.stop();
        }
    }

}

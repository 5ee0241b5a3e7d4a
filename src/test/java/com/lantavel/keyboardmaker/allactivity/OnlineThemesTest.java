/*
 * Exercises the online theme store end to end against a local test content server, whose data
 * folder is read back to know what to expect. Helpers start HomeActivity, open the store from its
 * search button and tap list cells. Each recorded intent is then fed to a fresh activity, because
 * Robolectric records started activities without launching them. Most waits go through idleUntil,
 * which lets the server's threads work in real time while moving the main looper's clock forward,
 * so touch guards and async loads settle. Some tests start a second server on another folder to
 * serve a missing, failing or paged set of packs, and stop it afterwards.
 */
package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;

import com.lantavel.keyboardmaker.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.settings.HomeFragment;

import coins.CoinManager;
import contentserver.ContentServer;
import contentserver.TestServer;
import storage.StorageUtils;
import themes.ThemeApplier;
import utils.ThemeChecker;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
    /**
     * JUnit makes a new instance, and so this field, per test method; it is the application every
     * helper and check uses.
     */
    Context context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.start(context);
        // The system creates the providers the manifest declares; Picasso's gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Storage permissions are granted up front so the download and apply paths find them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (up to some 20 s on a busy machine). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 1500 rounds: each sleeps 20 ms of real time for background threads, then advances
        // the looper 100 ms, so the fake clock can move up to 150 s.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Checked once more after the loop so that a condition never met fails the test here.
        assertTrue(condition.getAsBoolean());
    }

    /** Taps Home's search button and starts the store screen it asks for. */
    static Activity openStore(HomeActivity home) {
        // Home's search button ignores taps in the first 700 ms of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ((MaterialRippleLayout) home.findViewById(R.id.rel_search)).getChildView().performClick();
        // The started intent is only recorded; building the store from it hands the screen the
        // extras Home set.
        Intent store = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SearchOnlineThemeActivity.class, store).setup().get();
    }

    static Activity openStore() throws Exception {
        // Uses a fresh HomeActivity whose poster load has already finished.
        return openStore(startHome().get());
    }

    /** Starts HomeActivity and waits until its poster request has answered, so none is left running after the test. */
    public static ActivityController<HomeActivity> startHome() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager posters = home.get().findViewById(R.id.viewpager);
        // The pager gets its adapter only once the poster response has been handled.
        idleUntil(() -> posters.getAdapter() != null);
        return home;
    }

    /** Waits for the row's cells, then taps one, or its view viewId (cells ignore taps in the clock's first 400 ms). */
    static Intent tap(RecyclerView row, int position, int viewId) throws Exception {
        // A child count above position means the cell at that index is laid out; child indexes
        // match adapter positions only while the row is unscrolled.
        idleUntil(() -> row.getChildCount() > position);
        // 500 ms moves the clock past the cells' 400 ms tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View cell = row.getChildAt(position);
        (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
        // The row's context is taken to be the hosting activity, whose shadow holds the intent the
        // tap started.
        return shadowOf((Activity) row.getContext()).getNextStartedActivity();
    }

    /** Taps the download icon of the store list's cell. */
    static Intent openTheme(Activity store, int position) throws Exception {
        return tap(store.findViewById(R.id.theme_grid), position, R.id.iv_download);
    }

    TextView caption(Activity screen) {
        return screen.findViewById(R.id.button_downloaddir);
    }

    /** The server's animated themes (their zip holds keyboard_image.gif), by name. */
    static ArrayList<String> animatedThemes() throws Exception {
        ArrayList<String> names = new ArrayList<>();
        // Names come from the default data's themes folder, and the tests assume the grid lists
        // them in this same order.
        for (String name : PacksTest.serverPacks(ContentServer.defaultData(), "themes")) {
            try (ZipFile zip = new ZipFile(new File(ContentServer.defaultData(), "themes/" + name + ".zip"))) {
                // Only zips holding the gif entry count as animated; try-with-resources closes
                // each zip either way.
                if (zip.getEntry("keyboard_image.gif") != null) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    @Test
    public void storeListsTheServersThemesAndSearchFindsThem() throws Exception {
        Activity store = openStore();
        RecyclerView grid = store.findViewById(R.id.theme_grid);
        idleUntil(() -> grid.getChildCount() > 0);
        // The store grid holds exactly the animated packs and none of the static ones.
        assertEquals(animatedThemes().size(), grid.getAdapter().getItemCount());
        String first = animatedThemes().get(0);
        assertEquals(first, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_theme_name)).getText().toString());

        ((EditText) store.findViewById(R.id.et_search_theme)).setText(first.substring(1, 4).toUpperCase());
        // The text typed above is three letters from the second character, upper-cased, so search
        // must ignore case and match inside a name (Neon gives EON); it needs a name of four or
        // more characters.
        RecyclerView results = store.findViewById(R.id.search_result_grid);
        assertEquals(View.VISIBLE, results.getVisibility());
        // A non-empty query swaps the store sections for the result grid.
        assertEquals(View.GONE, store.findViewById(R.id.store_container).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
        // The trending row's static themes are searched too.
        idleUntil(() -> ((RecyclerView) store.findViewById(R.id.trending_row)).getChildCount() > 0);
        ((EditText) store.findViewById(R.id.et_search_theme)).setText("slat");
        // One hit for "slat" shows a static trending theme was matched, which is why that row had
        // to load first.
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void colorSwatchOpensTheThemesOfItsColour() throws Exception {
        Activity store = openStore();
        // The swatches are categories/*.png, by name: Blue, Green.
        Intent category = tap(store.findViewById(R.id.color_row), 0, 0);
        // Position 0 with viewId 0 tapped the first swatch itself, and its title extra names the
        // colour.
        assertEquals("Blue", category.getStringExtra("title"));

        ThemeCategoryActivity screen = Robolectric.buildActivity(ThemeCategoryActivity.class, category).setup().get();
        RecyclerView grid = screen.findViewById(R.id.category_grid);
        // Blue (themes/<name>.color) holds the animated Ocean and the static Slate.
        idleUntil(() -> grid.getChildCount() == 2);
        // The two themes may arrive in either order, so Slate's position is looked up first.
        int slate = screen.themes.get(0).getName().equals("Slate") ? 0 : 1;
        Intent open = tap(grid, slate, R.id.iv_download);
        assertEquals("Slate", open.getStringExtra("name"));
        // A static theme opened from a category carries the "Trending" flag, as static packs do in
        // the store's trending row.
        assertEquals("Trending", open.getStringExtra("from_flg"));
    }

    @Test
    public void gifThemeFoundBySearchDownloadsIsListedBackOnHomeAndApplyOpensTheTestScreen() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        Activity store = openStore(home.get());
        RecyclerView grid = store.findViewById(R.id.theme_grid);
        idleUntil(() -> grid.getChildCount() > 0);
        ((EditText) store.findViewById(R.id.et_search_theme)).setText(animatedThemes().get(0).substring(0, 3));
        Intent open = tap(store.findViewById(R.id.search_result_grid), 0, R.id.iv_download);
        // Home goes to the background while the download runs; restarting it later must reload its
        // list so the new theme shows up.
        home.pause().stop();
        assertEquals(DownloadThemeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Animated", open.getStringExtra("from_flg"));
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        String name = open.getStringExtra("name");
        // Before download the caption offers a quick download; it reads APPLY once the pack is in
        // place and APPLIED after the second tap.
        assertEquals("QUICK DOWNLOAD", caption(screen).getText().toString());

        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
        assertTrue(caption(screen).isShown());
        assertTrue(ThemeChecker.isThemeReady(name));
        // Only the extracted folder remains; the downloaded zip is gone.
        assertFalse(new File(StorageUtils.getThemesPath() + name + ".zip").exists());
        home.restart().resume();
        // HomeFragment.themes is static, so it is read directly once Home has resumed.
        idleUntil(() -> HomeFragment.themes.stream().anyMatch(theme -> theme.name.equals(name)));

        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLIED".equals(caption(screen).getText().toString()));
        // The theme test screen is started after the caption changes, so it is waited for
        // separately.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeTestActivity.class.getName(), test.getComponent().getClassName());
        // An animated pack applies the gif from its extracted folder as the keyboard image.
        assertEquals(StorageUtils.getThemesPath() + name + "/keyboard_image.gif", ThemeApplier.load(context).theme.path);
        Activity shown = Robolectric.buildActivity(ThemeTestActivity.class, test).setup().get();
        assertEquals(name, ((TextView) shown.findViewById(R.id.tv_test_theme_name)).getText().toString());
    }

    /** The download count a store cell shows ("3" or "3+"). */
    static int hits(RecyclerView row, int position) throws Exception {
        idleUntil(() -> row.getChildCount() > position);
        // A trailing plus is stripped before parsing, so "3+" gives 3.
        return Integer.parseInt(((TextView) row.getChildAt(position).findViewById(R.id.tv_userhits)).getText()
                .toString().replace("+", ""));
    }

    @Test
    public void trendingThemeDownloadsAppliesAsStaticAndItsCountRises() throws Exception {
        Activity store = openStore();
        RecyclerView trending = store.findViewById(R.id.trending_row);
        int before = hits(trending, 0);
        Intent open = tap(trending, 0, R.id.iv_download);
        assertEquals("Trending", open.getStringExtra("from_flg"));
        String name = open.getStringExtra("name");
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLIED".equals(caption(screen).getText().toString()));
        // The static pack applies its webp rather than a gif.
        assertEquals(StorageUtils.getThemesPath() + name + "/keyboard_image.webp", ThemeApplier.load(context).theme.path);

        // A new store screen fetches the count again, and it must be one more after this download.
        assertEquals(before + 1, hits(openStore().findViewById(R.id.trending_row), 0));
    }

    @Test
    public void premiumThemeStopsAtThePayDialogWithoutCoins() throws Exception {
        Activity store = openStore();
        RecyclerView grid = store.findViewById(R.id.theme_grid);
        // The shipped data marks Ocean premium (themes/Ocean.premium); Neon is free.
        int premium = animatedThemes().indexOf("Ocean");
        // More than one child means both cells used below are laid out.
        idleUntil(() -> grid.getChildCount() > 1);
        TextView free = grid.getChildAt(animatedThemes().indexOf("Neon")).findViewById(R.id.tv_coins);
        // Both labels carry a trailing space.
        assertEquals("FREE ", free.getText());
        assertEquals("PREMIUM ", ((TextView) grid.getChildAt(premium).findViewById(R.id.tv_coins)).getText());
        Intent open = openTheme(store, premium);
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coin_icon).getVisibility());

        screen.findViewById(R.id.iv_quick).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        assertNotNull(checkout);
        // Paying with no coins must show the toast and leave the caption, the themes folder and
        // the balance of 0 untouched.
        checkout.findViewById(R.id.payBtn).performClick();
        assertEquals("Sorry! You have not enough coin\nTap to get more coins button", ShadowToast.getTextOfLatestToast());
        assertEquals("QUICK DOWNLOAD", caption(screen).getText().toString());
        assertFalse(new File(StorageUtils.getThemesPath() + "Ocean").exists());
        assertEquals(0, new CoinManager(context).getCoins());
    }

    @Test
    public void themeWithAPreviewAndNoZipHasNoDownloadButton() throws Exception {
        File data = temp.newFolder();
        new File(data, "themes").mkdirs();
        Files.copy(new File(ContentServer.defaultData(), "themes/Neon.gif").toPath(),
                new File(data, "themes/Neon.gif").toPath());
        // The second server serves only the preview, so with no zip the store marks the pack as
        // not directly available.
        ContentServer server = TestServer.start(context, data);
        try {
            Intent open = openTheme(openStore(), 0);
            // The flag travels as the string "false", not as a boolean.
            assertEquals("false", open.getStringExtra("theme_direct_available"));
            DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.lay_downloaddir).getVisibility());
        } finally {
            // Stopped in finally so that a failed assertion still stops the server.
            server.stop();
        }
    }

    @Test
    public void failedDownloadReportsAndCanBeRetried() throws Exception {
        // The intent comes from the default server; the download link is then pointed at an empty
        // server so the fetch fails.
        Intent open = openTheme(openStore(), 0);
        String name = open.getStringExtra("name");
        File data = temp.newFolder();
        ContentServer server = TestServer.start(context, data);
        try {
            open.putExtra("theme_direct_download_link", server.baseUrl + "themes/" + name + ".zip");
            DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
            screen.findViewById(R.id.iv_quick).performClick();
            idleUntil(() -> "Server not connected !".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("QUICK DOWNLOAD", caption(screen).getText().toString());
            assertTrue(caption(screen).isShown());
            // A failed download leaves no theme folder behind.
            assertFalse(new File(StorageUtils.getThemesPath() + name).exists());

            // The server gets the pack; the same button now downloads it.
            new File(data, "themes").mkdirs();
            // The file is added while the server runs, so the retry with the same link succeeds
            // without a restart.
            Files.copy(new File(ContentServer.defaultData(), "themes/" + name + ".zip").toPath(),
                    new File(data, "themes/" + name + ".zip").toPath());
            screen.findViewById(R.id.iv_quick).performClick();
            idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
            assertTrue(ThemeChecker.isThemeReady(name));
        } finally {
            server.stop();
        }
    }

    /** A server data folder whose folder holds twelve copies of a shipped zip, name10 to name21. */
    static File twelveCopies(String folder, String name) throws Exception {
        File data = Files.createTempDirectory("twelve").toFile();
        new File(data, folder).mkdirs();
        // i runs from 10 to 21, making twelve files; two-digit suffixes keep text order and number
        // order the same, so name21 comes last either way.
        for (int i = 10; i < 22; i++) {
            Files.copy(new File(ContentServer.defaultData(), folder + "/" + name + ".zip").toPath(),
                    new File(data, folder + "/" + name + i + ".zip").toPath());
        }
        return data;
    }

    /**
     * Twelve items come in pages of ten; scrolling to the end adds the last two, which the grid
     * lays out at once.
     */
    static void scrollToEnd(RecyclerView grid) throws Exception {
        idleUntil(() -> {
            // Each round scrolls far down so the grid asks for its next page, until the adapter
            // holds all 12.
            grid.scrollBy(0, 5000);
            return grid.getAdapter().getItemCount() == 12;
        });
        // Lets the two new items be bound; the second scroll then brings them into view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        grid.scrollBy(0, 5000);
    }

    @Test
    public void scrollingTheStoreRevealsItsSecondPage() throws Exception {
        ContentServer server = TestServer.start(context, twelveCopies("themes", "Neon"));
        try {
            RecyclerView grid = openStore().findViewById(R.id.theme_grid);
            scrollToEnd(grid);
            // Once the grid has scrolled to the end, the last laid-out child is the bottom cell.
            View last = grid.getChildAt(grid.getChildCount() - 1);
            assertEquals("Neon21", ((TextView) last.findViewById(R.id.tv_theme_name)).getText().toString());
        } finally {
            server.stop();
        }
    }
}

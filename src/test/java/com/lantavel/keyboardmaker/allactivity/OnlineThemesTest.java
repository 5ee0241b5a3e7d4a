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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import coins.CoinManager;
import keyboard.theme.ColorCategoryAdapter;
import model.CategoryItem;
import contentserver.ContentServer;
import contentserver.TestServer;
import storage.StorageUtils;
import themes.ThemeApplier;
import utils.ThemeChecker;

@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
    Context context = RuntimeEnvironment.getApplication();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestServer.start(context);
        // The system creates the providers the manifest declares; Picasso's gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, moving its clock on, until the condition holds (up to some 20 s on a busy machine). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the store from Home's search screen and taps the download icon of the given cell. */
    Intent openTheme(int position) throws Exception {
        Activity store = Robolectric.buildActivity(SearchOnlineThemeActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.theme_grid);
        idleUntil(() -> grid.getChildCount() > position);
        // The cells ignore taps within 400 ms of the last one, counted from the clock's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid.getChildAt(position).findViewById(R.id.iv_download).performClick();
        return shadowOf(store).getNextStartedActivity();
    }

    Intent openFirstTheme() throws Exception {
        return openTheme(0);
    }

    TextView caption(Activity screen) {
        return screen.findViewById(R.id.button_downloaddir);
    }

    @Test
    public void storeListsTheServersThemesAndSearchFindsThem() throws Exception {
        Activity store = Robolectric.buildActivity(SearchOnlineThemeActivity.class).setup().get();
        RecyclerView grid = store.findViewById(R.id.theme_grid);
        idleUntil(() -> grid.getChildCount() > 0);
        assertEquals(PacksTest.serverPacks(ContentServer.defaultData(), "themes").size(), grid.getAdapter().getItemCount());
        String first = PacksTest.serverPacks(ContentServer.defaultData(), "themes").get(0);
        assertEquals(first, ((TextView) grid.getChildAt(0).findViewById(R.id.tv_theme_name)).getText().toString());

        ((EditText) store.findViewById(R.id.et_search_theme)).setText(first.substring(1, 4).toUpperCase());
        RecyclerView results = store.findViewById(R.id.search_result_grid);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.store_container).getVisibility());
        assertEquals(1, results.getAdapter().getItemCount());
    }

    @Test
    public void colorSwatchOpensTheThemesOfItsCategory() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView swatches = new RecyclerView(host);
        swatches.setLayoutManager(new LinearLayoutManager(host));
        ArrayList<CategoryItem> colors = new ArrayList<>();
        colors.add(new CategoryItem("Ocean", TestServer.start(context) + "themes/Ocean.gif"));
        swatches.setAdapter(new ColorCategoryAdapter(host, colors));
        host.setContentView(swatches);
        shadowOf(Looper.getMainLooper()).idle();
        swatches.getChildAt(0).performClick();
        Intent category = shadowOf(host).getNextStartedActivity();
        assertEquals("Color", category.getStringExtra("from"));

        Activity screen = Robolectric.buildActivity(ThemeCategoryActivity.class, category).setup().get();
        RecyclerView grid = screen.findViewById(R.id.category_grid);
        idleUntil(() -> grid.getChildCount() > 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        grid.getChildAt(0).findViewById(R.id.iv_download).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("Ocean", open.getStringExtra("name"));
        assertEquals("Animated", open.getStringExtra("from_flg"));
    }

    @Test
    public void downloadUnpacksTheThemeThenApplyOpensTheTestScreen() throws Exception {
        Intent open = openFirstTheme();
        assertEquals(DownloadThemeActivity.class.getName(), open.getComponent().getClassName());
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        String name = open.getStringExtra("name");
        assertEquals("QUICK DOWNLOAD", caption(screen).getText().toString());

        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
        assertTrue(caption(screen).isShown());
        assertTrue(ThemeChecker.isThemeReady(name));
        assertFalse(new File(StorageUtils.getThemesPath() + name + ".zip").exists());

        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLIED".equals(caption(screen).getText().toString()));
        idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent test = shadowOf(screen).getNextStartedActivity();
        assertEquals(ThemeTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals(StorageUtils.getThemesPath() + name + "/keyboard_image.gif", ThemeApplier.load(context).theme.path);
        Activity shown = Robolectric.buildActivity(ThemeTestActivity.class, test).setup().get();
        assertEquals(name, ((TextView) shown.findViewById(R.id.tv_test_theme_name)).getText().toString());
    }

    @Test
    public void staticThemeFromTheStoreIsKeptAndApplied() throws Exception {
        int position = PacksTest.serverPacks(ContentServer.defaultData(), "themes").indexOf("Slate");
        Intent open = openTheme(position);
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
        // The store marks every theme "Animated"; this one brought a webp image, not a gif.
        screen.findViewById(R.id.iv_quick).performClick();
        idleUntil(() -> "APPLIED".equals(caption(screen).getText().toString()));
        assertTrue(ThemeChecker.isThemeReady("Slate"));
        assertEquals(StorageUtils.getThemesPath() + "Slate/keyboard_image.webp", ThemeApplier.load(context).theme.path);
    }

    @Test
    public void failedDownloadReportsAndCanBeRetried() throws Exception {
        Intent open = openFirstTheme();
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
            assertFalse(new File(StorageUtils.getThemesPath() + name).exists());

            // The server gets the pack; the same button now downloads it.
            new File(data, "themes").mkdirs();
            Files.copy(new File(ContentServer.defaultData(), "themes/" + name + ".zip").toPath(),
                    new File(data, "themes/" + name + ".zip").toPath());
            screen.findViewById(R.id.iv_quick).performClick();
            idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
            assertTrue(ThemeChecker.isThemeReady(name));
        } finally {
            server.stop();
        }
    }

    @Test
    public void paidThemeIsLockedWithoutCoinsAndChargedOnlyOnceDownloaded() throws Exception {
        Intent open = openFirstTheme().putExtra("is_reward", "premium");
        String name = open.getStringExtra("name");
        DownloadThemeActivity screen = Robolectric.buildActivity(DownloadThemeActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coin_icon).getVisibility());

        screen.findViewById(R.id.iv_quick).performClick();
        Dialog checkout = ShadowDialog.getLatestDialog();
        assertNotNull(checkout);
        checkout.findViewById(R.id.payBtn).performClick();
        assertEquals("Sorry! You have not enough coin\nTap to get more coins button", ShadowToast.getTextOfLatestToast());
        assertEquals("QUICK DOWNLOAD", caption(screen).getText().toString());
        assertFalse(new File(StorageUtils.getThemesPath() + name).exists());

        CoinManager coins = new CoinManager(context);
        context.getSharedPreferences(CoinManager.PREFS_NAME, 0).edit()
                .putInt(CoinManager.KEY_COINS, coins.getThemePrice("premium") + 5).commit();
        screen.findViewById(R.id.iv_quick).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.payBtn).performClick();
        idleUntil(() -> "APPLY".equals(caption(screen).getText().toString()));
        assertEquals(5, coins.getCoins());
    }
}

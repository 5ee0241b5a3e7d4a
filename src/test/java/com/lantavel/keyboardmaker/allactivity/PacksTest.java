/*
 * Runs the sticker, GIF sticker and emoji art tabs of HomeActivity under Robolectric against a
 * local content server, and follows each tab's pack screen through download, share and delete, a
 * premium pay dialog with no coins, a failed download, a closed dialog, denied storage and paging.
 * showTab builds the home screen and waits for its grid, open taps a cell and starts the screen
 * from the Intent that tap recorded, and the shared helpers take the screen class, a function that
 * picks its download button and the folder the pack should land in. setUp runs before every test,
 * so each test starts with a server, storage permissions and an empty FileProvider cache.
 */
package com.lantavel.keyboardmaker.allactivity;

import static com.lantavel.keyboardmaker.allactivity.OnlineThemesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import app.settings.GifStickerFragment;
import app.settings.StickerPackList;
import contentserver.ContentServer;
import contentserver.TestServer;
import data.EmojiArtPacks;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {
    /**
     * The application context that setUp and the tests that start their own server pass to
     * TestServer.
     */
    Context context = RuntimeEnvironment.getApplication();

    /**
     * The same application for the static helpers, which cannot reach the instance field.
     */
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Before
    public void setUp() throws Exception {
        // Every test gets a server on its default data; tests that need other data start their own
        // server and stop it in a finally block.
        TestServer.start(context);
        // Granted up front so downloads do not stop at a permission request;
        // deniedStorageLeavesTheButtonUsable takes these back for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Must run before any screen resolves a provider path, or a path from an earlier test's
        // folders could be reused.
        clearFileProviderCache();
    }

    /** FileProvider keeps the folders it resolved in a static cache; each test has new folders. */
    public static void clearFileProviderCache() throws Exception {
        // The field is private and static, so it is read by reflection with setAccessible and
        // cache.get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Opens HomeActivity on a tab ("flg" 1 stickers, 2 GIF stickers, 3 emoji art) and waits until
     * its grid shows the packs.
     */
    static RecyclerView showTab(int tab, int gridId) throws InterruptedException {
        // The "flg" extra picks the tab, and setup() takes the activity through create, start and
        // resume so the grid is attached and can load.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("flg", tab)).setup().get();
        RecyclerView grid = home.findViewById(gridId);
        // Waits for the first cell to be laid out, because the checks below read child 0 and would
        // fail on an empty grid.
        idleUntil(() -> grid.getChildCount() > 0);
        // The first pack is free: its cell shows the type and no coin.
        assertEquals("FREE ", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_coins)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.coin_icon).getVisibility());
        return grid;
    }

    /** The pack names the server has in one data folder. */
    static ArrayList<String> serverPacks(File data, String folder) {
        ArrayList<String> names = new ArrayList<>();
        for (String f : new File(data, folder).list()) {
            // Only ".zip" entries count, and the four-character suffix is cut off, so "Smiles.zip"
            // becomes "Smiles".
            if (f.endsWith(".zip")) names.add(f.substring(0, f.length() - 4));
        }
        // A null comparator sorts the names in natural String order.
        names.sort(null);
        return names;
    }

    /** Taps the grid's cell at pos and starts the screen it opens. */
    static <A extends Activity> A open(RecyclerView grid, int pos, Class<A> screen) {
        // The cells ignore taps in the first 300 ms of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The click only records the Intent, so the shadow of the home activity that hosts the
        // grid is asked for it next.
        grid.getChildAt(pos).performClick();
        Intent opened = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        // Building the screen from the recorded Intent passes along the extras the cell put on it,
        // such as the pack position.
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    /** Taps the tab's first pack, downloads it on the screen that opens, shares it, then deletes it. */
    static <A extends Activity> void downloadThenDelete(RecyclerView grid, Class<A> screen, Function<A, TextView> button, String packDir) throws Exception {
        A activity = open(grid, 0, screen);
        File pack = new File(packDir);
        // Until it is downloaded, the pack's button reads "Download".
        assertEquals("Download", button.apply(activity).getText().toString());

        button.apply(activity).performClick();
        // The download runs in the background, so the test polls until the label turns to "Done".
        idleUntil(() -> "Done".equals(button.apply(activity).getText().toString()));
        assertTrue(pack.isDirectory());
        assertTrue(pack.list().length > 0);
        // After unpacking, the pack is a non-empty folder and its zip is gone.
        assertFalse(new File(packDir + ".zip").exists());

        // A ripple layout hands its click listener to its child.
        ((ViewGroup) activity.findViewById(R.id.share_ripple_lay)).getChildAt(0).performClick();
        // The share starts a chooser, and the send Intent is nested in its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content Uri under the app's "<package>.provider" authority.
        assertEquals(context().getPackageName() + ".provider", image.getAuthority());
        // The shared file is found by the Uri's last segment in the screen's pictures folder and
        // must hold data.
        assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), image.getLastPathSegment()).length() > 0);

        // On a downloaded pack the first tap only turns the label to "Delete"; the second removes
        // the folder and the label goes back to "Download".
        button.apply(activity).performClick();
        assertEquals("Delete", button.apply(activity).getText().toString());
        button.apply(activity).performClick();
        assertFalse(pack.exists());
        assertEquals("Download", button.apply(activity).getText().toString());
    }

    @Test
    public void stickerPackDownloadsAndDeletes() throws Exception {
        // Tab 1 fills StickerPackList.packs, so its first entry names the folder the first cell's
        // pack unpacks to.
        downloadThenDelete(showTab(1, R.id.pack_grid), DownloadStickerActivity.class, s -> s.downloadButton,
                StorageUtils.getBaseDir() + "/" + StickerPackList.packs.get(0).getPackName());
    }

    @Test
    public void gifStickerPackDownloadsAndDeletes() throws Exception {
        // GIF packs land under the sticker folder, named from GifStickerFragment.shownGifs.
        downloadThenDelete(showTab(2, R.id.gif_grid), DownloadGifStickerActivity.class, s -> s.downloadButton,
                StorageUtils.getStickerDir() + "/" + GifStickerFragment.shownGifs.get(0).getName());
    }

    @Test
    public void emojiArtPackDownloadsAndDeletes() throws Exception {
        // Emoji art packs land under the emoji art folder, named from EmojiArtPacks.items.
        downloadThenDelete(showTab(3, R.id.pack_grid), DownloadEmojiArtActivity.class, s -> s.downloadButton,
                StorageUtils.getEmojiArtDir() + "/" + EmojiArtPacks.items.get(0).getName());
    }

    /** The position of the tab's premium pack (the one the server marks "premium"). */
    static int premium(RecyclerView grid) {
        int premium = 0;
        // Only laid-out cells are searched, so the premium pack must be on screen; the label keeps
        // its trailing space, as "FREE " does.
        while (!"PREMIUM ".equals(((TextView) grid.getChildAt(premium).findViewById(R.id.tv_coins)).getText().toString())) {
            premium++;
        }
        return premium;
    }

    /** Opens the tab's premium pack and taps pay with no coins. */
    static <A extends Activity> int payWithoutCoins(RecyclerView grid, Class<A> screen, Function<A, TextView> button) throws Exception {
        int premium = premium(grid);
        A activity = open(grid, premium, screen);
        button.apply(activity).performClick();
        // The pay button opens the payment dialog rather than starting a download.
        Dialog payment = ShadowDialog.getLatestDialog();
        assertTrue(payment.isShowing());
        payment.findViewById(R.id.payBtn).performClick();
        // Two seconds on the main looper let the refusal and its toast run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Sorry! You have not enough coin\nTap to get more coins button", ShadowToast.getTextOfLatestToast());
        // The returned position lets the caller check that the premium pack's folder was never
        // created.
        assertEquals("Download", button.apply(activity).getText().toString());
        return premium;
    }

    @Test
    public void premiumPacksStopAtThePayDialogWithoutCoins() throws Exception {
        // Each tab is checked in turn, and the returned position indexes the same static list that
        // tab filled.
        int sticker = payWithoutCoins(showTab(1, R.id.pack_grid), DownloadStickerActivity.class,
                s -> s.downloadButton);
        assertFalse(new File(StorageUtils.getBaseDir() + "/" + StickerPackList.packs.get(sticker).getPackName()).exists());
        int gif = payWithoutCoins(showTab(2, R.id.gif_grid), DownloadGifStickerActivity.class,
                s -> s.downloadButton);
        assertFalse(new File(StorageUtils.getStickerDir() + "/" + GifStickerFragment.shownGifs.get(gif).getName()).exists());
        int art = payWithoutCoins(showTab(3, R.id.pack_grid), DownloadEmojiArtActivity.class,
                s -> s.downloadButton);
        assertFalse(new File(StorageUtils.getEmojiArtDir() + "/" + EmojiArtPacks.items.get(art).getName()).exists());
    }

    @Test
    public void failedDownloadLeavesTheButtonUsable() throws Exception {
        // A temporary data folder holds one sticker pack copied from the default data, so the
        // listing has a single pack to tap.
        File data = Files.createTempDirectory("packs").toFile();
        new File(data, "stickers").mkdirs();
        File zip = new File(data, "stickers/Smiles.zip");
        Files.copy(new File(ContentServer.defaultData(), "stickers/Smiles.zip").toPath(), zip.toPath());
        ContentServer server = TestServer.start(context, data);
        try {
            // Lists the pack while its zip still exists, which also checks that it shows as free.
            showTab(1, R.id.pack_grid);
            // The pack goes from the server between listing and download.
            zip.delete();
            // Built directly with position 0, the screen opens the pack whose zip is now gone from
            // the server.
            DownloadStickerActivity screen = Robolectric.buildActivity(DownloadStickerActivity.class,
                    new Intent().putExtra("position", 0)).setup().get();
            TextView button = screen.downloadButton;
            button.performClick();
            // The button becomes clickable again once the download has ended.
            idleUntil(() -> button.isClickable());
            assertEquals("Download", button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(View.GONE, screen.progressBar.getVisibility());
            // The failed download leaves the label, visibility and progress bar as before, and no
            // Smiles folder.
            assertFalse(new File(StorageUtils.getBaseDir() + "/Smiles").exists());
        } finally {
            // Stopped in finally so a failing assertion still ends this server.
            server.stop();
        }
    }

    @Test
    public void scrollingTheGifStickerTabRevealsItsSecondPage() throws Exception {
        // Serves twelve copies of the "Party" GIF pack so the tab's list runs past its first page.
        ContentServer server = TestServer.start(context, OnlineThemesTest.twelveCopies("gifstickers", "Party"));
        try {
            RecyclerView grid = showTab(2, R.id.gif_grid);
            OnlineThemesTest.scrollToEnd(grid);
            // The last child's adapter position 11 is the twelfth pack, counted from 0, so the
            // second page was loaded and shown.
            assertEquals(11, grid.getChildAdapterPosition(grid.getChildAt(grid.getChildCount() - 1)));
        } finally {
            server.stop();
        }
    }

    /** Opens the tab's pack at pos, taps Download, lets refuse end that step, and checks the button can be tapped again. */
    static <A extends Activity> void refuseDownload(RecyclerView grid, int pos, Class<A> screen, Function<A, TextView> button, Consumer<? super A> refuse) {
        A activity = open(grid, pos, screen);
        button.apply(activity).performClick();
        // Runs the main looper so the dialog or permission request opened by the tap exists before
        // refuse acts on it.
        shadowOf(Looper.getMainLooper()).idle();
        refuse.accept(activity);
        // Lets the callbacks of the refusal run before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download", button.apply(activity).getText().toString());
        assertTrue(button.apply(activity).isClickable());
    }

    @Test
    public void payDialogClosedWithBackLeavesTheButtonUsable() throws Exception {
        // Back on the latest dialog closes the pay dialog without paying.
        Consumer<Activity> back = a -> ShadowDialog.getLatestDialog().onBackPressed();
        RecyclerView grid = showTab(1, R.id.pack_grid);
        refuseDownload(grid, premium(grid), DownloadStickerActivity.class, s -> s.downloadButton, back);
        grid = showTab(2, R.id.gif_grid);
        refuseDownload(grid, premium(grid), DownloadGifStickerActivity.class, s -> s.downloadButton, back);
        grid = showTab(3, R.id.pack_grid);
        refuseDownload(grid, premium(grid), DownloadEmojiArtActivity.class, s -> s.downloadButton, back);
    }

    @Test
    public void deniedStorageLeavesTheButtonUsable() throws Exception {
        // Denied here, so tapping Download asks for storage access and the deny step below can
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Answers the last recorded request with one denial for each of the two storage
        // permissions, using its own request code.
        Consumer<Activity> deny = a -> {
            ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
            a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        };
        // Kept so the finally block can restore the real level for later tests.
        int was = Build.VERSION.SDK_INT;
        // On Android 12 (sdk 32) storage access is still asked for.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S_V2);
        try {
            refuseDownload(showTab(1, R.id.pack_grid), 0, DownloadStickerActivity.class, s -> s.downloadButton, deny);
            refuseDownload(showTab(2, R.id.gif_grid), 0, DownloadGifStickerActivity.class, s -> s.downloadButton, deny);
            refuseDownload(showTab(3, R.id.pack_grid), 0, DownloadEmojiArtActivity.class, s -> s.downloadButton, deny);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", was);
        }
    }

    @Test
    public void aDownloadLeftRunningKeepsToItsOwnScreen() throws Exception {
        RecyclerView grid = showTab(1, R.id.pack_grid);
        DownloadStickerActivity first = open(grid, 0, DownloadStickerActivity.class);
        // The download starts and the screen is left at once.
        first.downloadButton.performClick();
        first.onBackPressed();
        // Another pack's screen opens while the first pack downloads.
        DownloadStickerActivity second = open(grid, 1, DownloadStickerActivity.class);
        // The first screen's own button still reaches "Done" while the second screen is open.
        idleUntil(() -> "Done".equals(first.downloadButton.getText().toString()));
        // The second pack's button is untouched by the first pack's download.
        assertEquals("Download", second.downloadButton.getText().toString());
    }
}

/*
 * Drives the wallpaper screens under Robolectric the way a user taps through them. The home tab
 * opens WallpaperActivity, a category row opens WallPGalleryActivity, and a grid cell opens
 * WallPPreviewImageActivity, each activity built from the intent its predecessor recorded as
 * started. The tests check that set and share stay unavailable until a wallpaper is saved, and
 * that the uri handed on carries exactly the served bytes. They also check that equal file names
 * in two categories are saved apart, and that a failed save leaves no file behind. A content
 * server runs for every test, and the file provider cache is cleared around each one.
 */
package com.albelio;

import static com.lantavel.keyboardmaker.allactivity.OnlineThemesTest.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelio.parallax.WallPGalleryActivity;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.PacksTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import config.PrefKeys;
import contentserver.ContentServer;
import contentserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewTest {
    /**
     * Each test gets a fresh directory, deleted afterwards, for the server data or save folder it
     * needs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Starts the content server on its default data before every test; a test that needs other
        // data starts its own with TestServer.start(context, data) and stops it in a finally
        // block.
        TestServer.start(context);
    }

    /**
     * Runs both before and after each test, so a test neither inherits cached provider state nor
     * leaves it behind.
     */
    @Before
    @After
    public void forgetProviderFolders() throws Exception {
        PacksTest.clearFileProviderCache();
    }

    /** A server category as WallpaperActivity builds it from the list entry. */
    static void showCategory(String... names) {
        // Builds one category named Nature whose items are the given names, passing names[0] to
        // the constructor, so at least one name is required or the index throws. The items array
        // goes to the category before it is filled, and each item is then linked back to that
        // category.
        WallpaperItem[] items = new WallpaperItem[names.length];
        WallpaperCategory category = new WallpaperCategory("Nature", items, names[0], WallpaperCategory.CategoryType.STD);
        for (int i = 0; i < names.length; i++) {
            items[i] = new WallpaperItem(names[i], true, true);
            items[i].setCategory(category);
        }
        // Indexes the single category, which the failed-save test then reaches with SECTION 0 and
        // POSITION 0.
        WallpaperCategory.assignIndexes(Arrays.asList(category));
    }

    /** HomeActivity's Wallpapers tab, then the category and its first wallpaper, as tapped. */
    static WallPPreviewImageActivity openWallpaper(HomeActivity home, int category) throws Exception {
        // Composes the two hops below; category is the adapter position of the row in the category
        // list.
        return openFirst(openGallery(home, category));
    }

    static WallPGalleryActivity openGallery(HomeActivity home, int category) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each hop sees only the activity
        // its own click started.
        home.findViewById(R.id.tabbar_wall_iv).performClick();
        WallpaperActivity list = Robolectric.buildActivity(WallpaperActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.themes);
        // Rows appear only after the server list arrives, so the click waits until the row at this
        // position has a bound view holder.
        idleUntil(() -> rows.findViewHolderForAdapterPosition(category) != null);
        rows.findViewHolderForAdapterPosition(category).itemView.performClick();
        return Robolectric.buildActivity(WallPGalleryActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    static WallPPreviewImageActivity openFirst(WallPGalleryActivity gallery) {
        // Unlike the row list, the grid is not waited on: the gallery must already have laid out
        // position 0 when setup returns. Calling this twice on one gallery opens the same
        // wallpaper again, as the first test does.
        RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(WallPPreviewImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
    }

    /** The bytes behind the uri that the chooser's target intent hands on. */
    byte[] handedOn(WallPPreviewImageActivity preview, String action) throws Exception {
        // The preview starts a chooser, so the real target sits in its EXTRA_INTENT; ACTION_SEND
        // carries the uri in EXTRA_STREAM and ACTION_ATTACH_DATA in the data field. Reading
        // through the content resolver shows that the provider serves the saved file, not just
        // that a uri was formed.
        Intent target = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        Uri uri = action.equals(Intent.ACTION_SEND) ? target.getParcelableExtra(Intent.EXTRA_STREAM) : target.getData();
        // Left open: closing a descriptor fails under Robolectric on Java 17.
        return new FileInputStream(context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor()).readAllBytes();
    }

    /**
     * Before saving, setLayout is hidden and sharing is refused with a toast and no started
     * activity. After saving, set and share both hand on the served bytes. The saved state holds
     * for a second preview from the same gallery and for one reached afresh from home.
     */
    @Test
    public void savedServerWallpaperCanBeSetAndShared() throws Exception {
        // On a device the public Pictures folder lies in the external storage that the provider
        // serves; Robolectric keeps them apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WallPGalleryActivity gallery = openGallery(home, 0);
        WallPPreviewImageActivity preview = openFirst(gallery);
        // The expected bytes come straight from the server's default data, where the item's path
        // is relative to wallpapers/PREMIUM.
        byte[] served = Files.readAllBytes(new File(ContentServer.defaultData(), "wallpapers/PREMIUM/" + WallpaperCategory.getCategory(0).getItem(0).getPath()).toPath());
        assertEquals(View.GONE, preview.findViewById(R.id.setLayout).getVisibility());
        preview.findViewById(R.id.shareWallpaperBtn).performClick();
        assertTrue(ShadowToast.showedToast("This Wallpaper not allowed to share!"));
        assertNull(shadowOf(preview).getNextStartedActivity());

        preview.findViewById(R.id.saveWallpaperBtn).performClick();
        // Saving is asynchronous, so the checks wait for its success toast before looking at
        // setLayout.
        idleUntil(() -> ShadowToast.showedToast("Wallpaper Saved Successfully!"));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.setLayout).getVisibility());
        preview.findViewById(R.id.setWallpaperBtn).performClick();
        assertArrayEquals(served, handedOn(preview, Intent.ACTION_ATTACH_DATA));
        preview.findViewById(R.id.shareWallpaperBtn).performClick();
        assertArrayEquals(served, handedOn(preview, Intent.ACTION_SEND));

        WallPPreviewImageActivity again = openFirst(gallery);
        assertEquals(View.VISIBLE, again.findViewById(R.id.setLayout).getVisibility());
        again.findViewById(R.id.setWallpaperBtn).performClick();
        assertArrayEquals(served, handedOn(again, Intent.ACTION_ATTACH_DATA));

        // A new pass through home builds a new category list and gallery, so the saved state has
        // to outlast the earlier activities.
        WallPPreviewImageActivity reopened = openWallpaper(home, 0);
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.setLayout).getVisibility());
        reopened.findViewById(R.id.setWallpaperBtn).performClick();
        assertArrayEquals(served, handedOn(reopened, Intent.ACTION_ATTACH_DATA));
    }

    @Test
    public void oneFileNameInTwoCategoriesIsSavedForEach() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File data = tmp.newFolder("data");
        // Beach and Harbour each hold a wave.png, copied from different served images, so the
        // final byte comparison shows which category's file was handed on.
        File beach = new File(data, "wallpapers/PREMIUM/Beach/wave.png");
        File harbour = new File(data, "wallpapers/PREMIUM/Harbour/wave.png");
        beach.getParentFile().mkdirs();
        harbour.getParentFile().mkdirs();
        Files.copy(new File(ContentServer.defaultData(), "wallpapers/PREMIUM/Sky/dusk.png").toPath(), beach.toPath());
        Files.copy(new File(ContentServer.defaultData(), "wallpapers/PREMIUM/Nature/forest.png").toPath(), harbour.toPath());
        // This server serves the temporary data; the finally block stops it even when an assertion
        // fails.
        ContentServer server = TestServer.start(context, data);
        try {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            openWallpaper(home, 0).findViewById(R.id.saveWallpaperBtn).performClick();
            // Counting toasts rather than matching text makes the second wait end on the second
            // save's toast, not on the first one, which has the same text.
            idleUntil(() -> ShadowToast.shownToastCount() == 1);
            WallPPreviewImageActivity preview = openWallpaper(home, 1);
            // Harbour's wave.png counts as unsaved although Beach's file of the same name was
            // saved.
            assertEquals(View.GONE, preview.findViewById(R.id.setLayout).getVisibility());
            preview.findViewById(R.id.saveWallpaperBtn).performClick();
            idleUntil(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Wallpaper Saved Successfully!", ShadowToast.getTextOfLatestToast());
            preview.findViewById(R.id.setWallpaperBtn).performClick();
            // Harbour's bytes are the ones copied from forest.png, so a match shows that the
            // second category's own file was saved and handed on.
            assertArrayEquals(Files.readAllBytes(harbour.toPath()), handedOn(preview, Intent.ACTION_ATTACH_DATA));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedSaveSaysSoAndLeavesNoFile() throws Exception {
        // The category comes from showCategory rather than from the server list, and the save of
        // its one item is expected to fail.
        showCategory("Nature/gone.png");
        File saveDir = tmp.newFolder("saved");
        // The saveWallpapers pref points saving at a temporary folder, written with commit so it
        // is on disk before the activity reads it.
        context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putString("saveWallpapers", saveDir.getPath()).commit();
        // The SECTION and POSITION extras open item 0 of category 0 directly, skipping the home,
        // list and gallery screens.
        Intent preview = new Intent(context, WallPPreviewImageActivity.class).putExtra("SECTION", 0).putExtra("POSITION", 0);
        WallPPreviewImageActivity activity = Robolectric.buildActivity(WallPPreviewImageActivity.class, preview).setup().get();
        activity.findViewById(R.id.saveWallpaperBtn).performClick();
        idleUntil(() -> ShadowToast.showedToast("Wallpaper not Saved!"));
        // list() returns null for a missing directory, so this needs the Nature folder to exist
        // and be empty: the failed save may create the category folder but must leave no file in
        // it.
        assertEquals(0, new File(saveDir, "Nature").list().length);
    }
}

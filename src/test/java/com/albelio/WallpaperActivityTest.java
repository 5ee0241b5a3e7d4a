/*
 * Robolectric tests of the wallpaper screen against the local content server. They cover the paged
 * category list, the 3d category opening the parallax screen, retry after a failed or malformed
 * list, and a gallery pick handed to the system wallpaper chooser. Tests that start a server on
 * their own data stop it in finally. MediaProvider answers the screen's path query with whatever
 * file path the test puts in its static field.
 */
package com.albelio;

import static com.lantavel.keyboardmaker.allactivity.OnlineThemesTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelio.parallax.ParallaxWallActivity;
import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.OnlineThemesTest;
import com.lantavel.keyboardmaker.allactivity.PacksTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import config.AppConstants;
import contentserver.ContentServer;
import contentserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Granted before each test, since the gallery test writes and reads a file on external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PacksTest.clearFileProviderCache();
    }

    /** The category folders of the server's data. */
    static String[] serverCategories() {
        // Sorted by name, the order the list is expected to show, so the tests use positions in
        // this array as adapter positions.
        String[] names = new File(ContentServer.defaultData(), "wallpapers/PREMIUM").list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void listShowsServerCategoriesTenAtATime() throws Exception {
        File data = tmp.newFolder("data");
        byte[] png = Files.readAllBytes(new File(ContentServer.defaultData(), "wallpapers/PREMIUM/Sky/dusk.png").toPath());
        // Cat10 to Cat21 are twelve two-digit names, so name order matches number order and Cat21
        // lands last, at index 11.
        for (int i = 10; i < 22; i++) {
            File dir = new File(data, "wallpapers/PREMIUM/Cat" + i);
            dir.mkdirs();
            // Each category gets one real PNG copied from the default data.
            Files.write(new File(dir, "a.png").toPath(), png);
        }
        ContentServer server = TestServer.start(context, data);
        try {
            WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.themes);
            // The first page holds ten categories.
            idleUntil(() -> list.getAdapter().getItemCount() == 10);
            // Showing the tenth and last loaded row asks for the next page, which brings the
            // remaining two for 12 in all.
            list.scrollToPosition(9);
            idleUntil(() -> list.getAdapter().getItemCount() == 12);
            // getCategory is a static lookup by list position, so index 11 is the last category
            // loaded.
            assertEquals("Cat21", WallpaperCategory.getCategory(11).getTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void wallpapersTabShowsThe3dCategoryWhichOpensTheParallaxScreen() throws Exception {
        // Default data, whose category folders serverCategories lists.
        TestServer.start(context);
        HomeActivity home = OnlineThemesTest.startHome().get();
        home.findViewById(R.id.tabbar_wall_iv).performClick();
        // The tab click starts an activity, and building the screen from that intent keeps
        // whatever extras the tab put on it.
        Intent wallpapers = shadowOf(home).getNextStartedActivity();
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class, wallpapers).setup().get();
        RecyclerView list = activity.findViewById(R.id.themes);
        // The wait ends when every category folder of the default data has a row.
        idleUntil(() -> list.getAdapter().getItemCount() == serverCategories().length);
        // The shipped folder Depth holds the marker file "3d" and two layers.
        int depth = Arrays.asList(serverCategories()).indexOf("Depth");
        // A row must be bound before it can be clicked, so this waits until the list has one at
        // that position.
        idleUntil(() -> list.findViewHolderForAdapterPosition(depth) != null);
        list.findViewHolderForAdapterPosition(depth).itemView.performClick();
        Intent parallax = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParallaxWallActivity.class.getName(), parallax.getComponent().getClassName());
        // CAT_INDEX is the row's position, the same index getCategory takes.
        assertEquals(depth, parallax.getIntExtra("CAT_INDEX", -1));
        // Two items means the two layer images are counted and the marker file is not.
        assertEquals(2, WallpaperCategory.getCategory(depth).getItems().length);
    }

    @Test
    public void failedListShowsRetryAndRetryLoads() throws Exception {
        String base = TestServer.start(context);
        // A path the server has nothing under, so the list request fails.
        AppConstants.setServerUrl(context, base + "missing/");
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        View retry = activity.findViewById(R.id.No_Internet_layout);
        idleUntil(() -> retry.getVisibility() == View.VISIBLE);

        // Points back at the real data before retrying, so the retry can succeed.
        AppConstants.setServerUrl(context, base);
        ((MaterialRippleLayout) activity.findViewById(R.id.refresh_click)).getChildView().performClick();
        RecyclerView list = activity.findViewById(R.id.themes);
        idleUntil(() -> list.getAdapter().getItemCount() == serverCategories().length);
        // A successful load hides the retry layout again.
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void listWithAnEntryMissingAFieldShowsRetry() throws Exception {
        File data = tmp.newFolder("data");
        File list = new File(data, "bad/wallpapers/wallpapers.json");
        list.getParentFile().mkdirs();
        // One entry with only a title, so the other fields the parse needs are missing.
        Files.write(list.toPath(), "[{\"title\":\"Sky\"}]".getBytes());
        ContentServer server = TestServer.start(context, data);
        try {
            // The bad/ prefix makes the app fetch the list written above.
            AppConstants.setServerUrl(context, server.baseUrl + "bad/");
            // The parse starts once the screen is laid out, as it does on a device.
            List<Runnable> parse = new ArrayList<>();
            // The executor only records AsyncTask runnables, so the parse waits until the test
            // runs it.
            ShadowPausedAsyncTask.overrideExecutor(parse::add);
            WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
            idleUntil(() -> !parse.isEmpty());
            // Runs the captured task on its own thread and joins it, so its work has finished and
            // its result is posted back to the main looper, which the next idleUntil drains.
            Thread parser = new Thread(parse.get(0));
            parser.start();
            parser.join();
            View retry = activity.findViewById(R.id.No_Internet_layout);
            idleUntil(() -> retry.getVisibility() == View.VISIBLE);
            // The loading animation is hidden once the failure is shown.
            assertEquals(View.GONE, activity.findViewById(R.id.animation_view).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** Answers a media query with the _data path of one file, as the gallery's provider does. */
    public static class MediaProvider extends android.content.ContentProvider {
        static String path;

        public boolean onCreate() { return true; }
        public String getType(android.net.Uri uri) { return "image/png"; }
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, _data, holding the file path for the queried item.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_data"});
            // With path null the cursor has no rows, which the second half of the gallery test
            // relies on.
            if (path != null) cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    @Test
    public void galleryPhotoIsHandedToTheWallpaperChooser() throws Exception {
        TestServer.start(context);
        // Three bytes are enough because only the size of what the chooser receives is compared,
        // not the picture.
        File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        MediaProvider.path = photo.getPath();
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        WallpaperActivity activity = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
        activity.findViewById(R.id.setWallfromGallery).performClick();
        activity.findViewById(R.id.setphotofromgallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        // Returns a content URI as a picker would, and the screen resolves it to the file path
        // through MediaProvider.
        shadowOf(activity).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://test.media/1")));

        // The screen starts a chooser whose wrapped intent is an ATTACH_DATA request for the
        // photo.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // An equal size shows that the attached URI opens the same three-byte file.
        assertEquals(photo.length(), context.getContentResolver().openFileDescriptor(attach.getData(), "r").getStatSize());

        // An item the provider has no row for starts nothing.
        MediaProvider.path = null;
        activity.findViewById(R.id.setphotofromgallery).performClick();
        // The second pick resolves to no row, since path is null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://test.media/2")));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

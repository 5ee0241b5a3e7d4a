package com.albelio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.albelio.parallax.WallPGalleryActivity;
import com.lantavel.keyboardmaker.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import config.PrefKeys;
import contentserver.ContentServer;
import contentserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start(context);
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A server category as WallpaperActivity builds it from the list entry. */
    static void showCategory(String... names) {
        WallpaperItem[] items = new WallpaperItem[names.length];
        WallpaperCategory category = new WallpaperCategory("Nature", items, names[0], WallpaperCategory.CategoryType.STD);
        for (int i = 0; i < names.length; i++) {
            items[i] = new WallpaperItem(names[i], true, true);
            items[i].setCategory(category);
        }
        WallpaperCategory.assignIndexes(Arrays.asList(category));
    }

    @Test
    public void galleryTapOpensPreviewAndSaveWritesTheImage() throws Exception {
        showCategory("Nature/forest.png", "Nature/meadow.png");
        Intent open = new Intent(context, WallPGalleryActivity.class).putExtra("CAT_INDEX", 0);
        WallPGalleryActivity gallery = Robolectric.buildActivity(WallPGalleryActivity.class, open).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.gallery_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent preview = shadowOf(gallery).getNextStartedActivity();
        assertEquals(WallPPreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(0, preview.getIntExtra("SECTION", -1));
        assertEquals(1, preview.getIntExtra("POSITION", -1));

        File saveDir = tmp.newFolder("saved");
        context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putString("saveWallpapers", saveDir.getPath()).commit();
        WallPPreviewImageActivity activity = Robolectric.buildActivity(WallPPreviewImageActivity.class, preview).setup().get();
        idleUntil(() -> activity.findViewById(R.id.loadindLayout).getVisibility() == View.GONE);
        activity.findViewById(R.id.saveWallpaperBtn).performClick();
        idleUntil(() -> "Wallpaper Saved Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        File served = new File(ContentServer.defaultData(), "wallpapers/PREMIUM/Nature/meadow.png");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(saveDir, "meadow.png").toPath()));
    }

    @Test
    public void failedSaveSaysSoAndLeavesNoFile() throws Exception {
        showCategory("Nature/gone.png");
        File saveDir = tmp.newFolder("saved");
        context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putString("saveWallpapers", saveDir.getPath()).commit();
        Intent preview = new Intent(context, WallPPreviewImageActivity.class).putExtra("SECTION", 0).putExtra("POSITION", 0);
        WallPPreviewImageActivity activity = Robolectric.buildActivity(WallPPreviewImageActivity.class, preview).setup().get();
        activity.findViewById(R.id.saveWallpaperBtn).performClick();
        idleUntil(() -> ShadowToast.showedToast("Wallpaper not Saved!"));
        assertEquals(0, saveDir.list().length);
    }
}

/*
 * Robolectric tests of the font screen that download fonts from a test content server. Tapping a
 * font tile is expected to store the file under the font folder, record font_path, start
 * ThemeTestActivity about 250 ms later and tick the tile, and a repeat tap is expected to reuse
 * the stored file. The failure test serves its own data folder, hides one font file so that the
 * download fails, and checks that nothing is chosen, stored or started before the retry succeeds.
 * The static waitFor and cell helpers poll the main looper, and EditorPagesTest uses them as well.
 */
package keyboard.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.FontSettingActivity;
import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import config.PrefKeys;
import contentserver.ContentServer;
import contentserver.TestServer;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class FontPickerTest {
    /**
     * The folder is deleted after each test, so the failure test's served data never outlives it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper until the condition holds (up to some 30 s on a busy machine). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 1500 rounds with a 20 ms sleep, about 30 s plus idle time. When time runs out it
        // returns without failing, and the assertions that follow report the problem.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs work posted by the same step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView.ViewHolder cell(RecyclerView list, int position) throws Exception {
        // Waits until the adapter is attached and a holder is bound at that position; only
        // laid-out rows are found, so the position must be on screen, otherwise the result is
        // null.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    private String fontPath() {
        // Null until a font has been applied, which both tests use as their "nothing chosen"
        // signal.
        return app.getSharedPreferences(PrefKeys.PREFS_NAME, 0).getString("font_path", null);
    }

    @Test
    public void choosingAFontDownloadsItOnceAndTriesItOut() throws Exception {
        TestServer.start(app);
        FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_fonts);
        // Built by plain string concatenation, so FONT_FOLDER must carry its own separators.
        File font = new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + "Mono.ttf");

        cell(list, 1).itemView.findViewById(R.id.liner).performClick();
        waitFor(() -> fontPath() != null);
        assertEquals(font.getPath(), fontPath());
        // A non-empty file shows that the download completed and did not just create the file.
        assertTrue(font.length() > 0);
        // The try-out screen starts after a delay, so the looper clock is moved on 250 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // Taking the next started intent consumes it, so the check after the second tap sees only
        // the new start.
        assertEquals(ThemeTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, cell(list, 1).itemView.findViewById(R.id.iv_checkbox).getVisibility());

        // Chosen again, the stored file is used as it is.
        font.setLastModified(1000);
        cell(list, 1).itemView.findViewById(R.id.liner).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(ThemeTestActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1000, font.lastModified());
    }

    @Test
    public void aFailedFontDownloadChoosesNothingAndCanBeRetried() throws Exception {
        File data = tmp.newFolder("data");
        File served = new File(data, "Fonts/Bad/Bad.ttf");
        served.getParentFile().mkdirs();
        // The bytes served for Bad are a copy of the default Mono font, so the font itself is
        // valid once it is reachable.
        Files.copy(new File(ContentServer.defaultData(), "Fonts/Mono/Mono.ttf").toPath(), served.toPath());
        ContentServer server = TestServer.start(app, data);
        try {
            FontSettingActivity activity = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rv_fonts);
            // Waits for the list to load while the file is still in place, so tile 1 exists before
            // its file is hidden.
            cell(list, 1);
            File gone = new File(data, "Bad.ttf");
            // Moved out of its served path, so the tap's download fails.
            served.renameTo(gone);

            cell(list, 1).itemView.findViewById(R.id.liner).performClick();
            View progress = cell(list, 1).itemView.findViewById(R.id.progress_download);
            // The progress bar going away marks the end of the failed attempt.
            waitFor(() -> progress.getVisibility() == View.GONE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertNull(fontPath());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // No partial file may be left in the font folder after the failure.
            assertFalse(new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + "Bad.ttf").exists());
            // Nothing was applied before: the tick stays on the font in use, the default first tile.
            list.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, cell(list, 0).itemView.findViewById(R.id.iv_checkbox).getVisibility());
            assertEquals(View.GONE, cell(list, 1).itemView.findViewById(R.id.iv_checkbox).getVisibility());

            // With the file back in place, the same tile must download and apply it normally.
            gone.renameTo(served);
            cell(list, 1).itemView.findViewById(R.id.liner).performClick();
            waitFor(() -> fontPath() != null);
            assertTrue(new File(fontPath()).length() > 0);
        } finally {
            // Stopped in finally, so a failed assertion does not leave this server running for
            // later tests.
            server.stop();
        }
    }
}

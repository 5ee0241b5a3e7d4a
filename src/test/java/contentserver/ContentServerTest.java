package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import config.AppConstants;
import download.FileDownloader;
import downloader.DownloadError;
import downloader.Downloader;
import downloader.OnDownloadListener;
import listeners.DownloadCallback;
import priority.DownloadPriority;
import unzip.UnzipUtils;

@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    Context context = RuntimeEnvironment.getApplication();

    /** Posts the page's form field as the list screens do and returns the parsed answer. */
    static JSONObject postList(String baseUrl, String field, String page) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "GetData." + AppConstants.SCRIPT_EXT).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((field + "=" + page.substring(0, page.lastIndexOf('.'))).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the download has reported its end. */
    static void idleUntil(AtomicReference<?> done) throws InterruptedException {
        for (int i = 0; i < 1500 && done.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listShowsEveryPackInItsFolder() throws Exception {
        File data = temp.newFolder("data");
        File packs = new File(data, "gifstickers");
        packs.mkdirs();
        Files.copy(new File(ContentServer.defaultData(), "gifstickers/Party.zip").toPath(), new File(packs, "Party.zip").toPath());
        ContentServer server = TestServer.start(context, data);
        try {
            String base = context.getSharedPreferences(AppConstants.PREFS_NAME, 0).getString(AppConstants.BASE_URL_KEY, "");
            JSONArray list = postList(base, "value", AppConstants.GIF_PAGE).getJSONArray("gif_list");
            assertEquals(1, list.length());
            assertEquals("gifstickers/Party.zip", list.getJSONObject(0).getString("gif_zip"));
            assertEquals("2", list.getJSONObject(0).getString("total_gif"));

            Files.copy(new File(packs, "Party.zip").toPath(), new File(packs, "Zoo.zip").toPath());
            list = postList(base, "value", AppConstants.GIF_PAGE).getJSONArray("gif_list");
            assertEquals(2, list.length());
            assertEquals("Zoo", list.getJSONObject(1).getString("gif_name"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void themeListLinksADownloadableZip() throws Exception {
        String base = TestServer.start(context);
        JSONObject theme = postList(base, "fregment", AppConstants.THEME_PAGE).getJSONArray("theme_list").getJSONObject(0);
        assertEquals("true", theme.getString("is_available"));
        HttpURLConnection c = (HttpURLConnection) new URL(base + theme.getString("direct_download_link")).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void downloadWritesTheFileAndFiresComplete() throws Exception {
        String base = TestServer.start(context);
        File dir = temp.newFolder("themes");
        final AtomicReference<String> done = new AtomicReference<>();
        Downloader.download(base + "themes/Neon.zip", dir.getPath(), "Neon.zip").build()
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        done.set(Looper.myLooper() == Looper.getMainLooper() ? "complete" : "off main");
                    }

                    @Override
                    public void onError(DownloadError error) {
                        done.set("error " + error.getMessage());
                    }
                });
        idleUntil(done);
        assertEquals("complete", done.get());
        assertEquals(new File(ContentServer.defaultData(), "themes/Neon.zip").length(), new File(dir, "Neon.zip").length());
    }

    @Test
    public void missingFileFiresErrorAndLeavesNoFile() throws Exception {
        String base = TestServer.start(context);
        File dir = temp.newFolder("bg");
        final AtomicReference<String> done = new AtomicReference<>();
        FileDownloader.create(base + "Animated/none.gif", dir.getPath(), "none.gif")
                .setTag("downloadTest").setPriority(DownloadPriority.MEDIUM).build()
                .enqueue(new DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        done.set("success");
                    }

                    @Override
                    public void onError(errors.DownloadError error) {
                        done.set("error");
                    }
                });
        idleUntil(done);
        assertEquals("error", done.get());
        assertFalse(new File(dir, "none.gif").exists());
    }

    @Test
    public void unzipPutsPackInItsTopFolderAndThemeFlat() throws Exception {
        File stickers = temp.newFolder("stickers");
        assertTrue(UnzipUtils.unzip(new File(ContentServer.defaultData(), "gifstickers/Party.zip").getPath(), stickers.getPath(), ""));
        assertTrue(new File(stickers, "Party/1.gif").isFile());

        File theme = new File(temp.getRoot(), "Themes/Neon");
        assertTrue(UnzipUtils.unzip(new File(ContentServer.defaultData(), "themes/Neon.zip").getPath(), theme.getPath()));
        assertTrue(new File(theme, "config.json").isFile());
        assertTrue(new File(theme, "keyboard_image.gif").isFile());
        assertTrue(new File(theme, "key_unpresed.png").isFile());
        assertFalse(UnzipUtils.unzip(new File(temp.getRoot(), "missing.zip").getPath(), theme.getPath(), ""));
    }
}

package keyboard.theme;

import static keyboard.theme.FontPickerTest.cell;
import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import app.settings.BackgroundFragment;
import app.settings.FontFragment;
import config.AppSettings;
import config.AppConstants;
import config.PrefKeys;
import contentserver.TestServer;
import storage.StorageUtils;

/**
 * The editor's pickers: the font through the editor's own font page, the others with the editor
 * standing in as a recorder of what each picker hands it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPickersTest {
    public static class Editor extends CreateThemeActivity {
        String background, keyboardBackground, keyPath, keyImage;

        @Override
        public void setBackgroundImage(String path) {
            background = path;
        }

        @Override
        public void setKeyboardBackground(String path) {
            keyboardBackground = path;
        }

        @Override
        public void loadKeyImages(Context context, String keyPath, String keyUnpress, String keyPress, String delUnpress,
                                  String delPress, String sideUnpress, String sidePress, String dotUnpress, String dotPress,
                                  String spaceUnpress, String spacePress, String popupBg, String topBg) {
            this.keyPath = keyPath;
            keyImage = keyUnpress;
        }
    }

    Application app;
    Editor editor;
    SharedPreferences prefs;
    FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TestServer.start(app);
        editor = Robolectric.buildActivity(Editor.class).get();
        prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        parent = new FrameLayout(app);
    }

    private JSONArray list(String page, String name) throws InterruptedException {
        JSONArray[] items = new JSONArray[1];
        PickerLists.load(app, page, name, loaded -> items[0] = loaded);
        waitFor(() -> items[0] != null);
        return items[0];
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosingASparkleDownloadsItOnceAndSetsTheBackground() throws Exception {
        SparkleAdapter adapter = new SparkleAdapter(editor, PickerLists.sounds(list(AppConstants.SPARKLE_PAGE, "sparkle_list"), PickerLists.baseUrl(app)));
        SparkleAdapter.SparkleHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);
        File image = new File(StorageUtils.getStorageDir() + "/Snow.png");

        holder.thumbnail.performClick();
        waitFor(() -> editor.background != null);
        assertEquals(image.getPath(), editor.background);
        assertEquals(image.getPath(), prefs.getString("sparkle_path_tmp", ""));
        assertTrue(image.length() > 0);

        image.setLastModified(1000);
        editor.background = null;
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.tickIcon.getVisibility());
        holder.thumbnail.performClick();
        assertEquals(image.getPath(), editor.background);
        settle();
        assertEquals(1000, image.lastModified());
    }

    @Test
    public void choosingAGifBackgroundDownloadsItAndShowsItOnTheKeyboard() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] dialog = new int[2];
        CreateThemeActivity.PreviewVisibilityListener listener = new CreateThemeActivity.PreviewVisibilityListener() {
            @Override
            public void dismiss() {
                dialog[1]++;
            }

            @Override
            public void show() {
                dialog[0]++;
            }
        };
        BackgroundFragment page = new BackgroundFragment(editor, listener);
        host.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        GifBackgroundAdapter adapter = new GifBackgroundAdapter(editor, page, PickerLists.gifBackgrounds(list(AppConstants.GIFBG_PAGE, "gifbg_list")), listener);
        GifBackgroundAdapter.GifBackgroundViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        String dir = StorageUtils.getBaseDir() + "DIYGIFBackground";

        holder.gifImage.performClick();
        waitFor(() -> editor.keyboardBackground != null && new File(dir, "Aurora.gif").exists() && new File(dir, "Aurora_small.gif").exists());
        assertEquals(dir + "/Aurora_medium.gif", editor.keyboardBackground);
        assertEquals(dir + "/Aurora.gif", prefs.getString("gif_bg_image", ""));
        assertEquals(dir + "/Aurora_small.gif", prefs.getString("keyboard_gif_smallPreview", ""));
        assertEquals(1, dialog[0]);
        assertEquals(1, dialog[1]);

        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.maskImage.getVisibility());

        // The second time every file is on disk: nothing is fetched, the preview shows at once.
        new File(dir, "Aurora_medium.gif").setLastModified(1000);
        editor.keyboardBackground = null;
        holder.gifImage.performClick();
        assertEquals(dir + "/Aurora_medium.gif", editor.keyboardBackground);
        assertEquals(2, dialog[1]);
        settle();
        assertEquals(1000, new File(dir, "Aurora_medium.gif").lastModified());
    }

    @Test
    public void choosingAKeyDesignDownloadsAndUnpacksItAndAppliesItsImages() throws Exception {
        List<Map<String, List<Object>>> sections = PickerLists.keyThemes(list(AppConstants.KEYTHEME_PAGE, "keytheme_list"), PickerLists.baseUrl(app), "Keys");
        // The provider the manifest declares gives Picasso its context, as on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lantavel.keyboardmaker.com.squareup.picasso");
        KeyThemeAdapter adapter = new KeyThemeAdapter(LayoutInflater.from(app), editor, null, 0, sections, null, 3, null);
        assertEquals(2, adapter.getCount());
        File theme = new File(StorageUtils.getThemeDir() + "Candy");

        LinearLayout row = (LinearLayout) adapter.getView(1, null, parent);
        row.getChildAt(0).findViewWithTag("camera_image").performClick();
        waitFor(() -> theme.isDirectory() && prefs.getString("key_name_tmp", "").equals("Candy"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(theme.getPath(), editor.keyPath);
        assertEquals(theme.getPath() + "/key_unpresed.png", editor.keyImage);
        assertTrue(new File(editor.keyImage).exists());
        assertEquals(editor.keyImage, prefs.getString("key_unpresed_bitmap_tmp", ""));

        // Installed once, it is applied from the folder.
        new File(editor.keyImage).setLastModified(1000);
        editor.keyPath = null;
        row = (LinearLayout) adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewWithTag("imgTick").getVisibility());
        row.getChildAt(0).findViewWithTag("camera_image").performClick();
        assertEquals(theme.getPath(), editor.keyPath);
        settle();
        assertEquals(1000, new File(theme, "key_unpresed.png").lastModified());
    }

    @Test
    public void choosingAFontOnTheEditorsFontPageDownloadsItOnceAndSetsThePreviewKeys() throws Exception {
        Intent intent = new Intent(app, CreateThemeActivity.class)
                .putExtra("thmeEdit", false).putExtra("ifFromKbd", false).putExtra("fromDiyList", false);
        CreateThemeActivity activity = Robolectric.buildActivity(CreateThemeActivity.class, intent).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(4, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FontFragment) {
                page = (RecyclerView) fragment.getView();
            }
        }
        View tile = cell(page, 1).itemView.findViewById(R.id.relImage);
        TextView key = activity.findViewById(R.id.textViewq);
        Typeface before = key.getTypeface();
        File font = new File(StorageUtils.getFontRoot() + StorageUtils.FONT_SUBDIR + "Mono.ttf");

        tile.performClick();
        waitFor(() -> key.getTypeface() != before);
        assertNotSame(before, key.getTypeface());
        assertEquals(font.getPath(), AppSettings.currentTheme.fontPath);
        assertEquals("Mono.ttf", prefs.getString("font_path_tmp", ""));
        assertTrue(font.length() > 0);

        font.setLastModified(1000);
        AppSettings.currentTheme.fontPath = null;
        cell(page, 1).itemView.findViewById(R.id.relImage).performClick();
        assertEquals(font.getPath(), AppSettings.currentTheme.fontPath);
        settle();
        assertEquals(1000, font.lastModified());
    }

    @Test
    public void aFailedSparkleDownloadSetsNothingAndCanBeTappedAgain() throws Exception {
        java.util.ArrayList<model.SoundItem> items = PickerLists.sounds(new JSONArray(), "");
        items.add(new model.SoundItem("Gone", PickerLists.baseUrl(app) + "sparkles/Gone.png", ""));
        SparkleAdapter adapter = new SparkleAdapter(editor, items);
        SparkleAdapter.SparkleHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 1);

        holder.thumbnail.performClick();
        assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
        waitFor(() -> holder.progressBar.getVisibility() == View.GONE);
        assertNull(editor.background);
        assertEquals("", prefs.getString("sparkle_path_tmp", ""));

        holder.thumbnail.performClick();
        assertEquals(View.VISIBLE, holder.progressBar.getVisibility());
    }
}

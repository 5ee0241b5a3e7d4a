/*
 * Drives the DIY theme editor CreateThemeActivity under Robolectric, opened from HomeActivity's
 * DIY button or from the created-theme list, and checks what reaches the preview and each theme's
 * config.json. page() turns the editor's ViewPager and returns the attached fragment of a type,
 * with page 0 for photos, 1 backgrounds, 2 key designs, 4 fonts, 5 sound, 6 sparkles and 7 MORE.
 * cell() waits for a page's server list before handing back a row. save() taps Save and waits for
 * the config file and the result screen. State carries between steps through the shared
 * preferences' temporary keys, the static createdThemes list and soundPool, and the files under
 * StorageUtils' folders.
 */
package com.lantavel.keyboardmaker.allactivity;

import static keyboard.theme.EditorPagesTest.moreOption;
import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import app.settings.BackgroundFragment;
import app.settings.FontFragment;
import app.settings.MoreSettingsFragment;
import app.settings.PhotoBackgroundFragment;
import app.settings.SoundFragment;
import app.settings.SparkleFragment;
import app.settings.ThemeSelectionListener;
import config.PrefKeys;
import contentserver.ContentServer;
import contentserver.TestServer;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class CreateThemeActivityTest {
    /**
     * A fresh directory per test, used as the content server's data in the failed-download test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the editor can read photos and write themes
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The editor as HomeActivity's DIY button starts it. */
    Intent newThemeIntent() {
        // All three flags set to false is the combination the DIY button sends for a new theme.
        return new Intent(app, CreateThemeActivity.class)
                .putExtra("thmeEdit", false).putExtra("ifFromKbd", false).putExtra("fromDiyList", false);
    }

    /** A red 360x240 photo in the app's files. */
    File redPhoto() throws Exception {
        // A solid red image lets the saved background be recognised later from one pixel. PNG
        // keeps the colour exact, and the later check allows for JPEG shifts with red above 200
        // and green below 60.
        File photo = new File(app.getFilesDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(360, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Hands the photo page the picker's answer and waits for the crop it makes. */
    void pickPhoto(CreateThemeActivity editor, Uri picked) throws Exception {
        // The photo page gets request code 1 and RESULT_OK, as from the picker.
        page(editor, 0, PhotoBackgroundFragment.class).onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        // The crop is written in the background, and length() is 0 while DiyCrop.jpg is missing,
        // so the wait covers both creating and writing the file.
        waitFor(() -> new File(app.getFilesDir(), "DiyCrop.jpg").length() > 0);
    }

    CreateThemeActivity openNewTheme() {
        CreateThemeActivity activity = Robolectric.buildActivity(CreateThemeActivity.class, newThemeIntent()).setup().get();
        // Idling runs what setup posted to the main looper before the test touches the editor.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Moves the colour bar of the first background settings page (key text colour). */
    void pickTextColour(CreateThemeActivity activity, int hue) {
        // R.id.viewpager is the settings pager, not the editor's R.id.viewPager. Its first
        // attached child holds the grid, and cell 0's panel is a fresh view from getView whose
        // seek bar takes a hue: 240 gives Color.HSVToColor({240, 1, 1}), pure blue, as the edit
        // check later computes.
        ViewPager pages = activity.findViewById(R.id.viewpager);
        GridView grid = pages.getChildAt(0).findViewById(R.id.setting);
        View panel = grid.getAdapter().getView(0, null, grid);
        ((SeekBar) panel.findViewById(R.id.setting_seekbar)).setProgress(hue);
    }

    /** The editor as HomeActivity's DIY button opens it. */
    CreateThemeActivity openFromHome(HomeActivity home) {
        // The click records the editor's intent on home, and building from it keeps the extras the
        // app itself sets.
        home.findViewById(R.id.fab_diy).performClick();
        CreateThemeActivity editor = Robolectric.buildActivity(CreateThemeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Turns the editor's pager to a page and returns that page. */
    <T extends Fragment> T page(CreateThemeActivity editor, int index, Class<T> type) {
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        // Turning without smooth scrolling, then idling, attaches the page, since the pager keeps
        // only nearby pages alive. The first attached fragment of the type wins, and null comes
        // back if none is attached, which callers then fail on.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** A cell of a picker page, once the page has its server list. */
    View cell(Fragment page, int position) throws Exception {
        // The page's root view must be the RecyclerView itself; the wait covers the list arriving
        // from the server.
        RecyclerView list = (RecyclerView) page.getView();
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps Save; returns the theme's config.json once the result screen is started. */
    public static JSONObject save(CreateThemeActivity editor, String name) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.save_rel).performClick();
        // The theme name is appended straight to getCustomThemesPath, which therefore ends with a
        // separator.
        File config = new File(StorageUtils.getCustomThemesPath() + name + "/config.json");
        // Waiting on both the file and peekNextStartedActivity, which leaves the intent in place,
        // means an old config.json alone does not end the wait; getNextStartedActivity then
        // consumes the intent for the check.
        waitFor(() -> config.exists() && shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(CreateThemeStartTestActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        return new JSONObject(new String(Files.readAllBytes(config.toPath())));
    }

    void chooseFontSparkleAndKeyDesign(CreateThemeActivity editor, SharedPreferences prefs) throws Exception {
        // Cell 1 of the font and sparkle pages and row 1 of the key design list are Mono.ttf, Snow
        // and Candy, as the final wait shows. The key design row is built fresh by getView, and
        // its button is found by the camera_image tag in the row's first child. The wait ends only
        // when all three temporary prefs hold the choices.
        cell(page(editor, 4, FontFragment.class), 1).findViewById(R.id.relImage).performClick();
        cell(page(editor, 6, SparkleFragment.class), 1).findViewById(R.id.iv_image).performClick();
        ListView keys = (ListView) page(editor, 2, ThemeSelectionListener.class).getView();
        waitFor(() -> keys.getAdapter() != null);
        ((LinearLayout) keys.getAdapter().getView(1, null, keys)).getChildAt(0).findViewWithTag("camera_image").performClick();
        waitFor(() -> prefs.getString("font_path_tmp", "").equals("Mono.ttf") && !prefs.getString("sparkle_path_tmp", "").isEmpty()
                && prefs.getString("keyPath", "").equals(StorageUtils.getKeyThemesPath() + "Candy"));
    }

    /** Releases the preview's letter, dot, comma, delete, shift and enter keys; returns them once each shows an image. */
    ImageView[] releaseKeys(CreateThemeActivity editor) throws Exception {
        // The preview keys exist only once keyUnpressedBitmap is loaded, so that is waited for
        // first.
        waitFor(() -> editor.keyUnpressedBitmap != null);
        ImageView[] keys = {editor.findViewById(R.id.buttonq), editor.findViewById(R.id.buttondot), editor.findViewById(R.id.buttoncomma), editor.findViewById(R.id.buttonDel),
                editor.findViewById(R.id.buttonshift), editor.findViewById(R.id.buttonENter)};
        for (ImageView key : keys) {
            // Each key gets a DOWN, then an UP at (5, 5). A drawable counts as shown only with a
            // positive intrinsic width, and the condition is checked once more after waiting, so a
            // wait that ends without it fails here.
            editor.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            editor.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        Callable<Boolean> shown = () -> Arrays.stream(keys).allMatch(key -> key.getDrawable() != null && key.getDrawable().getIntrinsicWidth() > 0);
        waitFor(shown);
        assertTrue(shown.call());
        return keys;
    }

    public static CreateThemeActivity openFromList(HomeActivity home, int position) {
        // The main test reads grid index 0 as My Theme 1 and index 1 as My Theme 2.
        // performItemClick with a fresh view from getView runs the grid's item listener.
        home.findViewById(R.id.fab_diy_creation).performClick();
        CreatedThemeListActivity list = Robolectric.buildActivity(CreatedThemeListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = list.findViewById(R.id.created_theme_grid);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        CreateThemeActivity editor = Robolectric.buildActivity(CreateThemeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    @Test
    public void createdThemesAreSavedListedAndReopenedWithWhatWasChosen() throws Exception {
        TestServer.start(app);
        // Naming KeypadKIME as the default input method in secure settings makes the app find its
        // own keyboard selected.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method",
                new ComponentName(app, KeypadKIME.class).flattenToString());
        SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        // The provider the manifest declares gives Picasso (the key designs' previews) its context, as on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lantavel.keyboardmaker.com.squareup.picasso");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        // The first theme: a GIF replaced by a photo, a font, a sparkle, a key design, MORE's
        // values and the key sound. Chosen again, the font, sparkle and key design already fetched
        // are used as they are. Released, the preview's keys show the default design, then the chosen one.
        CreateThemeActivity editor = openFromHome(home);
        // Releasing keys before any choice checks that the default design already shows.
        releaseKeys(editor);
        cell(page(editor, 1, BackgroundFragment.class), 0).findViewById(R.id.gif_imageView1).performClick();
        // The GIF choice is complete once gif_select is set and its small preview is written; the
        // photo picked next has to replace it.
        waitFor(() -> prefs.getBoolean("gif_select", false) && new File(prefs.getString("keyboard_gif_smallPreview", "")).length() > 0);
        pickPhoto(editor, Uri.fromFile(redPhoto()));
        chooseFontSparkleAndKeyDesign(editor, prefs);
        // The downloaded font is recorded as a font on disk is.
        assertEquals("online", prefs.getString("font_style", ""));
        File[] fetched = {new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + "Mono.ttf"),
                new File(StorageUtils.getSparklesDir(), "Snow.png"), new File(StorageUtils.getKeyThemesPath() + "Candy/key_unpresed.png")};
        // Stamping the fetched files with time 1000 ms lets the check after saving prove that
        // choosing them again did not rewrite them.
        for (File file : fetched) {
            file.setLastModified(1000);
        }
        chooseFontSparkleAndKeyDesign(editor, prefs);
        for (ImageView key : releaseKeys(editor)) {
            // The chosen design's key images are 24 px wide.
            assertEquals(24, key.getDrawable().getIntrinsicWidth());
        }
        // The sparkle shows on the preview, as transparent as MORE sets it.
        ImageView sparkle = editor.findViewById(R.id.iv_keyboard_sparkle);
        assertTrue(sparkle.getDrawable().getIntrinsicWidth() > 0);
        // MORE's options are addressed by position: (0, 0) key transparency, (4, 0) sparkle
        // transparency and (1, 1) text size, saved as KeyTrans 120, SparkleTrans 100 and textsize
        // 22.
        View more = page(editor, 7, MoreSettingsFragment.class).getView();
        ((SeekBar) moreOption(more, 0, 0).findViewById(R.id.setting_seekbar)).setProgress(120);
        ((SeekBar) moreOption(more, 4, 0).findViewById(R.id.setting_seekbar)).setProgress(100);
        ((SeekBar) moreOption(more, 1, 1).findViewById(R.id.sb_fontsize)).setProgress(22);
        // The sparkle's alpha follows the seek bar at once, before any save.
        assertEquals(100, sparkle.getImageAlpha());
        // The text size is read after MORE's change so that the reopened editor can be compared
        // against it exactly.
        float textSize = ((TextView) editor.findViewById(R.id.textViewq)).getTextSize();
        // Clicking the sound page's root view turns the key sound on, which the config then
        // records as Default.
        page(editor, 5, SoundFragment.class).getView().performClick();
        JSONObject first = save(editor, "My Theme 1");
        // Unchanged timestamps show that the second choice reused the files already fetched.
        for (File file : fetched) {
            assertEquals(1000, file.lastModified());
        }
        assertEquals(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + "Mono.ttf", first.getString("font_path"));
        assertEquals("Default", first.getString("sound_path"));
        assertEquals(120, first.getInt("KeyTrans"));
        assertEquals(100, first.getInt("SparkleTrans"));
        assertEquals(22, first.getInt("textsize"));
        // The saved background is the chosen photo.
        int background = BitmapFactory.decodeFile(StorageUtils.getCustomThemesPath() + "My Theme 1/DiyPreview.jpg").getPixel(5, 5);
        assertTrue(Color.red(background) > 200 && Color.green(background) < 60);

        // The second theme: a GIF background.
        editor = openFromHome(home);
        cell(page(editor, 1, BackgroundFragment.class), 0).findViewById(R.id.gif_imageView1).performClick();
        // The wait needs both the full GIF and its small preview on disk before saving.
        waitFor(() -> prefs.getBoolean("gif_select", false) && new File(prefs.getString("gif_bg_image", "")).length() > 0
                && new File(prefs.getString("keyboard_gif_smallPreview", "")).length() > 0);
        assertTrue(save(editor, "My Theme 2").getString("gif_bg_image").endsWith("Aurora.gif"));

        // Both are listed with their previews; the first opens with all it was saved with.
        editor = openFromList(home, 0);
        // createdThemes is static and holds exactly the two saved themes; entry 1 is My Theme 2,
        // with its preview file and GIF background.
        assertEquals(2, CreatedThemeListActivity.createdThemes.size());
        assertTrue(new File(CreatedThemeListActivity.createdThemes.get(1).itemPath).length() > 0);
        assertTrue(CreatedThemeListActivity.createdThemes.get(1).backgroundPath.endsWith("My Theme 2/DiyPreview.gif"));
        assertNotNull(((TextView) editor.findViewById(R.id.textViewq)).getTypeface());
        // A typeface other than Typeface.DEFAULT shows that the saved font was loaded onto the
        // preview keys.
        assertNotSame(Typeface.DEFAULT, ((TextView) editor.findViewById(R.id.textViewq)).getTypeface());
        assertEquals("Mono.ttf", prefs.getString("font_path_tmp", ""));
        // getSparklesDir has no trailing separator, hence the slash, unlike getCustomThemesPath.
        assertEquals(StorageUtils.getSparklesDir() + "/Snow.png", prefs.getString("sparkle_path_tmp", ""));
        assertEquals("Default", prefs.getString("sound_path_tmp", ""));
        assertEquals(StorageUtils.getCustomThemesPath() + "My Theme 1/DiyPreview.jpg", editor.diyThemeInfo.backgroundPath);
        // The key images are the design's, saved into the theme's Key folder.
        assertEquals(24, editor.keyUnpressedBitmap.getWidth());
        assertEquals(StorageUtils.getCustomThemesPath() + "My Theme 1/Key/spacekey_unpresed.png", editor.spaceKeyPath);
        // MORE's key and sparkle transparency and text size are back on the preview.
        assertEquals(120, ((ImageView) editor.findViewById(R.id.iv_keyboard_bg)).getImageAlpha());
        assertEquals(100, ((ImageView) editor.findViewById(R.id.iv_keyboard_sparkle)).getImageAlpha());
        assertEquals(textSize, ((TextView) editor.findViewById(R.id.textViewq)).getTextSize(), 0);

        // An edit saved is there on the next open.
        CreateThemeActivity edited = editor;
        pickTextColour(edited, 240);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // The edit is saved without save(), whose wait could end on the config.json already on
        // disk; this waits for the written text_color to become blue instead.
        edited.findViewById(R.id.save_rel).performClick();
        // HSV (240, 1, 1) is pure blue, 0xFF0000FF, the colour that hue 240 on the settings bar
        // produces.
        int blue = Color.HSVToColor(new float[]{240, 1f, 1f});
        File config = new File(StorageUtils.getCustomThemesPath() + "My Theme 1/config.json");
        waitFor(() -> new JSONObject(new String(Files.readAllBytes(config.toPath()))).getInt("text_color") == blue);
        // The second theme's GIF, chosen since, is not saved into the first.
        assertEquals("", new JSONObject(new String(Files.readAllBytes(config.toPath()))).getString("gif_bg_image"));
        editor = openFromList(home, 0);
        assertEquals(2, CreatedThemeListActivity.createdThemes.size());
        assertEquals(blue, ((TextView) editor.findViewById(R.id.textViewa)).getCurrentTextColor());
        // The suggestion strip keeps the hint colour.
        assertEquals(new JSONObject(new String(Files.readAllBytes(config.toPath()))).getInt("hint_color"), ((TextView) editor.findViewById(R.id.txt_diy_hint)).getCurrentTextColor());
    }

    @Test
    public void failedGifAndSparkleDownloadsChooseNothingAndTheThemeSaves() throws Exception {
        File data = tmp.newFolder("data");
        // Only the GIF's three sizes and Snow.png are served. Each source is found by relativizing
        // against the temporary folder, so data/Animated/Aurora.gif is copied from
        // Animated/Aurora.gif in the default data.
        File[] served = {new File(data, "Animated/Aurora.gif"), new File(data, "Animated/Aurora_medium.gif"),
                new File(data, "Animated/Aurora_small.gif"), new File(data, "sparkles/Snow.png")};
        for (File file : served) {
            file.getParentFile().mkdirs();
            Files.copy(new File(ContentServer.defaultData(), data.toPath().relativize(file.toPath()).toString()).toPath(), file.toPath());
        }
        // This server serves the temporary folder and is stopped in finally, even on failure.
        ContentServer server = TestServer.start(app, data);
        try {
            Settings.Secure.putString(app.getContentResolver(), "default_input_method",
                    new ComponentName(app, KeypadKIME.class).flattenToString());
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            CreateThemeActivity editor = openFromHome(home);
            waitFor(() -> new File(StorageUtils.getDefaultBackground()).exists());
            // The server loses each file after listing it.
            View gif = cell(page(editor, 1, BackgroundFragment.class), 0).findViewById(R.id.gif_imageView1);
            // Deleting after the cell is bound leaves the listing intact while any download of the
            // GIF fails.
            for (File file : new File(data, "Animated").listFiles()) {
                file.delete();
            }
            gif.performClick();
            // The download dialog closing, followed by the fancy_failed toast, marks the GIF
            // failure.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(app.getString(R.string.fancy_failed), ShadowToast.getTextOfLatestToast());
            View sparkle = cell(page(editor, 6, SparkleFragment.class), 1);
            new File(data, "sparkles/Snow.png").delete();
            sparkle.findViewById(R.id.iv_image).performClick();
            // The sparkle's progress view hiding marks the end of its failed download.
            waitFor(() -> sparkle.findViewById(R.id.progress_download).getVisibility() == View.GONE);
            pickTextColour(editor, 120);
            JSONObject config = save(editor, "My Theme 1");
            // Neither failed choice reaches the config, and no partial Snow.png is left in the
            // sparkles folder.
            assertEquals("", config.getString("gif_bg_image"));
            assertEquals("", config.getString("sparkle_path"));
            assertFalse(new File(StorageUtils.getSparklesDir(), "Snow.png").exists());
        } finally {
            server.stop();
        }
    }

    @Test
    public void backClosesThePanelThenAsksAndYesLeaves() {
        CreateThemeActivity activity = openNewTheme();
        // The first back only hides the rl_keyboard panel; the second raises the exit dialog,
        // whose Yes finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_keyboard).getVisibility());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yess).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pressingAKeyShowsItsPopup() {
        CreateThemeActivity activity = openNewTheme();
        View key = activity.findViewById(R.id.buttonq);
        // A DOWN alone shows the popup; the UP after the check releases the key.
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.popupWindow.isShowing());
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void keySoundSwitchedOnPlaysOnKeyPress() {
        CreateThemeActivity activity = openNewTheme();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 5 is the sound page, found among the attached fragments once the pager has turned.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SoundFragment) {
                page.getView().performClick();
            }
        }
        // default_sound is reported loaded on the static soundPool before the key is released, and
        // the release is the event the assertion ties to playing.
        shadowOf(CreateThemeActivity.soundPool).notifyResourceLoaded(R.raw.default_sound, true);
        View key = activity.findViewById(R.id.buttonq);
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(CreateThemeActivity.soundPool).wasResourcePlayed(R.raw.default_sound));
    }

    @Test
    public void theScreenMaySleepWhileTheEditorIsLeftAndStaysOnWhenBack() {
        ActivityController<CreateThemeActivity> controller = Robolectric.buildActivity(CreateThemeActivity.class, newThemeIntent()).setup();
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // The lock is fetched only once, so the last check needs the editor to acquire that same
        // lock object again on resume.
        assertTrue(lock.isHeld());
        controller.pause().stop();
        assertFalse(lock.isHeld());
        controller.start().resume();
        assertTrue(lock.isHeld());
    }

    @Test
    public void aThemeSavesWhenItsDefaultBackgroundIsGone() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "default_input_method",
                new ComponentName(app, KeypadKIME.class).flattenToString());
        CreateThemeActivity editor = openNewTheme();
        waitFor(() -> new File(StorageUtils.getDefaultBackground()).exists());
        // The default background is deleted only after it has been written; save() must still
        // reach the result screen without it.
        new File(StorageUtils.getDefaultBackground()).delete();
        // The missing file decodes to null, as on a device.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pickTextColour(editor, 120);
        save(editor, "My Theme 1");
    }

    @Test
    public void aPhotoPickedFromDownloadsBecomesTheBackground() throws Exception {
        // The Downloads documents provider, as on a device; recent versions give "raw:" ids.
        ProviderInfo downloads = new ProviderInfo();
        // The provider is registered with the documents-provider intent filter under the Downloads
        // authority.
        downloads.authority = "com.android.providers.downloads.documents";
        downloads.name = "DownloadStorageProvider";
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(downloads);
        shadowOf(app.getPackageManager()).addIntentFilterForProvider(new ComponentName(downloads.packageName, downloads.name),
                new IntentFilter("android.content.action.DOCUMENTS_PROVIDER"));
        CreateThemeActivity editor = openNewTheme();
        // The document uri carries the encoded raw: id, whose path is the red photo's real file.
        pickPhoto(editor, Uri.parse("content://" + downloads.authority + "/document/" + Uri.encode("raw:" + redPhoto().getPath())));
        assertTrue(new File(app.getFilesDir(), "DiyCrop.jpg").length() > 0);
    }

    @Test
    public void aPickWithNoFilePathEndsItsProgress() throws Exception {
        CreateThemeActivity editor = openNewTheme();
        // No provider answers for this photo, so it has no file path.
        page(editor, 0, PhotoBackgroundFragment.class).onActivityResult(1, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/77")));
        // The pick must still hide the progress bar even though no file could be read.
        waitFor(() -> editor.progressBar.getVisibility() == View.GONE);
        assertEquals(View.GONE, editor.progressBar.getVisibility());
    }

    @Test
    public void theDefaultThemesKeyImagesAreNotLeftOpen() throws Exception {
        CreateThemeActivity editor = openNewTheme();
        waitFor(() -> editor.keyUnpressedBitmap != null);
        // /proc/self/fd lists this process's open descriptors as symbolic links, so each link that
        // points under getDefaultIconsPath is an icon file still open. A descriptor closed between
        // listing and reading throws IOException and is skipped. listFiles returns null where
        // there is no /proc, so the test needs Linux.
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).toString().startsWith(StorageUtils.getDefaultIconsPath()) ? 1 : 0;
            } catch (java.io.IOException gone) {
            }
        }
        assertEquals(0, open);
    }
}

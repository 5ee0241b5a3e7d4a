package com.lantavel.keyboardmaker.allactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.time.Duration;

import app.settings.PhotoBackgroundFragment;
import app.settings.SoundFragment;
import config.PrefKeys;
import contentserver.TestServer;
import storage.StorageUtils;

@RunWith(RobolectricTestRunner.class)
public class CreateThemeActivityTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The editor as HomeActivity's DIY button starts it. */
    CreateThemeActivity openNewTheme() {
        Intent intent = new Intent(app, CreateThemeActivity.class)
                .putExtra("thmeEdit", false).putExtra("ifFromKbd", false).putExtra("fromDiyList", false);
        CreateThemeActivity activity = Robolectric.buildActivity(CreateThemeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Moves the colour bar of the first background settings page (key text colour). */
    void pickTextColour(CreateThemeActivity activity, int hue) {
        ViewPager pages = activity.findViewById(R.id.viewpager);
        GridView grid = pages.getChildAt(0).findViewById(R.id.setting);
        View panel = grid.getAdapter().getView(0, null, grid);
        ((SeekBar) panel.findViewById(R.id.setting_seekbar)).setProgress(hue);
    }

    void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void diyButtonOpensTheEditorWithPagesAndDefaultTheme() throws Exception {
        TestServer.start(app);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home ignores taps within a second of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.fab_diy).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CreateThemeActivity.class.getName(), intent.getComponent().getClassName());
        CreateThemeActivity activity = Robolectric.buildActivity(CreateThemeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The default DIY theme is unpacked from the assets for the preview.
        runUntil(() -> new File(StorageUtils.getDefaultBackground()).exists());
        assertTrue(new File(StorageUtils.getDefaultBackground()).exists());
    }

    @Test
    public void colourBarChangesThePreviewKeys() {
        CreateThemeActivity activity = openNewTheme();
        pickTextColour(activity, 120);
        int green = Color.HSVToColor(new float[]{120, 1f, 1f});
        assertEquals(green, ((TextView) activity.findViewById(R.id.textViewq)).getCurrentTextColor());
        assertEquals(green, ((TextView) activity.findViewById(R.id.textViewm)).getCurrentTextColor());
    }

    @Test
    public void saveWritesTheThemeListsItAndOpensTheResult() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), "default_input_method",
                new ComponentName(app, KeypadKIME.class).flattenToString());
        final CreateThemeActivity activity = openNewTheme();
        pickTextColour(activity, 240);
        // Taps within 400 ms of the clock's start are taken as repeats.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(R.id.save_rel).performClick();
        final File config = new File(StorageUtils.getThemeRootDir() + "My Theme 1/config.json");
        runUntil(() -> config.exists() && shadowOf(activity).peekNextStartedActivity() != null);

        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateThemeStartTestActivity.class.getName(), result.getComponent().getClassName());
        int blue = Color.HSVToColor(new float[]{240, 1f, 1f});
        assertEquals(blue, new JSONObject(new String(java.nio.file.Files.readAllBytes(config.toPath()))).getInt("text_color"));

        CreatedThemeListActivity list = Robolectric.buildActivity(CreatedThemeListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.created_theme_grid);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("My Theme 1", CreatedThemeListActivity.createdThemes.get(0).name);

        CreateThemeStartTestActivity resultScreen = Robolectric.buildActivity(CreateThemeStartTestActivity.class, result).setup().get();
        assertNotNull(resultScreen.findViewById(R.id.img_preview));
    }

    @Test
    public void editingASavedThemeOpensTheEditorWithItsColour() throws Exception {
        File folder = new File(StorageUtils.getThemeRootDir() + "My Theme 3");
        folder.mkdirs();
        FileWriter writer = new FileWriter(new File(folder, "config.json"));
        writer.write("{\"text_color\":" + Color.RED + ",\"hint_color\":" + Color.YELLOW + ",\"textsize\":14}");
        writer.close();

        CreatedThemeListActivity list = Robolectric.buildActivity(CreatedThemeListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.created_theme_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateThemeActivity.class.getName(), edit.getComponent().getClassName());

        CreateThemeActivity activity = Robolectric.buildActivity(CreateThemeActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, ((TextView) activity.findViewById(R.id.textViewa)).getCurrentTextColor());
        assertEquals(5, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void backClosesThePanelThenAsksAndYesLeaves() {
        CreateThemeActivity activity = openNewTheme();
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_keyboard).getVisibility());
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.yess).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoIsCroppedIntoTheBackground() throws Exception {
        CreateThemeActivity activity = openNewTheme();
        File photo = new File(app.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof PhotoBackgroundFragment) {
                page.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
        }
        final File crop = new File(app.getFilesDir(), "DiyCrop.jpg");
        runUntil(() -> crop.length() > 0);
        assertTrue(crop.length() > 0);
        assertEquals(crop.getPath(), app.getSharedPreferences(PrefKeys.prefsName, 0).getString("bg_bitmap_tmp", ""));
    }

    @Test
    public void pressingAKeyShowsItsPopup() {
        CreateThemeActivity activity = openNewTheme();
        View key = activity.findViewById(R.id.buttonq);
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.popupWindow.isShowing());
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void keySoundSwitchedOnPlaysOnKeyPress() {
        CreateThemeActivity activity = openNewTheme();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(5, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof SoundFragment) {
                page.getView().performClick();
            }
        }
        shadowOf(CreateThemeActivity.soundPool).notifyResourceLoaded(R.raw.default_sound, true);
        View key = activity.findViewById(R.id.buttonq);
        activity.onTouch(key, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(shadowOf(CreateThemeActivity.soundPool).wasResourcePlayed(R.raw.default_sound));
    }
}

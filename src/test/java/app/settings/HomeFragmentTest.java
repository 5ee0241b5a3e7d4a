package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import config.PrefKeys;
import models.Theme;
import p9.DictionaryBuilder;
import storage.StorageUtils;
import themes.ThemeApplier;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomeActivity activity;
    private SharedPreferences prefs;

    @Before
    public void startAsNewUser() throws Exception {
        HomeFragment.themeAdapter = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> HomeFragment.themeAdapter != null && prefs.getBoolean(PrefKeys.DICTIONARY_LOADED, false));
    }

    @Test
    public void firstStartCopiesAndListsTheDefaultThemes() {
        ArrayList<String> names = new ArrayList<>();
        for (Theme theme : HomeFragment.themes) {
            names.add(theme.name);
        }
        for (String name : new String[]{"Sky", "Mint", "Blue", "Green", "Orange", "Dark", "Pink"}) {
            assertTrue(name + " listed in " + names, names.contains(name));
        }
        assertTrue(new File(StorageUtils.getThemesDir() + "Blue/" + StorageUtils.themeConfigName).exists());
        assertTrue(prefs.getBoolean(PrefKeys.DEFAULT_THEMES_COPIED, false));
        GridView grid = activity.findViewById(R.id.gv_mytheme);
        assertEquals(HomeFragment.themes.size(), grid.getAdapter().getCount());
    }

    @Test
    public void tappingAThemeAppliesItAndOpensTheTestScreen() {
        GridView grid = activity.findViewById(R.id.gv_mytheme);
        int blue = -1;
        for (int i = 0; i < HomeFragment.themes.size(); i++) {
            if (HomeFragment.themes.get(i).name.equals("Blue")) {
                blue = i;
            }
        }
        View cell = grid.getAdapter().getView(blue, null, grid);
        cell.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        assertEquals("Blue", ThemeApplier.load(activity).theme.name);
        assertEquals(StorageUtils.getThemesDir() + "Blue/keyboard_image.webp", prefs.getString("keyboard_bg_path", ""));
        assertEquals(StorageUtils.getThemesDir() + "Blue/key_unpresed.png", prefs.getString("key_unpresed_bitmap", ""));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemeTestActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theDictionaryIsBuiltFromTheWordList() throws Exception {
        File dictionary = DictionaryBuilder.getDictionaryFile(activity, "en");
        String text = new String(Files.readAllBytes(dictionary.toPath()));
        assertTrue(text, text.contains("hello\thi:5 hey:5 hello:5\n"));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Robolectric tests that drive the theme editor's MORE and EFFECT pages and the effects screen,
 * with the editor started from the intent that Home's DIY tap records. openPage builds Home, taps
 * DIY, builds CreateThemeActivity from that intent and moves the main pager to one page, setting
 * the home and editor fields that the other helpers read. The MORE test walks every option of
 * every MORE button, moves its first visible control through change, and compares preview
 * snapshots taken before and after. The effect tests pick packs served by TestServer, then check
 * the animation_path and animation_path_tmp preferences, the drawn effect layer and the config
 * that a save writes. setUp must run first, because the server, the permissions and Picasso's
 * provider are all needed once an activity is built.
 */
package keyboard.theme;

import static com.lantavel.keyboardmaker.allactivity.CreateThemeActivityTest.openFromList;
import static com.lantavel.keyboardmaker.allactivity.CreateThemeActivityTest.save;
import static keyboard.theme.FontPickerTest.cell;
import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AllEffectsActivity;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allview.ColorPickerSeekBar;
import com.lantavel.keyboardmaker.keyboardservice.KeypadKIME;
import com.squareup.picasso.PicassoProvider;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import app.settings.EffectFragment;
import app.settings.MoreSettingsFragment;
import config.AppSettings;
import config.PrefKeys;
import contentserver.TestServer;
import storage.StorageUtils;

/**
 * The editor's MORE and EFFECT pages, in the editor as HomeActivity's DIY button starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPagesTest {
    /**
     * Each JUnit test gets a new instance, so these start empty; openPage fills home and editor.
     */
    Application app;
    SharedPreferences prefs;
    CreateThemeActivity editor;
    HomeActivity home;
    /**
     * A running bar position that change hands to colour bars, raised by 10 on each move (10, 20,
     * 30, …), so no two moves in one test land on the same position.
     */
    int colorMoves;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so that code checking these storage permissions finds them already
        // given.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The effect packs that the tests pick are downloaded from this server, so it is started
        // before any screen is built.
        TestServer.start(app);
        // The provider the manifest declares gives Picasso its context, as on a device.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lantavel.keyboardmaker.com.squareup.picasso");
        // The same preference file the app uses, opened in private mode (0); every assertion on
        // animation_path, animation_path_tmp and colorBarTextPosition reads it.
        prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
    }

    /** Opens the editor from Home's DIY button and shows its page (main pager position). */
    private View openPage(int position, Class<? extends Fragment> page) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        home.findViewById(R.id.fab_diy).performClick();
        // Robolectric only records the intent that the DIY tap starts, so the editor is built from
        // it here and gets whatever extras Home put in it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        editor = Robolectric.buildActivity(CreateThemeActivity.class, intent).setup().get();
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // Without a smooth scroll the page switch takes effect at once; the idle then runs posted
        // work so the page's fragment and its view exist before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the view of the first attached fragment of the given class; the result is null
        // when none is found, and callers cast it without a check.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** The alpha of the paint that the view draws its picture with. */
    static int drawnAlpha(View view) {
        // A one-element array, because the anonymous Canvas may only capture effectively final
        // locals; -1 is returned when nothing is drawn through this drawBitmap overload.
        int[] alpha = {-1};
        // The canvas has no bitmap, and only this overload is intercepted, so other draw calls
        // behave as usual; when several bitmaps are drawn, the last paint's alpha wins. For
        // example, a transparency of 90 set on MORE comes back here as 90.
        view.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
                alpha[0] = paint.getAlpha();
            }
        });
        return alpha[0];
    }

    /** What the preview shows that the MORE options set. */
    private String preview() {
        TextView key = editor.findViewById(R.id.textViewq);
        TextView hint = editor.findViewById(R.id.txt_diy_hint);
        // Joined into one string, so any single changed value makes two snapshots differ. The
        // animation entry needs a child in rl_kb_animation, which the MORE test supplies through
        // showPreview before its first snapshot.
        return Arrays.asList(((ImageView) editor.findViewById(R.id.iv_keyboard_bg)).getImageAlpha(),
                editor.findViewById(R.id.rl_keyboard).getLayoutParams().height,
                key.getCurrentTextColor(), key.getTextSize(), key.getShadowRadius(), hint.getCurrentTextColor(), hint.getTextSize(),
                ((ImageView) editor.findViewById(R.id.iv_keyboard_sparkle)).getImageAlpha(),
                drawnAlpha(((ViewGroup) editor.findViewById(R.id.rl_kb_animation)).getChildAt(0)),
                AppSettings.keyVolume, prefs.getBoolean("prevEnable", true)).toString();
    }

    @Test
    public void eachMoreButtonShowsAllItsOptionsAndEachChangesThePreview() throws Exception {
        // Main pager position 7 is the MORE page; its view is the row of MORE buttons.
        LinearLayout buttons = (LinearLayout) openPage(7, MoreSettingsFragment.class);
        // The lower-case viewpager is the settings pager inside the editor, distinct from the main
        // viewPager that openPage moves.
        ViewPager pages = editor.findViewById(R.id.viewpager);
        // A folder shown as the effect layer, for the animation transparency to act on.
        editor.showPreview(app.getFilesDir().getPath());
        // The number of options under each MORE button, by button index: button 0 has 2, button 1
        // (FONT) has 5, buttons 2 to 5 have 1 each. Button 5 holds the animation transparency used
        // in the last test.
        int[] options = {2, 5, 1, 1, 1, 1};
        for (int b = 0; b < options.length; b++) {
            for (int i = 0; i < options[b]; i++) {
                View option = moreOption(buttons, b, i);
                // Each tap of a button loads that button's options into the settings pager, and
                // the carousel scroll keeps the pager on the same position.
                assertEquals(options[b], pages.getAdapter().getCount());
                assertEquals(i, pages.getCurrentItem());
                String before = preview();
                change(option);
                // Every option must change at least one snapshot value, so an option whose control
                // moves nothing would fail here.
                assertNotEquals(before, preview());
            }
        }
        // FONT's TEXT COLOR colours the keys' text and keeps its own bar's position.
        ColorPickerSeekBar textColour = moreOption(buttons, 1, 0).findViewById(R.id.sb_fontcolor);
        // Two moves, because the first report only arms the bar; the expected stored position is
        // the second one, 50.
        textColour.setColorBarPosition(40);
        textColour.setColorBarPosition(50);
        assertEquals(textColour.getColor(), ((TextView) editor.findViewById(R.id.textViewq)).getCurrentTextColor());
        assertEquals(50, prefs.getInt("colorBarTextPosition", 0));
    }

    /** Taps a button of the MORE page and returns its option at this position of the settings carousel. */
    public static View moreOption(View more, int button, int position) {
        // The MORE page's context is cast to the editor Activity, because the carousel and
        // settings pager are looked up there.
        Activity editor = (Activity) more.getContext();
        ((ViewGroup) more).getChildAt(button).performClick();
        // Idling after the tap and after the scroll lets the carousel and pager apply them before
        // the page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((DiscreteScrollView) editor.findViewById(R.id.discreteScrollView)).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = page(editor.findViewById(R.id.viewpager), position).findViewById(R.id.setting);
        // The grid's first cell is built afresh from its adapter instead of being read off the
        // screen; the tests rely on its controls acting on the editor in the same way.
        return grid.getAdapter().getView(0, null, grid);
    }

    /**
     * ViewPager children are not kept in position order, so each child is mapped back to a
     * position by the adapter. The result is null when that page is not among the children the
     * pager holds.
     */
    private static View page(ViewPager pages, int position) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getAdapter().getItemPosition(pages.getChildAt(i)) == position) {
                return pages.getChildAt(i);
            }
        }
        return null;
    }

    /** Moves the option's first visible control. */
    private boolean change(View view) {
        // A depth-first search that returns true as soon as one control has moved; hidden views
        // and everything inside them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            // The bar jumps to the opposite end: at max (say 100 of 100) it goes to 0, and
            // anywhere else (say 30) it goes to 100, so the value always changes when max is above
            // 0.
            bar.setProgress(bar.getProgress() == bar.getMax() ? 0 : bar.getMax());
        } else if (view instanceof ColorPickerSeekBar) {
            // The bars' first report only arms them; each move here picks another colour.
            ((ColorPickerSeekBar) view).setColorBarPosition(colorMoves += 10);
            ((ColorPickerSeekBar) view).setColorBarPosition(colorMoves += 10);
        } else if (view instanceof CompoundButton) {
            ((CompoundButton) view).toggle();
        } else if (view instanceof ViewGroup) {
            // A group counts as changed when any of its children changes; children after the first
            // one that moves are left alone.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (change(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
        return true;
    }

    @Test
    public void aPackPickedOnTheEffectsScreenIsTheKeyboardsAndTheEditorLeavesIt() throws Exception {
        // A local Home that hides the field; openPage later builds another one.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_effects, 0);
        // The navigation action only records an intent, so the effects screen is built from it
        // here.
        RecyclerView packs = Robolectric.buildActivity(AllEffectsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get().findViewById(R.id.rv_effects);
        String pack = StorageUtils.getEffectsDir() + "/Rain";

        // Downloaded, off, then picked again from the unpacked folder.
        cell(packs, 1).itemView.findViewById(R.id.iv_image).performClick();
        // The first pick downloads the pack, so the preference is polled until the path arrives.
        waitFor(() -> prefs.getString("animation_path", "").equals(pack));
        assertEquals(pack, prefs.getString("animation_path", ""));
        cell(packs, 0).itemView.findViewById(R.id.iv_image).performClick();
        // Off stores an empty string rather than removing the key, so this check uses a null
        // default.
        assertEquals("", prefs.getString("animation_path", null));
        cell(packs, 1).itemView.findViewById(R.id.iv_image).performClick();
        // No wait this time: the folder is already unpacked, so the pick is expected to take
        // effect at once.
        assertEquals(pack, prefs.getString("animation_path", ""));
        // The editor starts a theme without a pack; the keyboard keeps it.
        openPage(3, EffectFragment.class);
        // The editor's working pack starts empty, while the keyboard's own animation_path stays as
        // it was.
        assertEquals("", prefs.getString("animation_path_tmp", null));
        assertEquals(pack, prefs.getString("animation_path", ""));
    }

    @Test
    public void aPackPickedOnTheEffectPageShowsOnThePreviewAndIsWhatTheSaveKeeps() throws Exception {
        ViewGroup page = (ViewGroup) openPage(3, EffectFragment.class);
        // The pack list is the page's second child.
        RecyclerView packs = (RecyclerView) page.getChildAt(1);
        ViewGroup layer = editor.findViewById(R.id.rl_kb_animation);
        File pack = new File(StorageUtils.getEffectsDir() + "/Rain");

        cell(packs, 1).itemView.findViewById(R.id.iv_image).performClick();
        // The effect view is added to the layer only once the pack is ready.
        waitFor(() -> layer.getChildCount() > 0);
        View shown = layer.getChildAt(0);
        // The view is laid out to 8×8 so it has a size to draw in; Robolectric's canvas records
        // draw calls as text, which is searched for the frame file's path.
        Canvas canvas = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shown.layout(0, 0, 8, 8);
        shown.draw(canvas);
        assertTrue(shadowOf(canvas).getDescription().contains(new File(pack, "1.png").getPath()));
        // The save copies animation_path_tmp into the theme.
        assertEquals(pack.getPath(), prefs.getString("animation_path_tmp", ""));
        assertTrue(new File(pack, "1.png").exists());
        assertEquals(View.VISIBLE, cell(packs, 1).itemView.findViewById(R.id.imageTick).getVisibility());

        // Off takes the pack off the preview; picked again, the unpacked folder is used as it is.
        cell(packs, 0).itemView.findViewById(R.id.iv_image).performClick();
        // Off removes the effect view at once, with no waiting.
        assertEquals(0, layer.getChildCount());
        assertEquals("", prefs.getString("animation_path_tmp", null));
        // A marked timestamp: any new download or unpack that rewrote the frame would change it,
        // and the check after the sleep proves it stayed 1000.
        new File(pack, "1.png").setLastModified(1000);
        cell(packs, 1).itemView.findViewById(R.id.iv_image).performClick();
        assertEquals(1, layer.getChildCount());
        // Real time and one more idle give any background work from the second pick a chance to
        // run before the preference and timestamp are checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pack.getPath(), prefs.getString("animation_path_tmp", ""));
        assertEquals(1000, new File(pack, "1.png").lastModified());
        // A theme with only the pack and MORE's animation transparency chosen saves both, with this
        // keyboard the one in use; reopened, it draws its pack at that transparency.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", new ComponentName(app, KeypadKIME.class).flattenToString());
        ((ViewPager) editor.findViewById(R.id.viewPager)).setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The MORE fragment found again through the fragment manager, because openPage returned
        // the EFFECT page.
        View more = editor.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MoreSettingsFragment).findFirst().get().getView();
        ((SeekBar) moreOption(more, 5, 0).findViewById(R.id.setting_seekbar)).setProgress(90);
        // The save helper returns the theme's stored JSON config, which is read back below.
        JSONObject config = save(editor, "My Theme 1");
        assertEquals(pack.getPath(), config.getString("animation_path"));
        assertEquals(90, config.getInt("AnimationTrans"));
        // The theme reopened from the first entry of Home's list draws the pack with paint alpha
        // 90, the same number the seek bar was set to.
        assertEquals(90, drawnAlpha(((ViewGroup) openFromList(home, 0).findViewById(R.id.rl_kb_animation)).getChildAt(0)));
    }
}

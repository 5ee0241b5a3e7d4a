/*
 * Runs KeypadKIME as a Robolectric service over a real EditText and checks typing, theme colours,
 * clipboard, GIFs, custom emoticons, dictionary suggestions, and one long run where the app's own
 * screens set theme, font, sound and language. startKeyboard hosts the field, wraps its input
 * connection to record committed content, puts that connection and the EditorInfo into the
 * service's fields, creates the input view, starts input and adds the keyboard below the field.
 * Each test must call startKeyboard before it uses ime, field or keyboard, and a later call
 * replaces all three. Background work is awaited with waitFor from FontPickerTest.
 */
package com.lantavel.keyboardmaker.keyboardservice;

import static keyboard.theme.FontPickerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AddCustomArtEmotiActivity;
import com.lantavel.keyboardmaker.allactivity.AllLanguagesActivity;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.allactivity.FontSettingActivity;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allactivity.KeyboardSettingPreferenceActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import app.settings.EffectFragment;
import app.settings.HomeFragment;
import app.settings.SparkleFragment;
import config.PrefKeys;
import contentserver.TestServer;
import keyboard.KeyboardThemeConfig;
import storage.StorageUtils;
import themes.ThemeApplier;
import views.KeyEffectView;

@RunWith(RobolectricTestRunner.class)
public class KeypadKIMETest {

    /**
     * The service, field and input view from the last startKeyboard call.
     */
    private KeypadKIME ime;
    private EditText field;
    private View keyboard;
    /**
     * Stays null unless the editor accepted content through commitContent.
     */
    private InputContentInfo committedGif;
    /**
     * Kept so a test can start input again on the same editor with onStartInputView.
     */
    private EditorInfo info;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it resolved statically; each test has another data folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Each test gets a fresh content server on its default data.
        TestServer.start(RuntimeEnvironment.getApplication());
    }

    /** Starts the keyboard on a text field whose editor takes the given content types. */
    private void startKeyboard(String... contentTypes) {
        // A plain Activity hosts a vertical layout holding only the field.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(field);
        activity.setContentView(screen);
        startKeyboard(field, screen, contentTypes);
    }

    /** Starts the keyboard on the field, as the system does when the field takes focus. */
    private void startKeyboard(EditText field, ViewGroup screen, String... contentTypes) {
        this.field = field;
        info = new EditorInfo();
        // The wrapper passes everything to the field's own connection except commitContent, which
        // it records and accepts.
        InputConnection ic = new InputConnectionWrapper(field.onCreateInputConnection(info), false) {
            @Override
            public boolean commitContent(InputContentInfo content, int flags, Bundle opts) {
                committedGif = content;
                return true;
            }
        };
        // The MIME types tell the keyboard what content the editor takes; with no arguments it
        // takes none.
        EditorInfoCompat.setContentMimeTypes(info, contentTypes);
        ime = Robolectric.buildService(KeypadKIME.class).create().get();
        // Set on the service's own fields so its current connection and editor info are these, as
        // if input had already started.
        ReflectionHelpers.setField(ime, "mStartedInputConnection", ic);
        ReflectionHelpers.setField(ime, "mInputEditorInfo", info);
        // The input view must exist before onStartInputView, which sets up what it shows.
        keyboard = ime.onCreateInputView();
        ime.onStartInputView(info, false);
        // shown below the field, as the input window would show it
        screen.addView(keyboard);
    }

    /**
     * Depth-first search for the first TextView whose text equals label; it returns null when none
     * matches, and callers click the result directly.
     */
    public static View findKey(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findKey(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void typedKeysGoToTheField() {
        startKeyboard();
        // Typing h, i, backspace, o gives "hi", then "h", then "ho".
        findKey(keyboard, "h").performClick();
        findKey(keyboard, "i").performClick();
        findKey(keyboard, "⌫").performClick();
        findKey(keyboard, "o").performClick();
        assertEquals("ho", field.getText().toString());
    }

    @Test
    public void keysShowTheAppliedThemesTextColour() {
        // The saved theme carries Color.RED, and the keyboard starts after saving so its keys read
        // it.
        ThemeApplier.saveTheme(RuntimeEnvironment.getApplication(), new KeyboardThemeConfig(RuntimeEnvironment.getApplication(),
                "Red", "", false, "sd_card", "", Color.RED, Color.GRAY, "", false, false, false, false, true, -1, -1, 255,
                "", 0, 50, 14, -1, "", "", "", "", 0, "", "", 255, 255), false);
        startKeyboard();
        assertEquals(Color.RED, ((TextView) findKey(keyboard, "q")).getCurrentTextColor());
    }

    @Test
    public void clipboardItemIsInserted() {
        startKeyboard();
        ClipboardManager clipboard = (ClipboardManager) ime.getSystemService(Context.CLIPBOARD_SERVICE);
        // A plain-text clip put on the clipboard before the clipboard panel opens.
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", "see you at 8"));
        keyboard.findViewById(R.id.kb_btn_clipboard).performClick();
        ListView list = keyboard.findViewById(R.id.kb_clipboard_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row is built from the adapter because the list is not laid out in the test.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.clip_txt).performClick();
        assertEquals("see you at 8", field.getText().toString());
    }

    /** Opens the GIF panel, taps the first tag ("dance") and then the GIF it finds. */
    private void pickDanceGif() throws Exception {
        keyboard.findViewById(R.id.kb_btn_gif).performClick();
        RecyclerView grid = keyboard.findViewById(R.id.kb_gif_list);
        // Waits for the panel's tag cells to load before tapping the first.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Item type 1 marks a GIF result, so this waits until the results have replaced the tags.
        waitFor(() -> grid.getAdapter().getItemViewType(0) == 1 && grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void gifIsCommittedWhenTheEditorTakesGifs() throws Exception {
        // The editor takes "image/gif", so the picked GIF should go through commitContent.
        startKeyboard("image/gif");
        pickDanceGif();
        waitFor(() -> committedGif != null);
        assertNotNull(committedGif);
        assertEquals("image/gif", committedGif.getDescription().getMimeType(0));
        // The GIF is passed as a content Uri with the gif type.
        assertEquals("content", committedGif.getContentUri().getScheme());
    }

    @Test
    public void gifIsSharedWhenTheEditorTakesNoGifs() throws Exception {
        startKeyboard();
        pickDanceGif();
        // With no GIF support the keyboard starts a chooser from the application context instead
        // of committing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        assertNull(committedGif);
    }

    /** The letters of the keyboard's first row. */
    private String firstRow() {
        StringBuilder letters = new StringBuilder();
        // Row 0 of kb_keys holds the first row's key views, whose texts are joined, so AZERTY
        // gives "azertyuiop".
        ViewGroup row = (ViewGroup) ((ViewGroup) keyboard.findViewById(R.id.kb_keys)).getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            letters.append(((TextView) row.getChildAt(i)).getText());
        }
        return letters.toString();
    }

    private void tapLanguage(String name) {
        AllLanguagesActivity languages = Robolectric.buildActivity(AllLanguagesActivity.class).setup().get();
        ListView list = languages.findViewById(R.id.lv_languages);
        // The row index is the language's index in HomeActivity.languageNames, and clicking its
        // rl_lang picks it.
        list.getAdapter().getView(HomeActivity.languageNames.indexOf(name), null, list).findViewById(R.id.rl_lang).performClick();
    }

    private void type(String... keys) {
        for (String key : keys) {
            findKey(keyboard, key).performClick();
        }
    }

    @Test
    public void theKeyboardFollowsWhatTheAppSets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage access for the theme, font and pack files the screens below write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Marks KeypadKIME as the default input method in secure settings.
        Settings.Secure.putString(app.getContentResolver(), "default_input_method", new ComponentName(app, KeypadKIME.class).flattenToString());
        // the provider the manifest declares gives Picasso (the editor's key designs) its context, as on a device
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lantavel.keyboardmaker.com.squareup.picasso");
        // a created theme saved with a sparkle, an effect pack and the key effect on
        CreateThemeActivity editor = Robolectric.buildActivity(CreateThemeActivity.class, new Intent(app, CreateThemeActivity.class)
                .putExtra("thmeEdit", false).putExtra("ifFromKbd", false).putExtra("fromDiyList", false)).setup().get();
        ViewPager pages = editor.findViewById(R.id.viewPager);
        // Page 6 holds the sparkle list and page 3 the effects, and each fragment is found by type
        // among those created.
        pages.setCurrentItem(6, false);
        RecyclerView sparkles = (RecyclerView) editor.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof SparkleFragment).findFirst().get().getView();
        waitFor(() -> sparkles.findViewHolderForAdapterPosition(1) != null);
        sparkles.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        // Picking a sparkle first writes a temporary path, which the save below turns into
        // "sparkle_path".
        waitFor(() -> prefs.getString("sparkle_path_tmp", "").length() > 0);
        pages.setCurrentItem(3, false);
        ViewGroup effects = (ViewGroup) editor.getSupportFragmentManager().getFragments().stream().filter(page -> page instanceof EffectFragment).findFirst().get().getView();
        // Taps the effects page's first child, then picks effect pack 1 from the list that follows
        // it.
        effects.getChildAt(0).performClick();
        RecyclerView packs = (RecyclerView) effects.getChildAt(1);
        waitFor(() -> packs.findViewHolderForAdapterPosition(1) != null);
        packs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_image).performClick();
        waitFor(() -> prefs.getString("animation_path_tmp", "").length() > 0);
        pages.setCurrentItem(6, false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        editor.findViewById(R.id.save_rel).performClick();
        // Saving is done once the saved sparkle path is written.
        waitFor(() -> prefs.getString("sparkle_path", "").length() > 0);
        // the keyboard shows the created theme's effects within its keys, and is as tall as its bar and keys
        startKeyboard();
        // The key area is the parent of kb_keys; the key effect view is added as its last child.
        ViewGroup keyArea = (ViewGroup) keyboard.findViewById(R.id.kb_keys).getParent();
        assertNotNull(((ImageView) keyboard.findViewById(R.id.kb_sparkle)).getDrawable());
        assertEquals(1, ((ViewGroup) keyboard.findViewById(R.id.kb_animation)).getChildCount());
        assertTrue(keyArea.getChildAt(keyArea.getChildCount() - 1) instanceof KeyEffectView);
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // Measured at full screen width and at most screen height, so the keyboard's height must
        // come only from its top bar and key area.
        keyboard.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
        assertEquals(keyboard.findViewById(R.id.kb_top_bar).getMeasuredHeight() + keyArea.getMeasuredHeight(), keyboard.getMeasuredHeight());
        // and twinkles its sparkle
        KeypadKIME shown = ime;
        ViewGroup twinkles = keyboard.findViewById(R.id.kb_sparkles);
        // After 1.2 s the sparkle has added more than one twinkle view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(twinkles.getChildCount() > 1);
        // a theme folder with its own key sound
        File bells = new File(StorageUtils.getThemesPath() + "Bells");
        bells.mkdirs();
        // The bundled Blue theme is unpacked into the Bells folder, and its config.json is then
        // replaced.
        HomeFragment.unzip(app.getAssets().open("DefaultTheme/Blue.zip"), new FileOutputStream(bells + ".zip"), bells + ".zip", "Bells");
        Files.write(new File(bells, "config.json").toPath(), "{\"Themes\": [{\"text_color\": \"#FFFFFF\", \"hint_color\": \"#CCDDFF\", \"pkg_name\": \"Bells\", \"font_file\": \"\", \"sound_file\": \"sound.mp3\"}]}".getBytes());
        // Sixty-four zero bytes stand in as the key sound file the config names.
        Files.write(new File(bells, "sound.mp3").toPath(), new byte[64]);
        // Cleared so the wait below holds until the new home screen has built its theme list.
        HomeFragment.themeAdapter = null;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Bells from the Home tab's list, then the GIF tab
        waitFor(() -> HomeFragment.themeAdapter != null);
        GridView themes = home.findViewById(R.id.gv_mytheme);
        // Clicks every row named Bells in the Home tab's theme list.
        for (int i = 0; i < HomeFragment.themes.size(); i++) {
            if (HomeFragment.themes.get(i).name.equals("Bells")) {
                themes.getAdapter().getView(i, null, themes).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Starting input again on the earlier instance drops the created theme's sparkle, leaving
        // one child.
        shown.onStartInputView(info, false);
        assertEquals(1, twinkles.getChildCount());
        home.findViewById(R.id.tabbar_gif_iv).performClick();
        // a font from the Fonts screen, key sound on in the keyboard settings
        FontSettingActivity fonts = Robolectric.buildActivity(FontSettingActivity.class).setup().get();
        RecyclerView fontList = fonts.findViewById(R.id.rv_fonts);
        waitFor(() -> fontList.findViewHolderForAdapterPosition(1) != null);
        fontList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.liner).performClick();
        // The font pick is done once "font_path" is stored.
        waitFor(() -> prefs.contains("font_path"));
        KeyboardSettingPreferenceActivity settings = Robolectric.buildActivity(KeyboardSettingPreferenceActivity.class).setup().get();
        TwoStatePreference sound = (TwoStatePreference) settings.findPreference("soundEnable");
        sound.setChecked(true);
        tapLanguage("English AZERTY");

        // The keyboard now types into the home screen's search field, inside its content view.
        startKeyboard((EditText) home.findViewById(R.id.kv_search_input), (ViewGroup) home.findViewById(android.R.id.content));
        ImageView background = keyboard.findViewById(R.id.kb_background);
        // The Bells background loads in the background, so the test waits for it.
        waitFor(() -> background.getDrawable() != null);
        assertNotNull(background.getDrawable());
        Typeface font = ((TextView) findKey(keyboard, "a")).getTypeface();
        assertNotNull(font);
        // A non-default typeface shows that the picked font reached the keys.
        assertNotSame(Typeface.DEFAULT, font);
        // none of the created theme's effects stay
        keyArea = (ViewGroup) keyboard.findViewById(R.id.kb_keys).getParent();
        assertNull(((ImageView) keyboard.findViewById(R.id.kb_sparkle)).getDrawable());
        assertEquals(0, ((ViewGroup) keyboard.findViewById(R.id.kb_animation)).getChildCount());
        assertFalse(keyArea.getChildAt(keyArea.getChildCount() - 1) instanceof KeyEffectView);
        assertEquals("azertyuiop", firstRow());

        // Shift then h gives a capital "H".
        type("⇧", "h");
        assertEquals("H", field.getText().toString());
        // the theme's own sound
        assertTrue(shadowOf(CreateThemeActivity.soundPool).wasPathPlayed(bells + "/sound.mp3"));
        sound.setChecked(false);
        // Cleared after sound is turned off so only plays from the typing below are counted.
        shadowOf(CreateThemeActivity.soundPool).clearPlayed();
        // Backspace removes "H", so the field reads "dance" before Enter.
        type("⌫", "d", "a", "n", "c", "e");
        assertFalse(shadowOf(CreateThemeActivity.soundPool).wasPathPlayed(bells + "/sound.mp3"));
        type("⏎");
        RecyclerView results = home.findViewById(R.id.kv_results);
        // Enter runs the search; its results arrive in the background.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // the search's suggestion row, then dance/disco.gif
        assertEquals(2, results.getAdapter().getItemCount());

        tapLanguage("हिन्दी (Hindi) Indic");
        // Passing true restarts input on the same editor so the keyboard picks up the new
        // language.
        ime.onStartInputView(info, true);
        assertEquals("ौैाीूबहगदजड", firstRow());
    }

    @Test
    public void typedWordsGetTheDictionarysSuggestions() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the home screen has loaded the dictionary, which the suggestions below rely
        // on.
        waitFor(() -> home.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PrefKeys.DICTIONARY_LOADED, false));
        startKeyboard();
        // After "hello " the strip shows three suggestions, starting with "hi".
        type("h", "e", "l", "l", "o", " ");
        LinearLayout strip = keyboard.findViewById(R.id.kb_suggestions);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("hi", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals(3, strip.getChildCount());
        // Tapping the second suggestion appends it and a space, giving "hello hey ".
        strip.getChildAt(1).performClick();
        assertEquals("hello hey ", field.getText().toString());
    }

    @Test
    public void customEmoticonsAreAddedTypedAndEditedFromThePanel() {
        startKeyboard();
        keyboard.findViewById(R.id.kb_btn_custom).performClick();
        // The add button starts AddCustomArtEmotiActivity from the application context, which is
        // then built from that Intent.
        keyboard.findViewById(R.id.kb_custom_add).performClick();
        AddCustomArtEmotiActivity add = Robolectric.buildActivity(AddCustomArtEmotiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_custom)).setText("(^_^)");
        add.findViewById(R.id.btn_add).performClick();

        // The panel is opened again so the list shows the added entry.
        keyboard.findViewById(R.id.kb_btn_custom).performClick();
        ListView list = keyboard.findViewById(R.id.kb_custom_list);
        assertEquals("(^_^)", list.getItemAtPosition(0));
        // light text on the dark panel
        assertEquals(Color.WHITE, ((TextView) list.getAdapter().getView(0, null, list)).getCurrentTextColor());
        // Clicking row 0 types its text into the field.
        list.performItemClick(null, 0, 0);
        assertEquals("(^_^)", field.getText().toString());

        // A long click on row 0 opens the same screen for editing that entry.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AddCustomArtEmotiActivity edit = Robolectric.buildActivity(AddCustomArtEmotiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) edit.findViewById(R.id.et_custom)).setText("(^o^)");
        edit.findViewById(R.id.btn_update).performClick();
        keyboard.findViewById(R.id.kb_btn_custom).performClick();
        // After the update, row 0 holds the edited text, so the entry was replaced rather than
        // added.
        assertEquals("(^o^)", list.getItemAtPosition(0));
    }
}

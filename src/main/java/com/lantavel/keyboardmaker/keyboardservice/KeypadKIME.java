/*
 * Runs the keyboard service. onCreate publishes the instance and starts collecting clipboard text.
 * onCreateInputView inflates the layout and wires its panel buttons. showKeyboard then rebuilds
 * every key from the saved preferences each time an editor gains focus, so theme, font, language
 * and effect changes take effect without restarting the service. Only one panel is visible at a
 * time, chosen by showPanel. A key tap commits text through the current InputConnection, then
 * refreshes the suggestion strip from the dictionary map loaded during the rebuild. The GIF panel
 * runs GifTask to fetch tags or search results, GifPanelAdapter shows them, and the cells report a
 * downloaded GIF back through onGifReady, which commits it as rich content.
 */
package com.lantavel.keyboardmaker.keyboardservice;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.SensorManager;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.AddCustomArtEmotiActivity;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.allactivity.DownloadFancyFontActivity;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.network.ApiClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import adapter.DialogHelper;
import app.keyboard.search.RichGifShareViewHolder;
import app.keyboard.search.TagViewHolder;
import config.AppConstants;
import config.AppSettings;
import config.PrefKeys;
import contract.KeyboardInputListener;
import defaults.DefaultValues;
import keyboard.KeyboardThemeConfig;
import keyboard.theme.ClipboardAdapter;
import keyboard.theme.FancyFontAdapter;
import dictionary.DictionaryBuilder;
import prefs.PrefsHelper;
import themes.ThemeApplier;
import utils.FileUtils;
import views.AlphaSliderHolder;
import views.BackgroundCanvasView;
import views.KeyEffectView;

/**
 * The keyboard: letter keys of the chosen language in the applied theme, with its font, sound and
 * effects; a suggestion strip from the app's dictionary; a clipboard panel, a fancy-font panel, a
 * panel of the custom emoticons and text art, and a GIF panel that searches the content server
 * and hands the chosen GIF to the editor.
 */
public class KeypadKIME extends InputMethodService implements KeyboardInputListener, DialogHelper.ResultListener {

    /**
     * The running service. It is set in onCreate and cleared in onDestroy only while it still
     * points at this instance, so a newer instance that has already replaced it keeps its
     * reference.
     */
    public static InputMethodService inputService;
    /**
     * True when the focused editor accepts image/gif content; recomputed on every
     * onStartInputView.
     */
    public static boolean isRichContentGifSupported;
    /**
     * True when the focused field's input variation is a short-message text field; recomputed on
     * every onStartInputView.
     */
    public static boolean isChatApp;
    /**
     * Static so GifTask can show and change the status text; both views are reassigned whenever a
     * new input view is inflated.
     */
    public static View gifPlaceholderView;
    public static View gifProgressView;

    // Built-in ("static") skin: index 0 of each set.
    public static final int[] keyUnpressedIconIds = {R.drawable.kb_key_unpresed};
    public static final int[] keyPressedIconIds = {R.drawable.kb_key_presed};
    public static final int[] sideKeyPressedIds = {R.drawable.kb_sidekey_presed};
    public static final int[] delKeyUnpressedIds = {R.drawable.kb_delkey_unpresed};
    public static final int[] delKeyPressedIds = {R.drawable.kb_delkey_presed};
    public static final int[] dotKeyUnpressedIds = {R.drawable.kb_dotkey_unpresed};
    public static final int[] dotKeyPressedIds = {R.drawable.kb_dotkey_presed};
    public static final int[] spaceKeyUnpressedIds = {R.drawable.kb_spacekey_unpresed};
    public static final int[] spaceKeyPressedIds = {R.drawable.kb_spacekey_presed};
    public static final int[] menuIconIds = {R.drawable.kb_ic_menu};
    public static final int[] stickerIconIds = {R.drawable.kb_ic_sticker};
    public static final int[] voiceIconIds = {R.drawable.kb_ic_voice};
    public static final int[] zoomIconIds = {R.drawable.kb_ic_zoom};
    public static final int[] glfIconIds = {R.drawable.kb_ic_glf};
    public static final int[] emojiIconIds = {R.drawable.kb_ic_emoji};
    public static final int[] artIconIds = {R.drawable.kb_ic_art};
    public static final int[] keyboardIconIds = {R.drawable.kb_ic_keyboard};
    public static final int[] popupBackgroundIds = {R.drawable.kb_popup_bg};
    public static final int[] topBackgroundIds = {R.drawable.kb_top_bg};
    // The same sets under the names the key-press preview uses for unpressed keys.
    public static final int[] letterKeyDrawables = keyUnpressedIconIds;
    public static final int[] enterKeyDrawables = {R.drawable.kb_sidekey_unpresed};
    public static final int[] shiftKeyDrawables = enterKeyDrawables;
    public static final int[] dotKeyDrawables = dotKeyUnpressedIds;
    public static final int[] spaceKeyDrawables = spaceKeyUnpressedIds;

    /**
     * Serves as both the shift key's label and its output, so the click handler can recognise the
     * shift key by its output string.
     */
    private static final String SHIFT = "⇧";
    /**
     * The maximum number of results requested in one GIF search.
     */
    private static final int GIF_LIMIT = 24;

    private View inputView;
    private LinearLayout keysPanel;
    private ListView clipboardList;
    private View fancyPanel;
    private GridView fancyGrid;
    private View gifPanel;
    private View customPanel;
    private ListView customList;
    /**
     * Which custom list was shown last, "emoti_custom" or "art_custom". The custom button reopens
     * it, and the editor launched from the panel works on that list.
     */
    private String customKey = "emoti_custom";
    private LinearLayout suggestionStrip;
    /**
     * Maps a lower-case word to its candidate next words; loadDictionary rebuilds it on each
     * showKeyboard.
     */
    private final HashMap<String, List<String>> dictionary = new HashMap<>();
    private BackgroundCanvasView sparkles;
    private AlphaSliderHolder animationView;
    private KeyEffectView effectView;
    private Typeface keyFont;
    /**
     * A one-shot shift: the shift key toggles it and the next committed text clears it.
     */
    private boolean shifted;
    /**
     * Clipboard history, newest first. The clipboard adapter shows this same list, so every change
     * needs notifyDataSetChanged.
     */
    private final ArrayList<String> clipItems = new ArrayList<>();
    private ClipboardAdapter clipboardAdapter;
    private GifPanelAdapter gifAdapter;
    private ClipboardManager clipboard;
    /**
     * Fires on every copy while the service lives, including before any input view exists, which
     * is why addPrimaryClip tolerates a null adapter.
     */
    private final ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            addPrimaryClip();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        inputService = this;
        DownloadFancyFontActivity.loadDownloadedFonts(this);
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Registered here and removed in onDestroy, so the history keeps growing while the
        // keyboard is hidden.
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        clipboard.removePrimaryClipChangedListener(clipListener);
        if (inputService == this) {
            inputService = null;
        }
        super.onDestroy();
    }

    @Override
    public View onCreateInputView() {
        // Inflated without a parent because the framework attaches the returned view to the input
        // window.
        inputView = LayoutInflater.from(this).inflate(R.layout.keypad_view, null);
        keysPanel = inputView.findViewById(R.id.kb_keys);
        clipboardList = inputView.findViewById(R.id.kb_clipboard_list);
        fancyPanel = inputView.findViewById(R.id.kb_fancy_panel);
        fancyGrid = inputView.findViewById(R.id.kb_fancy_grid);
        gifPanel = inputView.findViewById(R.id.kb_gif_panel);
        customPanel = inputView.findViewById(R.id.kb_custom_panel);
        customList = inputView.findViewById(R.id.kb_custom_list);
        suggestionStrip = inputView.findViewById(R.id.kb_suggestions);
        sparkles = new BackgroundCanvasView((ImageView) inputView.findViewById(R.id.kb_sparkle), BitmapFactory.decodeResource(getResources(), R.drawable.twinkle),
                600, 120, 80, (RelativeLayout) inputView.findViewById(R.id.kb_sparkles));
        gifPlaceholderView = inputView.findViewById(R.id.kb_gif_placeholder);
        gifProgressView = inputView.findViewById(R.id.kb_gif_progress);

        clipboardAdapter = new ClipboardAdapter(this, clipItems);
        clipboardList.setAdapter(clipboardAdapter);

        RecyclerView gifList = inputView.findViewById(R.id.kb_gif_list);
        // Two vertical columns whose cells may differ in height and stagger.
        gifList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        gifAdapter = new GifPanelAdapter();
        gifList.setAdapter(gifAdapter);

        inputView.findViewById(R.id.kb_btn_keys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
            }
        });
        inputView.findViewById(R.id.kb_btn_clipboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds the current primary clip first, so a clip copied before the service started
                // still appears at the top.
                addPrimaryClip();
                showPanel(clipboardList);
            }
        });
        inputView.findViewById(R.id.kb_btn_fancy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default fancy font always comes first, followed by every downloaded font
                // name; the grid adapter receives the full count.
                ArrayList<String> fonts = new ArrayList<>();
                fonts.add(DefaultValues.DEFAULT_FANCY_FONT);
                fonts.addAll(DefaultValues.downloadedFonts.keySet());
                fancyGrid.setAdapter(new FancyFontAdapter(KeypadKIME.this, fonts, fonts.size()));
                showPanel(fancyPanel);
            }
        });
        inputView.findViewById(R.id.kb_fancy_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A service context has no task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                startActivity(new Intent(KeypadKIME.this, DownloadFancyFontActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        inputView.findViewById(R.id.kb_btn_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(gifPanel);
                // A null query makes GifTask fetch the tag list instead of search results.
                new GifTask(null).execute();
            }
        });
        inputView.findViewById(R.id.kb_btn_custom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomList(customKey);
            }
        });
        inputView.findViewById(R.id.kb_custom_emoticons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomList("emoti_custom");
            }
        });
        inputView.findViewById(R.id.kb_custom_art).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomList("art_custom");
            }
        });
        inputView.findViewById(R.id.kb_custom_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position -1 marks a new entry rather than an edit of an existing one.
                startCustomEditor("add", -1);
            }
        });
        customList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an entry types its text into the editor unchanged.
                commitText((String) parent.getItemAtPosition(position));
            }
        });
        customList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startCustomEditor("edit", position);
                // Returning true consumes the long press, so the item click does not also fire.
                return true;
            }
        });
        // Builds the keys once here; onStartInputView rebuilds them for each later field.
        showKeyboard();
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        isRichContentGifSupported = false;
        for (String mime : EditorInfoCompat.getContentMimeTypes(info)) {
            if (ClipDescription.compareMimeTypes("image/gif", mime)) {
                isRichContentGifSupported = true;
            }
        }
        // The mask keeps only the variation bits, so a short-message field is recognised whatever
        // its class and flags.
        int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
        isChatApp = variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
        // Rebuilding here picks up any theme, font or language saved while the keyboard was
        // hidden.
        if (inputView != null) {
            showKeyboard();
        }
    }

    public void commitText(String text) {
        InputConnection ic = getCurrentInputConnection();
        // With no focused editor there is no connection, and the text is dropped.
        if (ic != null) {
            // A cursor position of 1 leaves the cursor just after the committed text.
            ic.commitText(text, 1);
        }
    }

    /** Rebuilds the letter keys from the applied theme and the chosen fancy font, and shows them. */
    public void showKeyboard() {
        // Also called from onStartInputView and the click handlers; before onCreateInputView there
        // are no views to fill.
        if (inputView == null) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        // The theme may be null, and each use below has a fallback: white text, no background
        // image and no theme sound.
        KeyboardThemeConfig theme = ThemeApplier.load(this).theme;
        // colorCode is the text colour applying a theme passes (text_color); fontColor holds the hint colour
        int textColor = theme != null ? theme.colorCode : Color.WHITE;
        ImageView background = inputView.findViewById(R.id.kb_background);
        String bgPath = theme != null && theme.backgroundPath != null ? theme.backgroundPath : "";
        // Asset URLs are loaded without an existence check, while other paths must exist on disk.
        // Otherwise the image is cleared, so a previous theme's background does not remain.
        if (bgPath.startsWith("file:///android_asset/") || bgPath.length() > 0 && new File(bgPath).exists()) {
            Glide.with(this).load(bgPath).into(background);
        } else {
            background.setImageDrawable(null);
        }
        // An empty or missing image path gives a null bitmap, which keyDrawable replaces with the
        // built-in drawable.
        Bitmap keyUp = loadBitmap(prefs.getString("key_unpresed_bitmap", ""));
        Bitmap keyDown = loadBitmap(prefs.getString("key_presed_bitmap", ""));
        // The saved fancy-font name is looked up among the downloaded fonts. When no file path is
        // found or the file cannot be read, fancy is null and the letters stay plain.
        String fancy = readFancyFont(DefaultValues.downloadedFonts.get(PrefsHelper.getString(this, "FancyKey", DefaultValues.DEFAULT_FANCY_FONT)));
        String fontPath = prefs.getString("font_path", "");
        // An empty or missing font path leaves keyFont null, which gives the keys the default
        // typeface.
        keyFont = new File(fontPath).exists() ? Typeface.createFromFile(fontPath) : null;
        // The sound is loaded only while enabled; keyPressed checks the same flag before playing.
        if (prefs.getBoolean("soundEnable", false)) {
            String sound = prefs.getString("sound_path", "");
            // Without a saved sound, the applied theme's own; loadSound finds a theme's sound.mp3 from the current theme's path.
            if (sound.length() == 0 && theme != null && theme.soundName != null && theme.soundName.length() > 0) {
                AppSettings.currentTheme = theme;
                sound = theme.soundName;
            }
            // "Default" is passed when there is neither a saved sound path nor a theme sound.
            CreateThemeActivity.loadSound(this, sound.length() > 0 ? sound : "Default");
        }
        showEffects(prefs);
        // Reloaded on every rebuild, so a dictionary built while the keyboard was hidden is picked
        // up.
        loadDictionary();
        // Each string in the array is one row of letters, with one key per character.
        String[] rows = getResources().getStringArray(languageRows(prefs));

        // The old keys are removed first; otherwise each rebuild would append another full set of
        // rows.
        keysPanel.removeAllViews();
        for (int r = 0; r < rows.length; r++) {
            LinearLayout row = newRow();
            // Only the last letter row gets shift on the left and delete on the right, each with
            // weight 1.5. For example, seven letters plus these two give a total weight of 10, so
            // each letter takes a tenth of the row.
            if (r == rows.length - 1) {
                row.addView(newKey(SHIFT, SHIFT, 1.5f, keyDrawable(loadBitmap(prefs.getString("side_unpresed_bitmap", "")), loadBitmap(prefs.getString("sidekey_presed_bitmap", "")), shiftKeyDrawables[0], sideKeyPressedIds[0]), textColor));
            }
            for (char c : rows[r].toCharArray()) {
                String letter = fancyLetter(fancy, c);
                // Label and output are both the styled letter, so a fancy font types its styled
                // characters.
                row.addView(newKey(letter, letter, 1f, keyDrawable(keyUp, keyDown, keyUnpressedIconIds[0], keyPressedIconIds[0]), textColor));
            }
            if (r == rows.length - 1) {
                // The null output makes this the delete key.
                row.addView(newKey("⌫", null, 1.5f, keyDrawable(loadBitmap(prefs.getString("del_unpresed_bitmap", "")), loadBitmap(prefs.getString("delkey_presed_bitmap", "")), delKeyUnpressedIds[0], delKeyPressedIds[0]), textColor));
            }
            keysPanel.addView(row);
        }
        // The bottom row's weights are 1 + 5 + 1 + 1.5 = 8.5, so the space bar takes about 59% of
        // the width.
        LinearLayout bottom = newRow();
        bottom.addView(newKey(",", ",", 1f, keyDrawable(loadBitmap(prefs.getString("dot_unpresed_bitmap", "")), loadBitmap(prefs.getString("dotkey_presed_bitmap", "")), dotKeyUnpressedIds[0], dotKeyPressedIds[0]), textColor));
        bottom.addView(newKey(" ", " ", 5f, keyDrawable(loadBitmap(prefs.getString("spacekey_unpresed", "")), loadBitmap(prefs.getString("spacekey_presed", "")), spaceKeyUnpressedIds[0], spaceKeyPressedIds[0]), textColor));
        bottom.addView(newKey(".", ".", 1f, keyDrawable(loadBitmap(prefs.getString("dot_unpresed_bitmap", "")), loadBitmap(prefs.getString("dotkey_presed_bitmap", "")), dotKeyUnpressedIds[0], dotKeyPressedIds[0]), textColor));
        // Shows the return symbol but outputs "\n", which the click handler routes to pressEnter.
        bottom.addView(newKey("⏎", "\n", 1.5f, keyDrawable(loadBitmap(prefs.getString("side_unpresed_bitmap", "")), loadBitmap(prefs.getString("sidekey_presed_bitmap", "")), enterKeyDrawables[0], sideKeyPressedIds[0]), textColor));
        keysPanel.addView(bottom);
        // Showing the keys also hides whichever panel was open.
        showPanel(keysPanel);
    }

    /** Runs the GIF search for the query and shows the results in the GIF panel. */
    public void showSearchResults(String key, String query) {
        // Switches to the GIF panel first, so the progress indicator is visible while the search
        // runs.
        showPanel(gifPanel);
        new GifTask(query).execute();
    }

    /** A downloaded GIF: committed to the editor as rich content. */
    @Override
    public void onGifReady(Uri uri) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The description tells the editor the URI holds a GIF; no link URI is passed.
        InputContentInfoCompat content = new InputContentInfoCompat(uri, new ClipDescription("GIF", new String[]{"image/gif"}), null);
        // The read-permission flag grants the receiving editor temporary access to read the URI.
        InputConnectionCompat.commitContent(ic, getCurrentInputEditorInfo(), content, InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    private void showPanel(View panel) {
        // Afterwards exactly one of the five areas is visible; passing any other view hides them
        // all.
        keysPanel.setVisibility(panel == keysPanel ? View.VISIBLE : View.GONE);
        clipboardList.setVisibility(panel == clipboardList ? View.VISIBLE : View.GONE);
        customPanel.setVisibility(panel == customPanel ? View.VISIBLE : View.GONE);
        fancyPanel.setVisibility(panel == fancyPanel ? View.VISIBLE : View.GONE);
        gifPanel.setVisibility(panel == gifPanel ? View.VISIBLE : View.GONE);
    }

    private void addPrimaryClip() {
        ClipData clip = clipboard.getPrimaryClip();
        // Only the first item's text is kept. Clips with no items, or whose first item has no text
        // (such as a bare URI), are ignored.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        // Removing an equal string first prevents duplicates and moves it to the top: copying "a"
        // with history [b, a] gives [a, b].
        clipItems.remove(text);
        clipItems.add(0, text);
        // Null until onCreateInputView creates it.
        if (clipboardAdapter != null) {
            clipboardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null path or an unreadable file gives null, meaning no fancy font.
     */
    private static String readFancyFont(String path) {
        try {
            return path == null ? null : FileUtils.readFileAsString(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A fancy font holds the 26 styled letters a-z separated by spaces; none keeps the plain letter. */
    private static String fancyLetter(String fancy, char c) {
        // The content is trimmed and split on single spaces; any count other than 26 is treated as
        // no font.
        String[] letters = fancy == null ? new String[0] : fancy.trim().split(" ");
        // Only lower-case a to z are mapped, by offset from 'a', so 'c' gives letters[2]. Digits,
        // symbols and upper-case letters pass through unchanged.
        return letters.length == 26 && c >= 'a' && c <= 'z' ? letters[c - 'a'] : String.valueOf(c);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Zero height with weight 1 gives every row an equal share of the panel height.
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return row;
    }

    /** A key with a null output deletes one character before the cursor. */
    private TextView newKey(String label, final String output, float weight, Drawable background, int textColor) {
        TextView key = new TextView(this);
        // Zero width with a weight splits the row in proportion to the keys' weights.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        // The margins are raw pixels, not dp.
        lp.setMargins(3, 3, 3, 3);
        key.setLayoutParams(lp);
        key.setGravity(Gravity.CENTER);
        key.setText(label);
        key.setTextSize(20);
        key.setTextColor(textColor);
        // A null keyFont gives the default typeface.
        key.setTypeface(keyFont);
        // Suggestion cells pass a null background, so they have none.
        key.setBackground(background);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputConnection ic = getCurrentInputConnection();
                // The delete check comes first, and without a connection a delete tap does nothing
                // but the sound and effect.
                if (output == null && ic != null) {
                    ic.deleteSurroundingText(1, 0);
                } else if (SHIFT.equals(output)) {
                    // Shift only toggles state; the key labels are not redrawn.
                    shifted = !shifted;
                } else if ("\n".equals(output)) {
                    pressEnter(ic);
                } else if (output != null) {
                    // Upper-casing uses the default locale, and characters with no upper-case form
                    // stay as they are.
                    commitText(shifted ? output.toUpperCase() : output);
                    shifted = false;
                    // Runs after the commit, so the text before the cursor already includes the
                    // new characters.
                    showSuggestions(ic);
                }
                // Runs for every key, including shift, delete and suggestion cells.
                keyPressed(v);
            }
        });
        return key;
    }

    /** Performs the field's editor action, as the GIF search box's Search, or types a new line. */
    private void pressEnter(InputConnection ic) {
        // Keeping the no-enter-action flag in the mask pushes the value above IME_MASK_ACTION
        // whenever that flag is set, so such fields get a newline. For example, a search field
        // gives IME_ACTION_SEARCH (3), which is performed; an unspecified action (0) or
        // IME_ACTION_NONE falls through to the newline.
        int action = getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        if (action > EditorInfo.IME_ACTION_NONE && action <= EditorInfo.IME_MASK_ACTION && ic != null) {
            ic.performEditorAction(action);
        } else {
            commitText("\n");
        }
    }

    /** Plays the key sound when it is on, at the sound page's volume, and shows the key effect. */
    private void keyPressed(View key) {
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        if (prefs.getBoolean("soundEnable", false) && CreateThemeActivity.soundPool != null) {
            // The volume is the saved progress divided by the music stream's maximum: a progress
            // of 10 with a maximum of 15 plays at about 0.67.
            float volume = prefs.getFloat("soundProgress", 10f) / ((AudioManager) getSystemService(AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Plays with priority 1, no loop and normal rate.
            CreateThemeActivity.soundPool.play(CreateThemeActivity.standardSoundKey, volume, volume, 1, 0, 1f);
        }
        if (effectView != null) {
            // Both positions are in window coordinates, so subtracting them gives the key's centre
            // inside the effect view. A key at (100, 400) sized 60 by 80, with the view at (0,
            // 300), gives (130, 140).
            int[] at = new int[2];
            int[] root = new int[2];
            key.getLocationInWindow(at);
            effectView.getLocationInWindow(root);
            effectView.addEffect(at[0] - root[0] + key.getWidth() / 2, at[1] - root[1] + key.getHeight() / 2, true);
        }
    }

    /** The applied theme's sparkle, animation and key effect, shown as the editor's preview shows them. */
    private void showEffects(SharedPreferences prefs) {
        String sparklePath = prefs.getString("sparkle_path", "");
        // Stopped before reconfiguring, and restarted only when a sparkle image path is saved.
        sparkles.stop();
        if (sparklePath.length() > 0) {
            sparkles.setBackgroundBitmap(BitmapFactory.decodeFile(sparklePath));
            sparkles.start();
        } else {
            sparkles.clearBackground();
        }
        FrameLayout animationLayout = inputView.findViewById(R.id.kb_animation);
        animationLayout.removeAllViews();
        // The previous animation is released and dropped before a new one is made, so repeated
        // rebuilds keep at most one.
        if (animationView != null) {
            animationView.release();
            animationView = null;
        }
        if (prefs.getString("animation_path", "").length() > 0) {
            animationView = new AlphaSliderHolder(this, (SensorManager) getSystemService(SENSOR_SERVICE), ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay(), null, prefs.getString("animation_path", ""));
            animationLayout.addView(animationView);
            animationView.startEffect();
        }
        ((ViewGroup) keysPanel.getParent()).removeView(effectView);
        // This new effect view replaces the one just removed from the keys' parent, so each
        // rebuild leaves at most one overlay. Its asset folder follows screen density: 320 dpi or
        // less uses xhdpi, 640 or more uses xxxhdpi, and anything between (for example 480) uses
        // xxhdpi.
        int dpi = getResources().getDisplayMetrics().densityDpi;
        effectView = prefs.getBoolean("keyboard_effect_on", false) ? new KeyEffectView(this, true, dpi <= 320 ? "xhdpi" : dpi >= 640 ? "xxxhdpi" : "xxhdpi", "effect_path") : null;
        // Null when the effect is off, so keyPressed skips it.
        if (effectView != null) {
            ((ViewGroup) keysPanel.getParent()).addView(effectView);
        }
    }

    /** The letter rows of the chosen language: CurrentLang, or for an Indic language its name. */
    private int languageRows(SharedPreferences prefs) {
        String[] names = getResources().getStringArray(R.array.keyboard_languages);
        int lang = prefs.getInt("CurrentLang", 0);
        // The name search runs only while indic is set, and when several names match, the last one
        // wins.
        for (int i = 0; i < names.length && prefs.getBoolean("indic", false); i++) {
            // For example, KeyboardLangName "Hindi - Indic" is matched against language names
            // containing "(Hindi)".
            if (names[i].contains("(" + prefs.getString("KeyboardLangName", "").replace(" - Indic", "") + ")")) {
                lang = i;
            }
        }
        TypedArray rows = getResources().obtainTypedArray(R.array.keyboard_rows);
        // An out-of-range index falls back to row set 0, and an entry that is not a resource falls
        // back to kb_rows_qwerty.
        int id = rows.getResourceId(lang >= 0 && lang < rows.length() ? lang : 0, R.array.kb_rows_qwerty);
        // A TypedArray must be recycled once read.
        rows.recycle();
        return id;
    }

    /** Reads the dictionary HomeActivity built: a word, a tab, then its candidates as word:weight. */
    private void loadDictionary() {
        // Cleared first, so a missing file leaves no suggestions rather than stale ones.
        dictionary.clear();
        // Always reads the English dictionary, whichever keyboard language is chosen.
        try (BufferedReader reader = new BufferedReader(new FileReader(DictionaryBuilder.getDictionaryFile(this, "en")))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] parts = line.split("\t");
                List<String> words = new ArrayList<>();
                // For example, the line "good\tmorning:12 night:7" maps "good" to [morning,
                // night]; the text after each last colon is the weight and is dropped, while the
                // order is kept.
                for (String candidate : parts[1].split(" ")) {
                    words.add(candidate.substring(0, candidate.lastIndexOf(':')));
                }
                dictionary.put(parts[0], words);
            }
        } catch (IOException e) {
            // not built yet: no suggestions
        }
    }

    /** After a word and a space, shows the word's candidates at the editor's suggestion size. */
    private void showSuggestions(InputConnection ic) {
        // 40 characters are enough to hold the last word; the result is null when there is no
        // connection.
        CharSequence before = ic == null ? null : ic.getTextBeforeCursor(40, 0);
        String text = before == null ? "" : before.toString();
        List<String> found = text.endsWith(" ") ? dictionary.get(text.trim().replaceAll(".*\\s", "").toLowerCase()) : null;
        suggestionStrip.removeAllViews();
        // For example, a setting of 50 gives (50 + 50) * 15 / 100 = 15 sp; integer division drops
        // fractions.
        int size = (getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getInt("suggestion_size", AppSettings.defaultSuggestionSize) + 50) * 15 / 100;
        for (String word : found == null ? new ArrayList<String>() : found) {
            // Tapping a suggestion commits the word and a space, which in turn shows that word's
            // candidates.
            TextView cell = newKey(word, word + " ", 1f, null, Color.WHITE);
            cell.setTextSize(size);
            suggestionStrip.addView(cell);
        }
        // The strip is hidden when no word matched, and stays visible without cells for a word
        // whose list is empty.
        suggestionStrip.setVisibility(found == null ? View.GONE : View.VISIBLE);
    }

    /** Lists the custom emoticons or text art that AddCustomArtEmotiActivity keeps. */
    private void showCustomList(String key) {
        customKey = key;
        // The platform row layout is inflated under a Material theme wrapped around the service
        // context, so its attributes resolve against that theme.
        customList.setAdapter(new ArrayAdapter<>(new ContextThemeWrapper(this, android.R.style.Theme_Material), android.R.layout.simple_list_item_1, FileUtils.getList(getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE), key)));
        showPanel(customPanel);
    }

    private void startCustomEditor(String mode, int position) {
        // The extra tells the editor which list to use: "emoti" for emoticons and "art" otherwise.
        startActivity(new Intent(this, AddCustomArtEmotiActivity.class).putExtra("from_custom", customKey.equals("emoti_custom") ? "emoti" : "art")
                .putExtra("mode", mode).putExtra("editpos", position).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The pressed state is added first because a StateListDrawable uses the first matching state
     * set, and the empty set matches every state.
     */
    private Drawable keyDrawable(Bitmap up, Bitmap down, int upRes, int downRes) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, down != null ? new BitmapDrawable(getResources(), down) : getResources().getDrawable(downRes));
        states.addState(new int[0], up != null ? new BitmapDrawable(getResources(), up) : getResources().getDrawable(upRes));
        return states;
    }

    private static Bitmap loadBitmap(String path) {
        // An empty or missing path gives null, which callers treat as a signal to use the built-in
        // drawable.
        return path.length() > 0 && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /** Loads tags (query null) or the search results for a query from the content server. */
    private class GifTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Null means fetch tags; otherwise it is the search text.
         */
        private final String query;
        private List<Tag> tags;
        private List<Result> results;

        GifTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            gifProgressView.setVisibility(View.VISIBLE);
            // The client is pointed at the saved server URL on the UI thread before the background
            // request starts.
            ApiClient.init(getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getString(AppConstants.BASE_URL_KEY, ""));
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            try {
                if (query == null) {
                    // Network failures surface as IOException and are reported as false.
                    tags = ApiClient.tags();
                } else {
                    results = ApiClient.search(query, GIF_LIMIT);
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            gifProgressView.setVisibility(View.GONE);
            // On failure, the offline text replaces the placeholder and the grid keeps its
            // previous contents.
            if (!ok) {
                ((TextView) gifPlaceholderView).setText(R.string.gif_offline);
                gifPlaceholderView.setVisibility(View.VISIBLE);
                return;
            }
            // Tags always hide the placeholder, while search results show it only when the list is
            // empty.
            if (query == null) {
                gifPlaceholderView.setVisibility(View.GONE);
                gifAdapter.showTags(tags);
            } else {
                gifAdapter.showResults(results);
                if (results.isEmpty()) {
                    ((TextView) gifPlaceholderView).setText(R.string.gif_no_results);
                    gifPlaceholderView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /** The GIF panel's grid: tags until a search runs, then its results. */
    private class GifPanelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * showTags and showResults each empty the other list, so at most one list is in use.
         */
        private List<Tag> tags = new ArrayList<>();
        private List<Result> results = new ArrayList<>();

        void showTags(List<Tag> t) {
            tags = t;
            results = new ArrayList<>();
            notifyDataSetChanged();
        }

        void showResults(List<Result> r) {
            tags = new ArrayList<>();
            results = r;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Every cell has the same type: 0 while tags are shown and 1 otherwise.
            return tags.isEmpty() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                // Type 0 is a tag cell; both holders receive this service.
                return new TagViewHolder<>(inflater.inflate(R.layout.item_tag, parent, false), KeypadKIME.this);
            }
            return new RichGifShareViewHolder<>(inflater.inflate(R.layout.item_gif, parent, false), KeypadKIME.this, KeypadKIME.this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder's class decides which list is read, matching the type chosen in
            // getItemViewType.
            if (holder instanceof TagViewHolder) {
                ((TagViewHolder<KeypadKIME>) holder).bindTag(tags.get(position));
            } else {
                RichGifShareViewHolder<KeypadKIME> cell = (RichGifShareViewHolder<KeypadKIME>) holder;
                cell.bindResult(results.get(position));
                cell.bindAspectRatio(results.get(position), 1);
            }
        }

        @Override
        public int getItemCount() {
            // With no tags, the count is the size of the results list, which is 0 before any
            // search.
            return tags.isEmpty() ? results.size() : tags.size();
        }
    }
}

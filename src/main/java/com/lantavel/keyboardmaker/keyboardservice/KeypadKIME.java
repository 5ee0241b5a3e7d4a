package com.lantavel.keyboardmaker.keyboardservice;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.InputMethodService;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.DownloadFancyFontActivity;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import adapter.DialogHelper;
import app.keyboard.search.RichGifShareViewHolder;
import app.keyboard.search.TagViewHolder;
import config.AppConstants;
import config.PrefKeys;
import contract.KeyboardInputListener;
import defaults.DefaultValues;
import keyboard.KeyboardThemeConfig;
import keyboard.theme.ClipboardAdapter;
import keyboard.theme.FancyFontAdapter;
import prefs.PrefsHelper;
import themes.ThemeApplier;
import utils.FileUtils;

/**
 * The keyboard: letter keys in the applied theme, a clipboard panel, a fancy-font panel and a
 * GIF panel that searches the content server and hands the chosen GIF to the editor.
 */
public class KeypadKIME extends InputMethodService implements KeyboardInputListener, DialogHelper.ResultListener {

    public static InputMethodService inputService;
    public static boolean isRichContentGifSupported;
    public static boolean isChatApp;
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

    private static final String[] ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
    private static final int GIF_LIMIT = 24;

    private View inputView;
    private LinearLayout keysPanel;
    private ListView clipboardList;
    private View fancyPanel;
    private GridView fancyGrid;
    private View gifPanel;
    private final ArrayList<String> clipItems = new ArrayList<>();
    private ClipboardAdapter clipboardAdapter;
    private GifPanelAdapter gifAdapter;
    private ClipboardManager clipboard;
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
        inputView = LayoutInflater.from(this).inflate(R.layout.keypad_view, null);
        keysPanel = inputView.findViewById(R.id.kb_keys);
        clipboardList = inputView.findViewById(R.id.kb_clipboard_list);
        fancyPanel = inputView.findViewById(R.id.kb_fancy_panel);
        fancyGrid = inputView.findViewById(R.id.kb_fancy_grid);
        gifPanel = inputView.findViewById(R.id.kb_gif_panel);
        gifPlaceholderView = inputView.findViewById(R.id.kb_gif_placeholder);
        gifProgressView = inputView.findViewById(R.id.kb_gif_progress);

        clipboardAdapter = new ClipboardAdapter(this, clipItems);
        clipboardList.setAdapter(clipboardAdapter);

        RecyclerView gifList = inputView.findViewById(R.id.kb_gif_list);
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
                addPrimaryClip();
                showPanel(clipboardList);
            }
        });
        inputView.findViewById(R.id.kb_btn_fancy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                startActivity(new Intent(KeypadKIME.this, DownloadFancyFontActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        inputView.findViewById(R.id.kb_btn_gif).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(gifPanel);
                new GifTask(null).execute();
            }
        });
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
        int variation = info.inputType & InputType.TYPE_MASK_VARIATION;
        isChatApp = variation == InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE;
        if (inputView != null) {
            showKeyboard();
        }
    }

    public void commitText(String text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic != null) {
            ic.commitText(text, 1);
        }
    }

    /** Rebuilds the letter keys from the applied theme and the chosen fancy font, and shows them. */
    public void showKeyboard() {
        if (inputView == null) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
        KeyboardThemeConfig theme = ThemeApplier.load(this).theme;
        // colorCode is the text colour applying a theme passes (text_color); fontColor holds the hint colour
        int textColor = theme != null ? theme.colorCode : Color.WHITE;
        ImageView background = inputView.findViewById(R.id.kb_background);
        String bgPath = theme != null && theme.backgroundPath != null ? theme.backgroundPath : "";
        if (bgPath.length() > 0 && new File(bgPath).exists()) {
            Glide.with(this).load(new File(bgPath)).into(background);
        } else {
            background.setImageDrawable(null);
        }
        Bitmap keyUp = loadBitmap(prefs.getString("key_unpresed_bitmap", ""));
        Bitmap keyDown = loadBitmap(prefs.getString("key_presed_bitmap", ""));
        String fancy = readFancyFont(DefaultValues.downloadedFonts.get(PrefsHelper.get(this, "FancyKey", DefaultValues.DEFAULT_FANCY_FONT)));

        keysPanel.removeAllViews();
        for (int r = 0; r < ROWS.length; r++) {
            LinearLayout row = newRow();
            for (char c : ROWS[r].toCharArray()) {
                String letter = fancyLetter(fancy, c);
                row.addView(newKey(letter, letter, 1f, keyDrawable(keyUp, keyDown, keyUnpressedIconIds[0], keyPressedIconIds[0]), textColor));
            }
            if (r == ROWS.length - 1) {
                row.addView(newKey("⌫", null, 1.5f, keyDrawable(loadBitmap(prefs.getString("del_unpresed_bitmap", "")), loadBitmap(prefs.getString("delkey_presed_bitmap", "")), delKeyUnpressedIds[0], delKeyPressedIds[0]), textColor));
            }
            keysPanel.addView(row);
        }
        LinearLayout bottom = newRow();
        bottom.addView(newKey(",", ",", 1f, keyDrawable(loadBitmap(prefs.getString("dot_unpresed_bitmap", "")), loadBitmap(prefs.getString("dotkey_presed_bitmap", "")), dotKeyUnpressedIds[0], dotKeyPressedIds[0]), textColor));
        bottom.addView(newKey(" ", " ", 5f, keyDrawable(loadBitmap(prefs.getString("spacekey_unpresed", "")), loadBitmap(prefs.getString("spacekey_presed", "")), spaceKeyUnpressedIds[0], spaceKeyPressedIds[0]), textColor));
        bottom.addView(newKey(".", ".", 1f, keyDrawable(loadBitmap(prefs.getString("dot_unpresed_bitmap", "")), loadBitmap(prefs.getString("dotkey_presed_bitmap", "")), dotKeyUnpressedIds[0], dotKeyPressedIds[0]), textColor));
        bottom.addView(newKey("⏎", "\n", 1.5f, keyDrawable(loadBitmap(prefs.getString("side_unpresed_bitmap", "")), loadBitmap(prefs.getString("sidekey_presed_bitmap", "")), enterKeyDrawables[0], sideKeyPressedIds[0]), textColor));
        keysPanel.addView(bottom);
        showPanel(keysPanel);
    }

    /** Runs the GIF search for the query and shows the results in the GIF panel. */
    public void showSearchResults(String key, String query) {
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
        InputContentInfoCompat content = new InputContentInfoCompat(uri, new ClipDescription("GIF", new String[]{"image/gif"}), null);
        InputConnectionCompat.commitContent(ic, getCurrentInputEditorInfo(), content, InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION, null);
    }

    private void showPanel(View panel) {
        keysPanel.setVisibility(panel == keysPanel ? View.VISIBLE : View.GONE);
        clipboardList.setVisibility(panel == clipboardList ? View.VISIBLE : View.GONE);
        fancyPanel.setVisibility(panel == fancyPanel ? View.VISIBLE : View.GONE);
        gifPanel.setVisibility(panel == gifPanel ? View.VISIBLE : View.GONE);
    }

    private void addPrimaryClip() {
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString();
        clipItems.remove(text);
        clipItems.add(0, text);
        if (clipboardAdapter != null) {
            clipboardAdapter.notifyDataSetChanged();
        }
    }

    private static String readFancyFont(String path) {
        try {
            return path == null ? null : FileUtils.readFileAsString(path);
        } catch (IOException e) {
            return null;
        }
    }

    /** A fancy font holds the 26 styled letters a-z separated by spaces; none keeps the plain letter. */
    private static String fancyLetter(String fancy, char c) {
        String[] letters = fancy == null ? new String[0] : fancy.trim().split(" ");
        return letters.length == 26 ? letters[c - 'a'] : String.valueOf(c);
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return row;
    }

    /** A key with a null output deletes one character before the cursor. */
    private TextView newKey(String label, final String output, float weight, Drawable background, int textColor) {
        TextView key = new TextView(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        lp.setMargins(3, 3, 3, 3);
        key.setLayoutParams(lp);
        key.setGravity(Gravity.CENTER);
        key.setText(label);
        key.setTextSize(20);
        key.setTextColor(textColor);
        key.setBackground(background);
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputConnection ic = getCurrentInputConnection();
                if (output == null && ic != null) {
                    ic.deleteSurroundingText(1, 0);
                } else if (output != null) {
                    commitText(output);
                }
            }
        });
        return key;
    }

    private Drawable keyDrawable(Bitmap up, Bitmap down, int upRes, int downRes) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, down != null ? new BitmapDrawable(getResources(), down) : getResources().getDrawable(downRes));
        states.addState(new int[0], up != null ? new BitmapDrawable(getResources(), up) : getResources().getDrawable(upRes));
        return states;
    }

    private static Bitmap loadBitmap(String path) {
        return path.length() > 0 && new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    /** Loads tags (query null) or the search results for a query from the content server. */
    private class GifTask extends AsyncTask<Void, Void, Boolean> {
        private final String query;
        private List<Tag> tags;
        private List<Result> results;

        GifTask(String query) {
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            gifProgressView.setVisibility(View.VISIBLE);
            ApiClient.init(getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getString(AppConstants.BASE_URL_KEY, ""));
        }

        @Override
        protected Boolean doInBackground(Void... v) {
            try {
                if (query == null) {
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
            if (!ok) {
                ((TextView) gifPlaceholderView).setText(R.string.gif_offline);
                gifPlaceholderView.setVisibility(View.VISIBLE);
                return;
            }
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
            return tags.isEmpty() ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new TagViewHolder<>(inflater.inflate(R.layout.item_tag, parent, false), KeypadKIME.this);
            }
            return new RichGifShareViewHolder<>(inflater.inflate(R.layout.item_gif, parent, false), KeypadKIME.this, KeypadKIME.this);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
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
            return tags.isEmpty() ? results.size() : tags.size();
        }
    }
}

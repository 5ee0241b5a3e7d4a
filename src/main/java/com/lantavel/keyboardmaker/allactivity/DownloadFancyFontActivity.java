/*
 * Shows the fancy fonts listed by the content server and saves a tapped one into the app's
 * fancyfonts folder. onCreate first fills DefaultValues.downloadedFonts from files already on
 * disk. It then builds the list with FancyFontAdapter2 over the fonts list and starts FontListTask
 * with the base URL kept in prefs. FontListTask replaces the list's contents on the main thread.
 * downloadFont starts a FontDownloadTask, which writes the file, records name to path in
 * downloadedFonts and refreshes the adapter. Both tasks hide the same progress view when they end.
 */
package com.lantavel.keyboardmaker.allactivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import base.BaseActivity;
import config.AppConstants;
import config.PrefKeys;
import defaults.DefaultValues;
import keyboard.theme.FancyFontAdapter2;
import model.FontItem;
import network.NetworkUtils;

/**
 * Lists the fancy fonts on the content server; a tapped one is saved to the fancy-font folder
 * and listed in DefaultValues.downloadedFonts, where the keyboard's font panel finds it.
 */
public class DownloadFancyFontActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before an old one is destroyed keeps its entry.
     */
    public static DownloadFancyFontActivity instance;

    /**
     * Shared with the adapter. FontListTask replaces its contents in place rather than the
     * reference, so the adapter keeps seeing the same list.
     */
    private final ArrayList<FontItem> fonts = new ArrayList<>();
    private FancyFontAdapter2 adapter;
    private View progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_fancy_font);
        instance = this;
        // Runs before anything is listed or downloaded, so downloadedFonts already holds the fonts
        // saved in earlier runs.
        loadDownloadedFonts(this);
        progress = findViewById(R.id.fancy_font_progress);
        RecyclerView list = findViewById(R.id.fancy_font_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FancyFontAdapter2(this, fonts);
        list.setAdapter(adapter);
        // The base URL is read once here. The task appends "fancyfonts" to it and prefixes every
        // file and image path with it, so it has to end with a slash for the joined URLs to be
        // valid.
        new FontListTask(getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE).getString(AppConstants.BASE_URL_KEY, "")).execute();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Each call starts its own task, and whichever task finishes first hides the progress view.
     */
    public void downloadFont(FontItem font) {
        progress.setVisibility(View.VISIBLE);
        new FontDownloadTask(font).execute();
    }

    /**
     * Folder under the app's internal files dir. The loader and the download task both use it, so
     * the saved files and the name-to-path map agree.
     */
    public static File getFancyFontDir(Context context) {
        return new File(context.getFilesDir(), "fancyfonts");
    }

    /** Fills DefaultValues.downloadedFonts from the files saved earlier (name.txt). */
    public static void loadDownloadedFonts(Context context) {
        // listFiles returns null when the folder does not exist yet (no font saved), which ends
        // here with the map unchanged.
        File[] files = getFancyFontDir(context).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only .txt files count. The key is the name without its four-character extension,
            // e.g. "Bubble.txt" gives key "Bubble" mapped to its full path. Existing entries are
            // overwritten or kept, never removed.
            if (f.getName().endsWith(".txt")) {
                DefaultValues.downloadedFonts.put(f.getName().substring(0, f.getName().length() - 4), f.getPath());
            }
        }
    }

    /** GET fancyfonts: {"fonts":[{"name","file","image"}]}, file and image relative to the server. */
    private class FontListTask extends AsyncTask<Void, Void, ArrayList<FontItem>> {
        /**
         * Kept per task so the list URL and every file and image URL are built from the same base.
         */
        private final String baseUrl;

        FontListTask(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        @Override
        protected ArrayList<FontItem> doInBackground(Void... v) {
            try {
                // Reads the whole response as UTF-8 on the background thread. Any network, parse
                // or missing-key error lands in the catch and returns null.
                JSONArray arr = new JSONObject(new String(NetworkUtils.read(baseUrl + "fancyfonts"), "UTF-8")).getJSONArray("fonts");
                ArrayList<FontItem> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject o = arr.getJSONObject(i);
                    // optString gives "" when "image" is absent, which marks a text-only font. A
                    // present image path is made absolute with the base URL.
                    String image = o.optString("image", "");
                    // The saved file name is always the font name plus ".txt", which
                    // loadDownloadedFonts strips back off to rebuild the same key.
                    FontItem font = new FontItem(o.getString("name"), "fancy", o.getString("name") + ".txt", baseUrl + o.getString("file"), image.length() > 0 ? baseUrl + image : "");
                    font.isImage = image.length() > 0;
                    font.imageUrl = font.getPreviewUrl();
                    list.add(font);
                }
                return list;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<FontItem> result) {
            // Runs on the main thread, so the views and the shared fonts list can be touched here.
            progress.setVisibility(View.GONE);
            // null means the request or the parsing failed; the list already shown stays as it
            // was.
            if (result == null) {
                Toast.makeText(DownloadFancyFontActivity.this, R.string.gif_offline, Toast.LENGTH_SHORT).show();
                return;
            }
            fonts.clear();
            fonts.addAll(result);
            adapter.notifyDataSetChanged();
        }
    }

    private class FontDownloadTask extends AsyncTask<Void, Void, File> {
        private final FontItem font;

        FontDownloadTask(FontItem font) {
            this.font = font;
        }

        @Override
        protected File doInBackground(Void... v) {
            try {
                byte[] data = NetworkUtils.read(font.getUrl());
                File dir = getFancyFontDir(DownloadFancyFontActivity.this);
                // Does nothing if the folder exists. Its result is not checked, so a failure only
                // shows when the stream opens and the catch reports it.
                dir.mkdirs();
                File file = new File(dir, font.getFileName());
                // Refuses any file name whose canonical path leaves the folder, e.g. "../x.txt".
                // Only paths inside fancyfonts are written.
                if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    return null;
                }
                // Writes the whole downloaded array in one call. Any IO error goes to the catch,
                // which returns null, and that null makes onPostExecute show the failure toast.
                FileOutputStream out = new FileOutputStream(file);
                out.write(data);
                out.close();
                return file;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            progress.setVisibility(View.GONE);
            if (file == null) {
                Toast.makeText(DownloadFancyFontActivity.this, R.string.fancy_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            // Keyed by the font's name, the same key loadDownloadedFonts derives from the file
            // name, so the entry is rebuilt after a restart.
            DefaultValues.downloadedFonts.put(font.name, file.getPath());
            adapter.notifyDataSetChanged();
            Toast.makeText(DownloadFancyFontActivity.this, R.string.fancy_downloaded, Toast.LENGTH_SHORT).show();
        }
    }
}

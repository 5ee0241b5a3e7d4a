/*
 * Shows downloadable keyboard key themes as a list of titled sections, where each list row holds
 * up to column_size theme thumbnails, and fetches and applies the theme the user taps. getCount
 * lays out the positions: one header for each non-empty section, followed by that section's rows.
 * It records that layout in mapping_indexlist, sectionOffsets and mapping_range, which getItem,
 * getView and getSectionName then read, so getCount must have run before them. A tap goes through
 * startDownload and a permission request to DownloadGrantCallback, which either enqueues a zip
 * download handled by DownloadResultCallback and DownloadProgressListener, or resolves the image
 * paths of an existing theme folder. Both routes fill the adapter's path fields before applyTheme
 * writes them to shared preferences and hands them to the hosting CreateThemeActivity.
 */
package keyboard.theme;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.squareup.picasso.Picasso;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;
import com.lantavel.keyboardmaker.allview.CustomTextSubTitleView;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import app.settings.ThemeSelectionListener;
import app.model.ThemeItem2;
import config.AppSettings;
import config.PrefKeys;
import download.FileDownloader;
import errors.DownloadError;
import listeners.DownloadCallback;
import listeners.ProgressCallback;
import priority.DownloadPriority;
import storage.StorageUtils;
import utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each element of the backing list maps section names to that section's theme items; a section's
 * items are read as ThemeItem2 in getView.
 */
public class KeyThemeAdapter extends ArrayAdapter<Map<String, List<Object>>> {
    /**
     * Public and shared with the nested callbacks, which commit the chosen theme name through it
     * after applying a theme.
     */
    public SharedPreferences.Editor prefsEditor;
    /**
     * Number of thumbnails per row; getCount and getItem divide and multiply by it, so zero makes
     * getCount's arithmetic throw and the count stop early.
     */
    int column_size;
    Context context;
    LayoutInflater inflater;
    /**
     * The twelve path fields are filled by DownloadGrantCallback or DownloadResultCallback and
     * read by applyTheme, so they must be set before applyTheme runs.
     */
    String delKeyPressedPath;
    String delKeyUnpressedPath;
    String dotKeyPressedPath;
    String dotKeyUnpressedPath;
    String keyPressedPath;
    String keyUnpressedPath;
    String sideKeyPressedPath;
    String sideKeyUnpressedPath;
    String spaceKeyPressedPath;
    String spaceKeyUnpressedPath;
    /**
     * Header positions stored as decimal strings, so isHeaderPosition compares
     * String.valueOf(position) rather than ints; getCount appends to it on every call.
     */
    List<String> mapping_indexlist = new ArrayList();
    /**
     * Section name to "headerPosition,lastRowPosition", both inclusive; insertion order follows
     * the sections, which getSectionName relies on when it scans for the first match.
     */
    Map<String, String> mapping_range = new LinkedHashMap();
    /**
     * Same reference the superclass holds, so getCount and getItem see whatever the ArrayAdapter
     * sees.
     */
    List<Map<String, List<Object>>> sections = new ArrayList();
    /**
     * Placeholder drawables shown while a preview loads; getView picks one at random for each
     * cell.
     */
    int[] loadingIcons = new int[]{R.drawable.key_loading1, R.drawable.key_loading2, R.drawable.key_loading3, R.drawable.key_loading4, R.drawable.key_loading5, R.drawable.key_loading6};
    private SharedPreferences prefs;
    private Random random;
    /**
     * Section name to its header position; getItem adds one to it to find the section's first row.
     */
    Map<String, Integer> sectionOffsets = new LinkedHashMap();
    /**
     * Lookup from section name to display text used by translate; may be null.
     */
    Map<String, String> translatedLanguages;
    /**
     * Filled alongside the key paths but never checked for existence before applyTheme, unlike the
     * ten key images.
     */
    String popupBgPath;
    String topBgPath;
    /**
     * Any exception while reading preferences is swallowed, leaving prefs and prefsEditor null,
     * which later makes getView and applyTheme throw.
     */
    public KeyThemeAdapter(LayoutInflater inflater, Context context, ThemeSelectionListener themeSelectionListener, int resource, List<Map<String, List<Object>>> list, Map<String, String> translations, int columnSize, View.OnClickListener onClickListener) {
        // The list passed to super and stored in sections is the same reference, so both see the
        // same data.
        super(context, resource, list);
        this.sections = list;
        this.column_size = columnSize;
        try {
            this.inflater = inflater;
            this.translatedLanguages = translations;
            this.context = context;
            // Private preferences under PrefKeys.PREFS_NAME; getView reads key_name_tmp from here
            // to mark the selected theme.
            this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            this.prefsEditor = this.prefs.edit();
            new ProgressDialog(context);
        } catch (Exception unused) {
        }
    }

    /**
     * With no translation map the name is shown as is; with a map, a name missing from it yields
     * null rather than the original text.
     */
    private String translate(String text) {
        return this.translatedLanguages != null ? this.translatedLanguages.get(text) : text;
    }

    /**
     * Returns a one-entry map from section name to the items of one row. Returns null for header
     * positions, for names not found in sections, and when slicing throws.
     */
    @Override
    public Map<String, List<Object>> getItem(int position) {
        if (isHeaderPosition(position)) {
            return null;
        }
        String sectionName = getSectionName(position);
        List<Object> list = null;
        Iterator<Map<String, List<Object>>> it = this.sections.iterator();
        while (it.hasNext()) {
            Map<String, List<Object>> map = it.next();
            if (map.containsKey(sectionName)) {
                list = map.get(sectionName);
                break;
            }
        }
        if (list == null) {
            return null;
        }
        try {
            // Row index within the section times column_size gives the first item. With 3 columns
            // and a header at 0, position 2 gives (2 - 1) * 3 = 3.
            int start = (position - (getSectionOffset(sectionName) + 1)) * this.column_size;
            List<Object> rowList;
            // A full row is taken when at least one item remains past it. Otherwise the last row
            // takes whatever is left: with 7 items, position 3 gives start 6 and subList(6, 7).
            if (this.column_size + start < list.size()) {
                rowList = list.subList(start, start + this.column_size);
            } else {
                rowList = list.subList(start, list.size());
            }
            HashMap<String, List<Object>> row = new HashMap<>();
            row.put(sectionName, rowList);
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans the ranges in insertion order and matches the first one with start <= position <= end. The
     * start is the header position, so headers resolve to their own section.
     */
    public String getSectionName(int position) {
        for (String name : this.mapping_range.keySet()) {
            // Each value was built by getCount as "start,end"; a malformed value would throw here,
            // as nothing catches it.
            String[] range = this.mapping_range.get(name).split(",");
            int start = Integer.valueOf(range[0]).intValue();
            int end = Integer.valueOf(range[1]).intValue();
            if (position >= start) {
                if (position <= end) {
                    return name;
                }
            }
        }
        return "Unknown";
    }

    /**
     * Unboxing throws NullPointerException when the name has no entry in sectionOffsets.
     */
    public int getSectionOffset(String name) {
        return this.sectionOffsets.get(name).intValue();
    }

    /**
     * Depends on getCount having filled mapping_indexlist; before that every position reads as a
     * row.
     */
    public boolean isHeaderPosition(int position) {
        return this.mapping_indexlist.contains(String.valueOf(position));
    }

    /**
     * Only the connectivity check and the permission request happen here; the download itself
     * starts in DownloadGrantCallback.onGranted once storage access is granted.
     */
    public void startDownload(ThemeItem2 item, int position, CircleProgressBar progressBar) {
        if (FileUtils.isOnline(this.context)) {
            // Both external storage permissions are asked for together because the theme zip is
            // written to and read from shared storage.
            PermissionHelper.requestPermissions(this.context, new KeyThemeAdapter.DownloadGrantCallback(this, item, progressBar), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            Toast.makeText(this.context, "Network Error...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * themePath is only passed through to CreateThemeActivity; the preference values come from the
     * path fields, which must already be resolved.
     */
    public void applyTheme(String themePath) {
        this.prefsEditor.putString("key_presed_bitmap_tmp", keyPressedPath);
        this.prefsEditor.putString("key_unpresed_bitmap_tmp", keyUnpressedPath);
        this.prefsEditor.putString("del_unpresed_bitmap_tmp", delKeyUnpressedPath);
        this.prefsEditor.putString("delkey_presed_bitmap_tmp", delKeyPressedPath);
        this.prefsEditor.putString("side_unpresed_bitmap_tmp", sideKeyUnpressedPath);
        this.prefsEditor.putString("sidekey_presed_bitmap_tmp", sideKeyPressedPath);
        this.prefsEditor.putString("dot_unpresed_bitmap_tmp", dotKeyUnpressedPath);
        this.prefsEditor.putString("dotkey_presed_bitmap_tmp", dotKeyPressedPath);
        this.prefsEditor.putString("spacekey_unpresed_tmp", spaceKeyUnpressedPath);
        this.prefsEditor.putString("spacekey_presed_tmp", spaceKeyPressedPath);
        this.prefsEditor.putString("popup_bg_tmp", popupBgPath);
        this.prefsEditor.putString("top_bg_tmp", topBgPath);
        this.prefsEditor.putBoolean("key_select", true);
        this.prefsEditor.putString("from_key", "sdcard");
        // commit writes synchronously, so the preferences are stored before the activity loads the
        // images. The context must be a CreateThemeActivity, or the cast on the next line throws
        // ClassCastException.
        this.prefsEditor.commit();
        ((CreateThemeActivity) this.context).loadKeyImages(this.context, themePath, keyUnpressedPath, keyPressedPath, delKeyUnpressedPath, delKeyPressedPath, sideKeyUnpressedPath, sideKeyPressedPath, dotKeyUnpressedPath, dotKeyPressedPath, spaceKeyUnpressedPath, spaceKeyPressedPath, popupBgPath, topBgPath);
    }

    /**
     * Each section takes one header position plus ceil(size / column_size) row positions. With 3
     * columns, a 7-item section gives 3 rows (header 0, range "0,3"), and a following 3-item
     * section gives header 4, range "4,5", for a total of 6.
     */
    @Override
    public int getCount() {
        int position = 0;
        try {
            for (Map<String, List<Object>> map : this.sections) {
                for (String name : map.keySet()) {
                    List<Object> list = map.get(name);
                    int rows;
                    // Integer ceiling: an exact multiple divides evenly, otherwise one more row
                    // holds the remainder.
                    if (list.size() % this.column_size == 0) {
                        rows = list.size() / this.column_size;
                    } else {
                        rows = (list.size() / this.column_size) + 1;
                    }
                    // Empty sections get no header and no range, so they take up no positions and
                    // getSectionName never returns them.
                    if (rows > 0) {
                        // Add section header position to mapping_indexlist
                        this.mapping_indexlist.add(String.valueOf(position));
                        // Store the starting offset for this section
                        this.sectionOffsets.put(name, position);
                        // Store the range (start index, end index) for this section
                        this.mapping_range.put(name, position + "," + (position + rows));
                        position++;
                    }
                    // Added after the header increment, so the next section's header lands just
                    // past this section's last row.
                    position += rows;
                }
            }
        } catch (Exception unused) {
        }
        // If an exception stops the loop, only the positions counted so far are reported.
        return position;
    }

    /**
     * convertView is never reused; every call inflates a fresh header or row, so the tick state
     * and listeners always match the current data.
     */
    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Header positions show the translated section name and carry no thumbnails.
            if (isHeaderPosition(position)) {
                View headerView = this.inflater.inflate(R.layout.item_allthemekeys_header_view, null);
                ((CustomTextSubTitleView) headerView.findViewById(R.id.headerText)).setText(translate(getSectionName(position)));
                return headerView;
            }
            // Creates the download folder before any tap so DownloadGrantCallback and
            // FileDownloader can write into it.
            File themeDir = new File(StorageUtils.getKeyThemesPath());
            if (!themeDir.exists()) {
                themeDir.mkdirs();
            }
            LinearLayout rowLayout = (LinearLayout) this.inflater.inflate(R.layout.layout_row_item, null);
            // A null item, for example when the section is unknown, leaves the row empty.
            Map<String, List<Object>> item = getItem(position);
            if (item != null) {
                List<Object> list = item.get(getSectionName(position));
                // Always inflates column_size cells; cells past the end of a short last row are
                // added without an image or click handler so the row keeps its full width.
                for (int column = 0; column < this.column_size; column++) {
                    FrameLayout gridItem = (FrameLayout) this.inflater.inflate(R.layout.layout_grid_item, rowLayout, false);
                    ImageView previewImage = (ImageView) gridItem.findViewWithTag("camera_image");
                    ImageView tickImage = (ImageView) gridItem.findViewWithTag("imgTick");
                    CircleProgressBar progressBar = (CircleProgressBar) gridItem.findViewById(R.id.progress_download);

                    if (column < list.size()) {
                        ThemeItem2 theme = (ThemeItem2) list.get(column);

                        // The tick shows on the theme whose name was last committed under
                        // key_name_tmp by the download callbacks, which call notifyDataSetChanged
                        // to redraw it.
                        if (this.prefs.getString("key_name_tmp", "").equals(theme.themeName)) {
                            tickImage.setVisibility(View.VISIBLE);
                        } else {
                            tickImage.setVisibility(View.GONE);
                        }

                        // A random loading icon is chosen for each cell, so placeholders vary
                        // across the grid.
                        this.random = new Random();
                        int index = this.random.nextInt(this.loadingIcons.length);
                        previewImage.setTag(R.id.image, column);
                        Picasso.get()
                                .load("" + theme.previewUrl)
                                .placeholder(this.loadingIcons[index])
                                .into(previewImage);

                        // The listener captures this cell's progress bar, so download progress
                        // appears on the tapped thumbnail only.
                        previewImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppSettings.themeChanged = true;
                                startDownload(theme, position, progressBar);
                            }
                        });
                    }
                    // The row and column tags let other code locate the cell; empty cells are
                    // tagged too.
                    gridItem.setTag(R.id.row, position);
                    gridItem.setTag(R.id.col, column);
                    rowLayout.addView(gridItem);
                }
            }
            return rowLayout;
        } catch (Exception unused) {
            // Any failure while building the view falls back to the recycled view passed in, which
            // may be null.
            return convertView;
        }
    }

    /**
     * Holds the adapter, the tapped theme and its cell's progress bar so the later download
     * callbacks can reach them.
     */
    static class DownloadGrantCallback implements PermissionHelper.PermissionCallback {
        final KeyThemeAdapter adapter;
        final ThemeItem2 item;
        final CircleProgressBar progressBar;

        DownloadGrantCallback(KeyThemeAdapter adapter, ThemeItem2 item, CircleProgressBar progressBar) {
            this.adapter = adapter;
            this.item = item;
            this.progressBar = progressBar;
        }

        @Override
        public void onGranted() {
            // Handed to DownloadResultCallback as the sub-path appended to the extracted folder
            // when moving the theme files into place.
            final String themeBaseDir = FileUtils.getResourceDirPath(adapter.context);
            final String themeDirPath = StorageUtils.getKeyThemesPath();
            final String themeName = item.themeName;

            // The themes path and name are joined with no separator added, and the same joining is
            // used for the zip and extraction paths. An existing folder is treated as already
            // downloaded and is applied without network access.
            if (!new File(themeDirPath + themeName).exists()) {
                final String downloadUrl = item.downloadUrl;
                String zipFileName = item.themeName + ".zip";

                // The zip is saved into the theme directory as themeName.zip, which is the exact
                // path DownloadResultCallback.onSuccess extracts and then deletes.
                FileDownloader.create("" + downloadUrl,
                                StorageUtils.getKeyThemesPath(),
                                zipFileName)
                        .setTag("downloadTest")
                        .setPriority(DownloadPriority.IMMEDIATE)
                        .build()
                        .setProgressListener(new DownloadProgressListener(this))
                        .enqueue(new DownloadResultCallback(this, themeBaseDir));
            } else {
                // theme already downloaded: resolve its key images and apply it

                String unpressedPath;
                String pressedPath;
                // Each image prefers the nine-patch ".9.png" file and falls back to plain ".png"
                // without checking that the fallback exists.
                unpressedPath = themeDirPath + item.themeName + "/key_unpresed.9.png";
                if ((new File(unpressedPath)).exists()) {
                    unpressedPath = themeDirPath + item.themeName + "/key_unpresed.9.png";
                } else {
                    unpressedPath = themeDirPath + item.themeName + "/key_unpresed.png";
                }

                adapter.keyUnpressedPath = unpressedPath;

                pressedPath = themeDirPath + item.themeName + "/key_presed.9.png";
                if ((new File(pressedPath)).exists()) {
                    pressedPath = themeDirPath + item.themeName + "/key_presed.9.png";
                } else {
                    pressedPath = themeDirPath + item.themeName + "/key_presed.png";
                }

                adapter.keyPressedPath = pressedPath;

                String delKeyPath;

                // set dellKey path
                delKeyPath = themeDirPath + item.themeName + "/delkey_unpresed.9.png";
                if ((new File(delKeyPath)).exists()) {
                    delKeyPath = themeDirPath + item.themeName + "/delkey_unpresed.9.png";
                } else {
                    delKeyPath = themeDirPath + item.themeName + "/delkey_unpresed.png";
                }

                adapter.delKeyUnpressedPath = delKeyPath;

                delKeyPath = themeDirPath + item.themeName + "/delkey_presed.9.png";
                if ((new File(delKeyPath)).exists()) {
                    delKeyPath = themeDirPath + item.themeName + "/delkey_presed.9.png";
                } else {
                    delKeyPath = themeDirPath + item.themeName + "/delkey_presed.png";
                }

                adapter.delKeyPressedPath = delKeyPath;

                String sideKeyPath;

                // set sideKey path
                sideKeyPath = themeDirPath + item.themeName + "/sidekey_unpresed.9.png";
                if ((new File(sideKeyPath)).exists()) {
                    sideKeyPath = themeDirPath + item.themeName + "/sidekey_unpresed.9.png";
                } else {
                    sideKeyPath = themeDirPath + item.themeName + "/sidekey_unpresed.png";
                }

                adapter.sideKeyUnpressedPath = sideKeyPath;

                sideKeyPath = themeDirPath + item.themeName + "/sidekey_presed.9.png";
                if ((new File(sideKeyPath)).exists()) {
                    sideKeyPath = themeDirPath + item.themeName + "/sidekey_presed.9.png";
                } else {
                    sideKeyPath = themeDirPath + item.themeName + "/sidekey_presed.png";
                }

                adapter.sideKeyPressedPath = sideKeyPath;

                String dotKeyPath;

                // set dotKey path
                dotKeyPath = themeDirPath + item.themeName + "/dotkey_unpresed.9.png";
                if ((new File(dotKeyPath)).exists()) {
                    dotKeyPath = themeDirPath + item.themeName + "/dotkey_unpresed.9.png";
                } else {
                    dotKeyPath = themeDirPath + item.themeName + "/dotkey_unpresed.png";
                }

                adapter.dotKeyUnpressedPath = dotKeyPath;

                dotKeyPath = themeDirPath + item.themeName + "/dotkey_presed.9.png";
                if ((new File(dotKeyPath)).exists()) {
                    dotKeyPath = themeDirPath + item.themeName + "/dotkey_presed.9.png";
                } else {
                    dotKeyPath = themeDirPath + item.themeName + "/dotkey_presed.png";
                }

                adapter.dotKeyPressedPath = dotKeyPath;

                //For Space Key
                String spaceKeyPath;

                // set spaceKey path
                spaceKeyPath = themeDirPath + item.themeName + "/spacekey_unpresed.9.png";
                if ((new File(spaceKeyPath)).exists()) {
                    spaceKeyPath = themeDirPath + item.themeName + "/spacekey_unpresed.9.png";
                } else {
                    spaceKeyPath = themeDirPath + item.themeName + "/spacekey_unpresed.png";
                }

                adapter.spaceKeyUnpressedPath = spaceKeyPath;

                spaceKeyPath = themeDirPath + item.themeName + "/spacekey_presed.9.png";
                if ((new File(spaceKeyPath)).exists()) {
                    spaceKeyPath = themeDirPath + item.themeName + "/spacekey_presed.9.png";
                } else {
                    spaceKeyPath = themeDirPath + item.themeName + "/spacekey_presed.png";
                }

                adapter.spaceKeyPressedPath = spaceKeyPath;

                String popupPath;

                // set popupBg path
                popupPath = themeDirPath + item.themeName + "/popup_bg.9.png";
                if ((new File(popupPath)).exists()) {
                    popupPath = themeDirPath + item.themeName + "/popup_bg.9.png";
                } else {
                    popupPath = themeDirPath + item.themeName + "/popup_bg.png";
                }

                adapter.popupBgPath = popupPath;

                String topPath;

                // set topBg path
                topPath = themeDirPath + item.themeName + "/top_bg.9.png";
                if ((new File(topPath)).exists()) {
                    topPath = themeDirPath + item.themeName + "/top_bg.9.png";
                } else {
                    topPath = themeDirPath + item.themeName + "/top_bg.png";
                }

                adapter.topBgPath = topPath;

                // All twelve path fields are set above, so applyTheme stores a complete set.
                adapter.applyTheme(themeDirPath + item.themeName);
                // Stored separately from applyTheme so getView can tick the applied theme by name.
                adapter.prefsEditor.putString("key_name_tmp", item.themeName);
                adapter.prefsEditor.commit();
                // Redraws the grid so the tick moves to this theme.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Nothing happens on denial: no download and no message.
         */
        @Override
        public void onPermissionDenied(boolean isPermanentlyDenied) {
        }
    }

    /**
     * Callback invoked when a download request completes (success or failure).
     * Handles zip extraction, file moving, and theme application.
     */
    static class DownloadResultCallback implements DownloadCallback {
        /**
         * Gives access to the adapter, the theme item and the progress bar captured when the tap
         * was made.
         */
        final DownloadGrantCallback grant;
        /**
         * Sub-path inside the extracted folder whose contents moveFile brings up into the theme
         * folder.
         */
        final String baseDir;

        DownloadResultCallback(DownloadGrantCallback grant, String baseDir) {
            this.grant = grant;
            this.baseDir = baseDir;
        }

        /**
         * Runs once the zip has been saved as themeName.zip in the themes folder. Only
         * FileNotFoundException is caught here, so other exceptions from the file steps propagate.
         */
        @Override
        public void onSuccess() {
            String unpressedPath;
            String pressedPath;

            final String themeDirPath = StorageUtils.getKeyThemesPath();
            String zipPath = themeDirPath + grant.item.themeName + ".zip";
            String extractDir = themeDirPath + grant.item.themeName;
            File zipFile = new File(zipPath);

            try {
                // extract the downloaded zip as a theme
                try {
                    // Extracts into a folder named after the theme, the same folder
                    // DownloadGrantCallback later checks to skip a second download.
                    AppSettings.unzip(zipPath, extractDir);
                } finally {
                    // The zip is deleted even if extraction throws, so a failed extraction leaves
                    // no zip behind.
                    zipFile.delete();
                }

                // copy extracted file ( theme file)
                FileUtils.moveFile(themeDirPath + grant.item.themeName + baseDir, themeDirPath + grant.item.themeName);
                // Tells the media scanner about the new theme folder after its files are in place.
                FileUtils.scanMediaFile(themeDirPath + grant.item.themeName);

                // Same nine-patch first, plain PNG fallback resolution as in
                // DownloadGrantCallback, repeated here for the freshly extracted files.
                unpressedPath = themeDirPath + grant.item.themeName + "/key_unpresed.9.png";
                if ((new File(unpressedPath)).exists()) {
                    unpressedPath = themeDirPath + grant.item.themeName + "/key_unpresed.9.png";
                } else {
                    unpressedPath = themeDirPath + grant.item.themeName + "/key_unpresed.png";
                }

                grant.adapter.keyUnpressedPath = unpressedPath;


                pressedPath = themeDirPath + grant.item.themeName + "/key_presed.9.png";
                if ((new File(pressedPath)).exists()) {
                    pressedPath = themeDirPath + grant.item.themeName + "/key_presed.9.png";
                } else {
                    pressedPath = themeDirPath + grant.item.themeName + "/key_presed.png";
                }

                grant.adapter.keyPressedPath = pressedPath;

                String delKeyPath;

                // set deleteKey  path
                delKeyPath = themeDirPath + grant.item.themeName + "/delkey_unpresed.9.png";
                if ((new File(delKeyPath)).exists()) {
                    delKeyPath = themeDirPath + grant.item.themeName + "/delkey_unpresed.9.png";
                } else {
                    delKeyPath = themeDirPath + grant.item.themeName + "/delkey_unpresed.png";
                }

                grant.adapter.delKeyUnpressedPath = delKeyPath;


                delKeyPath = themeDirPath + grant.item.themeName + "/delkey_presed.9.png";
                if ((new File(delKeyPath)).exists()) {
                    delKeyPath = themeDirPath + grant.item.themeName + "/delkey_presed.9.png";
                } else {
                    delKeyPath = themeDirPath + grant.item.themeName + "/delkey_presed.png";
                }

                grant.adapter.delKeyPressedPath = delKeyPath;

                String sideKeyPath;

                // set sideKey path
                sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_unpresed.9.png";
                if ((new File(sideKeyPath)).exists()) {
                    sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_unpresed.9.png";
                } else {
                    sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_unpresed.png";
                }

                grant.adapter.sideKeyUnpressedPath = sideKeyPath;


                sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_presed.9.png";
                if ((new File(sideKeyPath)).exists()) {
                    sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_presed.9.png";
                } else {
                    sideKeyPath = themeDirPath + grant.item.themeName + "/sidekey_presed.png";
                }

                grant.adapter.sideKeyPressedPath = sideKeyPath;

                String dotKeyPath;

                // set dotKey path
                dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_unpresed.9.png";
                if ((new File(dotKeyPath)).exists()) {
                    dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_unpresed.9.png";
                } else {
                    dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_unpresed.png";
                }

                grant.adapter.dotKeyUnpressedPath = dotKeyPath;


                dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_presed.9.png";
                if ((new File(dotKeyPath)).exists()) {
                    dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_presed.9.png";
                } else {
                    dotKeyPath = themeDirPath + grant.item.themeName + "/dotkey_presed.png";
                }

                grant.adapter.dotKeyPressedPath = dotKeyPath;

                //For Space Key
                String spaceKeyPath;

                // set spaceKey path
                spaceKeyPath = themeDirPath + grant.item.themeName + "/spacekey_unpresed.9.png";
                if ((new File(spaceKeyPath)).exists()) {
                    spaceKeyPath = themeDirPath + grant.item.themeName + "/spacekey_unpresed.9.png";
                } else {
                    spaceKeyPath = themeDirPath + grant.item.themeName + "/spacekey_unpresed.png";
                }

                grant.adapter.spaceKeyUnpressedPath = spaceKeyPath;


                spaceKeyPath = themeDirPath + grant.item.themeName + "/spacekey_presed.9.png";
                if ((new File(spaceKeyPath)).exists()) {
                    spaceKeyPath = themeDirPath + grant.item.themeName + "/spacekey_presed.9.png";
                } else {
                    spaceKeyPath= themeDirPath + grant.item.themeName + "/spacekey_presed.png";
                }

                grant.adapter.spaceKeyPressedPath = spaceKeyPath;


                //For Popup_bg path
                String popupPath;

                // set popupBg path
                popupPath = themeDirPath + grant.item.themeName + "/popup_bg.9.png";
                if ((new File(popupPath)).exists()) {
                    popupPath = themeDirPath + grant.item.themeName + "/popup_bg.9.png";
                } else {
                    popupPath = themeDirPath + grant.item.themeName + "/popup_bg.png";
                }

                grant.adapter.popupBgPath =  popupPath;


                //For Top_bg path

                String topPath;

                // set Top_bgKey path
                topPath = themeDirPath + grant.item.themeName + "/top_bg.9.png";
                if ((new File( topPath)).exists()) {
                    topPath = themeDirPath + grant.item.themeName + "/top_bg.9.png";
                } else {
                    topPath = themeDirPath + grant.item.themeName + "/top_bg.png";
                }

                grant.adapter.topBgPath = topPath;

                // Only the ten key images are checked; the popup and top backgrounds are not
                // required for the immediate apply.
                File key_unpresed_imagefile = new File(grant.adapter.keyUnpressedPath);
                File key_presed_imagefile = new File(grant.adapter.keyPressedPath);
                File del_unpresed_imagefile = new File(grant.adapter.delKeyUnpressedPath);
                File del_presed_imagefile = new File(grant.adapter.delKeyPressedPath);
                File side_unpresed_imagefile = new File(grant.adapter.sideKeyUnpressedPath);
                File side_presed_imagefile = new File(grant.adapter.sideKeyPressedPath);
                File dot_unpresed_imagefile = new File(grant.adapter.dotKeyUnpressedPath);
                File dot_presed_imagefile = new File(grant.adapter.dotKeyPressedPath);
                File spacekey_unpresed_imagefile = new File(grant.adapter.spaceKeyUnpressedPath);
                File spacekey_presed_imagefile = new File(grant.adapter.spaceKeyPressedPath);

                // applied at once when every key image exists; otherwise the theme is applied after a delay
                if (key_unpresed_imagefile.exists()
                        && key_presed_imagefile.exists()
                        && del_unpresed_imagefile.exists()
                        && del_presed_imagefile.exists()
                        && side_unpresed_imagefile.exists()
                        && side_presed_imagefile.exists()
                        && dot_unpresed_imagefile.exists()
                        && dot_presed_imagefile.exists()
                        && spacekey_unpresed_imagefile.exists()
                        && spacekey_presed_imagefile.exists()) {
                    grant.adapter.applyTheme(themeDirPath + grant.item.themeName);
                    Log.w("msg", "key_unpresed_imagefile==");
                } else {
                    // new Handler() binds to the calling thread's Looper, so this callback must
                    // run on a thread that has one, such as the main thread.
                    Handler handler = new Handler();
                    // Waits one second and then applies unconditionally, whether or not the
                    // missing images have appeared.
                    handler.postDelayed(new RetryApplyRunnable(this, themeDirPath), 1000);
                }


                // These steps run right away in both branches, so on the delayed branch the tick
                // and saved name update before the theme is applied.
                grant.progressBar.setVisibility(View.GONE);
                grant.adapter.prefsEditor.putString("key_name_tmp", grant.item.themeName);
                grant.adapter.prefsEditor.commit();
                grant.adapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed download only hides the progress bar; no partial zip cleanup or message happens
         * here.
         */
        @Override
        public void onError(DownloadError error) {
            grant.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runnable that applies the downloaded theme; posted with a delay.
     */
    static class RetryApplyRunnable implements Runnable {
        /**
         * Reaches the adapter and theme item through the result callback's grant.
         */
        final DownloadResultCallback result;
        final String themeDir;

        RetryApplyRunnable(DownloadResultCallback result, String themeDir) {
            this.result = result;
            this.themeDir = themeDir;
        }

        @Override
        public void run() {
            // Applies with whatever paths onSuccess resolved, without rechecking that the files
            // exist.
            Log.w("msg", "key_unpresed_imagefile_else==");
            result.grant.adapter.applyTheme(themeDir + result.grant.item.themeName);
        }
    }

    /**
     * Progress callback for download - updates the CircleProgressBar.
     */
    static class DownloadProgressListener implements ProgressCallback {
        /**
         * Shares the grant so updates go to the progress bar of the tapped cell.
         */
        final DownloadGrantCallback grant;

        DownloadProgressListener(DownloadGrantCallback grant) {
            this.grant = grant;
        }

        @Override
        public void onProgress(long current, long total) {
            // A non-positive total means the size is unknown, and skipping it avoids dividing by
            // zero.
            if (total > 0) {
                // Multiplying in long before dividing keeps precision and avoids int overflow on
                // large files: 512 of 2048 bytes gives 51200 / 2048 = 25.
                int progress = (int) ((current * 100) / total);
                grant.progressBar.setVisibility(View.VISIBLE);
                grant.progressBar.setProgress(progress);
            }
        }
    }

}

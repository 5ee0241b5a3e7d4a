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

public class KeyThemeAdapter extends ArrayAdapter<Map<String, List<Object>>> {
    public SharedPreferences.Editor prefsEditor;
    int column_size;
    Context context;
    LayoutInflater inflat;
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
    List<String> mapping_indexlist = new ArrayList();
    Map<String, String> mapping_range = new LinkedHashMap();
    List<Map<String, List<Object>>> arraylist = new ArrayList();
    int[] loadingIcons = new int[]{R.drawable.key_loading1, R.drawable.key_loading2, R.drawable.key_loading3, R.drawable.key_loading4, R.drawable.key_loading5, R.drawable.key_loading6};
    private SharedPreferences prefs;
    private Random random;
    Map<String, Integer> padding = new LinkedHashMap();
    Map<String, String> translatedLanguages;
    String popupBgPath;
    String topBgPath;
    public KeyThemeAdapter(LayoutInflater inflater, Context context, ThemeSelectionListener themeSelectionListener, int i, List<Map<String, List<Object>>> list, Map<String, String> map, int i2, View.OnClickListener onClickListener) {
        // The list passed to super and stored in arraylist is the same reference, so both see the
        // same data.
        super(context, i, list);
        this.arraylist = list;
        this.column_size = i2;
        // Any exception while reading preferences is swallowed, leaving prefs and prefsEditor
        // null; later calls that use them then throw.
        try {
            this.inflat = inflater;
            this.translatedLanguages = map;
            this.context = context;
            this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
            this.prefsEditor = this.prefs.edit();
            new ProgressDialog(context);
        } catch (Exception unused) {
        }
    }

    /**
     * If a map was supplied, a key missing from it yields null rather than the original text. The
     * text is passed through unchanged only when no map exists.
     */
    private String translate(String str) {
        return this.translatedLanguages != null ? this.translatedLanguages.get(str) : str;
    }

    /**
     * Returns a one-entry map from section name to the items of one row. Returns null for header
     * positions, for sections not found in arraylist, and when slicing throws.
     */
    @Override
    public Map<String, List<Object>> getItem(int i) {
        if (isHeaderPosition(i)) {
            return null;
        }
        String string = getSectionName(i);
        List<Object> list = null;
        Iterator<Map<String, List<Object>>> it = this.arraylist.iterator();
        while (it.hasNext()) {
            Map<String, List<Object>> map = it.next();
            if (map.containsKey(string)) {
                list = map.get(string);
                break;
            }
        }
        // An "Unknown" section name, or a name missing from every map, ends here with null.
        if (list == null) {
            return null;
        }
        try {
            // Converts the list position into the first item index of that row. The +1 skips the
            // section header. For example, with offset 0 and column_size 3, position 2 gives (2 -
            // 1) * 3 = 3.
            int start = (i - (getSectionOffset(string) + 1)) * this.column_size;
            List<Object> rowList;
            // A full row takes column_size items. The last row takes whatever remains: 7 items at
            // start 6 give subList(6, 7). When start + column_size equals the size exactly, the
            // else branch yields the same slice.
            if (this.column_size + start < list.size()) {
                rowList = list.subList(start, start + this.column_size);
            } else {
                rowList = list.subList(start, list.size());
            }
            HashMap<String, List<Object>> hashMap = new HashMap<>();
            hashMap.put(string, rowList);
            return hashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scans the ranges in insertion order and matches the first one with start <= i <= end. The
     * start is the header position, so headers resolve to their own section.
     */
    public String getSectionName(int i) {
        for (String str : this.mapping_range.keySet()) {
            String[] split = this.mapping_range.get(str).split(",");
            int parseInt = Integer.valueOf(split[0]).intValue();
            int parseInt2 = Integer.valueOf(split[1]).intValue();
            if (i >= parseInt) {
                if (i <= parseInt2) {
                    return str;
                }
            }
        }
        // Positions outside every stored range, including all positions before getCount has run,
        // fall through to this name.
        return "Unknown";
    }

    /**
     * Unboxing throws NullPointerException when the name has no padding entry.
     */
    public int getSectionOffset(String str) {
        return this.padding.get(str).intValue();
    }

    /**
     * Header positions are stored as strings, so the int is converted before the lookup.
     */
    public boolean isHeaderPosition(int i) {
        return this.mapping_indexlist.contains(String.valueOf(i));
    }

    /**
     * Without a network only a short toast is shown. With a network the storage permissions are
     * requested, and the download or apply starts only from onGranted.
     */
    public void startDownload(ThemeItem2 themeItem2, int i, CircleProgressBar staticProgressBar) {
        if (FileUtils.isNetworkAvailable(this.context)) {
            PermissionHelper.requestPermissions(this.context, new KeyThemeAdapter.DownloadGrantCallback(this, themeItem2, staticProgressBar), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"});
        } else {
            Toast.makeText(this.context, "Network Error...!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes every path to the temporary preference keys and commits synchronously before the
     * activity applies the files, so the stored values are in place first.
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
        this.prefsEditor.commit();
        ((CreateThemeActivity) this.context).loadKeyImages(this.context, themePath, keyUnpressedPath, keyPressedPath, delKeyUnpressedPath, delKeyPressedPath, sideKeyUnpressedPath, sideKeyPressedPath, dotKeyUnpressedPath, dotKeyPressedPath, spaceKeyUnpressedPath, spaceKeyPressedPath, popupBgPath, topBgPath);
    }

    /**
     * Builds the header, offset and range maps that getItem, getView, getSectionName and
     * isHeaderPosition read, so those only work after the list has asked for the count.
     */
    @Override
    public int getCount() {
        int i = 0;
        try {
            for (Map<String, List<Object>> map : this.arraylist) {
                for (String next : map.keySet()) {
                    List<Object> list = map.get(next);
                    int size;
                    // This is a ceiling division giving the number of rows. For example, 7 items
                    // with column_size 3 give 2 + 1 = 3 rows. If column_size is 0, the
                    // ArithmeticException is swallowed below and the count reached so far is
                    // returned.
                    if (list.size() % this.column_size == 0) {
                        size = list.size() / this.column_size;
                    } else {
                        size = (list.size() / this.column_size) + 1;
                    }
                    // Only non-empty sections get a header row; a section with no items takes no
                    // positions and gets no entries in the three mapping structures.
                    if (size > 0) {
                        // Add section header position to mapping_indexlist
                        this.mapping_indexlist.add(String.valueOf(i));
                        // Store the starting offset for this section
                        this.padding.put(next, i);
                        // Store the range (start index, end index) for this section
                        this.mapping_range.put(next, i + "," + (i + size));
                        i++;
                    }
                    i += size;
                }
            }
        } catch (Exception unused) {
        }
        return i;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            if (isHeaderPosition(i)) {
                // Headers are inflated fresh each time; the recycled view is not reused.
                View headerView = this.inflat.inflate(R.layout.item_allthemekeys_header_view, null);
                ((CustomTextSubTitleView) headerView.findViewById(R.id.headerText)).setText(translate(getSectionName(i)));
                return headerView;
            }
            // The theme directory is created before any row is built, so later download and
            // extraction find it in place.
            File file = new File(StorageUtils.getThemeDir());
            if (!file.exists()) {
                file.mkdirs();
            }
            LinearLayout rowLayout = (LinearLayout) this.inflat.inflate(R.layout.layout_row_item, null);
            Map<String, List<Object>> item = getItem(i);
            if (item != null) {
                List<Object> list = item.get(getSectionName(i));
                // Every row always gets column_size cells. Cells past the end of a short last row
                // stay empty but keep the row width consistent.
                for (int i2 = 0; i2 < this.column_size; i2++) {
                    FrameLayout gridItem = (FrameLayout) this.inflat.inflate(R.layout.layout_grid_item, rowLayout, false);
                    ImageView imageView = (ImageView) gridItem.findViewWithTag("camera_image");
                    ImageView imageView2 = (ImageView) gridItem.findViewWithTag("imgTick");
                    CircleProgressBar staticProgressBar = (CircleProgressBar) gridItem.findViewById(R.id.progress_download);

                    if (i2 < list.size()) {
                        ThemeItem2 themeItem2 = (ThemeItem2) list.get(i2);
                        String previewUrl = themeItem2.previewUrl;

                        // The tick marks the theme whose name was last saved under key_name_tmp
                        // after an apply.
                        if (this.prefs.getString("key_name_tmp", "").equals(themeItem2.themeName)) {
                            imageView2.setVisibility(View.VISIBLE);
                        } else {
                            imageView2.setVisibility(View.GONE);
                        }

                        this.random = new Random();
                        int random_number = this.random.nextInt(this.loadingIcons.length);
                        imageView.setTag(R.id.image, i2);
                        Picasso.get()
                                .load("" + themeItem2.previewUrl)
                                .placeholder(this.loadingIcons[random_number])
                                .into(imageView);

                        // The listener captures this row's item and progress bar, so the download
                        // updates the bar of the cell that was tapped.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppSettings.themeChanged = true;
                                startDownload(themeItem2, i, staticProgressBar);
                            }
                        });
                    }
                    gridItem.setTag(R.id.row, i);
                    gridItem.setTag(R.id.col, i2);
                    rowLayout.addView(gridItem);
                }
            }
            return rowLayout;
        } catch (Exception unused) {
            // On any failure the recycled view is returned unchanged, and it may be null.
            return view;
        }
    }

    /**
     * Runs after the storage permissions are granted. It either starts the download or applies a
     * theme that is already on disk.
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
            // The base-dir value is passed on to the result callback to locate the extracted
            // folder inside the zip contents.
            final String zipExt = FileUtils.getThemeBaseDir(adapter.context);
            final String themeDirPath = StorageUtils.getThemeDir();
            final String themeName = item.themeName;

            // An existing folder named after the theme counts as already downloaded. In that case
            // no download happens and the stored images are applied directly.
            if (!new File(themeDirPath + themeName).exists()) {
                final String downloadDest = item.downloadUrl;
                String zipFileName = item.themeName + ".zip";

                // The zip is saved into the theme directory as themeName.zip, which is the exact
                // path DownloadResultCallback.b extracts and then deletes.
                FileDownloader.create("" + downloadDest,
                                StorageUtils.getThemeDir(),
                                zipFileName)
                        .setTag("downloadTest")
                        .setPriority(DownloadPriority.IMMEDIATE)
                        .build()
                        .setProgressListener(new DownloadProgressListener(this))
                        .enqueue(new DownloadResultCallback(this, zipExt));
            } else {
                // theme already downloaded: resolve its key images and apply it

                String key_unpresed_pathNew;
                String key_presed_pathNew;
                // Each image prefers the .9.png variant. The plain .png path is used without
                // checking that it exists, so a theme missing both still gets a path.
                key_unpresed_pathNew = themeDirPath + item.themeName + "/key_unpresed.9.png";
                if ((new File(key_unpresed_pathNew)).exists()) {
                    key_unpresed_pathNew = themeDirPath + item.themeName + "/key_unpresed.9.png";
                } else {
                    key_unpresed_pathNew = themeDirPath + item.themeName + "/key_unpresed.png";
                }

                adapter.keyUnpressedPath = key_unpresed_pathNew;

                key_presed_pathNew = themeDirPath + item.themeName + "/key_presed.9.png";
                if ((new File(key_presed_pathNew)).exists()) {
                    key_presed_pathNew = themeDirPath + item.themeName + "/key_presed.9.png";
                } else {
                    key_presed_pathNew = themeDirPath + item.themeName + "/key_presed.png";
                }

                adapter.keyPressedPath = key_presed_pathNew;

                String key_first_presed_pathNew;

                // set dellKey path
                key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_unpresed.9.png";
                if ((new File(key_first_presed_pathNew)).exists()) {
                    key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_unpresed.9.png";
                } else {
                    key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_unpresed.png";
                }

                adapter.delKeyUnpressedPath = key_first_presed_pathNew;

                key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_presed.9.png";
                if ((new File(key_first_presed_pathNew)).exists()) {
                    key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_presed.9.png";
                } else {
                    key_first_presed_pathNew = themeDirPath + item.themeName + "/delkey_presed.png";
                }

                adapter.delKeyPressedPath = key_first_presed_pathNew;

                String key_second_presed_pathNew;

                // set sideKey path
                key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_unpresed.9.png";
                if ((new File(key_second_presed_pathNew)).exists()) {
                    key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_unpresed.9.png";
                } else {
                    key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_unpresed.png";
                }

                adapter.sideKeyUnpressedPath = key_second_presed_pathNew;

                key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_presed.9.png";
                if ((new File(key_second_presed_pathNew)).exists()) {
                    key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_presed.9.png";
                } else {
                    key_second_presed_pathNew = themeDirPath + item.themeName + "/sidekey_presed.png";
                }

                adapter.sideKeyPressedPath = key_second_presed_pathNew;

                String key_third_presed_pathNew;

                // set dotKey path
                key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_unpresed.9.png";
                if ((new File(key_third_presed_pathNew)).exists()) {
                    key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_unpresed.9.png";
                } else {
                    key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_unpresed.png";
                }

                adapter.dotKeyUnpressedPath = key_third_presed_pathNew;

                key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_presed.9.png";
                if ((new File(key_third_presed_pathNew)).exists()) {
                    key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_presed.9.png";
                } else {
                    key_third_presed_pathNew = themeDirPath + item.themeName + "/dotkey_presed.png";
                }

                adapter.dotKeyPressedPath = key_third_presed_pathNew;

                //For Space Key
                String key_fourth_presed_pathNew;

                // set spaceKey path
                key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_unpresed.9.png";
                if ((new File(key_fourth_presed_pathNew)).exists()) {
                    key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_unpresed.9.png";
                } else {
                    key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_unpresed.png";
                }

                adapter.spaceKeyUnpressedPath = key_fourth_presed_pathNew;

                key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_presed.9.png";
                if ((new File(key_fourth_presed_pathNew)).exists()) {
                    key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_presed.9.png";
                } else {
                    key_fourth_presed_pathNew = themeDirPath + item.themeName + "/spacekey_presed.png";
                }

                adapter.spaceKeyPressedPath = key_fourth_presed_pathNew;

                String key_fifth_presed_pathNew;

                // set popupBg path
                key_fifth_presed_pathNew = themeDirPath + item.themeName + "/popup_bg.9.png";
                if ((new File(key_fifth_presed_pathNew)).exists()) {
                    key_fifth_presed_pathNew = themeDirPath + item.themeName + "/popup_bg.9.png";
                } else {
                    key_fifth_presed_pathNew = themeDirPath + item.themeName + "/popup_bg.png";
                }

                adapter.popupBgPath = key_fifth_presed_pathNew;

                String key_sixth_presed_pathNew;

                // set topBg path
                key_sixth_presed_pathNew = themeDirPath + item.themeName + "/top_bg.9.png";
                if ((new File(key_sixth_presed_pathNew)).exists()) {
                    key_sixth_presed_pathNew = themeDirPath + item.themeName + "/top_bg.9.png";
                } else {
                    key_sixth_presed_pathNew = themeDirPath + item.themeName + "/top_bg.png";
                }

                adapter.topBgPath = key_sixth_presed_pathNew;

                // applyTheme reads the path fields set above, so every one of them must be
                // assigned before this call.
                adapter.applyTheme(themeDirPath + item.themeName);
                // Recording the theme name is what makes getView show the tick on this theme after
                // the refresh below.
                adapter.prefsEditor.putString("key_name_tmp", item.themeName);
                adapter.prefsEditor.commit();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onPermissionDenied(boolean isPermanentlyDenied) {
        }
    }

    /**
     * Callback invoked when a download request completes (success or failure).
     * Handles zip extraction, file moving, and theme application.
     */
    static class DownloadResultCallback implements DownloadCallback {
        final DownloadGrantCallback grant;
        final String baseDir;

        DownloadResultCallback(DownloadGrantCallback grant, String baseDir) {
            this.grant = grant;
            this.baseDir = baseDir;
        }

        @Override
        public void onSuccess() {
            String key_unpresed_pathNew;
            String key_presed_pathNew;

            final String themeDirPath = StorageUtils.getThemeDir();
            String zipPath = themeDirPath + grant.item.themeName + ".zip";
            String extractDir = themeDirPath + grant.item.themeName;
            File zipFile = new File(zipPath);

            try {
                // extract the downloaded zip as a theme
                try {
                    // The zip is deleted even when extraction throws; the exception still
                    // propagates to the outer handler.
                    AppSettings.extractZip(zipPath, extractDir);
                } finally {
                    zipFile.delete();
                }

                // copy extracted file ( theme file)
                FileUtils.moveFile(themeDirPath + grant.item.themeName + baseDir, themeDirPath + grant.item.themeName);
                FileUtils.scanMediaFile(themeDirPath + grant.item.themeName);

                key_unpresed_pathNew = themeDirPath + grant.item.themeName + "/key_unpresed.9.png";
                if ((new File(key_unpresed_pathNew)).exists()) {
                    key_unpresed_pathNew = themeDirPath + grant.item.themeName + "/key_unpresed.9.png";
                } else {
                    key_unpresed_pathNew = themeDirPath + grant.item.themeName + "/key_unpresed.png";
                }

                grant.adapter.keyUnpressedPath = key_unpresed_pathNew;


                key_presed_pathNew = themeDirPath + grant.item.themeName + "/key_presed.9.png";
                if ((new File(key_presed_pathNew)).exists()) {
                    key_presed_pathNew = themeDirPath + grant.item.themeName + "/key_presed.9.png";
                } else {
                    key_presed_pathNew = themeDirPath + grant.item.themeName + "/key_presed.png";
                }

                grant.adapter.keyPressedPath = key_presed_pathNew;

                String key_first_presed_pathNew;

                // set deleteKey  path
                key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_unpresed.9.png";
                if ((new File(key_first_presed_pathNew)).exists()) {
                    key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_unpresed.9.png";
                } else {
                    key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_unpresed.png";
                }

                grant.adapter.delKeyUnpressedPath = key_first_presed_pathNew;


                key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_presed.9.png";
                if ((new File(key_first_presed_pathNew)).exists()) {
                    key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_presed.9.png";
                } else {
                    key_first_presed_pathNew = themeDirPath + grant.item.themeName + "/delkey_presed.png";
                }

                grant.adapter.delKeyPressedPath = key_first_presed_pathNew;

                String key_second_presed_pathNew;

                // set sideKey path
                key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_unpresed.9.png";
                if ((new File(key_second_presed_pathNew)).exists()) {
                    key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_unpresed.9.png";
                } else {
                    key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_unpresed.png";
                }

                grant.adapter.sideKeyUnpressedPath = key_second_presed_pathNew;


                key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_presed.9.png";
                if ((new File(key_second_presed_pathNew)).exists()) {
                    key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_presed.9.png";
                } else {
                    key_second_presed_pathNew = themeDirPath + grant.item.themeName + "/sidekey_presed.png";
                }

                grant.adapter.sideKeyPressedPath = key_second_presed_pathNew;

                String key_third_presed_pathNew;

                // set dotKey path
                key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_unpresed.9.png";
                if ((new File(key_third_presed_pathNew)).exists()) {
                    key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_unpresed.9.png";
                } else {
                    key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_unpresed.png";
                }

                grant.adapter.dotKeyUnpressedPath = key_third_presed_pathNew;


                key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_presed.9.png";
                if ((new File(key_third_presed_pathNew)).exists()) {
                    key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_presed.9.png";
                } else {
                    key_third_presed_pathNew = themeDirPath + grant.item.themeName + "/dotkey_presed.png";
                }

                grant.adapter.dotKeyPressedPath = key_third_presed_pathNew;

                //For Space Key
                String key_fourth_presed_pathNew;

                // set spaceKey path
                key_fourth_presed_pathNew = themeDirPath + grant.item.themeName + "/spacekey_unpresed.9.png";
                if ((new File(key_fourth_presed_pathNew)).exists()) {
                    key_fourth_presed_pathNew = themeDirPath + grant.item.themeName + "/spacekey_unpresed.9.png";
                } else {
                    key_fourth_presed_pathNew = themeDirPath + grant.item.themeName + "/spacekey_unpresed.png";
                }

                grant.adapter.spaceKeyUnpressedPath = key_fourth_presed_pathNew;


                key_fourth_presed_pathNew = themeDirPath + grant.item.themeName + "/spacekey_presed.9.png";
                if ((new File(key_fourth_presed_pathNew)).exists()) {
                    key_fourth_presed_pathNew = themeDirPath + grant.item.themeName + "/spacekey_presed.9.png";
                } else {
                    key_fourth_presed_pathNew= themeDirPath + grant.item.themeName + "/spacekey_presed.png";
                }

                grant.adapter.spaceKeyPressedPath = key_fourth_presed_pathNew;


                //For Popup_bg path
                String key_fifth_presed_pathNew;

                // set popupBg path
                key_fifth_presed_pathNew = themeDirPath + grant.item.themeName + "/popup_bg.9.png";
                if ((new File(key_fifth_presed_pathNew)).exists()) {
                    key_fifth_presed_pathNew = themeDirPath + grant.item.themeName + "/popup_bg.9.png";
                } else {
                    key_fifth_presed_pathNew = themeDirPath + grant.item.themeName + "/popup_bg.png";
                }

                grant.adapter.popupBgPath =  key_fifth_presed_pathNew;


                //For Top_bg path

                String key_sixth_presed_pathNew;

                // set Top_bgKey path
                key_sixth_presed_pathNew = themeDirPath + grant.item.themeName + "/top_bg.9.png";
                if ((new File( key_sixth_presed_pathNew)).exists()) {
                    key_sixth_presed_pathNew = themeDirPath + grant.item.themeName + "/top_bg.9.png";
                } else {
                    key_sixth_presed_pathNew = themeDirPath + grant.item.themeName + "/top_bg.png";
                }

                grant.adapter.topBgPath = key_sixth_presed_pathNew;

                // These File objects are only used for the existence checks that choose between
                // applying now and applying later.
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
                    Handler handler = new Handler();
                    // In the delayed case the theme is applied once after 1000 ms. The no-argument
                    // Handler binds to the calling thread's looper, so the runnable runs on this
                    // thread.
                    handler.postDelayed(new RetryApplyRunnable(this, themeDirPath), 1000);
                }


                grant.progressBar.setVisibility(View.GONE);
                // The name is committed before a delayed apply has run, so the tick can appear
                // before the theme is actually applied.
                grant.adapter.prefsEditor.putString("key_name_tmp", grant.item.themeName);
                grant.adapter.prefsEditor.commit();
                grant.adapter.notifyDataSetChanged();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(DownloadError error) {
            // A failed download only hides the progress bar; nothing is shown to the user and no
            // partial files are removed here.
            grant.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runnable that applies the downloaded theme; posted with a delay.
     */
    static class RetryApplyRunnable implements Runnable {
        final DownloadResultCallback result;
        final String themeDir;

        RetryApplyRunnable(DownloadResultCallback result, String themeDir) {
            this.result = result;
            this.themeDir = themeDir;
        }

        @Override
        public void run() {
            Log.w("msg", "key_unpresed_imagefile_else==");
            result.grant.adapter.applyTheme(themeDir + result.grant.item.themeName);
        }
    }

    /**
     * Progress callback for download - updates the CircleProgressBar.
     */
    static class DownloadProgressListener implements ProgressCallback {
        final DownloadGrantCallback grant;

        DownloadProgressListener(DownloadGrantCallback grant) {
            this.grant = grant;
        }

        @Override
        public void onProgress(long current, long total) {
            // Guards against division by zero when the total size is unknown or zero. The
            // multiplication is done in long, so large files do not overflow. For example, 512 of
            // 2048 bytes gives 25.
            if (total > 0) {
                int progress = (int) ((current * 100) / total);
                grant.progressBar.setVisibility(View.VISIBLE);
                grant.progressBar.setProgress(progress);
            }
        }
    }

}

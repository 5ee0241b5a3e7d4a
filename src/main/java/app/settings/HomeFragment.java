/*
 * onCreateView binds the views, reads prefs, starts the posters and asks for storage permission.
 * Either permission outcome starts ThemeLoadTask, and a grant first queues a one-time copy of the
 * bundled theme zips. ThemeLoadTask fills the static themes list off the main thread and then
 * shows it on the main thread through a new ThemeGridAdapter. Posters come from the server through
 * Volley and PosterLoadTask, or from four built-in copies when offline or on a request error.
 * onResume and setUserVisibleHint start a reload when StorageUtils.themeRefreshNeeded is set, and
 * loadingThemes keeps loads from overlapping.
 */
package app.settings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.hejunlin.superindicatorlibray.CircleIndicator;
import com.hejunlin.superindicatorlibray.LoopViewPager;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.allview.ExpandableGridView;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import keyboard.theme.PosterPagerAdapter;
import keyboard.theme.ThemeGridAdapter;
import logging.ErrorLogger;
import models.Poster;
import models.Theme;
import config.AppConstants;
import config.AppSettings;
import config.PrefKeys;
import prefs.PrefsHelper;
import storage.StorageUtils;
import unzip.UnzipUtils;
import utils.FileUtils;

/**
 * Lists keyboard themes from four sources: bundled static assets, default theme folders, other
 * folders in the themes directory, and installed packages that match. It also runs a looping
 * poster pager. The theme list, the adapter and the customize layout are static, so every instance
 * of this fragment shares them.
 */
public class HomeFragment extends Fragment {

    /**
     * Null until the first ThemeLoadTask finishes, and onResume and setUserVisibleHint read null
     * as no load yet. Each load replaces it with a new adapter.
     */
    public static ThemeGridAdapter themeAdapter;
    /**
     * onCreateView sets currentThemeFolder to staticTheme and derives currentThemeName from it;
     * nothing else here changes them.
     */
    public static String currentThemeName, currentThemeFolder;
    /**
     * onPreExecute replaces this list and the background thread then fills it; the adapter is
     * built from this list in onPostExecute.
     */
    public static ArrayList<Theme> themes = new ArrayList<Theme>();
    /**
     * Static, so hideCustomizeLayout can reach it without an instance; it holds the layout of the
     * most recently created view.
     */
    static RelativeLayout customizeLayout;
    /**
     * setupPosters resets it, PosterLoadTask replaces it with its result, and addDefaultPoster
     * appends to it.
     */
    public static ArrayList<Poster> posters;
    /**
     * onPreExecute sets it from HomeActivity.instance, and the background scan reads it.
     */
    public AssetManager assets;
    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    LoopViewPager posterPager;
    CircleIndicator posterIndicator;
    /**
     * onCreateView fills it with five resource names, which mark the folders treated as default
     * themes.
     */
    List<String> defaultThemeNames = new ArrayList<String>();
    ProgressBar progressBar;
    View rootView;
    public ExpandableGridView themeGrid;
    /**
     * showProgressDialog builds it, and onDestroy dismisses it if it is showing.
     */
    public ProgressDialog progressDialog;
    public ScrollView scrollView;
    /**
     * ThemeLoadTask sets storageGranted and staticLoaded, and setUserVisibleHint reads them.
     * loadingThemes is true from onPreExecute until onPostExecute, and onCreateView, onResume and
     * checkPermissionAndLoad check it so they don't start a second load.
     */
    public boolean storageGranted = false, staticLoaded = false, themesLoaded, loadingThemes = false;
    /**
     * Passed to every new ThemeGridAdapter; nothing here sets it to true.
     */
    public boolean showThemeLabels = false;
    /**
     * Shared between the background scan and addThemeFromJson, so after a load it holds the last
     * folder visited.
     */
    public String themePath;
    /**
     * Used only by the poster code, for the app name, the package and the poster image.
     */
    public Context context;

    /**
     * With this constructor the context field stays null, and the poster code falls back to the
     * activity's application context.
     */
    public HomeFragment() {
    }

    /**
     * Keeps the context for the poster code; a fragment recreated by the system goes through the
     * no-arg constructor instead.
     */
    @SuppressLint("ValidFragment")
    public HomeFragment(Context context) {
        this.context = context;
    }

    // Writes the stream out to path, unpacks it into the themes directory's themeFolder and always deletes the file at path.
    public static void unzip(final InputStream in, final OutputStream out, String path, String themeFolder) {
        try {
            // Copies in blocks of up to 8 KB; for example, a 20,000-byte stream needs at least
            // three reads, such as 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, and only the len bytes actually read are written
            // each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Closed before unpacking, so the zip file at path is fully written when UnzipUtils
            // reads it.
            in.close();
            out.flush();
            out.close();

            // The target is the themes directory plus themeFolder; for example, the zip written as
            // blue.zip unpacks into the folder blue. The result is only logged.
            Log.w("msg", "UnZip==" + UnzipUtils.unzip(path, StorageUtils.getThemesPath() + themeFolder));
        } catch (IOException | NullPointerException ignored) {
        } catch (Exception e) {
        } finally {
            // In finally, so the temporary zip is deleted whether the copy or the unpack failed.
            new File(path).delete();
        }
    }

    @SuppressLint("WrongConstant")
    public static void hideCustomizeLayout() {
        // customizeLayout is assigned in onCreateView, so calling this before any view has been
        // created throws.
        customizeLayout.setVisibility(View.GONE);
    }

    /**
     * Returns pkg_name of the first entry in "Themes". It returns null when json is null or empty
     * or the array is empty. Bad JSON, a missing key or an unparsable colour returns the host
     * package name and adds no theme.
     */
    public String addThemeFromJson(String json, String name, String path) {
        try {
            if (json != null && json.length() != 0) {
                JSONObject config = new JSONObject(json);
                JSONArray theme_list = config.getJSONArray("Themes");
                if (theme_list.length() > 0) {
                    // Only the first entry is read; any further entries in Themes are ignored.
                    JSONObject theme_obj = theme_list.getJSONObject(0);
                    int theme_color = Color.parseColor(theme_obj.getString("text_color"));
                    int theme_hint_color = Color.parseColor(theme_obj.getString("hint_color"));
                    String theme_pkg = theme_obj.getString("pkg_name");
                    String theme_font_file = theme_obj.getString("font_file");
                    // The caller must set themePath to the theme folder first. The preview is
                    // keyboard_image.gif if that file exists, otherwise keyboard_image.webp. Sound
                    // mapping: "default_sound.mp3" becomes "Default", "sound.mp3" becomes
                    // "/sound.mp3", "no_sound" becomes "", and any other value is kept as is.
                    themes.add(new Theme(getActivity(), name, this.themePath,
                            (this.themePath + (new File(this.themePath + "/keyboard_image.gif").exists() ? "/keyboard_image.gif" : "/keyboard_image.webp")),
                            path, theme_pkg, theme_color, theme_hint_color, "Default", false, false, false, false, PrefsHelper.getBoolean(getActivity().getApplicationContext(), "prevEnable", true), -1, -1, 255, theme_obj.getString("sound_file").equals("default_sound.mp3") ? "Default" : theme_obj.getString("sound_file").equals("sound.mp3") ? "/sound.mp3" : theme_obj.getString("sound_file").equals("no_sound") ? "" : theme_obj.getString("sound_file"), 0, 50, 14, Color.WHITE, "", "", "", "", AppSettings.DEFAULT_LAYOUT, true, "template", "", "", 255, 255));
                    return theme_obj.getString("pkg_name");
                }
            }
        } catch (Exception e) {
            return getActivity().getPackageName();
        }
        return null;
    }

    @SuppressLint("WrongConstant")
    public String requestPosterList() {
        // The same base URL is later put in front of every poster img_path.
        final String base_url = prefs.getString(AppConstants.BASE_URL_KEY, "");
        // With no base URL saved, the request URL is only the path and query constants.
        String url = base_url + AppConstants.POSTER_PATH + AppConstants.POSTER_QUERY;

        final StringRequest posterListRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers responses on the main thread, so parsing is handed to a
                // background task.
                new PosterLoadTask(response, base_url).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request error falls back to the four built-in posters.
                addDefaultPoster();
            }
        });

        // A new request queue is created on every call.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(posterListRequest);
        // Always returns ""; the result comes back later through the listeners.
        return "";
    }

    /**
     * Same grant path as onCreateView: a grant copies the bundled themes once and starts a load
     * unless one is running. A denial does nothing here, whereas onCreateView still loads on
     * denial.
     */
    public void checkPermissionAndLoad() {
        Log.w("msg", "getThemeListData ");
        PermissionHelper.requestPermissions(getContext(),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // AsyncTask.execute(Runnable) and task.execute() share the default serial
                        // executor, so the copy runs before the load task.
                        if (prefs != null &&
                                !prefs.getBoolean(PrefKeys.DEFAULT_THEMES_COPIED, false))
                            copyDefaultThemes(getContext());
                        if (!loadingThemes)
                            new ThemeLoadTask().execute();
                    }

                    @Override
                    public void onDenied(boolean never_ask_again) {
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Resets posters to an empty list before either path adds to it, and looks the pager views up
     * again, so rootView must already exist.
     */
    public void setupPosters() {
        posters = new ArrayList<>();
        posterPager = (LoopViewPager) rootView.findViewById(R.id.viewpager);
        posterIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator);

        // When offline, the network is skipped and the default posters are used at once.
        if (FileUtils.isOnline(getActivity())) {
            requestPosterList();
        } else {
            addDefaultPoster();
        }
    }

    /**
     * This only builds the dialog; it is not shown here.
     */
    public void showProgressDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle("Set Photo");
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
    }

    /**
     * Runs in the background. It copies each asset under DefaultTheme into the themes directory,
     * unless a folder with the same name minus ".zip" already exists.
     */
    public void copyDefaultThemes(final Context context) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                AssetManager am = context.getAssets();
                String[] files = null;

                try {

                    // If listing fails, the IOException skips the whole copy, so the loop below
                    // never sees files as null.
                    files = am.list("DefaultTheme");

                    if (!new File(StorageUtils.getBaseDir()).exists()) {
                        new File(StorageUtils.getBaseDir()).mkdirs();
                    }

                    // mkdirs also creates missing parents; the else branch runs only when the
                    // themes directory already existed.
                    if (!new File(StorageUtils.getThemesPath()).exists()) {
                        new File(StorageUtils.getThemesPath()).mkdirs();
                    } else {
                        // Default-named folders are deleted first, so the existence check below
                        // always lets those names be copied again. Folders with other names are
                        // kept. If defaultThemeNames is empty, nothing is deleted.
                        for (int i = 0; i < defaultThemeNames.size(); i++) {
                            FileUtils.deleteRecursive(new File(StorageUtils.getThemesPath() + defaultThemeNames.get(i)));
                        }
                    }

                    for (int i = 0; i < files.length; i++) {
                        try {
                            InputStream zip_file = am.open("DefaultTheme/" + files[i]);
                            // replace removes every ".zip" in the name, not only the suffix.
                            String theme_name = files[i].replace(".zip", "");
                            // For example, the asset blue.zip is skipped when a folder blue
                            // exists. Default folders were deleted above, so only non-default
                            // names are skipped this way.
                            if (!new File(StorageUtils.getThemesPath() + theme_name).exists()) {
                                // The zip is first written under its own file name in the themes
                                // directory, then unzip unpacks it into theme_name and deletes it.
                                unzip(zip_file, new FileOutputStream(StorageUtils.getThemesPath() + files[i]), StorageUtils.getThemesPath() + files[i], theme_name);
                            }
                        } catch (IOException e) {
                        }
                    }

                    // The flag is set even when single entries failed, because their IOException
                    // is caught per file. If listing the assets fails, the flag is not set, so the
                    // next grant tries again.
                    prefsEditor.putBoolean(PrefKeys.DEFAULT_THEMES_COPIED, true).commit();

                } catch (IOException e) {
                }
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated again for each view, and the static customizeLayout is pointed at this newest
        // one.
        rootView = inflater.inflate(
                R.layout.fragment_my_theme, container, false);
        themeGrid = (ExpandableGridView) rootView.findViewById(R.id.gv_mytheme);
        progressBar = (ProgressBar) rootView.findViewById(R.id.static_progress);
        customizeLayout = (RelativeLayout) rootView.findViewById(R.id.customizeLayout);

        currentThemeFolder = "staticTheme";
        // Must run before setupPosters, which reads the base URL, and before the permission
        // callbacks, which read the copied flag.
        initPreferences(this.getContext());
        showProgressDialog(getActivity());

        // Removing ".png" leaves staticTheme unchanged, so both statics hold staticTheme after
        // this.
        currentThemeName = currentThemeFolder.replace(".png", "");
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view1);
        themeGrid.setExpanded(true);
        themeGrid.setFocusable(false);
        // These names separate default themes from user themes in copyDefaultThemes and
        // ThemeLoadTask. A recreated view appends them again; the duplicates don't affect
        // contains().
        defaultThemeNames.add(getResources().getString(R.string.def_theme1));
        defaultThemeNames.add(getResources().getString(R.string.def_theme2));
        defaultThemeNames.add(getResources().getString(R.string.def_theme3));
        defaultThemeNames.add(getResources().getString(R.string.def_theme4));
        defaultThemeNames.add(getResources().getString(R.string.def_theme5));
        setupPosters();

        // The permission result arrives asynchronously. Either outcome starts ThemeLoadTask unless
        // one is running; only a grant copies the bundled zips.
        PermissionHelper.requestPermissions(getContext(),
                new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The copy is queued ahead of the load, so on first grant the scan already
                        // sees the unpacked default folders.
                        if (prefs != null &&
                                !prefs.getBoolean(PrefKeys.DEFAULT_THEMES_COPIED, false))
                            copyDefaultThemes(getContext());
                        if (!loadingThemes)
                            new ThemeLoadTask().execute();
                    }

                    @Override
                    public void onDenied(boolean never_ask_again) {
                        // Without storage access the load still lists static assets and installed
                        // theme packages.
                        if (!loadingThemes)
                            new ThemeLoadTask().execute();
                    }
                }, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});

        // Posted so the scroll runs after layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismissed here, so a showing dialog does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // ThemeLoadTask.onPreExecute clears themeRefreshNeeded. While it stays false, resuming
        // only redraws the existing list, so new theme folders appear only after something sets
        // the flag again.
        if (!StorageUtils.themeRefreshNeeded) {
            try {
                // themeAdapter is null until the first load finishes; the exception that causes is
                // swallowed.
                themeAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {
            }
        } else if (!loadingThemes) {
            new ThemeLoadTask().execute();
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Opens the app's shared prefs file. The posters, the copy flag and the package scan all read
     * prefs, so this must run first.
     */
    public void initPreferences(Context context) {
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            prefsEditor = prefs.edit();
        }
    }

    /**
     * Attaches a fresh adapter over the current posters, turns on looping and links the indicator.
     * PosterLoadTask calls it after putting the app's own poster first.
     */
    public void setupPosterPager() {
        posterPager.setAdapter(new PosterPagerAdapter(getActivity(), posters));
        posterPager.setLooperPic(true);
        posterIndicator.setViewPager(posterPager);
    }

    /**
     * Builds this app's poster from its name, its package and a bundled .webp named after the
     * package. For example, on a request error after setupPosters has emptied the list, posters
     * ends up holding four identical entries.
     */
    public void addDefaultPoster() {
        String app_name, app_pkg, app_img_path;

        // With the no-arg constructor, context is null; the resulting exception sends this code to
        // the activity fallback.
        try {
            app_name = context.getResources().getString(R.string.app_name);
            app_pkg = context.getPackageName();
            app_img_path = "file:///android_asset/" + context.getPackageName() + ".webp";
        } catch (Exception e) {
            app_name = getActivity().getApplicationContext().getResources().getString(R.string.app_name);
            app_pkg = getActivity().getApplicationContext().getPackageName();
            app_img_path = "file:///android_asset/" + getActivity().getApplicationContext().getPackageName() + ".webp";
        }

        Poster defaultPoster = new Poster(app_name, app_pkg, app_img_path);

        // The bounds 0 to 3 are inclusive, so the same poster is added four times.
        for (int i = 0; i <= 3; i++) {
            posters.add(defaultPoster);
        }

        // Same three steps as setupPosterPager, applied to the default list.
        posterPager.setAdapter(new PosterPagerAdapter(getActivity(), posters));
        posterPager.setLooperPic(true);
        posterIndicator.setViewPager(posterPager);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * A pager calls this when the page becomes shown or hidden; only the shown case does any work.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.w("msg", "setUserVisibleHint isMyThemeRefreshNeeded " + StorageUtils.themeRefreshNeeded);
            // A null adapter means no load has completed yet, so a refresh is marked as needed.
            if (themeAdapter == null)
                StorageUtils.themeRefreshNeeded = true;
            else
                Log.w("msg", "setUserVisibleHint  " + themeAdapter.getCount());

            // Example: a shown, resumed page with themeRefreshNeeded true reloads. So does a page
            // whose last load ran without storage access while forceRefresh is off.
            boolean storageGranted = PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

            // && binds tighter than ||. The second clause uses the local permission check; the
            // third uses the field saved by the last load.
            if ((isResumed() && StorageUtils.themeRefreshNeeded)
                    || StorageUtils.forceRefresh && !storageGranted
                    || (staticLoaded && !this.storageGranted && !StorageUtils.forceRefresh))
                checkPermissionAndLoad();
        }
    }

    /**
     * Adds themes in this order: static assets, default folders, matching installed packages, then
     * the remaining valid folders.
     */
    class ThemeLoadTask extends AsyncTask<String, Void, ArrayList<Theme>>
            implements AdapterView.OnItemClickListener {

        /**
         * Asset file names under staticTheme from this run; only doInBackground uses them.
         */
        private String[] staticFiles;

        /**
         * An AsyncTask can execute only once, so every load creates a new task.
         */
        private ThemeLoadTask() {
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before the background work starts, so a call arriving
            // meanwhile sees it and starts no second task.
            loadingThemes = true;
            // Cleared before the scan, so a refresh requested while the scan runs stays set for
            // the next onResume.
            StorageUtils.themeRefreshNeeded = false;
            // Spinner shown and grid hidden until onPostExecute swaps them back.
            progressBar.setVisibility(View.VISIBLE);
            themeGrid.setVisibility(View.GONE);
            // This replaces the shared static list; onPostExecute builds the adapter from this
            // same list.
            themes = new ArrayList<>();
            // HomeActivity.instance must already be set.
            assets = HomeActivity.instance.getAssets();
        }

        @Override
        public ArrayList<Theme> doInBackground(String... params) {
            // Only ever set to true, so after the first run it stays true.
            staticLoaded = true;
            try {
                // A failed listing skips only the static entries; the rest of the scan still runs.
                staticFiles = assets.list("staticTheme");
                for (int i = 0; i < staticFiles.length; i++) {
                    // The name is the part before the first dot, e.g. "blue.theme.png" gives
                    // "blue".
                    String theme_name = staticFiles[i].split("\\.")[0];
                    // Static themes use the same asset URL as preview and path, carry no package,
                    // and use -1 for both colours.
                    themes.add(new Theme(getActivity(), theme_name, "", "file:///android_asset/staticTheme/" + staticFiles[i],
                            "file:///android_asset/staticTheme/" + staticFiles[i], "", -1, -1, "Default", false, false, false, false, PrefsHelper.getBoolean(getActivity().getApplicationContext(), "prevEnable", true), -1, -1, 255, "", 0, 50, 14, Color.WHITE, "", "", "", "", AppSettings.DEFAULT_LAYOUT, true, "static", "", "", 255, 255));
                }
            } catch (IOException ioe) {
            }

            // This local variable shadows the field; the field is updated further down.
            boolean storageGranted = PermissionHelper.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // loadDictionary and the default-folder pass run only when read access is granted.
            if (storageGranted) {
                HomeActivity.instance.loadDictionary();

                if (!new File(StorageUtils.getThemesPath()).exists()) {
                    new File(StorageUtils.getThemesPath()).mkdirs();
                }
                File fs_my = new File(StorageUtils.getThemesPath());
                File[] files_my = fs_my.listFiles();

                if (files_my != null) {
                    // listFiles has no guaranteed order. String.compareTo is case-sensitive, so
                    // "Zed" sorts before "apple".
                    if (files_my.length > 1) {
                        Arrays.sort(files_my, new Comparator<File>() {
                            @Override
                            public int compare(File lhs, File rhs) {
                                return lhs.getName().compareTo(rhs.getName());
                            }
                        });
                    }
                }

                // Checks the directory with fresh listFiles calls, but the loop walks the sorted
                // files_my array from above.
                if (fs_my.listFiles() != null && fs_my.listFiles().length > 0) {
                    for (int i = 0; i < files_my.length; i++) {
                        // themePath must be set before addThemeFromJson, which reads it for the
                        // folder and preview paths.
                        themePath = StorageUtils.getThemesPath() + files_my[i].getName();
                        // This first pass takes only default-named folders, so default themes come
                        // before package and user themes in the grid.
                        if (defaultThemeNames.contains(files_my[i].getName())) {
                            // A folder without its config file is skipped without notice.
                            if (new File(StorageUtils.getThemesPath() + files_my[i].getName()).exists() && new File(StorageUtils.getThemesPath() + files_my[i].getName() + "/" + StorageUtils.themeConfigName).exists()) {
                                try {
                                    String data = FileUtils.readFileAsString(themePath + "/" + StorageUtils.themeConfigName);
                                    addThemeFromJson(data, files_my[i].getName(), StorageUtils.getThemesPath() + files_my[i].getName() + "/" + StorageUtils.themeConfigName);
                                } catch (IOException ignored) {
                                }
                            }
                        }
                    }
                }
            }

            //Load themes from other installed versions of same app and different apps
            try {
                // All installed applications are fetched with their metadata, and the loop below
                // filters them by package name.
                PackageManager pm = HomeActivity.instance.getPackageManager();
                //get a list of installed apps.
                List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
                List<ApplicationInfo> themePackages = new ArrayList<>();

                // The host package is excluded by the first clause, and by the others while their
                // prefs are unset, because no name passes contains-and-not-equals against itself.
                String CurrPkg = HomeActivity.instance.getPackageName();

                for (ApplicationInfo packageInfo : packages) {
                    // && binds tighter than ||. A package matches if its name contains the fixed
                    // prefix or a stored pref value without being equal to it. Unset prefs default
                    // to the current package, so "a.b" matches "a.b.theme1".
                    if (packageInfo.packageName.contains("com.lantavel.keyboardmaker")
                            && !packageInfo.packageName.equals(CurrPkg)
                            || packageInfo.packageName.contains(prefs.getString("CurrPkg", CurrPkg))
                            && !packageInfo.packageName.equals(prefs.getString("CurrPkg", CurrPkg))
                            || packageInfo.packageName.contains(prefs.getString("InPkg1", CurrPkg))
                            && !packageInfo.packageName.equals(prefs.getString("InPkg1", CurrPkg))
                            || packageInfo.packageName.contains(prefs.getString("InPkg2", CurrPkg))
                            && !packageInfo.packageName.equals(prefs.getString("InPkg2", CurrPkg))
                            || packageInfo.packageName.contains(prefs.getString("InPkg3", CurrPkg))
                            && !packageInfo.packageName.equals(prefs.getString("InPkg3", CurrPkg))
                            || packageInfo.packageName.contains(prefs.getString("InPkg4", CurrPkg))
                            && !packageInfo.packageName.equals(prefs.getString("InPkg4", CurrPkg))) {

                        // Added before its resources are read, so a package that then fails is in
                        // themePackages but not in themes.
                        themePackages.add(packageInfo);
                        // theme_color and hint_color are required. If either is missing, the
                        // exception lands in the outer catch and the scan stops for all packages
                        // after this one.
                        Resources resourceOfApp = getActivity().getPackageManager().getResourcesForApplication(packageInfo.packageName);
                        // getIdentifier returns 0 for a missing string, and getString(0) throws
                        // Resources.NotFoundException.
                        String theme_color = resourceOfApp.getString(resourceOfApp.getIdentifier("theme_color", "string", packageInfo.packageName));
                        String theme_hint_color = resourceOfApp.getString(resourceOfApp.getIdentifier("hint_color", "string", packageInfo.packageName));
                        // Font and sound are optional. A missing font leaves "Default" appended to
                        // the fonts path.
                        String theme_font = "Default";
                        try {
                            theme_font = resourceOfApp.getString(resourceOfApp.getIdentifier("font_path", "string", packageInfo.packageName));
                        } catch (Resources.NotFoundException ignored) {
                        }

                        String theme_sound = "";
                        try {
                            theme_sound = resourceOfApp.getString(resourceOfApp.getIdentifier("sound_path", "string", packageInfo.packageName));
                        } catch (Resources.NotFoundException ignored) {
                        }

                        // Package themes have no folder, preview or config path; they carry the
                        // package name, the parsed colours, and the font and sound found above.
                        themes.add(new Theme(getActivity(), packageInfo.loadLabel(pm).toString(), "", "",
                                "", packageInfo.packageName, Color.parseColor(theme_color), Color.parseColor(theme_hint_color), StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + theme_font, false, false, false, false, PrefsHelper.getBoolean(getActivity().getApplicationContext(), "prevEnable", true), -1, -1, 255, theme_sound, 0,
                                50, 14, Color.WHITE, "", "", "", "", AppSettings.DEFAULT_LAYOUT, false, "online", "", "", 255, 255));
                    }
                }
            } catch (Exception ec) {
                // One log entry covers the whole package scan; themes already added stay in the
                // list.
                ErrorLogger.log("Error in getThemeData", ec);
            }

            try {
                // Records whether this load had storage access, for setUserVisibleHint.
                HomeFragment.this.storageGranted = storageGranted;
                // Second pass over the same directory, now for user folders, which come after the
                // package themes.
                if (storageGranted) {
                    try {
                        if (!new File(StorageUtils.getThemesPath()).exists()) {
                            new File(StorageUtils.getThemesPath()).mkdirs();
                        }
                        File fs_my = new File(StorageUtils.getThemesPath());
                        File[] files_my = fs_my.listFiles();

                        // files_my is not sorted in this pass, so user themes follow listFiles
                        // order.
                        if (files_my != null && fs_my.listFiles().length > 0) {
                            for (int i = 0; i < files_my.length; i++) {
                                themePath = StorageUtils.getThemesPath() + files_my[i].getName();
                                if (!defaultThemeNames.contains(files_my[i].getName())) {
                                    // Non-default folders also need a valid theme name and a
                                    // config file.
                                    if (new File(StorageUtils.getThemesPath() + files_my[i].getName()).exists() && new File(StorageUtils.getThemesPath() + files_my[i].getName() + "/" + StorageUtils.themeConfigName).exists() && AppConstants.isValidThemeName(files_my[i].getName())) {
                                        // A read failure leaves the loop for the catch below and
                                        // ends this pass at that folder; themes added before it
                                        // stay.
                                        String data = FileUtils.readFileAsString(themePath + "/" + StorageUtils.themeConfigName);
                                        addThemeFromJson(data, files_my[i].getName(), StorageUtils.getThemesPath() + files_my[i].getName() + "/" + StorageUtils.themeConfigName);
                                    }
                                }
                            }
                        }
                    } catch (Exception ec) {
                        ErrorLogger.log("Error in getThemeData", ec);
                    } catch (OutOfMemoryError ignored) {
                    }
                    // themesLoaded only becomes true when storage access was granted.
                    themesLoaded = true;
                }
            } catch (Exception ec) {
                ErrorLogger.log("Error in getThemeData", ec);
            } catch (OutOfMemoryError ignored) {
            }
            // Returns the static list itself, not a copy.
            return themes;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(final ArrayList<Theme> themes) {
            // Runs on the main thread, so the views and loadingThemes change here without locking.
            progressBar.setVisibility(View.GONE);
            themeGrid.setVisibility(View.VISIBLE);
            // Cleared before the adapter is built, so a new load can start even if building the
            // adapter throws.
            loadingThemes = false;
            try {
                // Names HomeFragment.themes explicitly because the parameter shadows it; both
                // refer to the list doInBackground returned.
                themeAdapter = new ThemeGridAdapter(getActivity(), HomeFragment.themes, showThemeLabels);
                themeGrid.setAdapter(themeAdapter);
            } catch (Exception ignored) {
            }
            super.onPostExecute(themes);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            themeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the poster JSON in the background into a list that becomes posters. On the main thread it puts
     * this app's own poster first and attaches the pager.
     */
    public class PosterLoadTask extends AsyncTask<String, Integer, String> {

        /**
         * json is the raw response body, and basePath is put in front of each img_path.
         */
        String json, basePath;
        // Filled off the main thread; posters, which a pager may show, changes only on it.
        ArrayList<Poster> found = new ArrayList<>();

        public PosterLoadTask(String json, String basePath) {
            this.json = json;
            this.basePath = basePath;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                // A parse error, including a missing key, is logged and leaves found with the
                // entries parsed before it.
                JSONObject response = new JSONObject(json);
                JSONArray posterList = response.getJSONArray("poster_list");
                // A list of one or zero entries adds nothing; the default posters are shown then.
                if (posterList.length() > 1) {
                    String app_pkg, app_name, app_img_path;
                    // For example, two entries give two posters, and onPostExecute then adds the
                    // app's own poster for three pages.
                    for (int i = 0; i < posterList.length(); i++) {
                        JSONObject poster_obj = posterList.getJSONObject(i);
                        app_name = poster_obj.getString("app_name");
                        app_pkg = poster_obj.getString("pkg_name");
                        // Joined by plain concatenation, with no separator added.
                        app_img_path = basePath + poster_obj.getString("img_path");

                        Poster poster = new Poster(app_name, app_pkg, app_img_path);
                        found.add(poster);
                    }
                }
            } catch (Exception e) {
                Log.v("Exception :", e.getMessage());
            }
            // The result is unused; onPostExecute reads found instead.
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            // Replaces posters, dropping whatever setupPosters or an earlier load put there.
            posters = found;
            if (posters.size() > 0) {
                String app_pkg, app_name, app_img_path;
                try {
                    // The context field is null when the no-arg constructor was used; the catch
                    // then falls back to the activity.
                    app_name = context.getResources().getString(R.string.app_name);
                    app_pkg = context.getPackageName();
                    app_img_path = "file:///android_asset/" + context.getPackageName() + ".webp";
                } catch (Exception e) {
                    app_name = getActivity().getApplicationContext().getResources().getString(R.string.app_name);
                    app_pkg = getActivity().getApplicationContext().getPackageName();
                    app_img_path = "file:///android_asset/" + getActivity().getApplicationContext().getPackageName() + ".webp";
                }
                Poster poster = new Poster(app_name, app_pkg, app_img_path);
                // Index 0 makes this app's poster the first page.
                posters.add(0, poster);
                // Only the server path attaches the pager here; the fallback path attaches it
                // inside addDefaultPoster.
                setupPosterPager();
            } else {
                // An empty found list, for example from a one-entry or malformed response, falls
                // back to the four default posters.
                addDefaultPoster();
            }
        }
    }
}

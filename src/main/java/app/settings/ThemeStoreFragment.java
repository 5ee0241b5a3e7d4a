/*
 * Presents an online store of keyboard themes as a two-column grid, listing only themes that are
 * neither installed as packages nor present as folders in local theme storage. loadThemes posts a
 * request, ThemeListTask parses and filters the reply in the background and puts the result in
 * themes, and loadMore moves up to ten at a time into shownThemes, the adapter's list. Scrolling
 * to the bottom pages on until allLoaded is set, while loading blocks paging during a pending
 * fetch. Refresh by swipe or button rebuilds the paging state and fetches again.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import config.PrefKeys;
import keyboard.theme.ThemeAdapter;
import model.ThemeItem;
import storage.StorageUtils;
import utils.FileUtils;

public class ThemeStoreFragment extends Fragment {
    /**
     * Filtered result of the last parse, read by loadMore by index up to total - 1; static, so it
     * is shared by every instance of this fragment, as is shownThemes.
     */
    public static ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * The shown part of themes and the adapter's backing list; items are added only in loadMore,
     * followed by an insert notice.
     */
    static ArrayList<ThemeItem> shownThemes = new ArrayList<>();
    RelativeLayout noInternetLayout;
    ThemeAdapter adapter;
    SharedPreferences prefs;
    RecyclerView themeGrid;
    GridLayoutManager layoutManager;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Set in onCreateView before any load, since the background parse calls isInstalled, which
     * goes through it.
     */
    PackageManager packageManager;
    MaterialRippleLayout refreshButton;
    RelativeLayout loadMoreLayout;
    ProgressBar centerProgress, loadMoreProgress;
    View rootView;
    /**
     * total counts themes, offset is the next index to show, allLoaded ends scroll paging,
     * firstLoad selects the centred spinner and loading marks a fetch in progress.
     */
    int total = 0;
    int offset = 0;
    boolean allLoaded = false;
    boolean firstLoad = true;
    boolean loading = false;

    /**
     * Starts a fetch of the full theme list and returns an empty string at once. The centred
     * spinner is shown for the first load or a retry from the no-internet layout; later fetches
     * show no spinner here.
     */
    @SuppressLint("WrongConstant")
    public String loadThemes() {
        themeGrid.setVisibility(View.VISIBLE);
        showContent();
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        }
        loading = true;

        final String baseUrl = prefs.getString(AppConstants.BASE_URL_KEY, "");
        String page = AppConstants.THEME_PAGE;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The page constant is sent under the key fregment, cut before its last dot; it must
        // contain a dot, or substring gets -1 and throws.
        params.put("fregment", page.substring(0, page.lastIndexOf(".")));
        client.post(baseUrl + "GetData." + AppConstants.SCRIPT_EXT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The raw body and base URL go to ThemeListTask, which runs the parse and the
                // install checks off the main thread.
                new ThemeListTask(new String(responseBody), baseUrl).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure paging stops and loading clears so a refresh can retry; the grid
                // gives way to the no-internet layout only when no themes are held.
                centerProgress.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (themes.size() <= 0)
                    showNoInternet();
            }
        });
        return "";
    }

    @SuppressLint("WrongConstant")
    public void showContent() {
        noInternetLayout.setVisibility(View.GONE);
        themeGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true when the package manager finds the package; any lookup error, a name that is
     * not found included, counts as not installed. The background parse calls it for each entry it
     * reads.
     */
    @SuppressLint("WrongConstant")
    public boolean isInstalled(String pkgname) {
        try {
            packageManager.getPackageInfo(pkgname, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts over with new empty lists and a new adapter in a two-column grid where each theme
     * fills one cell, then posts a scroll to the top so it runs once the adapter swap is done.
     */
    @SuppressLint("WrongConstant")
    public void setupList() {
        themes = new ArrayList<>();
        shownThemes = new ArrayList<>();
        adapter = new ThemeAdapter(getActivity(), shownThemes);
        themeGrid.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;// every item takes a single span
            }
        });
        themeGrid.setLayoutManager(layoutManager);

        themeGrid.setAdapter(adapter);

        themeGrid.post(new Runnable() {
            @Override
            public void run() {
                themeGrid.scrollToPosition(0);
            }
        });
    }

    // moves the next page of up to 10 items from themes into the shown list
    @SuppressLint("WrongConstant")
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            int start = shownThemes.size();
            // With fewer than ten themes, all are added at once and paging ends: total 4 adds
            // items 0 to 3.
            if (total < 10) {
                for (int i = 0; i < total; i++) {
                    shownThemes.add(themes.get(i));
                }
                allLoaded = true;
            } else if (offset + 10 <= total) {
                for (int i = offset; i < offset + 10; i++) {
                    shownThemes.add(themes.get(i));
                }
                offset += 10;
            } else {
                // The last, short page: offset 20 of 23 adds 20-22, sets offset to 23 and ends
                // paging.
                for (int i = offset; i < total; i++) {
                    shownThemes.add(themes.get(i));
                }
                offset = total;
                allLoaded = true;
            }
            // The grid is told of the added items at once, so it lays them out on its next pass.
            adapter.notifyItemRangeInserted(start, shownThemes.size() - start);
            // The bottom bar is hidden one second later on the main looper, whether or not
            // anything was added.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                @Override
                public void run() {
                    loadMoreLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000);
        } catch (Exception e) {
        }
    }

    /**
     * Also used when the filtered list is empty, so a store where every theme is installed or
     * downloaded shows the no-internet layout.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        themeGrid.setVisibility(View.GONE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_liveanimated_theme, container, false);
        // Preferences and the package manager are set up before setupList and the first load,
        // which depend on them.
        prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        packageManager = getActivity().getPackageManager();
        themeGrid = rootView.findViewById(R.id.theme_grid);
        centerProgress = rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = rootView.findViewById(R.id.No_Internet_layout);
        refreshButton = rootView.findViewById(R.id.refresh_click);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        loadMoreLayout.setVisibility(View.GONE);

        // Swipe refresh clears paging and rebuilds the lists and adapter. loading is raised before
        // the fetch so scroll paging waits for the new reply, and the swipe indicator is dismissed
        // at once. The fetch is skipped when the centred spinner shows one in flight, whose result
        // then fills the new lists.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                total = 0;
                offset = 0;
                setupList();
                firstLoad = true;
                themes = new ArrayList<>();
                loading = true;
                swipeRefresh.setRefreshing(false);
                if (centerProgress.getVisibility() != View.VISIBLE) {
                    loadThemes();
                }
            }
        });

        // Must run before the first load, because ThemeListTask and loadMore fill the lists
        // created here. As it empties them, a view made again loads from the first page unless a
        // load is still running.
        setupList();

        // A fetch starts only when none is pending for this instance; offline, the no-internet
        // layout is shown without a request.
        if (!loading) {
            offset = 0;
            firstLoad = true;
            if (FileUtils.isOnline(getActivity())) {
                loadThemes();
            } else {
                showNoInternet();
            }
        }


        themeGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so positions are read after the scroll has been laid out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItem = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // With 10 themes in two columns, the check passes once position 9 is
                        // visible. firstVisibleItem is -1 when nothing is laid out, which stops
                        // paging an empty grid.
                        if (totalItem - 1 <= lastVisibleItem && firstVisibleItem >= 0 && !loading) {
                            if (!allLoaded) {
                                loadMore();
                            }
                        }
                    }
                });
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // When online, drops the stored themes and fetches from the first page, unless the
                // centred spinner shows a fetch already in flight; offline, the tap does nothing.
                if (FileUtils.isOnline(getActivity())) {
                    firstLoad = true;
                    offset = 0;
                    themes = new ArrayList<>();
                    if (centerProgress.getVisibility() != View.VISIBLE) {
                        loadThemes();
                    }
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Parses and filters one reply in the background, then publishes the result on the main thread
     * in onPostExecute. directLink is set again for each entry, so a theme that is not available
     * carries an empty link.
     */
    public class ThemeListTask extends AsyncTask<String, Integer, String> {
        String directLink = "";
        String json;
        String baseUrl;
        // Filled off the main thread; themes, which a refresh replaces, changes only on it.
        ArrayList<ThemeItem> found = new ArrayList<>();

        public ThemeListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @Override
        public String doInBackground(String... params) {

            try {
                JSONObject response = new JSONObject(json);
                JSONArray themeList = response.getJSONArray("theme_list");
                // This length counts entries before filtering; onPostExecute replaces total with
                // the filtered count.
                total = themeList.length();
                String name, folder_name, pkg_name, preview_img, big_preview, mobile_preview, is_available, is_download,
                        total_count, is_show;
                if (themeList.length() >= 1) {
                    allLoaded = false;
                    for (int i = 0; i < total; i++) {
                        JSONObject aArray = themeList.getJSONObject(i);
                        name = aArray.getString("name");
                        folder_name = aArray.getString("folder_name");
                        pkg_name = aArray.getString("pkg_name");
                        preview_img = baseUrl + aArray.getString("preview_img");
                        big_preview = baseUrl + aArray.getString("big_preview");
                        mobile_preview = baseUrl + aArray.getString("mobile_preview");
                        is_available = aArray.getString("is_available");
                        // The link is read only when is_available is exactly the string true, so
                        // other entries may lack direct_download_link without breaking the parse.
                        directLink = is_available.equals("true") ? baseUrl + aArray.getString("direct_download_link") : "";
                        is_download = aArray.getString("is_download");
                        total_count = aArray.getString("total_count");
                        is_show = aArray.getString("is_show");
                        // skip themes that are installed or already downloaded
                        if (!isInstalled(pkg_name)) {
                            // The folder name is appended to the themes path as it is, with no
                            // separator added here; any existing file or folder at that path skips
                            // the entry.
                            if (!new File(StorageUtils.getThemesPath() + folder_name).exists()) {
                                ThemeItem aTheme = new ThemeItem(name, folder_name, pkg_name, preview_img,
                                        big_preview, mobile_preview, is_available, directLink, is_download, total_count, is_show);
                                found.add(aTheme);
                            }
                        }
                    }
                } else {
                    allLoaded = true;
                }
            } catch (JSONException e) {
                // views may only be changed on the main thread
                themeGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that is not JSON or has no theme_list shows the no-internet
                        // layout; if some entries were already kept, the grid stays.
                        if (found.size() == 0) {
                            showNoInternet();
                        } else {
                            showContent();
                        }
                    }
                });
            }
            // onPostExecute works from found, not from this return value.
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. It hands over the parsed list and clears loading so
            // scrolling can page again, then reveals the first page.
            themes = found;
            centerProgress.setVisibility(View.GONE);
            loading = false;
            // total comes from the filtered list, so loadMore stays inside it: 15 entries with 6
            // installed leave 9, and the total < 10 branch shows all nine at once.
            if (themes.size() == 0) {
                total = 0;
                showNoInternet();
            } else {
                total = themes.size();
                loadMore();
            }
        }

    }
}

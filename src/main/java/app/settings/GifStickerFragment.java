/*
 * Shows an online, paged grid of GIF sticker packs fetched from the server whose base URL is kept
 * in shared preferences. loadGifs posts a request, GifListTask parses the JSON reply on a
 * background thread, and its onPostExecute stores the whole list in allGifs and calls loadMore,
 * which copies up to ten items at a time into shownGifs, the list the adapter draws. Scrolling to
 * the last item calls loadMore again until allLoaded is set, while loading keeps pages from being
 * added while a fetch is pending. Swipe-to-refresh and the refresh button reset the paging state
 * and fetch again.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.bumptech.glide.Glide;
import com.lantavel.keyboardmaker.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import config.PrefKeys;
import keyboard.theme.GifStickerAdapter;
import model.GifItem;
import network.NetworkUtils;

public class GifStickerFragment extends Fragment {
    /**
     * Full result of the last parse; loadMore reads it by index from 0 to total - 1. Being static,
     * it is shared by every instance of this fragment.
     */
    public static ArrayList<GifItem> allGifs = new ArrayList<>();
    /**
     * The part of allGifs now on screen and the list the adapter is built on, so items go in only
     * through loadMore, which sends an insert notice after adding them.
     */
    public static ArrayList<GifItem> shownGifs = new ArrayList<>();
    RelativeLayout noInternetLayout;
    public GifStickerAdapter adapter;
    public RecyclerView gifGrid;
    SharedPreferences prefs;
    GridLayoutManager layoutManager;
    MaterialRippleLayout refreshButton;
    public SwipeRefreshLayout swipeRefresh;
    ProgressBar loadMoreProgress;
    RelativeLayout loadMoreLayout;
    ProgressBar centerProgress;
    private View rootView;
    /**
     * total counts the items in allGifs and offset is the index of the next one loadMore will
     * show; allLoaded stops scroll paging, loading is true from a request until its parse ends or
     * fails, and firstLoad picks the centred spinner over the bottom bar.
     */
    int total = 0;
    int offset = 0;
    boolean allLoaded = false;
    boolean loading = false;
    boolean firstLoad = true;

    /**
     * Starts a fetch of the full list and returns an empty string at once; the items arrive later
     * through GifListTask. The centred spinner is used on the first load or when leaving the
     * no-internet layout, otherwise the bottom bar appears only if no fetch is pending.
     */
    @SuppressLint("WrongConstant")
    public String loadGifs() {
        gifGrid.setVisibility(View.VISIBLE);
        showContent();
        if (firstLoad || noInternetLayout.getVisibility() == View.VISIBLE) {
            centerProgress.setVisibility(View.VISIBLE);
            firstLoad = false;
        } else if (!loading) {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
        }
        loading = true;

        final String baseUrl = prefs.getString(AppConstants.BASE_URL_KEY, "");
        String page = AppConstants.GIF_PAGE;
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Sends the page name cut before its last dot, so a name like list.json is sent as list.
        // The constant must contain a dot, since lastIndexOf returns -1 otherwise and substring
        // then throws.
        params.put("value", page.substring(0, page.lastIndexOf(".")));
        client.post(baseUrl + "GetData." + AppConstants.SCRIPT_EXT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Parsing runs in GifListTask's background step; the base URL goes along to turn
                // the relative paths in the reply into full URLs.
                new GifListTask(new String(responseBody), baseUrl).execute();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request ends paging and clears loading so a refresh can try again; the
                // no-internet layout replaces the grid only when no items are held from an earlier
                // load.
                centerProgress.setVisibility(View.GONE);
                allLoaded = true;
                loading = false;
                if (allGifs.size() <= 0)
                    showNoInternet();
            }
        });
        return "";
    }

    /**
     * Hides the no-internet layout and shows the grid, the reverse of showNoInternet.
     */
    @SuppressLint("WrongConstant")
    public void showContent() {
        noInternetLayout.setVisibility(View.GONE);
        gifGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces both lists and builds a fresh adapter on the new shownGifs, so anything shown
     * before is dropped. The grid has one column with one span per item, and the scroll to the top
     * is posted so it runs after the current main-thread work, once the new adapter is set.
     */
    public void setupList() {
        allGifs = new ArrayList<>();
        shownGifs = new ArrayList<>();
        adapter = new GifStickerAdapter(getActivity(), shownGifs);
        gifGrid.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;// every item takes a single span
            }
        });
        gifGrid.setLayoutManager(layoutManager);
        gifGrid.setAdapter(adapter);
        gifGrid.post(new Runnable() {
            @Override
            public void run() {
                gifGrid.scrollToPosition(0);
            }
        });
    }

    // moves the next page of up to 10 items from allGifs into the shown list
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Where the new items begin, used for the insert notice below.
            int start = shownGifs.size();
            // Fewer than ten items in all: the whole list is added from index 0 and paging ends,
            // so total 7 adds items 0 to 6.
            if (total < 10) {
                for (int i = 0; i < total; i++) {
                    shownGifs.add(allGifs.get(i));
                }
                allLoaded = true;
            } else if (offset + 10 <= total) {
                for (int i = offset; i < offset + 10; i++) {
                    shownGifs.add(allGifs.get(i));
                }
                offset += 10;
            } else {
                // The remaining tail: offset 20 with total 25 adds 20-24 and ends paging. With
                // total exactly 10, the second call comes here with offset 10, adds nothing and
                // sets allLoaded.
                for (int i = offset; i < total; i++) {
                    shownGifs.add(allGifs.get(i));
                }
                offset = total;
                allLoaded = true;
            }
            // The grid is told of the added items at once, so it lays them out on its next pass.
            adapter.notifyItemRangeInserted(start, shownGifs.size() - start);
            // The bottom bar stays for one second after the items are added, then is hidden. The
            // no-argument Handler uses the calling thread's looper, which is the main thread for
            // both callers here.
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
     * Also used when a reply parses to no items, so an empty server list looks the same as a lost
     * connection.
     */
    @SuppressLint("WrongConstant")
    public void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
        gifGrid.setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gifsticker_online, container, false);
        // Must be set before loadGifs, which reads the base URL from these preferences.
        prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        gifGrid = rootView.findViewById(R.id.gif_grid);
        centerProgress = rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = rootView.findViewById(R.id.No_Internet_layout);
        refreshButton = rootView.findViewById(R.id.refresh_click);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        loadMoreProgress = rootView.findViewById(R.id.load_more_progress);
        loadMoreLayout = rootView.findViewById(R.id.load_more_layout);
        loadMoreLayout.setVisibility(View.GONE);

        // Resets paging to the first page and gives the grid a new empty adapter. loading is
        // raised at once so the scroll listener cannot page the emptied list before the new reply
        // arrives, and the swipe indicator is stopped since the centred spinner shows progress
        // instead.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onRefresh() {
                total = 0;
                offset = 0;
                setupList();
                firstLoad = true;
                allGifs = new ArrayList<>();
                loading = true;
                swipeRefresh.setRefreshing(false);
                // A visible centred spinner means a fetch started with it is still pending, so no
                // second request is sent; that fetch's onPostExecute then fills the new lists.
                if (centerProgress.getVisibility() != View.VISIBLE) {
                    loadGifs();
                }
            }
        });

        // Must run before the first load, because GifListTask and loadMore fill the lists created
        // here. As it empties them, a view made again loads from the first page unless a load is
        // still running.
        setupList();

        if (!loading) {
            // offset and firstLoad are reset so the fetch starts from the first page with the
            // centred spinner; offline, the no-internet layout is shown and no request is made.
            offset = 0;
            firstLoad = true;
            if (NetworkUtils.isOnline(getActivity())) {
                loadGifs();
            } else {
                showNoInternet();
            }
        }


        gifGrid.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Posted so the layout manager's positions are read after the scroll has been laid
                // out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int totalItem = layoutManager.getItemCount();
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        // Pages when the final item is visible: with 10 items shown and item 9
                        // visible, 9 <= 9 passes. An empty grid gives -1 for both positions, so
                        // firstVisibleItem >= 0 stops it from paging.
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
                // When the network check passes, drops the stored list and fetches from the first
                // page with the centred spinner, unless that spinner already shows a pending
                // fetch; offline, the tap does nothing.
                if (NetworkUtils.isOnline(getActivity())) {
                    firstLoad = true;
                    offset = 0;
                    allGifs = new ArrayList<>();
                    if (centerProgress.getVisibility() != View.VISIBLE) {
                        loadGifs();
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Parses one server reply into GifItems on a background thread and hands the result to the
     * fragment in onPostExecute. It also writes total and allLoaded from the background thread;
     * onPostExecute then sets total again from the items actually parsed.
     */
    public class GifListTask extends AsyncTask<String, Integer, String> {
        String json;
        String baseUrl;
        // Filled off the main thread; allGifs, which a refresh replaces, changes only on it.
        ArrayList<GifItem> found = new ArrayList<>();

        public GifListTask(String json, String baseUrl) {
            this.json = json;
            this.baseUrl = baseUrl;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                JSONObject response = new JSONObject(json);
                JSONArray gifList = response.getJSONArray("gif_list");
                total = gifList.length();
                String gif_name, gif_preview_image, gif_big_preview, gif_zip, total_gif, is_show;
                // A non-empty array reopens paging; an empty one ends it, and onPostExecute then
                // shows the no-internet layout.
                if (gifList.length() >= 1) {
                    allLoaded = false;
                    for (int i = 0; i < total; i++) {
                        JSONObject aArray = gifList.getJSONObject(i);
                        gif_name = aArray.getString("gif_name");
                        // The preview, big preview and zip paths are relative and get the base URL
                        // in front; the name, count and show flag stay plain strings.
                        gif_preview_image = baseUrl + aArray.getString("gif_preview_image");
                        gif_big_preview = baseUrl + aArray.getString("gif_big_preview");
                        gif_zip = baseUrl + aArray.getString("gif_zip");
                        // Every field is read with getString, so a missing key throws
                        // JSONException and stops parsing at that entry. Items added before it
                        // stay in found.
                        total_gif = aArray.getString("total_gif");
                        is_show = aArray.getString("is_show");
                        GifItem aGif = new GifItem(gif_name, gif_preview_image, gif_big_preview, gif_zip, total_gif, is_show);
                        found.add(aGif);
                    }
                } else {
                    allLoaded = true;
                }
            } catch (JSONException e) {
                // views may only be changed on the main thread
                gifGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply that is not JSON or has no gif_list leaves found empty and shows
                        // the no-internet layout; a parse that fails part way keeps the grid for
                        // the items read so far.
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

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hides the bottom bar before parsing starts; onPostExecute hides both spinners when
            // done.
            loadMoreLayout.setVisibility(View.GONE);
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. It hands over the parsed list and clears loading so
            // scrolling can page again, then reveals the first page.
            allGifs = found;
            loadMoreProgress.setVisibility(View.GONE);
            centerProgress.setVisibility(View.GONE);
            loading = false;
            // total is taken from found, not the array length, so loadMore never reads past the
            // end after a parse that stopped early: an array of 30 that fails at index 12 gives
            // total 12.
            if (allGifs.size() == 0) {
                total = 0;
                showNoInternet();
            } else {
                total = allGifs.size();
                loadMore();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Glide's request manager for the activity is shut down only when the activity itself is
        // finishing, not when just this fragment goes; any exception from it is ignored.
        if (getActivity().isFinishing()) {
            try {
                Glide.with(getActivity()).onDestroy();

            } catch (Exception e) {
            }
        }
    }
}

/*
 * Lists wallpaper categories fetched as JSON and lets the user set a gallery photo or video as
 * wallpaper. loadWallpapers requests the list with Volley, and WallpaperLoadTask parses it off the
 * main thread into allCategories. loadMore then copies ten categories at a time into
 * visibleCategories, the list CategoryAdapter shows. Scrolling to the last row, swipe refresh and
 * the retry button drive loads, gated by shared flags and counters. Gallery picks return through
 * onActivityResult by request code: 421 leads to a static wallpaper chooser, 422 to copying the
 * video and opening the live wallpaper picker.
 */
package com.albelio;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.balysv.materialripple.MaterialRippleLayout;
import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.HomeActivity;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import com.albelio.service.WallPGIFWallpaperService;

import config.PrefKeys;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ApiConfig;
import utils.FileUtils;

public class WallpaperActivity extends BaseActivity {

    /**
     * Static, so both lists outlive this instance; setupRecycler and refreshes replace them with
     * new lists rather than clearing them.
     */
    static ArrayList<WallpaperCategory> allCategories = new ArrayList<>();
    /**
     * Holds only the categories paged in so far and is the list handed to the adapter.
     */
    static ArrayList<WallpaperCategory> visibleCategories = new ArrayList<>();

    GridLayoutManager layoutManager;
    CategoryAdapter adapter;
    private String selectedPath;
    RelativeLayout loadMoreLayout,noInternetLayout;
    ImageButton galleryButton;
    ImageView plusIcon,plusRotatedIcon;
    RecyclerView themesView;
    boolean fromKeyboard = false;
    LottieAnimationView animationView;
    LinearLayout moreOptions;
    MaterialRippleLayout refreshButton;
    SwipeRefreshLayout refreshLayout;
    /**
     * allLoaded stops paging once every category is visible or the fetch failed; loading blocks
     * scroll paging while a fetch runs; firstPage decides whether the full-screen animation is
     * shown.
     */
    boolean allLoaded = false;
    boolean loading = false;
    boolean firstPage = true;
    SharedPreferences.Editor prefsEditor;
    SharedPreferences prefs;
    ProgressBar loadMoreProgress;

    /**
     * totalCount is the number of parsed categories, and loadedCount is how many of them have been
     * paged into visibleCategories.
     */
    int totalCount = 0;
    int loadedCount = 0;

    private static boolean fileExists(String path){
        return new File(path).exists();
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation stays unspecified on API 26 and is locked to portrait elsewhere.
        setRequestedOrientation(Build.VERSION.SDK_INT == Build.VERSION_CODES.O ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_wallaper);
        prefs = getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        fromKeyboard = getIntent().getBooleanExtra("isfromkeyboard",false);
        // Paths are built by appending to mydownloadpath, so its value should end in a separator:
        // "/d/" gives "/d/json/" and "/d/Wallpaper/"; when unset they become the relative "json/"
        // and "Wallpaper/".
        prefsEditor.putString(WallpaperKeys.JSON_PATH_KEY,prefs.getString("mydownloadpath","")+"json/");
        prefsEditor.putString(WallpaperKeys.WALLPAPER_PATH_KEY,prefs.getString("mydownloadpath","")+"Wallpaper/");
        // Saved wallpapers go to the device's pictures, where the gallery shows them.
        prefsEditor.putString("saveWallpapers", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + getString(R.string.app_name));
        // apply writes in the background and exists from API 11; older releases fall back to the
        // synchronous commit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            prefsEditor.apply();
        } else {
            prefsEditor.commit();
        }


        galleryButton = (ImageButton)findViewById(R.id.setWallfromGallery);
        plusIcon = (ImageView)findViewById(R.id.iv_wall_plus);
        plusRotatedIcon = (ImageView)findViewById(R.id.iv_wall_plus_rotated);
        themesView = (RecyclerView)findViewById(R.id.themes);
        animationView = (LottieAnimationView)findViewById(R.id.animation_view);
        moreOptions = (LinearLayout)findViewById(R.id.ll_more);
        loadMoreLayout = (RelativeLayout)findViewById(R.id.load_more_layout);
        refreshButton = (MaterialRippleLayout)findViewById(R.id.refresh_click);
        loadMoreProgress = (ProgressBar)findViewById(R.id.load_more_progress);
        noInternetLayout = (RelativeLayout)findViewById(R.id.No_Internet_layout);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        loadMoreLayout.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh resets paging and rebuilds the adapter with empty lists.
                // loading is set before the fetch so the scroll listener cannot page meanwhile.
                // The fetch is skipped while the animation shows one still running.
                totalCount = 0;
                loadedCount = 0;
                setupRecycler();
                firstPage = true;
                allCategories = new ArrayList<>();
                loading = true;
                refreshLayout.setRefreshing(false);
                if(animationView.getVisibility() != View.VISIBLE){
                    loadWallpapers();
                }
            }
        });
        setupRecycler();
        // At creation nothing is loaded yet, so a fetch starts at once when online; offline, the
        // no-internet layout is shown instead.
        if (!allLoaded) {
            if (!loading) {
                if (FileUtils.isOnline(getApplicationContext())) {
                    loadWallpapers();
                } else {
                    showNoInternet();
                }
            }
        }
        themesView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Posting defers the check until the list has laid out, so the positions read are
                // current.
                recyclerView.post(new Runnable() {
                    public void run() {
                        int itemCount = layoutManager.getItemCount() ;
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        // Pages only when the last item is on screen: with 10 items, lastItem 9
                        // continues but 8 returns. An empty list reports -1 for the first visible
                        // item and also returns.
                        if (itemCount - 1 > lastItem || firstVisibleItem < 0) {
                            return;
                        }
                        if (!loading && !allLoaded) {
                            loadMore();
                        }
                    }
                });
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Retry works only online. It resets firstPage and loadedCount so the animation
                // shows and paging restarts from zero, and it skips the fetch while an animation
                // is already showing.
                if (FileUtils.isOnline(getApplicationContext())) {
                    firstPage = true;
                    loadedCount = 0;
                    allCategories = new ArrayList<>();
                    if(animationView.getVisibility() != View.VISIBLE){
                        loadWallpapers();
                    }
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra options open only once both storage permissions are granted; a denial
                // does nothing.
                PermissionHelper.request(WallpaperActivity.this, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        toggleMoreOptions();
                    }

                    @Override
                    public void onDenied(boolean neverAskChecked) {}
                },new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        });
    }

    /**
     * Toggles the photo/video panel and turns the plus icon to match. Closing rotates it back from
     * 45 to 0 degrees and hides the rotated copy at once. Opening rotates 0 to 45 and swaps in the
     * rotated copy when the 500 ms animation ends.
     */
    private void toggleMoreOptions() {
        RotateAnimation rotateAnimation;

        if (moreOptions.getVisibility() == View.VISIBLE) {
            moreOptions.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_slide));
            moreOptions.setVisibility(View.GONE);
            rotateAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(500);
            rotateAnimation.setRepeatMode(Animation.REVERSE);
            plusRotatedIcon.setVisibility(View.GONE);
            plusIcon.startAnimation(rotateAnimation);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    plusIcon.setVisibility(View.VISIBLE);
                }
                public void onAnimationRepeat(Animation animation) {}
            });

        } else {
            moreOptions.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.up_slide));
            moreOptions.setVisibility(View.VISIBLE);
            rotateAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(500);
            plusIcon.startAnimation(rotateAnimation);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {}
                public void onAnimationEnd(Animation animation) {
                    plusRotatedIcon.setVisibility(View.VISIBLE);
                    plusIcon.setVisibility(View.GONE);
                }
                public void onAnimationRepeat(Animation animation) {}
            });

        }
        // The two buttons get their listeners on each toggle; setOnClickListener replaces the
        // previous one, so clicks do not pile up.
        ImageButton photoButton = (ImageButton) findViewById(R.id.setphotofromgallery);

        ImageButton videoButton = (ImageButton) findViewById(R.id.setvideofromgallery);

        photoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickPhotoFromGallery();
            }
        });

        videoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickVideoFromGallery();
            }
        });
    }

    /**
     * Request codes 421 and 422 are matched in onActivityResult to choose the static or live path.
     */
    private void pickPhotoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select IPImage"), 421);
    }

    private void pickVideoFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "Select Video"), 422);
    }

    /**
     * A failed copy is told and opens no live wallpaper picker.
     */
    private void setLiveWallpaper(String path) {
        Context context = getApplicationContext();
        try {
            // The live wallpaper file comes from StorageHelper, not from path, so the picked video
            // has to be copied there first.
            File videoFile = new File(path);
            File wallpaperFile = StorageHelper.getLiveWallpaperFile(context);
            WallpaperUtils.copyFile(videoFile,wallpaperFile);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, "Wallpaper not Set!", Toast.LENGTH_SHORT).show();
            return;
        }
        // GIF_SPEED is reset to 1 and written with commit, which finishes the write before the
        // picker starts.
        prefsEditor.putFloat("GIF_SPEED", 1f);
        prefsEditor.commit();
        // EXTRA_LIVE_WALLPAPER_COMPONENT opens the system preview for WallPGIFWallpaperService
        // directly; code 582 brings a success toast when the result is OK.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context,WallPGIFWallpaperService.class));
        startActivityForResult(intent, 582);
    }

    /**
     * Builds the same chooser as the single-wallpaper screen's set action, but with request code
     * 582, so a confirmed result shows the success toast.
     */
    @SuppressLint("WrongConstant")
    private void setStaticWallpaper(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.set_as_background)), 582);
    }

    /**
     * Always returns an empty string; the work happens in the Volley callbacks.
     */
    @SuppressLint("WrongConstant")
    public String loadWallpapers() {
        themesView.setVisibility(View.VISIBLE);
        showContent();

        // The full-screen animation shows for the first fetch or a retry from the no-internet
        // screen; firstPage is cleared so later fetches run without it.
        if (firstPage || (noInternetLayout.getVisibility() == View.VISIBLE)){
            animationView.setVisibility(View.VISIBLE);
            firstPage = false;
        }
        loading = true;
        final String baseUrl = prefs.getString(ApiConfig.WALLPAPER_BASE_URL_KEY, "");
        // The URL is the stored base followed by the API path and JSON file name; with no base
        // stored it starts at the API path alone.
        final String url = baseUrl + ApiConfig.WALLPAPER_API_PATH + ApiConfig.WALLPAPER_JSON_NAME;
        StringRequest wallpaperListRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String stringResponse) {
                new WallpaperLoadTask(stringResponse, baseUrl).execute();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request ends paging; the no-internet layout appears only if no category
                // was loaded before.
                animationView.setVisibility(View.GONE);
                allLoaded = true;
                if (allCategories.size() > 0) return;
                showNoInternet();
            }
        });
        // Each call builds a new request queue for its single request.
        Volley.newRequestQueue(getApplicationContext()).add(wallpaperListRequest);
        return "";
    }

    /**
     * Parses the category list in the background; onPostExecute then pages the result onto the
     * screen.
     */
    public class WallpaperLoadTask extends AsyncTask<String, Integer, String> {
        String json;

        public WallpaperLoadTask(String json,String baseUrl) {
            this.json = json;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Each entry needs title, icon, type and items; a missing key throws and stops the
                // loop, keeping the categories already added.
                JSONArray jsonArray = new JSONArray(json);
                totalCount = jsonArray.length();
                if (jsonArray.length() >= 1) {
                    allLoaded = false;
                    for (int i=0; i<jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        String name = jsonObj.getString("title");
                        String icon = jsonObj.getString("icon");
                        String type = jsonObj.getString("type");
                        // Unlisted type strings stay UNKNOWN, and the match is exact and
                        // case-sensitive: "Static" gives UNKNOWN.
                        WallpaperCategory.CategoryType categoryType = WallpaperCategory.CategoryType.UNKNOWN;
                        if (type.equals("static")) categoryType = WallpaperCategory.CategoryType.STD;
                        else if (type.equals("live")) categoryType = WallpaperCategory.CategoryType.GIF;
                        else if (type.equals("rate")) categoryType = WallpaperCategory.CategoryType.RATE;
                        else if (type.equals("3d")) categoryType = WallpaperCategory.CategoryType.DWALL;
                        JSONArray items = jsonObj.getJSONArray("items");
                        WallpaperItem[] wallpapers = new WallpaperItem[items.length()];
                        // The category is created and indexed by its JSON position before its
                        // items are filled in.
                        final WallpaperCategory category = new WallpaperCategory(name, wallpapers, icon, categoryType);
                        category.setIndex(i);
                        allCategories.add(category);
                        for (int pi=0; pi<items.length();pi++) {
                            // Each entry is looked up where Save writes it. A file found there
                            // is used by its local path; otherwise the raw entry is kept.
                            String localPath = WallpaperUtils.getSavePath(items.getString(pi), prefs);
                            WallpaperItem item;
                            // A local hit is stored with third argument false and a miss with
                            // true; the save action of the single-wallpaper screen also uses false
                            // for its local copy.
                            if(fileExists(localPath)){
                                item = new WallpaperItem(localPath,true,false);
                            } else {
                                item = new WallpaperItem(items.getString(pi),true,true);
                            }
                            item.setCategory(category);
                            wallpapers[pi] = item;
                        }
                    }
                } else {
                    allLoaded = true;
                }
            } catch (JSONException e) {
                // The views belong to the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(allCategories.size() == 0){
                            showNoInternet();
                        } else {
                            showContent();
                        }
                    }
                });
            }
            // The result is unused; onPostExecute reads the shared fields instead.
            return null;
        }

        @Override
        @SuppressLint("WrongConstant")
        public void onPostExecute(String result) {
            // Runs on the main thread after parsing, even after a JSON error, so loading is
            // cleared here after each parse.
            animationView.setVisibility(View.GONE);
            loading = false;
            if (allCategories.size() == 0) {
                totalCount = 0;
                showNoInternet();
            } else {
                // totalCount is replaced by the count actually parsed, which is lower than the
                // array length when parsing stopped early: a failure at the fourth of five entries
                // leaves 3.
                totalCount = allCategories.size();
                loadMore();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void showContent(){
        noInternetLayout.setVisibility(View.GONE);
        themesView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds both lists and a new adapter on visibleCategories, so callers start paging from
     * empty; the one-span grid with span size 1 lays the categories out as a single column.
     */
    @SuppressLint("WrongConstant")
    public void setupRecycler() {
        allCategories = new ArrayList<>();
        visibleCategories = new ArrayList<>();
        adapter = new CategoryAdapter(this, visibleCategories,prefs);
        themesView.setItemViewCacheSize(10);
        layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        themesView.setLayoutManager(layoutManager);
        themesView.setAdapter(adapter);
        // Scrolling to the top is posted so it runs after the new adapter is attached.
        themesView.post(new Runnable() {
            @Override
            public void run() {
                themesView.scrollToPosition(0);
            }
        });
    }

    /**
     * Pages ten categories from allCategories into visibleCategories per call. With totalCount 25,
     * calls add 0-9, 10-19, then 20-24 and set allLoaded; with exactly 20, a third call adds
     * nothing and only sets allLoaded.
     */
    @SuppressLint("WrongConstant")
    public void loadMore() {
        try {
            loadMoreLayout.setVisibility(View.VISIBLE);
            loadMoreProgress.setVisibility(View.VISIBLE);
            if (totalCount >= 10) {
                if ((loadedCount + 10) <= totalCount) {
                    for (int i = loadedCount; i < (loadedCount + 10); i++) {
                        visibleCategories.add(allCategories.get(i));
                    }
                    loadedCount += 10;
                } else {
                    for (int i = loadedCount; i < (totalCount); i++) {
                        visibleCategories.add(allCategories.get(i));
                    }
                    loadedCount = totalCount;
                    allLoaded = true;
                }
            } else {
                // Fewer than one page: everything is added from the start.
                for (int i = 0; i < totalCount; i++) {
                    visibleCategories.add(allCategories.get(i));
                }
                allLoaded = true;
            }
            // The adapter is updated after a one-second delay while the progress bar shows;
            // indexes are reassigned over the visible list.
            new Handler().postDelayed(new Runnable() {
                @SuppressLint("WrongConstant")
                public void run() {
                    if (visibleCategories.size() != 0) {
                        adapter.setItems(visibleCategories);
                        WallpaperCategory.assignIndexes(visibleCategories);
                    }
                    loadMoreLayout.setVisibility(View.GONE);
                    loadMoreProgress.setVisibility(View.GONE);
                }
            }, 1000);
        }catch (Exception e){}
    }

    @SuppressLint("WrongConstant")
    public void showNoInternet(){
        noInternetLayout.setVisibility(View.VISIBLE);
        themesView.setVisibility(View.GONE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 421:
                    // The picked content URI is turned into a file path; a null or empty path
                    // leaves the pick unused.
                    selectedPath = WallpaperUtils.getPathFromUri(getContentResolver(), data.getData());
                    if (selectedPath != null && !selectedPath.isEmpty()) {
                        // The file is passed on again as a content URI, which the chooser's target
                        // is granted to read.
                        setStaticWallpaper(WallpaperUtils.getUriForFile(getApplicationContext(),getPackageName(),new File(selectedPath)));
                    }
                    break;
                case 422:
                    selectedPath = WallpaperUtils.getPathFromUri(getContentResolver(), data.getData());
                    if (selectedPath != null && !selectedPath.isEmpty()) {
                        setLiveWallpaper(selectedPath);
                    }
                    break;
                // Both wallpaper paths use 582; after the toast, control falls through to default,
                // which only breaks.
                case 582:
                    Toast.makeText(getApplicationContext(),"Wallpaper Set Successfully!", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }

        }
    }


    @Override
    public void onBackPressed() {

        // When opened from the keyboard, back starts HomeActivity with FLAG_ACTIVITY_CLEAR_TASK;
        // in every case this screen then finishes.
        if(fromKeyboard){
            Intent intent = new Intent(this,HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}

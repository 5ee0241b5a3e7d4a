package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import config.PrefKeys;
import network.NetworkUtils;

/**
 * A tab that lists one kind of pack from the server in a two-column grid, asked for the same way
 * GifStickerFragment asks for gif_list. Subclasses name the page and the list key, and fill their
 * static pack list, which the download screen indexes by the tapped position.
 */
public abstract class PackListFragment extends Fragment {
    RecyclerView packGrid;
    ProgressBar centerProgress;
    RelativeLayout noInternetLayout;
    public RecyclerView.Adapter<?> adapter;

    abstract RecyclerView.Adapter<?> createAdapter();

    abstract String page();

    abstract String listKey();

    /** Replaces the pack list with the entries of arr; relative paths are joined onto baseUrl. */
    abstract void setPacks(JSONArray arr, String baseUrl) throws JSONException;

    abstract int packCount();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pack_online, container, false);
        packGrid = rootView.findViewById(R.id.pack_grid);
        centerProgress = rootView.findViewById(R.id.center_progressbar);
        noInternetLayout = rootView.findViewById(R.id.No_Internet_layout);
        packGrid.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = createAdapter();
        packGrid.setAdapter(adapter);
        rootView.findViewById(R.id.refresh_click).setOnClickListener(v -> loadPacks());
        loadPacks();
        return rootView;
    }

    public void loadPacks() {
        if (!NetworkUtils.isOnline(getActivity())) {
            showNoInternet();
            return;
        }
        noInternetLayout.setVisibility(View.GONE);
        centerProgress.setVisibility(View.VISIBLE);
        SharedPreferences prefs = getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        final String baseUrl = prefs.getString(AppConstants.BASE_URL_KEY, "");
        String p = page();
        RequestParams params = new RequestParams();
        params.put("value", p.substring(0, p.lastIndexOf(".")));
        new AsyncHttpClient().post(baseUrl + "GetData." + AppConstants.SCRIPT_EXT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] body) {
                try {
                    setPacks(new JSONObject(new String(body)).getJSONArray(listKey()), baseUrl);
                } catch (JSONException e) {
                }
                showPacks();
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
                showPacks();
            }
        });
    }

    void showPacks() {
        if (!isAdded()) {
            return;
        }
        centerProgress.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        if (packCount() == 0) {
            showNoInternet();
        }
    }

    void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }
}

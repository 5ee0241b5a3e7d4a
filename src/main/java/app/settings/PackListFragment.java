/*
 * Template for a server-backed pack grid. onCreateView builds a two-column grid with the
 * subclass's adapter and calls loadPacks at once; the refresh button calls it again. loadPacks
 * checks connectivity, shows the centre progress bar and asks PickerLists for the subclass's page
 * and list key. The callback stores the items through setPacks, then showPacks refreshes the grid,
 * relying on packCount to reflect what setPacks stored.
 */
package app.settings;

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

import org.json.JSONArray;
import org.json.JSONException;

import keyboard.theme.PickerLists;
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
    /**
     * Public so code outside the fragment can reach the grid's adapter; it is created in
     * onCreateView and is null before the view exists.
     */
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
        // When offline no request is made, and the progress bar is left as it was.
        if (!NetworkUtils.isOnline(getActivity())) {
            showNoInternet();
            return;
        }
        noInternetLayout.setVisibility(View.GONE);
        centerProgress.setVisibility(View.VISIBLE);
        // Read before the asynchronous load, so the callback joins relative paths onto the base
        // URL current when the request was made.
        final String baseUrl = PickerLists.baseUrl(getActivity());
        PickerLists.load(getActivity(), page(), listKey(), items -> {
            // A null list or a JSONException leaves the previous packs in place; showPacks still
            // runs afterwards, so the progress bar is cleared either way.
            try {
                if (items != null) {
                    setPacks(items, baseUrl);
                }
            } catch (JSONException e) {
            }
            showPacks();
        });
    }

    void showPacks() {
        // The load can finish after the fragment has left its activity, so nothing is updated
        // then.
        if (!isAdded()) {
            return;
        }
        centerProgress.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        // An empty list, whether from missing data or a parse failure, shows the same no-internet
        // layout as being offline.
        if (packCount() == 0) {
            showNoInternet();
        }
    }

    void showNoInternet() {
        noInternetLayout.setVisibility(View.VISIBLE);
    }
}

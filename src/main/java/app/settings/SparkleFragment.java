/*
 * Builds a three-column grid and asks PickerLists to show the SPARKLE_PAGE list under the
 * sparkle_list key. When the items arrive, the callback converts them with PickerLists.sounds and
 * sets a SparkleAdapter on the grid.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import config.AppConstants;
import keyboard.theme.PickerLists;
import keyboard.theme.SparkleAdapter;

/**
 * Editor page "SPARKLE": the grid the sparkle picker fills.
 */
public class SparkleFragment extends Fragment {
    /**
     * Has no adapter until the PickerLists callback runs, so the grid stays empty until the list
     * arrives.
     */
    RecyclerView list;

    public SparkleFragment() {
    }

    public SparkleFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter is built from the grid's own context, which was captured when the grid was
        // created.
        PickerLists.show(getActivity(), AppConstants.SPARKLE_PAGE, "sparkle_list",
                (items, baseUrl) -> list.setAdapter(new SparkleAdapter(list.getContext(), PickerLists.sounds(items, baseUrl))));
        return list;
    }
}

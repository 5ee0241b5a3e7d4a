/*
 * Builds a three-column grid as the page's view and asks PickerLists for the font page's
 * font_list. The callback builds font entries from the items and the base URL and sets a
 * FontAdapter on the grid.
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
import keyboard.theme.FontAdapter;
import keyboard.theme.PickerLists;

/**
 * Editor page "FONT STYLE": the grid the font picker fills.
 */
public class FontFragment extends Fragment {
    RecyclerView list;

    public FontFragment() {
    }

    public FontFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list is made each time the view is created, so a recreated view sends a new
        // request.
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PickerLists.show(getActivity(), AppConstants.FONT_PAGE, "font_list",
                (items, baseUrl) -> list.setAdapter(new FontAdapter(list.getContext(), PickerLists.fonts(items, baseUrl))));
        return list;
    }
}

/*
 * Shows the key-design picker as a ListView built in code. PickerLists.show fetches the
 * "keytheme_list" entries of the key-theme page and passes the items and their base URL to a
 * callback. The callback builds a KeyThemeAdapter over the rows from PickerLists.keyThemes, titled
 * with the key_designs string.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lantavel.keyboardmaker.R;

import config.AppConstants;
import keyboard.theme.KeyThemeAdapter;
import keyboard.theme.PickerLists;

/**
 * Editor page "KEY": the key-design picker, rows of three under a section header.
 */
public class ThemeSelectionListener extends Fragment {
    ListView list;

    public ThemeSelectionListener() {
    }

    /**
     * Takes a Context but keeps nothing from it; the fragment works from getActivity() instead.
     */
    public ThemeSelectionListener(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list exists at once and is returned empty; it has no adapter until the PickerLists
        // callback runs.
        list = new ListView(getActivity());
        // The lambda reads the list field when it runs, so it sets the adapter on the list this
        // call created.
        PickerLists.show(getActivity(), AppConstants.KEYTHEME_PAGE, "keytheme_list", (items, baseUrl) -> list.setAdapter(
                new KeyThemeAdapter(inflater, list.getContext(), ThemeSelectionListener.this, R.layout.layout_row_item,
                        PickerLists.keyThemes(items, baseUrl, list.getContext().getString(R.string.key_designs)), null, 3, null)));
        return list;
    }
}

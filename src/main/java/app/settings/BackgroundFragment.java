/*
 * Builds a three-column grid as the page's whole view and asks PickerLists for the GIF background
 * page's gifbg_list. When the items arrive, the callback turns them into GIF backgrounds and sets
 * a GifBackgroundAdapter, which receives this fragment and the visibility listener.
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

import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import config.AppConstants;
import keyboard.theme.GifBackgroundAdapter;
import keyboard.theme.PickerLists;

/**
 * Editor page "GIF BACKGROUND": the grid the GIF background picker fills; the listener shows and
 * hides the loading dialog while a GIF is fetched.
 */
public class BackgroundFragment extends Fragment {
    CreateThemeActivity.PreviewVisibilityListener listener;
    RecyclerView list;

    /**
     * The system uses this constructor when it recreates the fragment; listener then stays null
     * and reaches the adapter as null.
     */
    public BackgroundFragment() {
    }

    public BackgroundFragment(Context context, CreateThemeActivity.PreviewVisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PickerLists.show(getActivity(), AppConstants.GIFBG_PAGE, "gifbg_list", (items, baseUrl) -> list.setAdapter(
                new GifBackgroundAdapter(list.getContext(), BackgroundFragment.this, PickerLists.gifBackgrounds(items), listener)));
        return list;
    }
}

package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;

import org.json.JSONArray;

import config.AppConstants;
import keyboard.theme.FontAdapter;
import keyboard.theme.PickerLists;

/**
 * Editor page "FONT STYLE": the grid the font picker fills.
 */
public class FontFragment extends Fragment {
    Context context;
    RecyclerView list;

    public FontFragment() {
    }

    public FontFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PickerLists.load(getActivity(), AppConstants.FONT_PAGE, "font_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                if (items == null) {
                    Toast.makeText(list.getContext(), R.string.picker_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                list.setAdapter(new FontAdapter(list.getContext(), PickerLists.fonts(items, PickerLists.baseUrl(list.getContext()))));
            }
        });
        return list;
    }
}

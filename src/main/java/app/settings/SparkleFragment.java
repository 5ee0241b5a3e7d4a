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
import keyboard.theme.PickerLists;
import keyboard.theme.SparkleAdapter;

/**
 * Editor page "SPARKLE": the grid the sparkle picker fills.
 */
public class SparkleFragment extends Fragment {
    Context context;
    RecyclerView list;

    public SparkleFragment() {
    }

    public SparkleFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new RecyclerView(getActivity());
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        PickerLists.load(getActivity(), AppConstants.SPARKLE_PAGE, "sparkle_list", new PickerLists.Listener() {
            @Override
            public void onLoaded(JSONArray items) {
                if (items == null) {
                    Toast.makeText(list.getContext(), R.string.picker_offline, Toast.LENGTH_SHORT).show();
                    return;
                }
                list.setAdapter(new SparkleAdapter(list.getContext(), PickerLists.sounds(items, PickerLists.baseUrl(list.getContext()))));
            }
        });
        return list;
    }
}

package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
        return list;
    }
}

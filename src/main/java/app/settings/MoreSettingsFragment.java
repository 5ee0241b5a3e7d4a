package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.util.ArrayList;

import model.SettingCategory;

/**
 * Editor page "MORE": one button per settings category; a button shows that category's pages in
 * the settings carousel.
 */
public class MoreSettingsFragment extends Fragment {
    static final String[][] CATEGORIES = {
            {"KEY", "from_key"}, {"FONT", "from_font"}, {"SOUND", "from_sound"},
            {"EFFECT", "from_effect"}, {"SPARKLE", "from_sparkle"}, {"ANIMATION", "from_animation"}};
    Context context;

    public MoreSettingsFragment() {
    }

    public MoreSettingsFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (final String[] category : CATEGORIES) {
            Button button = new Button(getActivity());
            button.setText(category[0]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<SettingCategory> categories = new ArrayList<>();
                    categories.add(new SettingCategory(category[0], category[1]));
                    CreateThemeActivity.showSettingPages(categories);
                }
            });
            layout.addView(button);
        }
        return layout;
    }
}

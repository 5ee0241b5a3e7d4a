/*
 * Builds a horizontal row of buttons, one per entry in CATEGORIES. Tapping a button turns that
 * entry's option titles into SettingCategory objects and passes the list to
 * CreateThemeActivity.showSettingPages, which shows them as carousel pages.
 */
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
 * Editor page "MORE": one button per settings category; a button shows that category's options,
 * one page each, in the settings carousel (titles in the order showSettingPages builds the pages).
 */
public class MoreSettingsFragment extends Fragment {
    /**
     * Each row is laid out as: button label, a source tag given to every page, then one or more
     * option titles. For example the SOUND row yields a single SettingCategory("VOLUME",
     * "from_sound").
     */
    static final String[][] CATEGORIES = {
            {"KEY", "from_key", "TRANSPARENCY", "KEY HEIGHT"},
            {"FONT", "from_font", "TEXT COLOR", "TEXT SIZE", "TEXT SHADOW", "SUGGESTION COLOR", "SUGGESTION SIZE"},
            {"SOUND", "from_sound", "VOLUME"}, {"EFFECT", "from_effect", "KEY POPUP"},
            {"SPARKLE", "from_sparkle", "TRANSPARENCY"}, {"ANIMATION", "from_animation", "TRANSPARENCY"}};

    public MoreSettingsFragment() {
    }

    /**
     * The context argument is not stored, so both constructors leave the fragment in the same
     * state.
     */
    public MoreSettingsFragment(Context context) {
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
                    // Starts at index 2 to skip the label and the source tag; a row holding only
                    // those two entries would produce an empty list.
                    for (int i = 2; i < category.length; i++) {
                        categories.add(new SettingCategory(category[i], category[1]));
                    }
                    CreateThemeActivity.showSettingPages(categories);
                }
            });
            layout.addView(button);
        }
        return layout;
    }
}

/*
 * Builds a vertical page with a switch above a pack grid. The switch starts from effect_on_tmp in
 * the shared prefs file. Each toggle marks the theme as changed and writes the new value through
 * CreateThemeActivity, and switching it on also calls the callback's onLoaded. The grid is filled
 * by showPacks, which other screens can call with their own activity and list.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import config.AppConstants;
import config.AppSettings;
import config.PrefKeys;
import keyboard.theme.PickerLists;
import keyboard.theme.SoundListAdapter;

/**
 * Editor page "EFFECT": turns the key-press effect on or off; turning it on shows the effect on
 * the preview. Below it, the server's effect packs: a pack picked there shows on the preview and
 * is the theme's animation_path_tmp.
 */
public class EffectFragment extends Fragment {
    CreateThemeActivity.Callback callback;

    /**
     * System recreation path: callback stays null, so switching the effect on then only saves the
     * value.
     */
    public EffectFragment() {
    }

    public EffectFragment(Context context, CreateThemeActivity.Callback callback) {
        this.callback = callback;
    }

    /**
     * Fills the list with the server's effect packs (SoundListAdapter): a tapped pack is
     * downloaded once, unpacked and chosen, and shown on the preview when activity is the editor.
     */
    public static void showPacks(final Activity activity, final RecyclerView list) {
        // Set before the request, so the list already has a layout manager when the adapter
        // arrives.
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        // The callback passes both the parsed items and the base URL to PickerLists.sounds, which
        // builds the adapter's entries.
        PickerLists.show(activity, AppConstants.EFFECT_PAGE, "effect_list",
                (items, baseUrl) -> list.setAdapter(new SoundListAdapter(activity, PickerLists.sounds(items, baseUrl))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        Switch effectSwitch = new Switch(getActivity());
        effectSwitch.setText(R.string.key_effect);
        effectSwitch.setChecked(getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("effect_on_tmp", false));
        effectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set on every toggle, including one that switches back to the saved value.
                AppSettings.themeChanged = true;
                CreateThemeActivity.putPrefBoolean("effect_on_tmp", isChecked);
                // The null check covers the no-argument constructor, where no callback is set.
                if (isChecked && callback != null) {
                    callback.onLoaded();
                }
            }
        });
        page.addView(effectSwitch);
        RecyclerView packs = new RecyclerView(getActivity());
        page.addView(packs);
        showPacks(getActivity(), packs);
        return page;
    }
}

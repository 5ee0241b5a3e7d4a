package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import config.AppSettings;
import config.PrefKeys;

/**
 * Editor page "EFFECT": turns the key-press effect on or off; turning it on shows the effect on
 * the preview.
 */
public class EffectFragment extends Fragment {
    Context context;
    CreateThemeActivity.Callback callback;

    public EffectFragment() {
    }

    public EffectFragment(Context context, CreateThemeActivity.Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Switch effectSwitch = new Switch(getActivity());
        effectSwitch.setText(R.string.key_effect);
        effectSwitch.setChecked(getActivity().getSharedPreferences(PrefKeys.prefsName, 0).getBoolean("effect_on_tmp", false));
        effectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.themeChanged = true;
                CreateThemeActivity.putPrefBoolean("effect_on_tmp", isChecked);
                if (isChecked && callback != null) {
                    callback.onLoaded();
                }
            }
        });
        return effectSwitch;
    }
}

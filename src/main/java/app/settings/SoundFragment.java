/*
 * Shows one switch for the key sound, set from the stored sound path. Each toggle writes the path
 * and an on flag to the temporary theme settings, marks the theme as changed and reloads the sound
 * through CreateThemeActivity.
 */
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
 * Editor page "SOUND": turns the key sound on (the default click) or off.
 */
public class SoundFragment extends Fragment {

    public SoundFragment() {
    }

    public SoundFragment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Switch soundSwitch = new Switch(getActivity());
        soundSwitch.setText(R.string.key_sound);
        // Starts on when a sound path is saved under sound_path_tmp, and off when that value is
        // empty or missing.
        soundSwitch.setChecked(!getActivity().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString("sound_path_tmp", "").equals(""));
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.themeChanged = true;
                // On selects the built-in "Default" sound; off stores an empty path, which also
                // makes the switch start off the next time it is built.
                String sound = isChecked ? "Default" : "";
                ((CreateThemeActivity) getActivity()).savePreference("sound_path_tmp", sound);
                CreateThemeActivity.putPrefBoolean("sound_on_tmp", isChecked);
                // loadSound receives the value just saved, so what plays matches the stored
                // setting.
                CreateThemeActivity.loadSound(getActivity(), sound);
            }
        });
        return soundSwitch;
    }
}

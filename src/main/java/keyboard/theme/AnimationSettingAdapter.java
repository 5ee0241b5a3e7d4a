/*
 * Binds the single animation transparency bar over 0-255, starting from the saved value or 255
 * when none is saved. Each change is saved to prefs, copied into AppSettings.themeSettings and
 * shown on the editor preview.
 */
package keyboard.theme;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.util.ArrayList;

import config.AppSettings;
import config.PrefKeys;
import model.SettingItem;

/**
 * Settings page for the animation category: the animation transparency, stored as animation_trans_tmp.
 */
public class AnimationSettingAdapter extends SeekBarSettingAdapter {

    public AnimationSettingAdapter(Context context, ArrayList<SettingItem> items) {
        super(context, items);
    }

    @Override
    void bind(int position, TextView title, SeekBar bar) {
        title.setText(R.string.setting_animation_trans);
        bar.setMax(255);
        bar.setProgress(context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("animation_trans_tmp", 255));
    }

    @Override
    void onProgress(int position, int progress) {
        // apply() writes in the background, so the theme settings hold the value at once, not the
        // pref. context must be a CreateThemeActivity or the cast below throws.
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("animation_trans_tmp", progress).apply();
        AppSettings.themeSettings.animationTrans = progress;
        ((CreateThemeActivity) context).setPreviewAlpha(progress);
    }
}

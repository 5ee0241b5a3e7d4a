/*
 * Binds the single seek bar of the sparkle page to the stored sparkle transparency. On each change
 * it writes the value to preferences, to the edited theme's settings and to the editor's sparkle
 * preview image.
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
 * Settings page for the sparkle category: the sparkle transparency, stored as sparkle_trans_tmp.
 */
public class SparkleSettingAdapter extends SeekBarSettingAdapter {

    public SparkleSettingAdapter(Context context, ArrayList<SettingItem> items) {
        super(context, items);
    }

    @Override
    void bind(int position, TextView title, SeekBar bar) {
        title.setText(R.string.setting_sparkle_trans);
        // The range 0 to 255 matches what setImageAlpha takes; with nothing stored, the bar starts
        // at 255, fully opaque.
        bar.setMax(255);
        bar.setProgress(context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("sparkle_trans_tmp", 255));
    }

    @Override
    void onProgress(int position, int progress) {
        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("sparkle_trans_tmp", progress).apply();
        AppSettings.themeSettings.sparkleTrans = progress;
        // Needs the editor's static sparkleImage to be set before the bar moves.
        CreateThemeActivity.sparkleImage.setImageAlpha(progress);
    }
}

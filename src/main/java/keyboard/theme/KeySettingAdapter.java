/*
 * Maps each row to a keyboard height bar or a key transparency bar, depending on whether the item
 * its index points at has a key containing "key_height". Height is kept as a 0-100 percentage in
 * height_progress and turned into pixels for CreateThemeActivity. Transparency runs 0-255 and is
 * read from and written to AppSettings.keyAlpha.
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
 * Settings page for the key category: key transparency or keyboard height.
 */
public class KeySettingAdapter extends SeekBarSettingAdapter {

    public KeySettingAdapter(Context context, ArrayList<SettingItem> items) {
        super(context, items);
    }

    private boolean isHeight(int position) {
        return items.get(items.get(position).getIndex()).getKey().contains("key_height");
    }

    @Override
    void bind(int position, TextView title, SeekBar bar) {
        if (isHeight(position)) {
            title.setText(R.string.setting_key_height);
            bar.setMax(100);
            bar.setProgress(context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("height_progress", 50));
        } else {
            title.setText(R.string.setting_key_trans);
            bar.setMax(255);
            bar.setProgress(AppSettings.keyAlpha);
        }
    }

    @Override
    void onProgress(int position, int progress) {
        CreateThemeActivity activity = (CreateThemeActivity) context;
        if (isHeight(position)) {
            int minHeight = context.getResources().getDimensionPixelSize(R.dimen.keyboard_min_height);
            context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("height_progress", progress).apply();
            // Pixels run from the minimum up to twice it. With a 600 px minimum, progress 50 gives
            // 600 + 30000 / 100 = 900; multiplying before dividing avoids truncating the
            // percentage first.
            activity.resizeLayouts(minHeight + minHeight * progress / 100);
        } else {
            // The chained assignment keeps the global keyAlpha and the theme's keyTrans equal.
            AppSettings.keyAlpha = AppSettings.themeSettings.keyTrans = progress;
            activity.setKeyboardAlpha(progress);
        }
    }
}

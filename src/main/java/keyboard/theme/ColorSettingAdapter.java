/*
 * Maps each row's bar to one CreateThemeActivity setter chosen by a key. Rows whose key contains
 * "blur" get a 0-25 bar, and all others get a 0-360 hue bar converted by colorAt. Keys are tested
 * with contains in a fixed order (blur, menu_color, bg_color), so the first match wins and any
 * other key sets the text colour.
 */
package keyboard.theme;

import android.content.Context;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.util.ArrayList;

import model.SettingItem;

/**
 * Settings page for the background category: a colour bar for the key text, menu icons or
 * background colour, or a blur bar. The page shows the item its own item's index points at.
 */
public class ColorSettingAdapter extends SeekBarSettingAdapter {

    public ColorSettingAdapter(Context context, ArrayList<SettingItem> items, boolean isAnimate) {
        super(context, items);
    }

    /**
     * Hue 0-359 at full saturation; 360 is white.
     */
    static int colorAt(int progress) {
        // Examples: 0 is red, 120 green and 240 blue. 360, the bar's maximum, is white, so the top
        // of a colour bar reaches white.
        return progress >= 360 ? Color.WHITE : Color.HSVToColor(new float[]{progress, 1f, 1f});
    }

    private String key(int position) {
        // The row's own index picks another item whose key decides the row, so row 0 with index 2
        // uses item 2's key.
        return items.get(items.get(position).getIndex()).getKey();
    }

    @Override
    void bind(int position, TextView title, SeekBar bar) {
        String key = key(position);
        if (key.contains("blur")) {
            title.setText(R.string.setting_blur);
            bar.setMax(25);
        } else {
            title.setText(key.contains("menu_color") ? R.string.setting_menu_color
                    : key.contains("bg_color") ? R.string.setting_bg_color : R.string.setting_text_color);
            bar.setMax(360);
        }
        // Bars restart at 0 on every bind rather than showing the current colour.
        bar.setProgress(0);
    }

    @Override
    void onProgress(int position, int progress) {
        String key = key(position);
        CreateThemeActivity activity = (CreateThemeActivity) context;
        if (key.contains("blur")) {
            activity.updateProgress(progress);
        } else if (key.contains("menu_color")) {
            activity.setMenuColor(colorAt(progress));
        } else if (key.contains("bg_color")) {
            CreateThemeActivity.setPreviewBackgroundColor(colorAt(progress));
        } else {
            activity.setSelectedColor(colorAt(progress));
        }
    }
}

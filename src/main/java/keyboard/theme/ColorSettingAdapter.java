package keyboard.theme;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.util.ArrayList;

import config.AppSettings;
import model.SettingItem;

/**
 * Settings page for the background category: a colour bar for the key text, menu icons or
 * background colour, or a blur bar. The page shows the item its own item's index points at.
 */
public class ColorSettingAdapter extends BaseAdapter {
    ArrayList<SettingItem> items;
    Context context;
    private final LayoutInflater inflater;

    public ColorSettingAdapter(Context context, ArrayList<SettingItem> items, boolean isAnimate) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Hue 0-359 at full saturation; 360 is white.
     */
    static int colorAt(int progress) {
        return progress >= 360 ? Color.WHITE : Color.HSVToColor(new float[]{progress, 1f, 1f});
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_setting_seekbar, parent, false);
        }
        TextView title = view.findViewById(R.id.setting_label);
        SeekBar bar = view.findViewById(R.id.setting_seekbar);
        final String key = items.get(items.get(position).getIndex()).getKey();
        final CreateThemeActivity activity = (CreateThemeActivity) context;
        if (key.contains("blur")) {
            title.setText(R.string.setting_blur);
            bar.setMax(25);
            bar.setProgress(0);
        } else {
            title.setText(key.contains("menu_color") ? R.string.setting_menu_color
                    : key.contains("bg_color") ? R.string.setting_bg_color : R.string.setting_text_color);
            bar.setMax(360);
            bar.setProgress(0);
        }
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppSettings.themeChanged = true;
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

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }
}

package keyboard.theme;

import android.content.Context;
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
import config.PrefKeys;
import model.SettingItem;

/**
 * Settings page for the animation category: the animation transparency, stored as animation_trans_tmp.
 */
public class AnimationSettingAdapter extends BaseAdapter {
    ArrayList<SettingItem> items;
    Context context;
    private final LayoutInflater inflater;

    public AnimationSettingAdapter(Context context, ArrayList<SettingItem> items) {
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_setting_seekbar, parent, false);
        }
        TextView title = view.findViewById(R.id.setting_label);
        SeekBar bar = view.findViewById(R.id.setting_seekbar);
        title.setText(R.string.setting_animation_trans);
        bar.setMax(255);
        bar.setProgress(context.getSharedPreferences(PrefKeys.prefsName, 0).getInt("animation_trans_tmp", 255));
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                AppSettings.themeChanged = true;
                context.getSharedPreferences(PrefKeys.prefsName, 0).edit().putInt("animation_trans_tmp", progress).apply();
                ((CreateThemeActivity) context).setPreviewAlpha(progress);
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

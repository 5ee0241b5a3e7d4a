/*
 * Base for editor settings pages that consist of a single seek bar. getView inflates or reuses the
 * row and asks the subclass's bind to set label, range and value. It then attaches a listener that
 * flags AppSettings.themeChanged and forwards every new value to the subclass's onProgress, so
 * subclasses supply only those two methods.
 */
package keyboard.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantavel.keyboardmaker.R;

import java.util.ArrayList;

import config.AppSettings;
import model.SettingItem;

/**
 * An editor settings page that shows one labelled seek bar; each change marks the theme changed.
 */
public abstract class SeekBarSettingAdapter extends BaseAdapter {
    /**
     * Package-visible so subclasses in this package can read items and context.
     */
    ArrayList<SettingItem> items;
    Context context;
    private final LayoutInflater inflater;

    public SeekBarSettingAdapter(Context context, ArrayList<SettingItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /** Sets the bar's label, range and current value for the item at this position. */
    abstract void bind(int position, TextView title, SeekBar bar);

    /** Stores the new value and shows it in the editor's preview. */
    abstract void onProgress(int position, int progress);

    @Override
    public int getCount() {
        // Always one row, whatever the size of items, so bind and onProgress are only ever called
        // with position 0.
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
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_setting_seekbar, parent, false);
        }
        SeekBar bar = view.findViewById(R.id.setting_seekbar);
        // The old listener is removed first because setProgress inside bind fires
        // onProgressChanged; without this, binding a recycled row would mark the theme changed and
        // rewrite the stored value.
        bar.setOnSeekBarChangeListener(null);
        bind(position, view.findViewById(R.id.setting_label), bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change after binding, by touch or by
                // code, counts as a theme edit.
                AppSettings.themeChanged = true;
                onProgress(position, progress);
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

/*
 * Supplies a single row with a switch that turns key preview on or off. The value is stored under
 * "prevEnable" in shared preferences and mirrored into AppSettings.themeSettings, and turning it
 * off also closes the activity's popup.
 */
package keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allactivity.CreateThemeActivity;

import java.util.ArrayList;

import config.AppSettings;
import model.SettingItem;
import model.ThemeSettings;
import config.PrefKeys;

public class PrevEnableAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    Context context;
    ArrayList<SettingItem> items;
    SharedPreferences.Editor editor;
    SharedPreferences prefs;


    public PrevEnableAdapter(Context context, ArrayList<SettingItem> items, boolean isAnimate) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    @Override
    public int getCount() {
        // Always one row, whatever the size of items, so only position 0 is ever requested.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // items must hold an element at the given position.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SwitchViewHolder holder;
        // A new view stores its holder as the view's tag; a reused view gets its holder back from
        // that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_effect_create_theme, null);
            holder = new SwitchViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SwitchViewHolder) convertView.getTag();
        }
        // Defaults to true when nothing is stored. On a reused view the earlier listener is still
        // attached here, so if the stored value differs from the switch, that listener fires with
        // the stored value.
        holder.switchView.setChecked(prefs.getBoolean("prevEnable", true));
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                AppSettings.themeChanged = true;

                editor.putBoolean("prevEnable", isChecked);
                // The synchronous commit comes before the in-memory update, so both end up holding
                // the same value.
                editor.commit();

                // Keep the in-memory theme settings in sync with the stored preference
                ThemeSettings currentSettings = AppSettings.themeSettings;
                // With no theme settings loaded, only the stored preference changes.
                if (currentSettings != null) {
                    currentSettings.prevEnable = isChecked;
                }

                // context must be a CreateThemeActivity for this cast to succeed.
                if (!isChecked) {
                    ((CreateThemeActivity) context).dismissPopup();
                }
            }
        });
        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the row view and its switch; it is kept as the
     * view's tag.
     */
    public class SwitchViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        SwitchCompat switchView;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            switchView = rootView.findViewById(R.id.checkBox2);
        }
    }
}

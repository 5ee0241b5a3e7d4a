/*
 * Shows setting rows, each with a volume seek bar scaled to the device's music stream maximum and
 * a percent label. Each bind reads the saved soundProgress and copies it into the static
 * soundVolume and AppSettings.keyVolume; it also stores the stream maximum as maxSound. Dragging a
 * bar on a key-volume row updates those values and AppSettings.soundProgress in memory only.
 * saveSoundLevel must be called to persist them; otherwise the next bind returns to the stored
 * value.
 */
package keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.keyboardmaker.R;
import com.lantavel.keyboardmaker.allview.CustomTextSubTitleView;
import config.PrefKeys;
import config.AppSettings;
import model.SettingItem;

import java.util.ArrayList;

public class SoundVolumeAdapter extends BaseAdapter {

     ArrayList < SettingItem > items;
     Context context;
     SharedPreferences prefs;
     SharedPreferences.Editor prefsEditor;
    /**
     * Static, so getSoundVolume returns the value from the last bind or drag of any instance.
     */
    static public float soundVolume;
    private final LayoutInflater inflater;

    public static float getSoundVolume() {
        return soundVolume;
    }

    public SoundVolumeAdapter(Context context, ArrayList < SettingItem > items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        this.prefsEditor = prefs.edit();
    }

    public void saveSoundLevel(float volume) {
        // Saves the last dragged value, not the argument, under soundProgress, which getView
        // reads; the argument goes under soundLevel.
        this.prefsEditor.putFloat("soundProgress", AppSettings.soundProgress);
        this.prefsEditor.putFloat("soundLevel", volume);
        this.prefsEditor.commit();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final VolumeViewHolder holder;

        // The holder is kept in the view's tag, so a recycled view skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sound_create_theme, null);
            holder = new VolumeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VolumeViewHolder) convertView.getTag();
        }

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read and saved on every bind, so the bar's range follows the device's current maximum.
        final int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        prefsEditor.putInt("maxSound", maxVolume).commit();
        holder.volumeBar.setMax(maxVolume);

        final float currentProgress = prefs.getFloat("soundProgress", 10.f);
        // The cast applies to currentProgress before the multiplication, so 7.0 with a maximum of
        // 15 gives 700 / 15 = 46. A one-element array lets the listener below update it.
        final int[] percentage = {(int) currentProgress * 100 / maxVolume};
        soundVolume = currentProgress;
        AppSettings.keyVolume = currentProgress;
        // This runs before the listener below is attached or cleared, so on a recycled view the
        // previous row's listener receives the change if the value differs, and sets
        // AppSettings.themeChanged.
        holder.volumeBar.setProgress((int) currentProgress);
        holder.percentText.setText(percentage[0] + "%");

        // The row's getIndex selects which item's key is checked. Only rows whose indexed key
        // contains "key_volume" get a listener; other rows drop one a recycled view still holds.
        if (items.get(items.get(position).getIndex()).getKey().contains("key_volume")) {
            holder.volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    AppSettings.themeChanged = true;
                    percentage[0] = progress * 100 / maxVolume;
                    holder.percentText.setText(percentage[0] + "%");
                    // The volume never drops below 1, while the label uses the raw progress, so a
                    // bar at 0 shows 0% with a volume of 1.
                    float value = (progress < 1) ? 1.f : progress;
                    soundVolume = value;
                    AppSettings.keyVolume = value;
                    // Kept for saveSoundLevel, so the next bind restores the dragged value.
                    AppSettings.soundProgress = value;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        } else {
            holder.volumeBar.setOnSeekBarChangeListener(null);
        }

        return convertView;
    }

    public class VolumeViewHolder extends RecyclerView.ViewHolder {
        View root;
        SeekBar volumeBar;
        CustomTextSubTitleView percentText;

        public VolumeViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            volumeBar = (SeekBar)root.findViewById(R.id.seekbarsound);
            percentText = (CustomTextSubTitleView)root.findViewById(R.id.sound_txt);
        }
    }
}

/*
 * Handles a tap on an effect pack row. Every tap marks the theme as changed. Row 0 clears the
 * chosen pack at once. Any other row asks for both storage permissions and leaves the rest to
 * PermissionCallback.
 */
package keyboard.theme;

import android.view.View;

import config.AppSettings;
import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

class PackClickListener implements View.OnClickListener {
    final SoundListAdapter adapter;
    final int position;
    final SoundListAdapter.SoundViewHolder holder;

    PackClickListener(SoundListAdapter adapter, int position, SoundListAdapter.SoundViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AppSettings.themeChanged = true;
        if (position == 0) {
            // Storing an empty path and then rebinding moves the tick off the previously chosen
            // pack.
            adapter.prefsEditor.putString("animation_path_tmp", "");
            adapter.prefsEditor.commit();
            adapter.notifyDataSetChanged();
            adapter.showChoice("");
        } else {
            PermissionHelper.requestPermissions(adapter.context, new PermissionCallback(this),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                    "android.permission.READ_EXTERNAL_STORAGE"});
        }
    }
}

/*
 * Finishes a tap on a font's image once storage access is granted. For an online font it downloads
 * a missing file through FontDownloadTask. When the file already exists, it writes the same
 * selection keys the task writes on success, refreshes the grid and opens ThemeTestActivity after
 * 200 ms.
 */
package keyboard.theme;

import android.os.Handler;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import storage.StorageUtils;
import config.AppSettings;

import java.io.File;

class PermissionGrantCallback implements PermissionHelper.PermissionCallback {
    final ItemClickListener listener;

    PermissionGrantCallback(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // A system font only has its source keys put on the shared editor here; they are saved by
        // the next commit made through that editor.
        if (this.listener.adapter.fonts.get(this.listener.position).getType().equals("system")) {
            this.listener.adapter.editor.putString("from_font", "system");
            this.listener.adapter.editor.putString("font_style", "system");
        } else {
            this.listener.adapter.editor.putString("from_font", "online");
            this.listener.adapter.editor.putString("font_style", "online");
            // The font's own file is checked, as the cell's tap does
            if (!new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + this.listener.adapter.fonts.get(this.listener.position).getFileName()).exists()) {
                this.listener.adapter.new FontDownloadTask(this.listener.holder.container, this.listener.holder.progressBar, this.listener.position).execute();
            } else {
                // The flag is raised here only when an existing file is applied; after a download,
                // the task raises it instead.
                AppSettings.fontChanged = true;
                this.listener.adapter.editor.putInt("selected_pos", this.listener.position);
                this.listener.adapter.editor.putInt("font_pos", this.listener.position);
                this.listener.adapter.editor.putString("font_name", this.listener.adapter.fonts.get(this.listener.position).getFileName());
                this.listener.adapter.editor.putString("font_name_tmp", this.listener.adapter.fonts.get(this.listener.position).getFileName());
                this.listener.adapter.editor.putString("font_path", StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + this.listener.adapter.fonts.get(this.listener.position).getFileName());
                this.listener.adapter.editor.commit();
                this.listener.adapter.notifyDataSetChanged();
                new Handler().postDelayed(new OpenThemeTestAfterDelay(this), 200);
            }
        }
    }

    @Override
    public void onDenied(boolean permanently) {
    }
}

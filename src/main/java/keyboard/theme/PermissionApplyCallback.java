/*
 * Finishes a container tap once storage access is granted by recording the tapped font on the
 * adapter's shared editor. A system font or an existing file is then applied directly, and a
 * missing file starts FontDownloadTask. A denial writes nothing.
 */
package keyboard.theme;

import android.os.Handler;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import storage.StorageUtils;

import java.io.File;

class PermissionApplyCallback implements PermissionHelper.PermissionCallback {
    final ApplyFontClickListener listener;

    PermissionApplyCallback(ApplyFontClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // The tick ("selected_pos") is written only where the font is applied: here for a system
        // font or a file on disk, by FontDownloadTask once a download succeeds.
        this.listener.adapter.editor.putInt("font_pos", this.listener.position);
        this.listener.adapter.editor.putString("font_name_tmp", this.listener.adapter.fonts.get(this.listener.position).getFileName());
        // A system font needs no file, so it is ticked and named at once. The commit at the end
        // still runs before the posted runnable, because postDelayed only queues it.
        if (this.listener.adapter.fonts.get(this.listener.position).getType().equals("system")) {
            this.listener.adapter.editor.putInt("selected_pos", this.listener.position);
            this.listener.adapter.editor.putString("font_name", this.listener.adapter.fonts.get(this.listener.position).getFileName());
            this.listener.adapter.editor.putString("from_font", "system");
            this.listener.adapter.editor.putString("font_style", "system");
            this.listener.adapter.notifyDataSetChanged();
            new Handler().postDelayed(new OpenThemeTestAfterApply(this), 200);
        } else {
            this.listener.adapter.editor.putString("from_font", "online");
            this.listener.adapter.editor.putString("font_style", "online");
            // On this branch "font_pos", "font_name_tmp" and the source keys are committed at the
            // end, before the download finishes. The tick, name and path wait for the task's
            // success.
            if (!new File(StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + this.listener.adapter.fonts.get(this.listener.position).getFileName()).exists()) {
                this.listener.adapter.new FontDownloadTask(this.listener.holder.container, this.listener.holder.progressBar, this.listener.position).execute();
            } else {
                this.listener.adapter.editor.putInt("selected_pos", this.listener.position);
                this.listener.adapter.editor.putString("font_path", StorageUtils.getBaseDir() + StorageUtils.FONT_FOLDER + this.listener.adapter.fonts.get(this.listener.position).getFileName());
                // Committed before the refresh so onBindViewHolder reads the new "selected_pos";
                // the final commit then adds nothing new.
                this.listener.adapter.editor.commit();
                this.listener.adapter.notifyDataSetChanged();
                new Handler().postDelayed(new OpenThemeTestAfterApply(this), 200);
            }
        }
        this.listener.adapter.editor.commit();
    }

    @Override
    public void onDenied(boolean permanently) {
    }
}

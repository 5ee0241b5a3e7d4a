/*
 * Handles a tap on a font cell's container: it hides the soft keyboard, flags the font as changed
 * and requests storage access, leaving PermissionApplyCallback to apply or download the font at
 * the stored position.
 */
package keyboard.theme;

import android.view.View;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;
import config.AppSettings;

class ApplyFontClickListener implements View.OnClickListener {
    final OnlineFontAdapter adapter;
    final int position;
    final OnlineFontAdapter.FontViewHolder holder;

    ApplyFontClickListener(OnlineFontAdapter adapter, int position, OnlineFontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        OnlineFontAdapter.hideKeyboard(this.adapter.context);
        // Raised before the permission result arrives, so it stays set even if access is denied.
        AppSettings.fontChanged = true;
        PermissionHelper.requestPermissions(
                this.adapter.context,
                new PermissionApplyCallback(this),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}
        );
    }
}

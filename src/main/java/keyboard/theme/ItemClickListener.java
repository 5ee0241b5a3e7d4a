/*
 * Handles a tap on a font cell's image: it hides the soft keyboard and requests storage read and
 * write access. On grant, PermissionGrantCallback uses this listener's adapter, position and
 * holder to apply or download the font.
 */
package keyboard.theme;

import android.view.View;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

class ItemClickListener implements View.OnClickListener {
    final OnlineFontAdapter adapter;
    final int position;
    final OnlineFontAdapter.FontViewHolder holder;

    ItemClickListener(OnlineFontAdapter adapter, int position, OnlineFontAdapter.FontViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        OnlineFontAdapter.hideKeyboard(this.adapter.context);
        PermissionHelper.requestPermissions(
                this.adapter.context,
                new PermissionGrantCallback(this),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}
        );
    }
}

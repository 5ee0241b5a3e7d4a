/*
 * Handles a tap on one background cell by asking for external storage read and write access. The
 * GifPermissionCallback passed along does the selection once access is granted, using the row
 * index fixed at bind time.
 */
package keyboard.theme;

import android.view.View;

import com.lantavel.keyboardmaker.permissiondailog.PermissionHelper;

class GifBackgroundClickListener implements View.OnClickListener {

    final GifBackgroundAdapter adapter;
    final int position;

     GifBackgroundClickListener(GifBackgroundAdapter gifBackgroundAdapter, int index) {
        adapter = gifBackgroundAdapter;
        position = index;
    }

    @Override
    public void onClick(View view) {
        PermissionHelper.request(adapter.context, new GifPermissionCallback(this),
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"});
    }
}

/*
 * Runnable that PermissionApplyCallback posts with a 200 ms delay; it opens ThemeTestActivity from
 * the adapter context reached through the callback's listener.
 */
package keyboard.theme;

import android.content.Intent;

import com.lantavel.keyboardmaker.allactivity.ThemeTestActivity;

class OpenThemeTestAfterApply implements Runnable {
    final PermissionApplyCallback callback;

    OpenThemeTestAfterApply(PermissionApplyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.listener.adapter.context.startActivity(new Intent(this.callback.listener.adapter.context, ThemeTestActivity.class));
    }
}

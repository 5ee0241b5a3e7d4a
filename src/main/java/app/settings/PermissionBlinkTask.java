/*
 * Background half of the blink loop, run on its own thread: it waits about one second, then hands
 * the visibility toggle to the handler.
 */
package app.settings;

import android.os.Handler;

import com.lantavel.keyboardmaker.allview.CustomTextMainTitleView;

class PermissionBlinkTask implements Runnable {
    final Handler handler;
    final CustomTextMainTitleView textView;
    final SettingsFragment settingsFragment;

    PermissionBlinkTask(SettingsFragment settingsFragment,Handler handler, CustomTextMainTitleView textView) {
        this.settingsFragment = settingsFragment;
        this.handler = handler;
        this.textView = textView;
    }

    @Override
    public void run() {
        try {
            // An interrupted sleep is swallowed, so the toggle is simply posted early.
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        // Posting moves the view change off this worker thread onto the handler's thread.
        handler.post(new BlinkToggleTask(this));
    }
}

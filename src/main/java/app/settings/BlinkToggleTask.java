/*
 * Runs on the handler's thread: flips the blink task's text view between visible and invisible,
 * then asks the fragment to start the next one-second cycle.
 */
package app.settings;

import android.view.View;

class BlinkToggleTask implements Runnable {
    final PermissionBlinkTask blinkTask;

    BlinkToggleTask(PermissionBlinkTask blinkTask) {
        this.blinkTask = blinkTask;
    }

    @Override
    public void run() {
        if (blinkTask.textView.getVisibility() == View.VISIBLE) {
            blinkTask.textView.setVisibility(View.INVISIBLE);
        } else {
            blinkTask.textView.setVisibility(View.VISIBLE);
        }
        blinkTask.settingsFragment.startBlinking(blinkTask.textView);
    }
}

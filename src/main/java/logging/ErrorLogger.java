/*
 * Writes a message and its exception to the platform log at error level, always under TAG.
 */
package logging;

import android.util.Log;

/** Logs caught errors under one tag. */
public class ErrorLogger {
    public static final String TAG = "KeyboardMaker";

    public static void log(String message, Exception e) {
        Log.e(TAG, message, e);
    }
}

/*
 * AsyncTask that runs NetworkUtils.download in the background and acts as its own Progress
 * listener. Byte counts become percentages through publishProgress and reach the callback on the
 * main thread, and onPostExecute reports the outcome. Cancelling the task makes
 * AsyncTask.isCancelled true, which also satisfies Progress.isCancelled and stops the copy.
 */
package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.albelio.WallpaperUtils;

import java.io.File;

import network.NetworkUtils;

/**
 * Saves one wallpaper, fetched from the server's wallpaper folder, to WallpaperUtils.getSavePath:
 * its category folder and file name in the "saveWallpapers" folder.
 */
public class SaveWallpaperTask extends AsyncTask<String, Integer, Boolean> implements NetworkUtils.Progress {

    public interface SaveWallpaperCallback {
        void onProgress(Integer progress);

        void onComplete(boolean success);
    }

    private final SaveWallpaperCallback callback;
    private final SharedPreferences prefs;

    public SaveWallpaperTask(Context context, SaveWallpaperCallback callback, SharedPreferences prefs) {
        this.callback = callback;
        this.prefs = prefs;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        String path = paths[0];
        File target = new File(WallpaperUtils.getSavePath(path, prefs));
        // Every failure, from a bad path to an HTTP error, is reported as false rather than
        // thrown.
        try {
            return NetworkUtils.download(WallpaperUtils.getRemotePath(path, prefs), target, this);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onBytes(long current, long total) {
        // Skipped when the length is unknown (-1); otherwise, for example, 512000 of 2048000 bytes
        // gives 25.
        if (total > 0) publishProgress((int) (current * 100 / total));
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onComplete(success);
    }
}

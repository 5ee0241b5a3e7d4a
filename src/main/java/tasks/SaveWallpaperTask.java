package tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.albelio.WallpaperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves one wallpaper into the "saveWallpapers" folder under its own file name. A path that is a
 * file on disk is copied; any other path is fetched from the server's wallpaper folder.
 */
public class SaveWallpaperTask extends AsyncTask<String, Integer, Boolean> {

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
        File target = new File(prefs.getString("saveWallpapers", null), path.substring(path.lastIndexOf("/") + 1));
        target.getParentFile().mkdirs();
        try {
            InputStream in;
            long total;
            File source = new File(path);
            if (source.exists()) {
                in = new FileInputStream(source);
                total = source.length();
            } else {
                URLConnection connection = new URL(WallpaperUtils.getRemotePath(path, prefs)).openConnection();
                in = connection.getInputStream();
                total = connection.getContentLength();
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = input.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    done += len;
                    if (total > 0) publishProgress((int) (done * 100 / total));
                }
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        }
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

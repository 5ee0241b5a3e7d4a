/*
 * Small file helpers for sharing: creating a file in the cache folder, copying bytes into it, and
 * converting dp to whole pixels.
 */
package fileutil;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileCacheUtil {

    /** A new empty file in the cache folder (served by the ".provider" FileProvider). */
    public static File createCacheFile(Context context, String extension) {
        try {
            // The extension is used as the suffix as given, so ".png" yields a name like
            // share123.png. If creation fails, the fallback only names a file from the current
            // time and does not create it.
            return File.createTempFile("share", extension, context.getCacheDir());
        } catch (IOException e) {
            return new File(context.getCacheDir(), "share" + System.currentTimeMillis() + extension);
        }
    }

    /** Copies src over dst; a failed copy leaves dst short and is only logged. */
    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 gives 15.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

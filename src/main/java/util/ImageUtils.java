/*
 * Always writes to one fixed file name in the cache folder, so each share overwrites the previous
 * picture.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture to share into the app cache and returns a content Uri other apps may read.
 */
public class ImageUtils {

    public static Uri saveBitmapForShare(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getCacheDir(), "share_theme.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The stream is closed in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // The authority must match a FileProvider declared for this package whose paths cover the
        // cache folder; otherwise getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }
}

/*
 * Binds local picture files to an ImageView through Glide with a small builder. with holds the
 * view, load stores the path, and start does the work, so nothing loads until start is called.
 * prepareImage is separate and empties a view before reuse.
 */
package imaging;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

/**
 * Loads a picture file (still or GIF) into an ImageView through Glide:
 * with(view).load(path).start(). An empty path clears the view.
 */
public class ImageCacheHelper {
    private final ImageView imageView;
    private String path;

    private ImageCacheHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public static ImageCacheHelper with(ImageView imageView) {
        return new ImageCacheHelper(imageView);
    }

    /**
     * Drops whatever the view showed before a new picture is bound to it.
     */
    public static void prepareImage(ImageView imageView) {
        Glide.with(imageView.getContext()).clear(imageView);
        imageView.setImageDrawable(null);
    }

    public ImageCacheHelper load(String path) {
        this.path = path;
        return this;
    }

    public void start() {
        if (path == null || path.equals("")) {
            imageView.setImageDrawable(null);
            return;
        }
        // The source is a local file, so nothing is written to Glide's disk cache, and a file
        // replaced at the same path is not served from a cached disk copy.
        Glide.with(imageView.getContext()).load(new File(path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }
}

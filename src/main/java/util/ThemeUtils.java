/*
 * Helpers for composing a theme picture: drawableToBitmap reduces any drawable to a bitmap, and
 * overlayBitmaps stacks one bitmap on another in a new ARGB_8888 bitmap.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the theme result screen: a drawable (such as a GIF frame) as a bitmap, and
 * the theme picture laid over its background.
 */
public class ThemeUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // Hands back the drawable's own bitmap from getBitmap, so changing the result changes
            // what the drawable shows.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so the size is clamped to at least 1
        // pixel; a colour drawable therefore becomes a 1 by 1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Also leaves these bounds set on the drawable after the call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The top bitmap drawn over the bottom one, stretched to the top bitmap's size.
     */
    public static Bitmap overlayBitmaps(Bitmap bottom, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null bottom leaves the area transparent, so only the top bitmap shows.
        if (bottom != null) {
            canvas.drawBitmap(Bitmap.createScaledBitmap(bottom, top.getWidth(), top.getHeight(), true), 0f, 0f, null);
        }
        canvas.drawBitmap(top, 0f, 0f, null);
        return result;
    }
}

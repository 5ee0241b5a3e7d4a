/*
 * The id ties each reported size to its cell, so one listener can serve many cells.
 */
package share;

/**
 * Told the size a GIF cell takes from its aspect ratio (type 1: height from width, 0: width from height).
 */
public interface ShareListener {
    void onSizeMeasured(String id, int width, int height, int type);
}

/*
 * marks reads the border, create crops the one-pixel frame when any stretch mark exists, and chunk
 * encodes the divs and padding into the binary chunk NinePatchDrawable takes. Stretch runs come
 * from the top row and left column, and padding comes from the bottom row and right column. All of
 * them are offsets into the cropped picture.
 */
package utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Builds a NinePatchDrawable from a .9.png read as a plain bitmap: the black marks of the
 * one-pixel border give the stretch areas (top, left) and the content padding (bottom, right).
 * A picture without marks stretches as a whole.
 */
public class NinePatchLoader {
    private static final int NO_COLOR = 0x00000001;

    public static NinePatchDrawable create(Resources res, Bitmap bitmap, String srcName) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ArrayList<Integer> xDivs = marks(bitmap, true, 0, width);
        ArrayList<Integer> yDivs = marks(bitmap, false, 0, height);
        Bitmap content = bitmap;
        Rect padding = new Rect();
        if (!xDivs.isEmpty() || !yDivs.isEmpty()) {
            // Padding is read only when stretch marks exist; a picture with padding marks but no
            // stretch marks keeps its border uncropped.
            ArrayList<Integer> xPad = marks(bitmap, true, height - 1, width);
            ArrayList<Integer> yPad = marks(bitmap, false, width - 1, height);
            content = Bitmap.createBitmap(bitmap, 1, 1, width - 2, height - 2);
            if (xPad.size() >= 2) {
                padding.left = xPad.get(0);
                // For example, a content width of 8 with bottom marks [2, 6] gives left 2 and
                // right 2.
                padding.right = content.getWidth() - xPad.get(xPad.size() - 1);
            }
            if (yPad.size() >= 2) {
                padding.top = yPad.get(0);
                padding.bottom = content.getHeight() - yPad.get(yPad.size() - 1);
            }
        }
        if (xDivs.isEmpty()) {
            xDivs.add(0);
            xDivs.add(content.getWidth());
        }
        if (yDivs.isEmpty()) {
            yDivs.add(0);
            yDivs.add(content.getHeight());
        }
        return new NinePatchDrawable(res, content, chunk(xDivs, yDivs, padding), padding, srcName);
    }

    /**
     * Start and end (exclusive) of each run of black pixels along one border line, relative to
     * the picture inside the border.
     */
    private static ArrayList<Integer> marks(Bitmap bitmap, boolean horizontal, int line, int length) {
        ArrayList<Integer> divs = new ArrayList<>();
        boolean inside = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, line) : bitmap.getPixel(line, i);
            // Only fully opaque pure black counts as a mark; a grey or semi-transparent pixel
            // counts as empty.
            boolean black = (pixel >>> 24) == 0xFF && (pixel & 0xFFFFFF) == 0;
            if (black != inside) {
                // i - 1 turns the border coordinate into a content coordinate: in a 10 pixel row
                // that is black at x 3 to 5, this adds 2, then adds 5 when x 6 is not black.
                divs.add(i - 1);
                inside = black;
            }
        }
        if (inside) {
            // A run that reaches the last content pixel is closed at the content length.
            divs.add(length - 2);
        }
        return divs;
    }

    private static byte[] chunk(ArrayList<Integer> xDivs, ArrayList<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        // 32 header bytes (four count bytes plus seven ints), then one int per div and per region;
        // two x divs and two y divs give 9 regions and 32 + 4 * 13 = 84 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        // The divs follow the header, x before y, and NO_COLOR then fills one slot per region.
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}

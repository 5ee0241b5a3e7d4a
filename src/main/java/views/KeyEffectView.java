/*
 * addEffect records a touch point with its time. onDraw turns each record's age into a size and an
 * opacity, drops records older than the duration and keeps asking for frames while any remain.
 * With animate off, each burst keeps its midpoint look and no further frames are requested.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import config.PrefKeys;

/**
 * Draws the key-press effect: a short burst that grows and fades where a key was touched. The
 * burst image is the effect's picture for this density (effect folder/folder/effect.png, the
 * folder the editor's effect_path_tmp or the applied effect_path names) and falls back to a ring
 * when the effect has none.
 */
public class KeyEffectView extends View {
    private static final long DURATION = 600L;
    /**
     * Each entry is {x, y, uptime in millis at the touch}.
     */
    private final ArrayList<long[]> bursts = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean animate;
    private Bitmap effectBitmap;

    public KeyEffectView(Context context, boolean animate, String folder) {
        this(context, animate, folder, "effect_path_tmp");
    }

    /** effectPref names the pref that holds the effect folder: the editor's or the applied theme's. */
    public KeyEffectView(Context context, boolean animate, String folder, String effectPref) {
        super(context);
        this.animate = animate;
        // The stroke style matters only for the fallback ring; the paint's alpha also fades the
        // bitmap.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6f);
        paint.setColor(Color.WHITE);
        String effectPath = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getString(effectPref, "");
        // An unset or empty pref leaves effectBitmap null, so the ring is drawn instead.
        if (effectPath != null && !effectPath.equals("")) {
            File file = new File(effectPath, folder + File.separator + "effect.png");
            if (file.exists()) {
                effectBitmap = BitmapFactory.decodeFile(file.getPath());
            }
        }
    }

    public void addEffect(int x, int y, boolean show) {
        if (!show) {
            return;
        }
        bursts.add(new long[]{x, y, SystemClock.uptimeMillis()});
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<long[]> it = bursts.iterator();
        while (it.hasNext()) {
            long[] burst = it.next();
            // This is the age as a fraction of 600 ms: at 300 ms t is 0.5, giving alpha 127 and
            // radius 60, so the image fills a 120 by 120 square centred on the touch. With animate
            // off t stays 0.5, so bursts are never removed here.
            float t = animate ? (now - burst[2]) / (float) DURATION : 0.5f;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            int alpha = (int) (255 * (1f - t));
            float radius = 20f + 80f * t;
            if (effectBitmap != null) {
                paint.setAlpha(alpha);
                int half = (int) radius;
                canvas.drawBitmap(effectBitmap, null,
                        new android.graphics.Rect((int) burst[0] - half, (int) burst[1] - half, (int) burst[0] + half, (int) burst[1] + half), paint);
            } else {
                paint.setAlpha(alpha);
                canvas.drawCircle(burst[0], burst[1], radius, paint);
            }
        }
        // The view keeps redrawing only while bursts remain, so an idle view schedules no frames.
        if (!bursts.isEmpty() && animate) {
            postInvalidateOnAnimation();
        }
    }
}

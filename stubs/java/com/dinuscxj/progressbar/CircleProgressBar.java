// Stands in for dinuscxj's CircleProgressBar (com.dinuscxj:circleprogressbar, not served): a ring filled to the progress.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A grey ring with an arc drawn clockwise from the top for the progress out of max (100).
 */
public class CircleProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    /**
     * The maximum is fixed at 100 with no setter in this stub, unlike the library's
     * CircleProgressBar, which lets setMax change it.
     */
    private final int max = 100;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = getWidth() / 10f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(0x55000000);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFF2196F3);
        canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
    }
}

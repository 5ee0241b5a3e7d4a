// Stands in for rtugeek's ColorSeekBar (com.rtugeek.android:colorseekbar, not served): a colour bar with a thumb.
package com.lantavel.keyboardmaker.allview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar over the seed colours. Dragging it, or setting a position, picks the colour at
 * that point and reports (position, alpha position, colour) to the listener.
 */
public class ColorPickerSeekBar extends View {
    public interface ColorChangeListener {
        void onColorChange(int colorBarPosition, int alphaBarPosition, int color);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] seeds = {0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFFFFFF};
    private int maxPosition = 100;
    private int position = 0;
    private float barHeight = dp(2);
    private float thumbHeight = dp(16);
    private float barMargin = dp(5);
    private ColorChangeListener listener;

    public ColorPickerSeekBar(Context context) {
        super(context);
    }

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        invalidate();
    }

    public void setColorSeeds(int arrayRes) {
        TypedArray array = getResources().obtainTypedArray(arrayRes);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0xFF000000);
        }
        array.recycle();
        if (colors.length > 0) {
            seeds = colors;
        }
        invalidate();
    }

    public void setColorBarPosition(int position) {
        this.position = Math.max(0, Math.min(maxPosition, position));
        invalidate();
        if (listener != null) {
            // The alpha position is always reported as 0 because this stub draws and tracks no
            // alpha bar, unlike the library's ColorSeekBar, which can show one and reports where
            // it stands.
            listener.onColorChange(this.position, 0, getColor());
        }
    }

    public void setBarHeight(float dp) {
        barHeight = dp(dp);
        requestLayout();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp(dp);
        requestLayout();
    }

    public void setBarMargin(float dp) {
        barMargin = dp(dp);
        requestLayout();
    }

    /** The colour at the current position, blended between the two nearest seeds. */
    public int getColor() {
        if (seeds.length == 1) {
            return seeds[0];
        }
        float at = (float) position / maxPosition * (seeds.length - 1);
        int i = Math.min((int) at, seeds.length - 2);
        float f = at - i;
        int a = seeds[i], b = seeds[i + 1];
        return (mix(a >>> 24, b >>> 24, f) << 24) | (mix((a >> 16) & 0xFF, (b >> 16) & 0xFF, f) << 16)
                | (mix((a >> 8) & 0xFF, (b >> 8) & 0xFF, f) << 8) | mix(a & 0xFF, b & 0xFF, f);
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbHeight + 2 * barMargin);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = thumbHeight / 2, right = getWidth() - thumbHeight / 2, cy = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(left, 0, right, 0, seeds, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, cy - barHeight / 2, right, cy + barHeight / 2, barPaint);
        float x = left + (right - left) * position / maxPosition;
        thumbPaint.setColor(getColor());
        canvas.drawCircle(x, cy, thumbHeight / 2, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float left = thumbHeight / 2, width = Math.max(1, getWidth() - thumbHeight);
        setColorBarPosition(Math.round((event.getX() - left) / width * maxPosition));
        return true;
    }
}

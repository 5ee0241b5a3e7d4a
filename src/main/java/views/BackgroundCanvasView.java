package views;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Twinkles the sparkle picture over the keyboard background: every period it places up to count
 * copies of the sparkle (size px each) at random spots of the container and fades them out. It
 * also sets and clears the picture of the background view it was made for.
 */
public class BackgroundCanvasView {
    private final ImageView target;
    private final Bitmap sparkle;
    private final int period;
    private final int size;
    private final int count;
    private final RelativeLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            twinkle();
            handler.postDelayed(this, period);
        }
    };

    public BackgroundCanvasView(ImageView target, Bitmap sparkle, int period, int size, int count, RelativeLayout container) {
        this.target = target;
        this.sparkle = sparkle;
        this.period = period;
        this.size = size;
        this.count = count;
        this.container = container;
    }

    public void start() {
        if (running || sparkle == null || container == null) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void twinkle() {
        int width = container.getWidth();
        int height = container.getHeight();
        if (width <= size || height <= size || container.getChildCount() >= count) {
            return;
        }
        final ImageView star = new ImageView(container.getContext());
        star.setImageBitmap(sparkle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.leftMargin = random.nextInt(width - size);
        params.topMargin = random.nextInt(height - size);
        container.addView(star, params);
        star.animate().alpha(0f).setDuration(period * 2L).withEndAction(new Runnable() {
            @Override
            public void run() {
                container.removeView(star);
            }
        });
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        target.setImageBitmap(bitmap);
        target.setVisibility(View.VISIBLE);
    }

    public void clearBackground() {
        target.setImageDrawable(null);
    }
}

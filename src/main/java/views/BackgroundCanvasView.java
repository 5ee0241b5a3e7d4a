/*
 * A repeating main-looper task calls twinkle while running is true, and start and stop switch both
 * that flag and the posting. Every sparkle view carries one shared tag object. That tag is how
 * twinkle and clearBackground tell sparkles apart from the container's other children.
 */
package views;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Twinkles the sparkle picture over the keyboard background: every period it fades the shown
 * sparkles and places a new one (size px) at a random spot of the container, up to count views. It
 * also sets the picture of the background view it was made for, and clears it with the sparkles.
 */
public class BackgroundCanvasView {
    private final ImageView target;
    private final Bitmap sparkle;
    private final int period;
    private final int size;
    private final int count;
    private final RelativeLayout container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The tag is static and so shared by every instance, so clearBackground removes tagged
     * sparkles whichever instance added them to the container.
     */
    private static final Object TAG = new Object();
    private final Random random = new Random();
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that was already dequeued when stop ran returns here instead of posting
            // itself again.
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
        // The running check keeps a second start from posting a second loop, which would double
        // the rate; without a sparkle or a container nothing starts.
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

    /**
     * Fades the sparkles already shown by a third, drops the faded ones, and adds a new one.
     */
    private void twinkle() {
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            View star = container.getChildAt(i);
            if (star.getTag() != TAG) {
                continue;
            }
            // Each tick takes 0.34 off, so a new sparkle shows at 1, 0.66 and 0.32 and is removed
            // at -0.02, lasting three ticks.
            float alpha = star.getAlpha() - 0.34f;
            if (alpha <= 0f) {
                container.removeViewAt(i);
            } else {
                star.setAlpha(alpha);
            }
        }
        int width = container.getWidth();
        int height = container.getHeight();
        // A width or height no larger than size would make nextInt's bound zero or negative. The
        // count limit counts all children of the container, not only sparkles.
        if (width <= size || height <= size || container.getChildCount() >= count) {
            return;
        }
        ImageView star = new ImageView(container.getContext());
        star.setTag(TAG);
        star.setImageBitmap(sparkle);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // With a width of 300 and a size of 40 the left margin is 0 to 259, so the sparkle stays
        // inside the container.
        params.leftMargin = random.nextInt(width - size);
        params.topMargin = random.nextInt(height - size);
        container.addView(star, params);
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        target.setImageBitmap(bitmap);
        target.setVisibility(View.VISIBLE);
    }

    public void clearBackground() {
        // This removes the sparkles but leaves the loop running, so new ones keep appearing until
        // stop is called.
        target.setImageDrawable(null);
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getTag() == TAG) {
                container.removeViewAt(i);
            }
        }
    }
}

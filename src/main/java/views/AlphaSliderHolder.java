/*
 * Decodes one image when built and draws it stretched over the view, shifted by accelerometer
 * readings. startEffect turns drawing on and registers for readings, and each reading updates two
 * offsets and asks for a redraw. release unregisters and drops the image, after which onDraw draws
 * nothing.
 */
package views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.Arrays;

/**
 * Shows the animation image of a theme over the keyboard preview. Once started, the picture
 * drifts with the tilt of the phone; setAlpha(int) sets its opacity (0-255).
 */
public class AlphaSliderHolder extends View implements SensorEventListener {
    private final SensorManager sensorManager;
    private final Display display;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    /**
     * Pixel shift of the image, four times the accelerometer reading on the matching axis; it
     * stays zero until the first reading arrives.
     */
    private float offsetX;
    private float offsetY;
    private boolean running;

    public AlphaSliderHolder(Context context, SensorManager sensorManager, Display display, WindowManager windowManager, String path) {
        super(context);
        this.sensorManager = sensorManager;
        this.display = display;
        // An effect pack is a folder of frames: it shows its first frame.
        String[] frames = new File(path).list();
        // A plain file lists as null, so its path is decoded as is; an empty folder also keeps the
        // folder path, which decodes to null and draws nothing.
        if (frames != null && frames.length > 0) {
            // Sorting by name picks the same frame whatever order the file system lists them in.
            Arrays.sort(frames);
            path = new File(path, frames[0]).getPath();
        }
        this.bitmap = BitmapFactory.decodeFile(path);
    }

    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    public void startEffect() {
        running = true;
        // Without a sensor manager or an accelerometer the image still draws, only with no offset.
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        invalidate();
    }

    public void release() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        // With the image gone, onDraw returns early even if a redraw is still pending after
        // release.
        bitmap = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rotation values 1 and 3 are the quarter turns, where the screen's axes are swapped
        // against the device's, so the two readings are exchanged.
        boolean landscape = display != null && (display.getRotation() % 2 == 1);
        // For example, upright with an x reading of 2 m/s², offsetX is -8 px, so the picture moves
        // opposite to that reading.
        offsetX = (landscape ? event.values[1] : -event.values[0]) * 4f;
        offsetY = (landscape ? event.values[0] : event.values[1]) * 4f;
        invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running || bitmap == null) {
            return;
        }
        // The destination is the view's own size moved by the offsets, so the picture slides
        // rather than scales, and the edge it uncovers is left unpainted.
        canvas.drawBitmap(bitmap, null, new android.graphics.RectF(offsetX, offsetY, getWidth() + offsetX, getHeight() + offsetY), paint);
    }
}

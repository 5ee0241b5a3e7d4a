// Stands in for the parallax engine's drawable: one bitmap drawn at the origin.
package com.albelio.parallax.engine;

import android.graphics.Bitmap;

public class SceneImage {
    private final Bitmap bitmap;

    public SceneImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getWidth() {
        return bitmap.getWidth();
    }

    public float getHeight() {
        return bitmap.getHeight();
    }

    public void draw(SceneCanvas canvas, SceneContext context) {
        canvas.getCanvas().drawBitmap(bitmap, 0, 0, null);
    }
}

// Stands in for the parallax engine's canvas: a plain android Canvas.
package com.albelio.parallax.engine;

import android.graphics.Canvas;

public class SceneCanvas {
    private final Canvas canvas;

    public SceneCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void save() {
        canvas.save();
    }

    // A flat canvas has no depth, so z is not used.
    public void translate(float x, float y, float z) {
        canvas.translate(x, y);
    }

    public void restore() {
        canvas.restore();
    }
}

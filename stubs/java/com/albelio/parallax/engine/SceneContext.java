// Stands in for the parallax engine's render context: the size of the view drawn into.
package com.albelio.parallax.engine;

public class SceneContext {
    private final float viewWidth;
    private final float viewHeight;

    public SceneContext(float viewWidth, float viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }
}

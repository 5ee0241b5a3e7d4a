// Stands in for the parallax engine's scene node (obfuscated hf.a_2) that TileGroup extends.
package com.albelio.parallax.engine;

public class SceneNode {
    protected final float width;
    protected final float height;
    protected final float depth;

    public SceneNode(float width, float height, float depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    // A plain node has nothing of its own to draw; subclasses draw their content.
    public void draw(SceneCanvas canvas, SceneContext context) {
    }
}

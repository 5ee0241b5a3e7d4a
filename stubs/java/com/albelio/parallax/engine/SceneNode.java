// Stands in for the parallax engine's scene node that TileGroup extends.
package com.albelio.parallax.engine;

public class SceneNode {
    // The size is the layer's own; a plain node keeps nothing of it.
    public SceneNode(float width, float height, float depth) {
    }

    // A plain node has nothing of its own to draw; subclasses draw their content.
    public void draw(SceneCanvas canvas, SceneContext context) {
    }
}

/*
 * Copy of a rectangle's position and size, tagged with its node.
 */
package app.labeling;

import app.geom.Bounds;
import app.graph.Node;

final class LabelledRect extends Bounds {
    Node node;

    public LabelledRect(Bounds shape, Node owner) {
        super(shape.x, shape.y, shape.width, shape.height);
        this.node = owner;
    }
}

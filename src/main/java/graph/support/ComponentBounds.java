/*
 * Pairs a bounding rectangle with an untyped list of nodes in two public, mutable fields.
 */
package graph.support;

import java.awt.geom.Rectangle2D;
import java.util.List;

final class ComponentBounds
{
    public Rectangle2D bounds;
    public List nodes;
}

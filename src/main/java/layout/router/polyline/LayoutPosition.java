/*
 * Wraps a bend Point and compares two positions coordinate by coordinate within EPSILON, so
 * rounding noise does not split one bend into two.
 */
package layout.router.polyline;

import app.geom.Point;

/**
 * The point where a route passes a bend.
 */
class LayoutPosition {
    private static final double EPSILON = 1e-6;
    final Point point;

    LayoutPosition(Point point) {
        this.point = point;
    }

    /** Tells whether both positions are the same point, up to rounding. */
    public boolean sameAs(LayoutPosition other) {
        return Math.abs(point.x - other.point.x) < EPSILON && Math.abs(point.y - other.point.y) < EPSILON;
    }
}

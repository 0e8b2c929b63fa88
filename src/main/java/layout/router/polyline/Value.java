/*
 * Pairs an obstacle's box with the object it represents; both final fields are set once at
 * construction and only read afterwards.
 */
package layout.router.polyline;

import app.geom.Bounds;

/**
 * An obstacle registered with a {@link RouteCollector}: a box and the object it stands for.
 */
class Value {
    private final Bounds bounds;
    private final Object value;

    Value(Bounds bounds, Object value) {
        this.bounds = bounds;
        this.value = value;
    }

    /** Returns the box of the obstacle. */
    Bounds getBounds() {
        return bounds;
    }

    /** Returns the object the obstacle stands for. */
    public Object getValue() {
        return value;
    }
}

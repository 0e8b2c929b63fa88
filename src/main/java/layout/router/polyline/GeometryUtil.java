/*
 * Holds one Direction, set at construction, for EdgeSideOffset to read through getDirection.
 */
package layout.router.polyline;

import app.layout.Direction;

/** A side of the polyline router with its direction, as EdgeSideOffset reads it. */
class GeometryUtil {
  private final Direction direction;

  GeometryUtil(Direction direction) {
    this.direction = direction;
  }

  Direction getDirection() {
    return direction;
  }
}

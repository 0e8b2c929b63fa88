/*
 * Treats a straight edge segment as an obstacle for a vertical query line at xmin spanning ymin to
 * ymax, charging crossing or overlap cost.
 */
package layout.orthogonal;

import app.graph.Edge;

/**
  * An EdgeObject for a straight segment from (sx, sy) to (tx, ty).
  */
class SegmentEdgeObject extends EdgeObject {

  private final double sx;

  private final double sy;

  private final double tx;

  private final double ty;

  SegmentEdgeObject(final double x1, final double y1, final double x2,
      final double y2) {
    sx = x1;
    sy = y1;
    tx = x2;
    ty = y2;
  }

  public String toString() {
    return "EdgeObject{}";
  }

  Range createObject(final boolean co, final double y) {
    return new Range(co, y, Math.min(sy, ty), Math.max(sy, ty), this);
  }

  double overlapLength(final Edge e, final double xmin, final double ymin,
      final double ymax, final Crossing crossing) {
    // Returns 0 when the query interval lies wholly above or wholly below both end points.
    if (ymax < sy && ymax < ty || ymin > sy && ymin > ty) {
      return 0.0;
    }

    final double c = crossing.crossingCost();
    // For a non-vertical segment the y value at xmin is interpolated; e.g. (0,0) to (10,10) at
    // xmin 4 gives 4, charged as a crossing if it lies within the interval.
    if (tx != sx) {
      final double m = (ty - sy) / (tx - sx);
      final double x = sy + m * (xmin - sx);
      return x <= ymax && x >= ymin ? c : 0.0;
    }

    // A vertical segment is charged the overlap cost when its y span meets the interval, checked
    // for either direction.
    final double t = crossing.overlapCost();
    if (ty > sy) {
      return ymin <= ty && ymax >= sy ? t : 0.0;
    }

    return ymin <= sy && ymax >= ty ? t : 0.0;
  }
}

/*
 * Walks a fixed array of points by index; point() is valid only while ok() holds.
 */
package app.geom;

/**
 * A cursor over the points of a point path.
 */
public class PointCursor {
  private final Point[] points;
  private int index;

  PointCursor(Point[] points) {
    // The array is a snapshot, and PointPath.points() builds a new one each time.
    this.points = points;
  }

  /** Whether the cursor is on a point. */
  public boolean ok() {
    return index < points.length;
  }

  public void next() {
    index++;
  }

  /** The point the cursor is on. */
  public Point point() {
    return points[index];
  }
}

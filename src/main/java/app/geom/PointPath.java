package app.geom;

import java.util.List;

/**
 * An immutable sequence of points, such as the path of an edge, and the segments between
 * consecutive points.
 */
public class PointPath {
  private final Point[] points;

  /** A path through the points of the list, in list order. */
  public PointPath(List points) {
    this.points = (Point[]) points.toArray(new Point[points.size()]);
  }

  private PointPath(Point[] points) {
    this.points = points;
  }

  /** The number of points. */
  public int length() {
    return points.length;
  }

  public Point first() {
    return points[0];
  }

  public Point last() {
    return points[points.length - 1];
  }

  /** The same points in reverse order. */
  public PointPath reversed() {
    final Point[] result = new Point[points.length];
    for (int i = 0; i < points.length; i++) {
      result[i] = points[points.length - 1 - i];
    }
    return new PointPath(result);
  }

  public PointCursor points() {
    return new PointCursor(points);
  }

  /** The number of segments, one less than the number of points. */
  public int segmentCount() {
    return Math.max(0, points.length - 1);
  }

  /** The segment from point index to point index + 1. */
  public Segment getSegment(int index) {
    return new Segment(points[index], points[index + 1]);
  }

  public SegmentCursor segments() {
    return new SegmentCursor(this);
  }
}

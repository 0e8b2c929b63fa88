/*
 * Holds two endpoints and answers questions about orientation, bounding box, point containment,
 * rectangle intersection and crossings with other segments, handing the line tests to AngleUtil.
 */
package app.geom;

/**
 * An immutable line segment between a start and an end point.
 */
public class Segment {
  private final Point start;
  private final Point end;

  public Segment(Point start, Point end) {
    this.start = start;
    this.end = end;
  }

  public Point getStart() {
    return start;
  }

  public Point getEnd() {
    return end;
  }

  public double getDeltaX() {
    return end.x - start.x;
  }

  public double getDeltaY() {
    return end.y - start.y;
  }

  /** True if both ends have the same y coordinate. */
  public boolean isHorizontal() {
    // The comparison is exact, so ends that differ only by rounding are not horizontal.
    return start.y == end.y;
  }

  /** True if both ends have the same x coordinate. */
  public boolean isVertical() {
    return start.x == end.x;
  }

  /** The smallest rectangle holding both ends. */
  public Bounds getBounds() {
    // Min and abs make the box independent of the segment's direction: (5, 1) to (2, 4) gives (2,
    // 1, 3, 3).
    return new Bounds(Math.min(start.x, end.x), Math.min(start.y, end.y),
        Math.abs(end.x - start.x), Math.abs(end.y - start.y));
  }

  /** Whether the point lies on this segment, up to rounding across its direction. */
  public boolean contains(Point p) {
    // Collinearity alone would admit points on the extended line; the bounds check keeps only
    // those between the ends.
    return AngleUtil.isCollinear(start, end, p) && getBounds().contains(p);
  }

  /** Whether this segment shares a point with the rectangle, its border included. */
  public boolean intersects(Bounds b) {
    // An end inside the rectangle covers a segment that lies wholly within it and so crosses no
    // edge.
    if (b.contains(start) || b.contains(end)) {
      return true;
    }
    final double r = b.x + b.width;
    final double bottom = b.y + b.height;
    // Otherwise the segment must cross one of the four edges, tested in the order top, right,
    // bottom, left.
    return AngleUtil.segmentsIntersect(start.x, start.y, end.x, end.y, b.x, b.y, r, b.y)
        || AngleUtil.segmentsIntersect(start.x, start.y, end.x, end.y, r, b.y, r, bottom)
        || AngleUtil.segmentsIntersect(start.x, start.y, end.x, end.y, b.x, bottom, r, bottom)
        || AngleUtil.segmentsIntersect(start.x, start.y, end.x, end.y, b.x, b.y, b.x, bottom);
  }

  /**
   * The point where the two segments cross, or null if they do not meet. Parallel segments give
   * null, even when they overlap on one line.
   */
  public static Point intersection(Segment s1, Segment s2) {
    // The crossing test runs first, so the line intersection is computed only for segments that
    // meet.
    if (!AngleUtil.segmentsIntersect(s1.start.x, s1.start.y, s1.end.x, s1.end.y,
        s2.start.x, s2.start.y, s2.end.x, s2.end.y)) {
      return null;
    }
    return AngleUtil.lineIntersection(s1.start.x, s1.start.y, s1.end.x, s1.end.y,
        s2.start.x, s2.start.y, s2.end.x, s2.end.y);
  }
}

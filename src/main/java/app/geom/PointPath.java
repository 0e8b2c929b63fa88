/*
 * Adds typed access, reversal and segment views to a point list. Segments are built on demand from
 * consecutive points rather than stored.
 */
package app.geom;

import app.graph.PointList;

import java.util.List;

/**
 * A sequence of points, such as the path of an edge, and the segments between consecutive
 * points. It is a list of its points, so a caller may change a point through its cell and hand
 * the path back, as {@code LayoutGraph.setPath} takes it.
 */
public class PointPath extends PointList {
  /** A path through the points of the list, in list order. */
  public PointPath(List points) {
    super(points);
  }

  public Point first() {
    return (Point) super.first();
  }

  public Point last() {
    return (Point) super.last();
  }

  /** The same points in reverse order. */
  public PointPath reversed() {
    // The points are copied before reversing, so this path keeps its order.
    final PointPath result = new PointPath(this);
    result.reverse();
    return result;
  }

  public PointCursor points() {
    // The cursor works on a snapshot, so later changes to the path do not reach it.
    return new PointCursor((Point[]) toArray(new Point[size()]));
  }

  /** The number of segments, one less than the number of points. */
  public int segmentCount() {
    // An empty path gives 0 rather than -1, and a single point also gives 0.
    return Math.max(0, size() - 1);
  }

  /** The segment from point index to point index + 1. */
  public Segment getSegment(int index) {
    return new Segment((Point) get(index), (Point) get(index + 1));
  }

  public SegmentCursor segments() {
    // Unlike points(), this cursor reads the path on every step.
    return new SegmentCursor(this);
  }
}

package layout.orthogonal;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.geom.Bounded;
import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.PointList;
import app.layout.LayoutGraph;

/**
  * A custom wrapper for the edge and its underlying geometric
  * representation.
  *
  * This class manages an Edges connectivity information w.r.t. its
  * physical layout.
  */
class EdgeSegmentInfo implements Bounded {

  /** the underlying euclidian segment */
  private final Segment segment;

  /** the segment's bounds */
  private final Bounds bounds;

  /** all associated points */
  private final Set points;

  /** the edge that is represented by this instance */
  private final Edge edge;

  /** Creates a new instance for the given edge.
    *
    * This constructor expects exactly two points to be contained in
    * the Edge's current layout path.
    *
    * @param edge the edge whose connectivity to manage
    */
  EdgeSegmentInfo(final Edge edge) {
    Point[] poschain = GeometryUtil.toPoints(((LayoutGraph) edge.getGraph())
        .getPath(edge));
    try {
      // Only straight two-point paths are accepted; anything else throws IllegalArgumentException.
      if (poschain.length != 2) {
        throw new IllegalArgumentException(
            "Edge path length must be equal to 2.");
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    // Sorted into natural order so the segment and bounds do not depend on the edge's direction.
    Arrays.sort(poschain);
    this.edge = edge;
    segment = new Segment(poschain[0].x, poschain[0].y,
        poschain[1].x, poschain[1].y);
    bounds = new Bounds(poschain[0].x, poschain[0].y,
        poschain[1].x - poschain[0].x, poschain[1].y
            - poschain[0].y);
    // Starts empty and collects bend points through addPoint.
    points = new HashSet();
  }

  /** Returns the minimum rectangle this segment is in */
  public Bounds getBounds() {
    return bounds;
  }

  Segment getSegment() {
    return segment;
  }

  Edge getEdge() {
    return edge;
  }

  void addPoint(final Point p) {
    // A set, so adding an equal point twice keeps one copy.
    points.add(p);
  }

  /** Returns all points connected to this instance, together with the
    * end points of the edge's path, sorted in their natural order.
    */
  PointList getPoints() {
    // Path end points are added only when not already present, so the sorted result has no
    // duplicates.
    PointList pl = new PointList(points);
    Point[] poschain = GeometryUtil.toPoints(((LayoutGraph) edge.getGraph())
        .getPath(edge));
    try {
      if (!points.contains(poschain[0])) {
        pl.add(poschain[0]);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    try {
      if (!points.contains(poschain[poschain.length - 1])) {
        pl.add(poschain[poschain.length - 1]);
      }
    } catch (IllegalArgumentException e) {
      throw e;
    }
    Collections.sort(pl);
    return pl;
  }

}

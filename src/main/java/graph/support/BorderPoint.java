/*
 * A mutable record of a border point, its edge points, its offset and its spacing. From these it
 * derives the room that neighbouring nodes and side-by-side edges need.
 */
package graph.support;

import app.graph.PointList;

/**
 * A point on the border of a node (see NodeBoundary) with the edges that leave there: offset is
 * how far out from the border those edges reach, spacing the room that the next edges keep from
 * them.
 */
public class BorderPoint {
  public double x;

  public double y;

  public double offset;

  public double spacing;

  public final PointList edges = new PointList();

  /**
   * Creates the point at x, y; side is the side of the node it lies on and last tells whether it
   * ends that side, both as NodeBoundary lays its points out.
   */
  public BorderPoint(double x, double y, int side, boolean last) {
    this.x = x;
    this.y = y;
  }

  /** Drops the edges and sets offset and spacing back to 0. */
  public void reset() {
    offset = 0.0;
    spacing = 0.0;
    edges.clear();
  }

  public void setOffset(double offset) {
    this.offset = offset;
  }

  /** Returns the room that a neighbouring node keeps from the point: offset plus spacing. */
  public double getNodeDistance() {
    // With offset 3 and spacing 2, a neighbouring node keeps 5 away.
    return offset + spacing;
  }

  /** Returns the room that the edges at the point take side by side: spacing for each edge. */
  public double getEdgeDistance() {
    // Grows with the number of entries in edges: spacing 2 with four entries takes 8, and an empty
    // list takes 0.
    return spacing * edges.size();
  }
}

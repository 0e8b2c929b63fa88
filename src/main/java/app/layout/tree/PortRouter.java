/*
 * Routes one tree edge in the frame of its matrix. Both node boxes are mapped into that frame, the
 * edge runs from the middle of the source's right side to the middle of the target's left side,
 * and two bends are added on a vertical line halfway across the gap. The source point is kept as
 * the port for getPort.
 */
package app.layout.tree;

import app.diagram.layout.Bounds;
import app.diagram.layout.Matrix2D;
import app.geom.Point;
import app.graph.Edge;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes a tree edge orthogonally in the frame of a placer: from a port in the middle of the
 * parent's right side to the middle of the child's left side, bending halfway across the gap that
 * the placers keep between a node and the subtrees of its children.
 */
public class PortRouter extends EdgeRouter {
  private final Matrix2D matrix;
  /**
   * Overwritten by every route call, so it reflects only the last routed edge.
   */
  private Point port;

  PortRouter(Matrix2D matrix) {
    this.matrix = matrix;
  }

  /** Lays out the edge; without a level difference it stays straight. */
  public void route(LayoutGraph graph, Edge edge) {
    final Matrix2D inverse = matrix.getInverse();
    final Bounds s = TreePlacer.map(inverse, new Bounds(graph.getNodeLayout(edge.source())));
    final Bounds t = TreePlacer.map(inverse, new Bounds(graph.getNodeLayout(edge.target())));
    final double sy = (s.getTop() + s.getBottom()) / 2;
    final double ty = (t.getTop() + t.getBottom()) / 2;
    // Halfway across the DISTANCE gap: a parent whose right side is 50 bends at x 60.
    final double mid = s.getRight() + TreePlacer.DISTANCE / 2;
    final List bends = new ArrayList();
    // With equal centre heights the straight line between the ports needs no bends.
    if (sy != ty) {
      bends.add(matrix.transform(mid, sy));
      bends.add(matrix.transform(mid, ty));
    }
    // The bend list is replaced before the end points are set, so no bends from an earlier route
    // survive.
    graph.setPoints(edge, bends);
    graph.setSourcePointAbs(edge, matrix.transform(s.getRight(), sy));
    graph.setTargetPointAbs(edge, matrix.transform(t.getLeft(), ty));
    port = graph.getSourcePoint(edge);
  }

  /** The port of the last route, relative to the centre of the parent; null before routing. */
  public Point getPort() {
    return port;
  }
}

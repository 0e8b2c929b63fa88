package app.layout.tree;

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
  private Point port;

  PortRouter(Matrix2D matrix) {
    this.matrix = matrix;
  }

  /** Lays out the edge; without a level difference it stays straight. */
  public void route(LayoutGraph graph, Edge edge) {
    final Matrix2D inverse = matrix.getInverse();
    final double[] s = TreePlacer.map(inverse, TreePlacer.box(graph, edge.source()));
    final double[] t = TreePlacer.map(inverse, TreePlacer.box(graph, edge.target()));
    final double sy = (s[1] + s[3]) / 2;
    final double ty = (t[1] + t[3]) / 2;
    final double mid = s[2] + TreePlacer.DISTANCE / 2;
    final List bends = new ArrayList();
    if (sy != ty) {
      bends.add(matrix.transform(mid, sy));
      bends.add(matrix.transform(mid, ty));
    }
    graph.setPoints(edge, bends);
    graph.setSourcePointAbs(edge, matrix.transform(s[2], sy));
    graph.setTargetPointAbs(edge, matrix.transform(t[0], ty));
    port = graph.getSourcePoint(edge);
  }

  /** The port of the last route, relative to the centre of the parent; null before routing. */
  public Point getPort() {
    return port;
  }
}

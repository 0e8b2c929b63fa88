package app.layout.tree;

import app.diagram.layout.Matrix2D;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.List;
import java.util.Map;

/**
 * A subtree placer. It works in its own frame, where the children of a node lie to the right of
 * it, one below the other; its orientation matrix maps that frame onto the graph. Boxes are arrays
 * (minX, minY, maxX, maxY).
 */
public abstract class TreePlacer {
  /** Distance between a node and its children and between neighbouring subtrees. */
  static final double DISTANCE = 20;

  /** Maps the frame of this placer onto the graph. */
  final Matrix2D matrix;

  TreePlacer(Matrix2D matrix) {
    this.matrix = matrix;
  }

  /**
   * Moves the subtrees of the targets of the edges (their boxes in boxes, keyed by node) to their
   * places beside the node, updates their boxes and puts the router of each edge into routes.
   * Returns the box of the moved subtrees, or null without edges.
   */
  public abstract double[] place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes);

  /**
   * Places the subtrees as a column in this placer's frame: each subtree (or, with nodeAligned,
   * each child node) starts DISTANCE to the right of the node; neighbours lie gap apart; ratio 0
   * starts the column at the node's top, 1 ends it at its bottom, 0.5 centres it. Each edge gets a
   * PortRouter in the frame of connector.
   */
  double[] placeColumn(LayoutGraph graph, Node node, List edges, Map boxes, Map routes,
      boolean nodeAligned, double ratio, double gap, Matrix2D connector) {
    final int n = edges.size();
    if (n == 0) {
      return null;
    }
    final Matrix2D inverse = matrix.getInverse();
    final double[] parent = map(inverse, box(graph, node));
    final double[][] kids = new double[n][];
    double reach = 0;
    double height = gap * (n - 1);
    for (int i = 0; i < n; i++) {
      final Node child = ((Edge) edges.get(i)).target();
      kids[i] = map(inverse, (double[]) boxes.get(child));
      height += kids[i][3] - kids[i][1];
      if (nodeAligned) {
        reach = Math.max(reach, map(inverse, box(graph, child))[0] - kids[i][0]);
      }
    }
    final double line = parent[2] + DISTANCE + reach;
    double y = parent[1] + (parent[3] - parent[1]) * ratio - height * ratio;
    double[] group = null;
    for (int i = 0; i < n; i++) {
      final Edge edge = (Edge) edges.get(i);
      final Node child = edge.target();
      final double x = nodeAligned ? line - (map(inverse, box(graph, child))[0] - kids[i][0]) : line;
      final Point d = matrix.transform(x - kids[i][0], y - kids[i][1]);
      group = union(group, move(graph, child, d.x, d.y, boxes));
      routes.put(edge, new PortRouter(connector));
      y += kids[i][3] - kids[i][1] + gap;
    }
    return group;
  }

  /** The box of the node. */
  static double[] box(LayoutGraph graph, Node node) {
    final double x = graph.getX(node);
    final double y = graph.getY(node);
    return new double[] {x, y, x + graph.getWidth(node), y + graph.getHeight(node)};
  }

  /** The box mapped through the matrix, its corners sorted again. */
  static double[] map(Matrix2D m, double[] b) {
    final Point p = m.transform(b[0], b[1]);
    final Point q = m.transform(b[2], b[3]);
    return new double[] {
      Math.min(p.x, q.x), Math.min(p.y, q.y), Math.max(p.x, q.x), Math.max(p.y, q.y)};
  }

  /** The smallest box holding both; a null box counts as empty. */
  static double[] union(double[] a, double[] b) {
    if (a == null || b == null) {
      return a == null ? b : a;
    }
    return new double[] {
      Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[2], b[2]), Math.max(a[3], b[3])};
  }

  /**
   * Moves the node and everything below it by (dx, dy), stores the moved subtree box and returns
   * it.
   */
  static double[] move(LayoutGraph graph, Node node, double dx, double dy, Map boxes) {
    translate(graph, node, dx, dy);
    final double[] b = (double[]) boxes.get(node);
    final double[] moved = new double[] {b[0] + dx, b[1] + dy, b[2] + dx, b[3] + dy};
    boxes.put(node, moved);
    return moved;
  }

  private static void translate(LayoutGraph graph, Node node, double dx, double dy) {
    graph.translateNode(node, dx, dy);
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      translate(graph, ec.edge().target(), dx, dy);
    }
  }
}

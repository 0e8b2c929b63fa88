/*
 * Abstract base of the subtree placers, with the shared geometry they all use. placeColumn
 * computes a column of child subtrees in the placer frame and shifts each subtree by a
 * whole-subtree move, which also keeps the boxes map current. It also puts a PortRouter for each
 * edge into routes; map, union and move are the helpers that the placers and routers share.
 */
package app.layout.tree;

import app.diagram.layout.Bounds;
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
 * it, one below the other; its orientation matrix maps that frame onto the graph.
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
   * Returns a new box of the moved subtrees, or null without edges.
   */
  public abstract Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes);

  /**
   * Places the subtrees as a column in this placer's frame: each subtree (or, with nodeAligned,
   * each child node) starts DISTANCE to the right of the node; neighbours lie gap apart; ratio 0
   * starts the column at the node's top, 1 ends it at its bottom, 0.5 centres it. Each edge gets a
   * PortRouter in the frame of connector.
   */
  Bounds placeColumn(LayoutGraph graph, Node node, List edges, Map boxes, Map routes,
      boolean nodeAligned, double ratio, double gap, Matrix2D connector) {
    // No children means nothing to place, and the null result lets callers such as CompositeLayout
    // skip their overlap work.
    final int n = edges.size();
    if (n == 0) {
      return null;
    }
    // Boxes are mapped into the placer frame, where children always lie to the right and stack
    // downwards.
    final Matrix2D inverse = matrix.getInverse();
    final Bounds parent = map(inverse, new Bounds(graph.getNodeLayout(node)));
    final Bounds[] kids = new Bounds[n];
    double reach = 0;
    // Starts with the n - 1 gaps. Subtrees of heights 10, 20 and 30 with gap 20 give 40 + 60 =
    // 100.
    double height = gap * (n - 1);
    for (int i = 0; i < n; i++) {
      final Node child = ((Edge) edges.get(i)).target();
      kids[i] = map(inverse, (Bounds) boxes.get(child));
      height += kids[i].getHeight();
      // reach is the largest offset of a child node from its subtree's left side. Adding it to the
      // line lets all child nodes share one line without any subtree crossing the DISTANCE gap.
      if (nodeAligned) {
        reach = Math.max(reach,
            map(inverse, new Bounds(graph.getNodeLayout(child))).getLeft() - kids[i].getLeft());
      }
    }
    final double line = parent.getRight() + DISTANCE + reach;
    // The column top sits at the given ratio of both heights. Parent top 0 and height 40 with a
    // column of 100 at ratio 0.5 give y = 0 + 20 - 50 = -30, so the column is centred on the
    // parent.
    double y = parent.getTop() + parent.getHeight() * ratio - height * ratio;
    Bounds group = null;
    for (int i = 0; i < n; i++) {
      final Edge edge = (Edge) edges.get(i);
      final Node child = edge.target();
      // With node alignment each subtree starts left of the line by its own offset, which puts its
      // root's left side on the line.
      final double x = nodeAligned ? line
          - (map(inverse, new Bounds(graph.getNodeLayout(child))).getLeft() - kids[i].getLeft())
          : line;
      // The offset is taken in the placer frame and transformed back to the graph frame before
      // moving.
      final Point d = matrix.transform(x - kids[i].getLeft(), y - kids[i].getTop());
      group = union(group, move(graph, child, d.x, d.y, boxes));
      // Every edge gets a router of its own in the connector frame, to be run once all nodes are
      // final.
      routes.put(edge, new PortRouter(connector));
      // The next subtree starts below this one plus the gap, in the order of the edge list.
      y += kids[i].getHeight() + gap;
    }
    return group;
  }

  /** A new box: the box mapped through the matrix. */
  static Bounds map(Matrix2D m, Bounds box) {
    // Always a new box, so the input box is never altered.
    final Bounds b = new Bounds(0, 0, 0, 0);
    b.transformBy(m, box);
    return b;
  }

  /** Grows the group to hold the box and returns it; a null group gives a new copy of the box. */
  static Bounds union(Bounds group, Bounds box) {
    if (group == null) {
      // A copy, so growing the group later never alters a box stored for a child.
      return new Bounds(box.getLeft(), box.getRight(), box.getTop(), box.getBottom());
    }
    // The group is grown in place and returned, so the caller's reference changes too.
    group.include(box.getLeft(), box.getRight(), box.getTop(), box.getBottom());
    return group;
  }

  /**
   * Moves the node and everything below it by (dx, dy), moves its stored subtree box along and
   * returns that box.
   */
  static Bounds move(LayoutGraph graph, Node node, double dx, double dy, Map boxes) {
    // Moves the nodes first and then the stored box by the same amount, keeping the two in step. A
    // node without a stored box fails at the translate below.
    translate(graph, node, dx, dy);
    final Bounds b = (Bounds) boxes.get(node);
    b.translate(dx, dy);
    return b;
  }

  private static void translate(LayoutGraph graph, Node node, double dx, double dy) {
    graph.translateNode(node, dx, dy);
    // Recurses over out edges, so every node reachable from this one moves; in a tree each
    // descendant moves exactly once.
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      translate(graph, ec.edge().target(), dx, dy);
    }
  }
}

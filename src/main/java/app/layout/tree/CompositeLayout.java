/*
 * Splits a node's child edges at the middle and places the two halves with two placers. If the
 * groups come within DISTANCE of each other in this placer's frame, every subtree of the second
 * half is pushed below the first and the second group's box is rebuilt.
 */
package app.layout.tree;

import app.diagram.layout.Bounds;
import app.diagram.layout.Matrix2D;
import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.List;
import java.util.Map;

/**
 * Places the first half of a node's children with one placer and the rest with another. Where the
 * two groups overlap, the second moves off the first downwards in the frame of its matrix.
 */
public class CompositeLayout extends TreePlacer {
  private final TreePlacer first;
  private final TreePlacer second;

  /** A placer that combines the two placers in the given orientation. */
  public CompositeLayout(Matrix2D matrix, TreePlacer first, TreePlacer second) {
    super(matrix);
    this.first = first;
    this.second = second;
  }

  public Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes) {
    // With an odd count the second placer gets the extra child: five edges give two to first and
    // three to second.
    final int pivot = edges.size() / 2;
    final List rest = edges.subList(pivot, edges.size());
    final Bounds a = first.place(graph, node, edges.subList(0, pivot), boxes, routes);
    Bounds b = second.place(graph, node, rest, boxes, routes);
    // A placer returns null for an empty half, and then there is nothing to separate.
    if (a != null && b != null) {
      final Matrix2D inverse = matrix.getInverse();
      final Bounds la = map(inverse, a);
      final Bounds lb = map(inverse, b);
      // The boxes are compared in this placer's frame with DISTANCE of padding, so groups closer
      // than DISTANCE count as overlapping.
      if (la.getLeft() < lb.getRight() + DISTANCE && lb.getLeft() < la.getRight() + DISTANCE
          && la.getTop() < lb.getBottom() + DISTANCE && lb.getTop() < la.getBottom() + DISTANCE) {
        // Moves the second group's top to DISTANCE below the first group's bottom. For example,
        // bottom 100 and top 90 give 30, mapped back into graph coordinates.
        final Point d = matrix.transform(0, la.getBottom() + DISTANCE - lb.getTop());
        // Rebuilt from the subtree boxes that move shifts in place, so the result matches the new
        // positions.
        b = null;
        for (int i = 0; i < rest.size(); i++) {
          b = union(b, move(graph, ((Edge) rest.get(i)).target(), d.x, d.y, boxes));
        }
      }
    }
    return b == null ? a : union(a, b);
  }
}

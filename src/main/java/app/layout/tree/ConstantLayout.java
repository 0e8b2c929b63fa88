/*
 * Places children by delegating to placeColumn with node alignment on. Every child node, not its
 * subtree, starts DISTANCE past the parent's right side, and the column is centred on the parent.
 */
package app.layout.tree;

import app.diagram.layout.Bounds;
import app.diagram.layout.Matrix2D;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.List;
import java.util.Map;

/**
 * Places all child nodes at one constant distance from the node in the direction of its matrix,
 * their subtrees in a column centred on the node.
 */
public class ConstantLayout extends TreePlacer {
  /** A placer in the given orientation. */
  public ConstantLayout(Matrix2D matrix) {
    super(matrix);
  }

  /** A placer whose children lie to the right. */
  public ConstantLayout() {
    // The identity matrix keeps the placer frame as the graph frame.
    this(Matrix2D.IDENTITY);
  }

  public Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes) {
    return placeColumn(graph, node, edges, boxes, routes, true, 0.5, DISTANCE, matrix);
  }
}

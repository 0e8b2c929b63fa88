/*
 * Places children through placeColumn with subtree alignment and gap DISTANCE. The alignment field
 * chooses the ratio that anchors the column at the node's top or bottom.
 */
package app.layout.tree;

import app.diagram.layout.Alignment;
import app.diagram.layout.Bounds;
import app.diagram.layout.Matrix2D;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.List;
import java.util.Map;

/**
 * Places the children's subtrees in a column in the direction of its matrix, their near sides on
 * one line; the alignment puts the column at the node's top or bottom.
 */
public class DirectedLayout extends TreePlacer {
  /**
   * Read on every place call, so a change applies to the next placement.
   */
  private Alignment alignment = Alignment.TOP;

  /** A placer in the given orientation. */
  public DirectedLayout(Matrix2D matrix) {
    super(matrix);
  }

  /** A placer whose children lie to the right. */
  public DirectedLayout() {
    this(Matrix2D.IDENTITY);
  }

  /** Sets where the column starts; TOP by default. */
  public void setAlignment(Alignment alignment) {
    this.alignment = alignment;
  }

  public Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes) {
    // BOTTOM maps to ratio 1, so the column ends at the node's bottom. Every other alignment, TOP
    // included, gives ratio 0 and starts it at the node's top.
    return placeColumn(graph, node, edges, boxes, routes, false,
        alignment == Alignment.BOTTOM ? 1 : 0, DISTANCE, matrix);
  }
}

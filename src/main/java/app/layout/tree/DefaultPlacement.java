/*
 * Delegates to placeColumn in the identity frame, aligning subtrees rather than child nodes, with
 * ratio 0.5 and gap DISTANCE.
 */
package app.layout.tree;

import app.diagram.layout.Bounds;
import app.diagram.layout.Matrix2D;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.List;
import java.util.Map;

/**
 * The plain placer: the children's subtrees lie to the right of the node in a column centred on
 * it.
 */
public class DefaultPlacement extends TreePlacer {
  /** The placer. */
  public DefaultPlacement() {
    super(Matrix2D.IDENTITY);
  }

  public Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes) {
    // Ratio 0.5 centres the column of subtrees on the node.
    return placeColumn(graph, node, edges, boxes, routes, false, 0.5, DISTANCE, matrix);
  }
}

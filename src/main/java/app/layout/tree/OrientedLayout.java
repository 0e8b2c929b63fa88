/*
 * Places children through placeColumn like DirectedLayout, but with an adjustable gap. It also
 * passes a separate connector matrix, which becomes the frame of each edge's PortRouter, so
 * subtree placement and edge routing can use different orientations.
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
 * Places the children's subtrees in a column in the direction of its first matrix, spacing apart;
 * the edges leave the node on the side that the second matrix turns to.
 */
public class OrientedLayout extends TreePlacer {
  /**
   * Only the routers see this frame; the inherited matrix still decides where the subtrees go.
   */
  private final Matrix2D connector;
  private Alignment alignment = Alignment.TOP;
  /**
   * Starts at DISTANCE and becomes placeColumn's gap. It does not change the DISTANCE between the
   * node and its children.
   */
  private double spacing = DISTANCE;

  /** A placer with the orientation of the column and that of the edges. */
  public OrientedLayout(Matrix2D matrix, Matrix2D connector) {
    super(matrix);
    this.connector = connector;
  }

  /** Sets where the column starts; TOP by default. */
  public void setAlignment(Alignment alignment) {
    this.alignment = alignment;
  }

  /** Sets the distance between neighbouring subtrees. */
  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  public Bounds place(LayoutGraph graph, Node node, List edges, Map boxes, Map routes) {
    // BOTTOM gives ratio 1 and ends the column at the node's bottom. Any other alignment gives 0.
    return placeColumn(graph, node, edges, boxes, routes, false,
        alignment == Alignment.BOTTOM ? 1 : 0, spacing, connector);
  }
}

package graph.support;

import app.graph.DataMap;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.LayoutGraph;

/**
 * Places the nodes of a layered graph whose rows are already ordered.
 */
public interface LayoutPlacer {
  /** Key of the extra space a node wants on its left side. */
  Object LEFT_SPACING_DPKEY = "LayoutPlacer.LEFT_SPACING_DPKEY";

  /** Key of the extra space a node wants on its right side. */
  Object RIGHT_SPACING_DPKEY = "LayoutPlacer.RIGHT_SPACING_DPKEY";

  /**
   * Gives coordinates to the nodes of the rows; row i is the layer i of layerID.
   */
  void applyLayout(LayoutGraph graph, NodeList[] rows, DataMap layerID);

  /** Sets the node map that holds the layer of each node. */
  void setLayerMap(NodeBoolMap layerId);

  /** Sets the distance that no two neighbouring objects of a row may undercut. */
  void setMinimumDistance(double dist);

  /** Sets the vertical distance between two rows. */
  void setMinimumLayerDistance(double dist);

  /** Sets the horizontal distance between two nodes of a row. */
  void setMinimumNodeDistance(double dist);

  /** Sets the horizontal distance between two edge dummies of a row. */
  void setMinimumEdgeDistance(double dist);
}

package layout.grouping;

import app.graph.Node;
import app.graph.NodeList;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/**
 * Interface for providers that calculate the bounds of a node group.
 */
public interface BoundsProvider {

  /**
   * Calculates the bounds of a node group of a specific node inside a graph.
   * @param graph The graph the group resides in.
   * @param parent The parent node, group of which is queried.
   * @param group List of nodes that belong to the group.
   */
  Rectangle2D boundsOf(LayoutGraph graph, Node parent, NodeList group);

}

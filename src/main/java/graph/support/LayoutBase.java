/*
 * Keeps the distances shared by placers that compute every coordinate themselves and frames one
 * run. applyLayout stores the graph, reads each node's left and right spacing into arrays indexed
 * by node index, and calls the subclass's computeLayout. initCoordinates and getDistance read
 * those arrays, so they give meaningful gaps only after applyLayout has filled them for the
 * current graph.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;

/**
 * Base of the placers that compute all coordinates themselves: it keeps the distances and the
 * graph of the running placement and gives the rows their first coordinates.
 */
public abstract class LayoutBase implements LayoutPlacer {
  /** The graph being placed; set only while applyLayout runs. */
  protected LayoutGraph connection;

  /** Horizontal distance between two nodes of a row. */
  protected double copiedNodes = 20.0;

  /** Vertical distance between two rows. */
  protected double layerDistance = 20.0;

  /** Horizontal distance between two edge dummies of a row. */
  protected double edgeDistance = 10.0;

  /** Distance that no two neighbours of a row undercut. */
  protected double minimumDistance = 0.0;

  /** Layer map used when applyLayout gets none. */
  protected NodeBoolMap layerMap;

  /** Left and right spacing of every node by index, read before the nodes move. */
  private double[] leftSpacing, rightSpacing;

  /**
   * Places the rows; layerID gives the row of each node, or the map set by setLayerMap when null.
   */
  public void applyLayout(LayoutGraph graph, NodeList[] rows, DataMap layerID) {
    connection = graph;
    // Both arrays are read once, before computeLayout moves anything. They are sized by the
    // current node count, so every node placed later needs an index below that count.
    leftSpacing = readSpacing(graph, LEFT_SPACING_DPKEY);
    rightSpacing = readSpacing(graph, RIGHT_SPACING_DPKEY);
    try {
      // A map passed in wins over the one from setLayerMap; when both are null, computeLayout gets
      // null.
      computeLayout(rows, layerID != null ? layerID : layerMap);
    } finally {
      connection = null;
    }
  }

  /** Returns the value of the provider under the key for every node, 0 without a provider. */
  private static double[] readSpacing(LayoutGraph graph, Object key) {
    final DataMap provider = graph.getDataMap(key);
    final double[] spacing = new double[graph.nodeCount()];
    // Without a provider the loop never runs and every entry stays 0.0.
    for (NodeCursor nc = graph.nodes(); provider != null && nc.ok(); nc.next()) {
      spacing[nc.node().index()] = provider.getDouble(nc.node());
    }
    return spacing;
  }

  /** Computes the coordinates of the nodes of the rows. */
  protected abstract void computeLayout(NodeList[] rows, DataMap layerIds);

  /**
   * Stacks the rows from top to bottom, each as high as its highest node and the layer distance
   * apart, centres every node vertically in its row and packs each row from x = 0 to the right,
   * two edge dummies the edge distance apart and other neighbours the room getDistance gives.
   */
  protected void initCoordinates(LayoutGraph graph, NodeList[] rows) {
    final NodeBoolMap types = NodeTypes.getTypeMap(graph);
    double top = 0.0;
    for (int i = 0; i < rows.length; i++) {
      double height = 0.0;
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        height = Math.max(height, graph.getHeight(nc.node()));
      }
      double x = 0.0;
      Node left = null;
      for (NodeCursor nc = rows[i].cursor(); nc.ok(); nc.next()) {
        final Node node = nc.node();
        if (left != null) {
          final boolean dummies = types.get(left) == NodeTypes.DUMMY
              && types.get(node) == NodeTypes.DUMMY;
          // Two adjacent dummies get max(minimumDistance, edgeDistance), without any spacing;
          // every other pair gets getDistance. With the defaults and no spacing, nodes 30 and 40
          // wide land at x = 0 and x = 30 + 20 = 50.
          x += dummies ? Math.max(minimumDistance, edgeDistance) : getDistance(left, node);
        }
        // A node 10 high in a row 20 high that starts at top 0 gets y = 0.5 * (20 - 10) = 5.
        graph.setLocation(node, x, top + 0.5 * (height - graph.getHeight(node)));
        x += graph.getWidth(node);
        left = node;
      }
      // With the default layer distance, a row 20 high at top 0 puts the next row's top at 40.
      top += height + layerDistance;
    }
  }

  /** Returns the smallest horizontal distance between two nodes of a row. */
  protected double getMinimalNodeDistance() {
    return Math.max(minimumDistance, copiedNodes);
  }

  /**
   * Returns the room between two neighbours of a row while applyLayout runs: the smallest node
   * distance plus the right spacing of the left node and the left spacing of the right node. With
   * no left node (null), the right node is the first of its row and needs no room.
   */
  protected double getDistance(Node left, Node right) {
    // With a minimal distance of 20, a left node asking 5 on its right and a right node asking 3
    // on its left end up 28 apart.
    return left == null ? 0.0
        : getMinimalNodeDistance() + rightSpacing[left.index()] + leftSpacing[right.index()];
  }

  public void setLayerMap(NodeBoolMap layerId) {
    layerMap = layerId;
  }

  public void setMinimumDistance(double dist) {
    minimumDistance = dist;
  }

  public void setMinimumLayerDistance(double dist) {
    layerDistance = dist;
  }

  public void setMinimumNodeDistance(double dist) {
    copiedNodes = dist;
  }

  public void setMinimumEdgeDistance(double dist) {
    edgeDistance = dist;
  }
}

/*
 * Assigns layers to nodes, with optional extra rows above and below the rest, and hands edge
 * routing and placement on to other objects. layerOf hides the given top and bottom nodes and lets
 * spacingProvider layer what remains, one connected component at a time unless that provider is a
 * TreeLayerer or a ConstraintLayerer. It then moves everything down one row to make room for the
 * top nodes and puts the bottom nodes in the last row. spacingProvider, partitioner and
 * layoutPlacer must be set before use.
 */
package graph.support;

import graph.algo.GraphConnectivity;
import app.graph.DataMap;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import app.layout.LayoutGraph;

class LayoutDelegate implements LayerOrdering, EdgeRouteProvider, LayoutPlacer {

  /**
   * Supplies the componentIds map, which connectedComponents fills and the partition loop reads.
   */
  private final Polygon2D polygon;

  LayoutDelegate(Polygon2D polygon) {
    this.polygon = polygon;
  }

  LayerOrdering spacingProvider;
  EdgeRouteProvider partitioner;
  LayoutPlacer layoutPlacer;

  /**
   * Null or empty lists add no row, and listed nodes not contained in the graph are skipped.
   */
  NodeList topNodes, bottomNodes;

  void setTopNodes (NodeList topNodes) {
    this.topNodes = topNodes;
  }

  void setBottomNodes (NodeList bottomNodes) {
    this.bottomNodes = bottomNodes;
  }

  public int layerOf (LayoutGraph graph,
      NodeBoolMap layerMap, EdgeList causingCycles) {
    boolean hasTopNodes = false, hasBottomNodes =
        false;

    // Hides the fixed top and bottom nodes so the layering sees only the rest; unhideAll brings
    // them back afterwards.
    final app.util.EdgeTrial edgeTrial = new app.util.EdgeTrial (graph);
    if (topNodes != null && 0 < topNodes.size()) {
      for (NodeCursor2 topNodesCursor =
          topNodes.firstCell(); topNodesCursor != null; topNodesCursor =
              topNodesCursor.next()) {
        final Node topNode =
            (Node) topNodesCursor.getInfo();
        if (graph.contains (topNode)) {
          // This value is overwritten, because top nodes are set to 0 again once they are
          // unhidden.
          layerMap.setInt (topNode, 0);
          edgeTrial.hide (topNode);
          hasTopNodes = true;
        }
      }
    }

    if (bottomNodes != null && 0 < bottomNodes
        .size()) {
      for (NodeCursor2 bottomNodesCursor =
          bottomNodes.firstCell(); bottomNodesCursor != null; bottomNodesCursor =
              bottomNodesCursor.next()) {
        final Node bottomNode =
            (Node) bottomNodesCursor
                .getInfo();
        if (graph.contains (bottomNode)) {
          edgeTrial.hide (bottomNode);
          hasBottomNodes = true;
        }
      }
    }

    // Counts the extra rows: 0, 1 or 2.
    final int topBottomRows =
        (hasTopNodes ? 1 : 0)
            + (hasBottomNodes ? 1 : 0);

    final int partitions =
        spacingProvider instanceof TreeLayerer
            // ConstraintLayerer layers component by component itself, unless a constraint joins two
            || spacingProvider instanceof ConstraintLayerer
            ? 1 // forbid partitioning with TreeLayerer
            : GraphConnectivity.connectedComponents (graph, polygon.componentIds);

    int maxLayer = 0;
    // With one component, a single layering call covers the whole graph.
    if (1 < partitions) {

      final app.util.EdgeTrial partitionTrial =
          new app.util.EdgeTrial (graph);

      // layer each partition on its own, the others hidden
      for (int partition =
          partitions - 1; partition >= 0; --partition) {
        final NodeCursor nc =
            graph.nodes();
        while (nc.ok()) {
          final Node node = nc.node();
          if (polygon.componentIds
              .getInt (node)
              != partition) {
            partitionTrial.hide (node);
          }
          nc.next();
        }
        final int subLayer =
            spacingProvider.layerOf (
                graph,
                layerMap,
                causingCycles);

        maxLayer =
            Math.max (maxLayer, subLayer);

        partitionTrial.unhideAll();
      }
    } else {
      final int subLayer =
          spacingProvider.layerOf (
              graph,
              layerMap,
              causingCycles);

      maxLayer = subLayer;
    }

    // Shifts each node one row down to free row 0 for the top nodes, so layer 0 becomes 1.
    if (hasTopNodes) {
      final NodeCursor nc =
          graph.nodes();
      while (nc.ok()) {
        final Node node = nc.node();
        layerMap.setInt (
            node,
            layerMap.getInt (node) + 1);
        nc.next();
      }
    }

    edgeTrial.unhideAll();

    if (hasTopNodes) {
      for (NodeCursor2 topNodesCursor =
          topNodes.firstCell(); topNodesCursor != null; topNodesCursor =
              topNodesCursor.next()) {
        final Node topNode =
            (Node) topNodesCursor.getInfo();
        if (graph.contains (topNode)) {
          layerMap.setInt (topNode, 0);
        }
      }
    }

    if (hasBottomNodes) {
      for (NodeCursor2 bottomNodesCursor =
          bottomNodes.firstCell(); bottomNodesCursor != null; bottomNodesCursor =
              bottomNodesCursor.next()) {
        final Node bottomNode =
            (Node) bottomNodesCursor
                .getInfo();
        if (graph.contains (bottomNode)) {
          // Puts bottom nodes in the last row. With top and bottom nodes and maxLayer 4, they go
          // to row 5 and 6 is returned.
          layerMap.setInt (
              bottomNode,
              topBottomRows + maxLayer - 1);
        }
      }
    }

    return topBottomRows + maxLayer;
  }

  /**
   * Routing is left entirely to partitioner.
   */
  public NodeList[] routeEdges (LayoutGraph graph,
      NodeBoolMap reversed, int layerCount) {
    final NodeList[] layers =
        partitioner.routeEdges (
            graph,
            reversed,
            layerCount);

    return layers;
  }

  public void applyLayout (LayoutGraph graph,
      NodeList[] nodes, DataMap layerIds) {
    layoutPlacer.applyLayout (
        graph,
        nodes,
        layerIds);
  }

  /**
   * These setters only forward to layoutPlacer.
   */
  public void setLayerMap (NodeBoolMap reversed) {
    layoutPlacer.setLayerMap (reversed);
  }

  public void setMinimumDistance (double gap) {
    layoutPlacer.setMinimumDistance (gap);
  }

  public void setMinimumLayerDistance (double gap) {
    layoutPlacer.setMinimumLayerDistance (gap);
  }

  public void setMinimumNodeDistance (double margin) {
    layoutPlacer.setMinimumNodeDistance (margin);
  }

  public void setMinimumEdgeDistance (double margin) {
    layoutPlacer.setMinimumEdgeDistance (margin);
  }
};

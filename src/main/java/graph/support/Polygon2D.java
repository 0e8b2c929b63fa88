/*
 * Runs a layered layout in a fixed order. Self-loops are taken out, the delegate assigns layers
 * and reports the edges to reverse, and those edges are turned round. Long edges then become dummy
 * chains, the delegate orders and places the rows, the chains are joined back into paths and the
 * reversed edges are turned back. The node maps created here, the type map and any grouping
 * registered here are released in a finally block, and self-loops are reinserted there even when a
 * step throws.
 */
package graph.support;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.graph.PointList;
import app.geom.Point;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.IntegerUtil;
import layout.grouping.LayoutFlags;

/**
 * Layered layout of a directed graph: assigns layers, reverses the edges that run upwards, splits
 * long edges into dummy chains, orders the layers, places the nodes and finally joins the chains
 * back into edge paths and turns the reversed edges round again. Self-loops are left out and keep
 * their paths.
 */
public class Polygon2D {
  /** Connected component of every node, filled while the layers are assigned. */
  NodeBoolMap componentIds;

  private final LayoutDelegate delegate;

  private final LongEdgeHandler longEdges = new ConstraintLayerPlanner();

  /**
   * Creates a layouter from its layerer, its sequencer and its placer.
   */
  public Polygon2D(LayerOrdering layerer, EdgeRouteProvider sequencer, LayoutPlacer placer) {
    delegate = new LayoutDelegate(this);
    delegate.spacingProvider = layerer;
    delegate.partitioner = sequencer;
    delegate.layoutPlacer = placer;
  }

  /** Whether the layerer, the sequencer and the placer are all present. */
  public boolean canLayoutGraph(LayoutGraph graph) {
    return delegate.spacingProvider != null && delegate.partitioner != null
        && delegate.layoutPlacer != null;
  }

  /** Sets the nodes that take the first row; the others are layered below them. */
  public void setTopNodes(NodeList topNodes) {
    delegate.setTopNodes(topNodes);
  }

  /** Sets the nodes that take the last row; the others are layered above them. */
  public void setBottomNodes(NodeList bottomNodes) {
    delegate.setBottomNodes(bottomNodes);
  }

  /**
   * Lays out the graph. Unless the graph has its own, the group hierarchy that the layerer reads
   * under "groupingSupport" is registered for the run.
   */
  public void layoutGraph(LayoutGraph graph) {
    final LayoutFlags grouping =
        graph.getDataMap("groupingSupport") == null ? new LayoutFlags(graph) : null;
    if (grouping != null) {
      graph.addDataProvider("groupingSupport", IntegerUtil.wrap(grouping));
    }
    componentIds = graph.createNodeMap();
    final NodeBoolMap layerMap = graph.createNodeMap();
    final NodeBoolMap dummyMap = graph.createNodeMap();
    final EdgeList reversed = new EdgeList();
    // self-loops take no part in layering, ordering and placement
    final EdgeList selfLoops = new EdgeList();
    // The self-loops are collected first and removed in a second loop, so the graph's edges don't
    // change under the running cursor.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (ec.edge().source() == ec.edge().target()) {
        selfLoops.add(ec.edge());
      }
    }
    for (EdgeCursor ec = selfLoops.cursor(); ec.ok(); ec.next()) {
      graph.removeEdge(ec.edge());
    }
    try {
      // Returns the number of layers and fills reversed with the edges that are turned round next.
      final int layerCount = delegate.layerOf(graph, layerMap, reversed);
      for (EdgeCursor ec = reversed.cursor(); ec.ok(); ec.next()) {
        reverse(graph, ec.edge());
      }
      longEdges.processNodeEdges(graph, layerMap, dummyMap);
      final app.graph.NodeList[] rows = delegate.routeEdges(graph, layerMap, layerCount);
      delegate.setLayerMap(layerMap);
      delegate.applyLayout(graph, rows, layerMap);
      longEdges.propagateConstraints(graph, layerMap, dummyMap);
      // Turning the same edges once more restores their original direction; reverse also turns
      // their now routed bends and end points.
      for (EdgeCursor ec = reversed.cursor(); ec.ok(); ec.next()) {
        reverse(graph, ec.edge());
      }
    } finally {
      for (EdgeCursor ec = selfLoops.cursor(); ec.ok(); ec.next()) {
        graph.reInsertEdge(ec.edge());
      }
      // Dropping the type map means a later run starts with no node marked.
      NodeTypes.disposeTypeMap(graph);
      graph.disposeNodeMap(dummyMap);
      graph.disposeNodeMap(layerMap);
      graph.disposeNodeMap(componentIds);
      componentIds = null;
      // Only a grouping created by this run is removed; a provider that the caller registered
      // stays.
      if (grouping != null) {
        graph.removeDataProvider("groupingSupport");
        grouping.dispose();
      }
    }
  }

  /** Turns the edge round together with its end points and bends. */
  private static void reverse(LayoutGraph graph, Edge edge) {
    final Point sourcePoint = graph.getSourcePoint(edge);
    final Point targetPoint = graph.getTargetPoint(edge);
    final PointList bends = graph.getPointList(edge);
    // Example: source point s, bends b1 and b2, and target point t become source t, bends b2 and
    // b1, and target s, so the path still runs from the new source to the new target.
    bends.reverse();
    graph.reverseEdge(edge);
    graph.setSourcePoint(edge, targetPoint);
    graph.setTargetPoint(edge, sourcePoint);
    graph.setPoints(edge, bends);
  }
}

/*
 * Decides edge by edge whether to route, then hands the work to an OrthogonalEdgeRouter in mode 2.
 * doLayout writes the decisions into a temporary edge map. It registers that map under ROUTE_KEY
 * for the router's run and removes it afterwards; runsTooClose supplies the distance test. The
 * minimal node distance is both the router's spacing and, through getSpacing, the spacing of the
 * leading layouter.
 */
package layout.orthogonal;

import app.geom.Bounds;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.GraphBounds;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.GraphFactory;

/**
 * Routes edges orthogonally with an {@link OrthogonalEdgeRouter} that keeps the minimal node
 * distance from the nodes. Only the edges flagged in the map under {@link #SELECTION_KEY} are
 * routed, if there is one; unless all edges are to be routed, only those whose path comes closer
 * than the minimal node distance to a node other than its ends. Its leading layouter makes room
 * of that distance around every node.
 */
public class LayoutConfig implements Layouter {
  /** Key of the edge map that limits the routing to the edges it flags. */
  public static final Object SELECTION_KEY = "LayoutConfig.SELECTION_KEY";

  /** Key under which the router finds the edges to route. */
  private static final Object ROUTE_KEY = "LayoutConfig.ROUTE_KEY";

  private double minimalNodeDistance = 10;
  private boolean useBends;
  private boolean routeAllEdges;

  /** Creates a config with a minimal node distance of 10 that routes only the edges in need. */
  public LayoutConfig() {
  }

  public double getMinimalNodeDistance() {
    return minimalNodeDistance;
  }

  public void setMinimalNodeDistance(double distance) {
    minimalNodeDistance = distance;
  }

  /** Tells whether the bends of the edges are kept as points that the routes pass. */
  public boolean isUseBends() {
    return useBends;
  }

  public void setUseBends(boolean useBends) {
    this.useBends = useBends;
  }

  /** Tells whether every edge is routed, and not only those whose path runs too close to a node. */
  public boolean isRouteAllEdges() {
    return routeAllEdges;
  }

  public void setRouteAllEdges(boolean routeAllEdges) {
    this.routeAllEdges = routeAllEdges;
  }

  /** Returns the spacing of the config's leading layouter: the minimal node distance. */
  static double getSpacing(LayoutConfig config) {
    return config.minimalNodeDistance;
  }

  /**
   * Returns a layouter that grows every node by the spacing while its core layouter runs, so that a
   * core layouter which removes overlaps leaves room between the nodes.
   */
  public LayoutAlgorithm getLeadingLayouter() {
    return new SpacingLayouter(this);
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /** Routes the edges in need, as the class comment says; the other edges keep their paths. */
  public void doLayout(LayoutGraph graph) {
    // Without a selection map every edge passes the first test.
    final DataMap selection = graph.getDataMap(SELECTION_KEY);
    final CostMap route = GraphFactory.createEdgeMap();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      // The tests run left to right, so unselected edges, and all edges when routeAllEdges is set,
      // skip the node scan of runsTooClose; otherwise each edge costs one pass over all nodes.
      route.setBool(e, (selection == null || selection.getBool(e))
          && (routeAllEdges || runsTooClose(graph, e)));
    }
    final OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    // Mode 2 makes the router read the map under its data key; a new router's regionPass is false,
    // so it routes exactly the edges set true here.
    router.setMode((byte) 2);
    router.setDataKey(ROUTE_KEY);
    router.setSpacing(minimalNodeDistance);
    // The router finds the map by key, so it must be registered before the run and is removed
    // afterwards.
    graph.addDataProvider(ROUTE_KEY, route);
    router.doLayout(graph);
    graph.removeDataProvider(ROUTE_KEY);
  }

  /** Tells whether the path of the edge comes closer than the distance to a node not at its ends. */
  private boolean runsTooClose(LayoutGraph graph, Edge edge) {
    final double d = minimalNodeDistance;
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      final Bounds b = graph.nodeBounds(n);
      // End nodes are skipped, as the edge always reaches them. Example: distance 10 and a node at
      // (0, 0) of size 20 by 20 give the box from (-10, -10) to (30, 30), so a segment at x = 25
      // beside the node counts as too close.
      if (n != edge.source() && n != edge.target() && GraphBounds.edgeIntersects(graph, edge,
          GeometryUtil.nodeBounds(b.x, b.y, b.width, b.height, d))) {
        return true;
      }
    }
    return false;
  }
}

/*
 * Checks how DefaultDelegate routes edges that share a source or target group. A fork of two edges
 * around a tall node is routed once without and once with a group map, and the first bends of the
 * two edges are compared. The other tests check that equal group ids group edges, and that the
 * maps the caller registered are the same objects still on the graph after layout. The static
 * graph is rebuilt by each test or by fork, and node always adds to whichever graph is current.
 */
package layout.router.polyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.PortConstraintKeyConstants;
import app.util.GraphFactory;
import org.junit.jupiter.api.Test;

class PolylineEdgeRouterTest {
  /**
   * Shared by node and fork and read after a layout to fetch point lists, so it must be assigned
   * before node is called.
   */
  private static DefaultLayoutGraph graph;

  private static Node node(double x, double y, double w, double h) {
    Node n = graph.createNode();
    graph.setSize(n, w, h);
    graph.setLocation(n, x, y);
    return n;
  }

  /** Two edges from a node, past a wall, to two nodes behind it; returns them. */
  private static Edge[] fork(boolean grouped) {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Node b = node(200, -50, 30, 30);
    Node c = node(200, 0, 30, 30);
    // The wall spans x 120 to 150 and y 0 to 160, between a (x 0 to 30) and b and c (from x 200),
    // so neither edge can run straight.
    node(120, 0, 30, 160);
    Edge[] edges = {graph.createEdge(a, b), graph.createEdge(a, c)};
    if (grouped) {
      CostMap groups = GraphFactory.createEdgeMap();
      // One id object is shared by both edges; the next test covers ids that are only equal.
      Object group = "g";
      groups.set(edges[0], group);
      groups.set(edges[1], group);
      graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, groups);
    }
    DefaultDelegate router = new DefaultDelegate();
    router.getSettings().setMode((byte) 0);
    router.doLayout(graph);
    return edges;
  }

  @Test
  void edgesOfASourceGroupShareTheirRunAndTheGraphGetsItsMapsBack() {
    Edge[] alone = fork(false);
    // This must be read before the second fork, which replaces graph and drops these edges.
    assertNotEquals(graph.getPointList(alone[0]).get(0), graph.getPointList(alone[1]).get(0));

    Edge[] edges = fork(true);
    assertEquals(graph.getPointList(edges[0]).get(0), graph.getPointList(edges[1]).get(0));
    // The router must leave no map under either key once layout is done.
    assertNull(graph.getDataMap(RouterKeys.GROUP_KEY));
    assertNull(graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey));
  }

  @Test
  void equalButDistinctGroupIdsGroupTheirEdges() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Edge[] edges = {graph.createEdge(a, node(200, -50, 30, 30)), graph.createEdge(a, node(200, 0, 30, 30))};
    node(120, 0, 30, 160);
    CostMap groups = GraphFactory.createEdgeMap();
    // Two distinct String objects that are equal, so the edges are grouped only if ids are
    // compared with equals rather than by identity.
    groups.set(edges[0], new String("g"));
    groups.set(edges[1], new String("g"));
    graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, groups);
    DefaultDelegate router = new DefaultDelegate();
    router.getSettings().setMode((byte) 0);

    router.doLayout(graph);

    assertEquals(graph.getPointList(edges[0]).get(0), graph.getPointList(edges[1]).get(0));
  }

  @Test
  void keepsTheEdgeLayoutDescriptorsOfTheGraph() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Node b = node(200, 0, 30, 30);
    Edge e = graph.createEdge(a, b);
    Edge f = graph.createEdge(a, b);
    CostMap groups = GraphFactory.createEdgeMap();
    groups.set(e, "g");
    groups.set(f, "g");
    graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, groups);
    CostMap descriptors = GraphFactory.createEdgeMap();
    descriptors.set(e, new LayoutDescriptor(5, 7));
    graph.addDataProvider(PolylineEdgeRouter.DESCRIPTOR_KEY, descriptors);

    new DefaultDelegate().doLayout(graph);

    // assertSame rather than assertEquals: the very map objects passed in must still be
    // registered, not copies or replacements.
    assertSame(descriptors, graph.getDataMap(PolylineEdgeRouter.DESCRIPTOR_KEY));
    assertSame(groups, graph.getDataMap(PortConstraintKeyConstants.targetGroupKey));
  }
}

/*
 * Checks the bends OrthogonalEdgeRouter writes on small layout graphs: detours around a node grown
 * by the spacing or by the larger node spacing, edge selection in modes 2 and 4, keeping clear of
 * another edge's segment, and routing past a group into one of its members. Each test places nodes
 * by hand, runs doLayout and compares the resulting bend lists.
 */
package layout.orthogonal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class OrthogonalEdgeRouterTest {
  /**
   * The routes below treat (x, y) as the node's top-left corner and w, h as its extent.
   */
  static Node node(DefaultLayoutGraph g, double x, double y, double w, double h) {
    Node n = g.createNode();
    g.setSize(n, w, h);
    g.setLocation(n, x, y);
    return n;
  }

  @Test
  void routesSelectedEdgesAroundAnObstacleKeepingTheSpacing() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0, 10, 10);
    Node b = node(g, 200, 0, 10, 10);
    node(g, 90, -10, 20, 50);
    Node d = node(g, 0, 200, 10, 10);
    Edge ab = g.createEdge(a, b);
    Edge ad = g.createEdge(a, d);
    g.setPoints(ad, List.of(new Point(50, 50)));
    g.setTargetPoint(ab, new Point(0, 5));
    CostMap selected = g.createEdgeMap();
    selected.setBool(ab, true);
    // Mode 2 routes only the edges flagged in the map registered under the router's data key, here
    // ab alone.
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSpacing(10);
    router.setMode((byte) 2);
    g.addDataProvider(router.getDataKey(), selected);

    router.doLayout(g);

    // Straight is blocked by the obstacle grown to y -20..50; over the top is shorter, but b's
    // port lies on its bottom side and the route runs through no end node, so it passes below.
    assertEquals(List.of(new Point(5, 50), new Point(205, 50)), g.getPointList(ab));
    // ad is not flagged, so it keeps its bend at (50, 50).
    assertEquals(List.of(new Point(50, 50)), g.getPointList(ad));
  }

  @Test
  void aNodeSpacingLargerThanTheSpacingKeepsRoutesFartherFromNodes() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0, 10, 10);
    Node b = node(g, 200, 0, 10, 10);
    node(g, 90, -10, 20, 50);
    Edge ab = g.createEdge(a, b);
    g.setTargetPoint(ab, new Point(0, 5));
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSpacing(10);
    // The mode stays 0, so ab is routed without any map, and other nodes grow by max(20, 10) = 20.
    router.setNodeSpacing(20);

    router.doLayout(g);

    // The obstacle grows by the node spacing to y -30..60, so the route passes 20 below it.
    assertEquals(List.of(new Point(5, 60), new Point(205, 60)), g.getPointList(ab));
  }

  @Test
  void mode4RoutesOnlyEdgesAtFlaggedNodes() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0, 10, 10);
    Node b = node(g, 100, 0, 10, 10);
    Node c = node(g, 0, 100, 10, 10);
    Node d = node(g, 100, 100, 10, 10);
    Edge ab = g.createEdge(a, b);
    Edge cd = g.createEdge(c, d);
    g.setPoints(ab, List.of(new Point(50, 50)));
    g.setPoints(cd, List.of(new Point(50, 50)));
    NodeBoolMap flagged = g.createNodeMap();
    flagged.setBool(b, true);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setMode((byte) 4);
    // In mode 4, an edge is routed when one of its nodes is flagged under the secondary key; only
    // b is, so only ab is routed.
    g.addDataProvider(router.getSecondaryKey(), flagged);

    router.doLayout(g);

    // a spans x 0..10 and b spans 100..110 on the same row with nothing between them, so the
    // cheapest route is straight, with no bends.
    assertEquals(List.of(), g.getPointList(ab));
    assertEquals(List.of(new Point(50, 50)), g.getPointList(cd));
  }

  @Test
  void keepsTheSpacingFromOtherEdgesSegmentsAndCrossesThemWhereItMust() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a1 = node(g, 0, 0, 10, 10);
    Node b1 = node(g, 200, 0, 10, 10);
    Node a2 = node(g, 30, 0, 10, 10);
    Node b2 = node(g, 170, 0, 10, 10);
    node(g, 90, -10, 20, 50);
    Edge e1 = g.createEdge(a1, b1);
    Edge e2 = g.createEdge(a2, b2);

    // Edges are routed in the graph's edge order, so e1 takes y -20 first and e2's route already
    // sees e1's new segment.
    new OrthogonalEdgeRouter().doLayout(g);

    assertEquals(List.of(new Point(5, -20), new Point(205, -20)), g.getPointList(e1));
    // the corridor at y = -20 is taken: e2 runs the spacing above it and crosses e1's ends
    assertEquals(List.of(new Point(35, -30), new Point(175, -30)), g.getPointList(e2));
  }

  @Test
  void routesAroundAGroupAndIntoItToAMember() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node p = node(g, 0, 20, 20, 20);
    Node q = node(g, 300, 20, 20, 20);
    Node grp = node(g, 100, 0, 100, 100);
    Node m1 = node(g, 120, 20, 20, 20);
    node(g, 160, 60, 20, 20);
    Node r = node(g, 0, 200, 20, 20);
    Edge pq = g.createEdge(p, q);
    Edge rm = g.createEdge(r, m1);
    NodeBoolMap groups = g.createNodeMap();
    groups.setBool(grp, true);
    // The router shown never reads this group map; grp drops out as an obstacle for rm only
    // because m1's port lies inside grp's grown box.
    g.addDataProvider(layout.grouping.GroupingKeys.GROUP_KEY, groups);

    new OrthogonalEdgeRouter().doLayout(g);

    // pq runs over grp along y -10, its top of 0 less the default spacing of 10.
    assertEquals(List.of(new Point(10, -10), new Point(310, -10)), g.getPointList(pq));
    // rm runs along y 210 from r, then turns up at x 130 into the group to m1, giving a single
    // bend.
    assertEquals(List.of(new Point(130, 210)), g.getPointList(rm));
  }
}

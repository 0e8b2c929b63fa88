/*
 * Checks GroupBorderRouter wrapped around an OrthogonalEdgeRouter. Edges that do not touch the
 * group are routed first, with only the group's members as obstacles. The edges at the group are
 * routed in a later pass and reconnected to it. Afterwards no temporary node, edge or data map
 * remains, and the router's mode is back at 0.
 */
package layout.orthogonal;

import static layout.orthogonal.OrthogonalEdgeRouterTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import layout.grouping.GroupingKeys;

import java.util.List;

import org.junit.jupiter.api.Test;

class GroupBorderRouterTest {
  @Test
  void routesOtherEdgesAroundTheGroupAndThenTheEdgesAtTheGroup() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node x = node(g, 0, 200, 20, 20);
    Node y = node(g, 300, 200, 20, 20);
    Node grp = node(g, 100, 0, 100, 100);
    Node m = node(g, 130, 30, 20, 20);
    Node z = node(g, 0, 40, 20, 20);
    Node w = node(g, 300, 40, 20, 20);
    Node v = node(g, 140, 300, 20, 20);
    Edge xg = g.createEdge(x, grp);
    Edge xy = g.createEdge(x, y);
    Edge zw = g.createEdge(z, w);
    Edge gv = g.createEdge(grp, v);
    NodeBoolMap ids = g.createNodeMap();
    NodeBoolMap parents = g.createNodeMap();
    NodeBoolMap marks = g.createNodeMap();
    for (Node n : g.getNodeArray()) {
      // Here each node serves as its own id, and the parent map below stores the group node itself
      // rather than a string.
      ids.set(n, n);
    }
    parents.set(m, grp);
    marks.setBool(grp, true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    GroupBorderRouter stage = new GroupBorderRouter(router);

    stage.doLayout(g);

    // without the group node in the way, z-w only keeps clear of the member m
    assertEquals(List.of(new Point(10, 60), new Point(310, 60)), g.getPointList(zw));
    // x and y are level at y 210 with nothing between them, so x-y needs no bend.
    assertEquals(List.of(), g.getPointList(xy));
    // the edge at the group is routed in a later pass and reconnected to the group
    assertEquals(List.of(new Point(150, 210)), g.getPointList(xg));
    // The edge's target is grp again after the pass.
    assertSame(grp, xg.target());
    // a group edge that needs no bend keeps its straight route
    assertEquals(List.of(), g.getPointList(gv));
    assertSame(grp, gv.source());
    assertEquals(7, g.nodeCount());
    assertEquals(4, g.edgeCount());
    assertEquals(0, router.getMode());
    assertNull(g.getDataMap(router.getDataKey()));
    assertNull(g.getDataMap(GroupBorderRouter.borderNodeKey));
  }

  @Test
  void canLayoutAsksTheCoreAndGivesItBack() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    GroupBorderRouter stage = new GroupBorderRouter(router);

    // canLayout is answered for an empty graph, and getCoreLayouter returns the same router that
    // was passed to the constructor.
    assertTrue(stage.canLayout(g));
    assertSame(router, stage.getCoreLayouter());
  }

  @Test
  void withoutAnInnerLayouterTheGraphStaysAsItIs() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Edge e = g.createEdge(node(g, 0, 0, 20, 20), node(g, 100, 0, 20, 20));

    // The no-argument constructor wraps no core, so the edge keeps its empty bend list.
    new GroupBorderRouter().doLayout(g);

    assertEquals(List.of(), g.getPointList(e));
  }
}

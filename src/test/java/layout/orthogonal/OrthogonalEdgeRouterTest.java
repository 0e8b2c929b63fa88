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
    CostMap selected = g.createEdgeMap();
    selected.setBool(ab, true);
    OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
    router.setSpacing(10);
    router.setMode((byte) 2);
    g.addDataProvider(router.getDataKey(), selected);

    router.doLayout(g);

    // Straight is blocked by the obstacle grown to y -20..50; over the top is the shorter way.
    assertEquals(List.of(new Point(5, -20), new Point(205, -20)), g.getPointList(ab));
    assertEquals(List.of(new Point(50, 50)), g.getPointList(ad));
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
    g.addDataProvider(router.getSecondaryKey(), flagged);

    router.doLayout(g);

    assertEquals(List.of(), g.getPointList(ab));
    assertEquals(List.of(new Point(50, 50)), g.getPointList(cd));
  }
}

/*
 * Checks the polyline router DefaultDelegate. It must route around a node in the way with sloped
 * corners, make the first segment leave vertically upward when the source port candidate is
 * created from 1 and the mode is 0, and in scope 2 route only the edges selected under its
 * selection key. The node and path helpers read the static graph, which each test assigns first.
 */
package layout.router.polyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.PortCandidate;
import app.util.GraphFactory;
import java.util.List;
import org.junit.jupiter.api.Test;

class DefaultDelegateTest {
  private static DefaultLayoutGraph graph;

  private static Node node(double x, double y, double w, double h) {
    Node n = graph.createNode();
    graph.setSize(n, w, h);
    graph.setLocation(n, x, y);
    return n;
  }

  /**
   * The sampled path runs from the absolute source point through the bends to the absolute target
   * point.
   */
  private static List path(Edge e) {
    List path = new java.util.ArrayList();
    path.add(graph.getSourcePointAbs(e));
    path.addAll(graph.getPointList(e));
    path.add(graph.getTargetPointAbs(e));
    return path;
  }

  /** Tells whether a point sampled along the path lies strictly inside the box. */
  private static boolean crosses(List path, Bounds b) {
    for (int i = 0; i + 1 < path.size(); i++) {
      Point p = (Point) path.get(i);
      Point q = (Point) path.get(i + 1);
      // Each segment is sampled in steps of 0.01; the comparisons are strict, so points on the
      // box's border do not count as crossing.
      for (double t = 0; t <= 1; t += 0.01) {
        double x = p.x + (q.x - p.x) * t;
        double y = p.y + (q.y - p.y) * t;
        if (x > b.x && x < b.x + b.width && y > b.y && y < b.y + b.height)
          return true;
      }
    }
    return false;
  }

  @Test
  void routesAroundANodeInTheWayWithSlopedCorners() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Node b = node(200, 0, 30, 30);
    // The wall spans x 100 to 130 and y -40 to 70, covering the whole height of a and b.
    Node wall = node(100, -40, 30, 110);
    Edge e = graph.createEdge(a, b);

    new DefaultDelegate().doLayout(graph);

    List path = path(e);
    assertFalse(crosses(path, graph.nodeBounds(wall)));
    // Both ends sit at the node centres.
    assertEquals(graph.getCenter(a), path.get(0));
    assertEquals(graph.getCenter(b), path.get(path.size() - 1));
    Point p = (Point) path.get(1);
    Point q = (Point) path.get(2);
    // A segment between two bends that is neither horizontal nor vertical is the sloped corner.
    assertTrue(p.x != q.x && p.y != q.y, "sloped corner");
  }

  @Test
  void leavesTheSourceAtTheSideOfItsPortCandidate() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Node b = node(200, 0, 30, 30);
    Edge e = graph.createEdge(a, b);
    CostMap candidates = GraphFactory.createEdgeMap();
    candidates.set(e, List.of(PortCandidate.createDefault(1)));
    graph.addDataProvider(PortCandidate.SOURCE_KEY, candidates);
    DefaultDelegate router = new DefaultDelegate();
    // The test expects this candidate, with mode 0 set on the router's settings, to send the first
    // segment straight upward.
    router.getSettings().setMode((byte) 0);

    router.doLayout(graph);

    List path = path(e);
    Point first = (Point) path.get(0);
    Point bend = (Point) path.get(1);
    assertEquals(first.x, bend.x);
    assertTrue(bend.y < 0, "first segment goes up out of the node");
  }

  @Test
  void routesOnlyTheSelectedEdgesInScopeTwo() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0, 30, 30);
    Node b = node(200, 0, 30, 30);
    Node wall = node(100, -40, 30, 110);
    Edge kept = graph.createEdge(a, b);
    // The selected edge runs the other way, from b back to a.
    Edge routed = graph.createEdge(b, a);
    CostMap selection = GraphFactory.createEdgeMap();
    selection.setBool(routed, true);
    graph.addDataProvider("selected", selection);
    DefaultDelegate router = new DefaultDelegate();
    // Scope 2 restricts routing to the edges set true in the map registered under the selection
    // key.
    router.setScope((byte) 2);
    router.setSelectionKey("selected");

    router.doLayout(graph);

    // The unselected edge stays without bends even though it passes through the wall.
    assertEquals(0, graph.getPointList(kept).size());
    assertFalse(crosses(path(routed), graph.nodeBounds(wall)));
  }
}

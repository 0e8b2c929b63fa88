/*
 * Routes small graphs with DefaultDelegate and checks what the routes avoid or obey: the small
 * square of a port that lies outside its node, the margin around an unconnected node, the label
 * box of another edge, and the per-port capacity of a node's port group table. Each test builds a
 * fresh graph through the static field and the node helper. crosses judges a route by sampling
 * every segment from the absolute source point through the bends to the absolute target point. In
 * several tests only e is marked in the map named by setSelectionKey, so the assertions look at e
 * alone.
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
import app.geom.OrientedBox;
import app.geom.Size;
import app.graph.PointList;
import app.layout.DefaultLayoutGraph;
import app.layout.EdgeDescriptor;
import app.layout.NodeLayout;
import app.layout.PointSequence;
import app.layout.PortCandidate;
import app.layout.PortData;
import app.layout.PortGroupTable;
import app.layout.Strategy;
import app.util.GraphFactory;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The obstacle steps as the router runs them: port squares and node margins. */
class RouterStepsTest {
  /**
   * Reassigned by each test or builder before node is called, since node adds to whatever graph
   * holds.
   */
  private static DefaultLayoutGraph graph;

  private static Node node(double x, double y) {
    Node n = graph.createNode();
    graph.setSize(n, 30, 30);
    graph.setLocation(n, x, y);
    return n;
  }

  /**
   * Walks each segment in steps of 0.005 in t, about 200 samples, and returns true once a sample
   * lies strictly inside b. Points on the border do not count, so a route that only touches the
   * box still passes.
   */
  private static boolean crosses(Edge e, Bounds b) {
    List path = new ArrayList();
    path.add(graph.getSourcePointAbs(e));
    path.addAll(graph.getPointList(e));
    path.add(graph.getTargetPointAbs(e));
    for (int i = 0; i + 1 < path.size(); i++) {
      Point p = (Point) path.get(i);
      Point q = (Point) path.get(i + 1);
      for (double t = 0; t <= 1; t += 0.005) {
        double x = p.x + (q.x - p.x) * t;
        double y = p.y + (q.y - p.y) * t;
        if (x > b.x && x < b.x + b.width && y > b.y && y < b.y + b.height)
          return true;
      }
    }
    return false;
  }

  /**
   * The false case is the baseline, in which the test expects e to have no bends at all.
   */
  private static Edge routeWithPortOutsideItsNode(boolean withPort) {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0);
    Edge e = graph.createEdge(a, node(200, 0));
    Edge f = graph.createEdge(node(100, 100), a);
    if (withPort) {
      // the port of f lies at (115, 15), on the straight line of e
      CostMap candidates = GraphFactory.createEdgeMap();
      // f starts at the node at (100, 100), whose centre is (115, 115). The offset (0, -100) moves
      // the port to (115, 15), the height of e's straight line between the centres of a and the
      // node at (200, 0).
      candidates.set(f, List.of(PortCandidate.create(0, -100, 1)));
      graph.addDataProvider(PortCandidate.SOURCE_KEY, candidates);
    }
    CostMap selection = GraphFactory.createEdgeMap();
    selection.setBool(e, true);
    graph.addDataProvider("selected", selection);
    DefaultDelegate router = new DefaultDelegate();
    router.getSettings().setMode((byte) 0);
    router.setScope((byte) 2);
    router.setSelectionKey("selected");
    router.doLayout(graph);
    return e;
  }

  @Test
  void routesPassAroundTheSquareOfAPortOutsideItsNode() {
    Edge straight = routeWithPortOutsideItsNode(false);
    assertEquals(0, graph.getPointList(straight).size());
    Edge e = routeWithPortOutsideItsNode(true);
    // A 1 by 1 box centred on the port at (115, 15).
    assertFalse(crosses(e, new Bounds(114.5, 14.5, 1, 1)));
  }

  @Test
  void routesKeepTheMarginFromNodesTheyDoNotConnect() {
    graph = new DefaultLayoutGraph();
    Edge e = graph.createEdge(node(0, 0), node(200, 0));
    // This node spans x 100 to 130 and y 20 to 50, so it cuts the straight line of e at y 15.
    node(100, 20);

    new DefaultDelegate().doLayout(graph);

    // The box is that node grown by 10 on every side, so the route must stay at least 10 away from
    // it.
    assertFalse(crosses(e, new Bounds(90, 10, 50, 50)));
  }

  /** A label model that puts every label box at the same place. */
  private static final class FixedPlace implements Strategy {
    private final Bounds place;

    FixedPlace(Bounds place) {
      this.place = place;
    }

    public Object createDefaultParameter() {
      return null;
    }

    public Object computePlacement(OrientedBox label, PointSequence path, NodeLayout s, NodeLayout t) {
      return null;
    }

    /**
     * Only this method gives a real answer. It returns a box at place whatever size, path or
     * parameter it is given, so the label of f sits in the same spot wherever f runs.
     */
    public OrientedBox createLabelLayout(Size size, PointSequence path, NodeLayout s, NodeLayout t, Object p) {
      return new OrientedBox(place);
    }

    public PointList createSegmentLayouts(EdgeDescriptor label, PointSequence path, NodeLayout s, NodeLayout t) {
      return new PointList();
    }
  }

  private static Edge routeAcrossTheLabelOfAFixedEdge(byte mode) {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0);
    Edge e = graph.createEdge(a, node(300, 0));
    // f runs far below e, from y 200 to 330, so only its label, not its path, can lie in e's way.
    Edge f = graph.createEdge(node(140, 200), node(140, 300));
    PortData label = new PortData();
    label.setLabelPosition(new OrientedBox(0, 0, 60, 20));
    // The label box spans x 120 to 180 and y 5 to 25, across e's straight line at y 15 between a
    // and the node at (300, 0).
    label.setOwner(new FixedPlace(new Bounds(120, 5, 60, 20)));
    graph.setEdgePorts(f, new EdgeDescriptor[] {label});
    CostMap selection = GraphFactory.createEdgeMap();
    selection.setBool(e, true);
    graph.addDataProvider("selected", selection);
    DefaultDelegate router = new DefaultDelegate();
    router.getSettings().setMode(mode);
    router.setScope((byte) 2);
    router.setSelectionKey("selected");
    router.doLayout(graph);
    return e;
  }

  @Test
  void labelsOfOtherEdgesAreAvoidedOnlyWhenTheModeAsksForIt() {
    Bounds box = new Bounds(120, 5, 60, 20);
    // With mode 0, e crosses the box; with mode 1, it goes around it.
    assertTrue(crosses(routeAcrossTheLabelOfAFixedEdge((byte) 0), box));
    assertFalse(crosses(routeAcrossTheLabelOfAFixedEdge((byte) 1), box));
  }

  @Test
  void aPortOfANodeTableTakesNoMoreEdgesThanItsCapacity() {
    graph = new DefaultLayoutGraph();
    Node a = node(0, 0);
    Node b = node(200, 0);
    Edge e = graph.createEdge(a, b);
    Edge f = graph.createEdge(a, b);
    PortGroupTable table = new PortGroupTable();
    // Two candidates, each taking one edge, so e and f cannot both leave a through the same port.
    table.add(PortCandidate.createDefault(1), 1);
    table.add(PortCandidate.createDefault(2), 1);
    app.graph.NodeBoolMap tables = GraphFactory.createNodeMap();
    tables.set(a, table);
    graph.addDataProvider(PortGroupTable.PORT_GROUP_KEY, tables);

    DefaultDelegate router = new DefaultDelegate();
    router.getSettings().setMode((byte) 0);
    router.doLayout(graph);

    double first = ((Point) graph.getPointList(e).get(0)).y;
    double second = ((Point) graph.getPointList(f).get(0)).y;
    // The first bends must fall on opposite sides of a, one above its top at y 0 and one below its
    // bottom at y 30, in either order.
    assertTrue(first < 0 && second > 30 || first > 30 && second < 0, first + " " + second);
  }
}

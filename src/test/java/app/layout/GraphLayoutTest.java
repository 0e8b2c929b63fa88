/*
 * Checks how GraphLayout assigns edge ends to ports. Port group tables on a node hand out their
 * candidates to its edges, and port candidate lists are filtered by port constraints. With
 * rerouting enabled, edges are also routed orthogonally to the chosen ports around other nodes,
 * and the helper context graph is gone afterwards. setUp gives the common source a; edgeTo adds
 * targets; rerouteThreeNodes builds three-node scenes; orthogonalPath asserts that a path is
 * orthogonal and clear of nodes.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GraphLayoutTest {
  private DefaultLayoutGraph g;
  private Node a;

  /** a is 40 by 20 at the origin, so its centre is (20, 10). */
  @BeforeEach
  void setUp() {
    g = new DefaultLayoutGraph();
    a = g.createNode();
    g.setSize(a, 40, 20);
  }

  /** Returns a new 10 by 10 node centred on (x, y) and an edge from a to it. */
  private Edge edgeTo(double x, double y) {
    final Node b = g.createNode();
    g.setSize(b, 10, 10);
    g.setCenter(b, x, y);
    return g.createEdge(a, b);
  }

  @Test
  void portGroupsGiveOutTheirCandidatesInBorderOrder() {
    // Targets east of a's centre (20, 10), south of it, and north-east of it.
    final Edge right = edgeTo(120, 10);
    final Edge below = edgeTo(20, 110);
    final Edge above = edgeTo(120, -90);
    final PortGroupTable table = new PortGroupTable();
    table.add(PortCandidate.createDefault(4, 1), 5);
    table.add(PortCandidate.createDefault(1, 0), 1);
    final NodeBoolMap tables = g.createNodeMap();
    tables.set(a, table);
    g.addDataProvider(PortGroupTable.PORT_GROUP_KEY, tables);

    new GraphLayout().doLayout(g);

    // the edge leaving through the top side comes first and takes the only north port
    assertEquals(new Point(0, -10), g.getSourcePoint(above));
    // Both other edges share the table's other candidate: relative (20, 0) is the middle of a's
    // right border.
    assertEquals(new Point(20, 0), g.getSourcePoint(right));
    assertEquals(new Point(20, 0), g.getSourcePoint(below));
    // The target end gets no candidates and stays at b's centre.
    assertEquals(Point.ORIGIN, g.getTargetPoint(right));
  }

  @Test
  void portConstraintsFilterTheCandidates() {
    // a is now 40 by 40, centre (20, 20); all four edges run to the same target east of it.
    g.setSize(a, 40, 40);
    final Edge filtered = edgeTo(200, 20);
    final Edge unmatched = edgeTo(200, 20);
    final Edge constraintOnly = edgeTo(200, 20);
    final Edge strong = edgeTo(200, 20);
    // strong's end is placed before the layout so that its strong constraint has a port to keep.
    g.setSourcePoint(strong, new Point(5, -10));
    final CostMap candidates = g.createEdgeMap();
    candidates.set(filtered, List.of(PortCandidate.createDefault(1, 0),
        PortCandidate.createDefault(2, 5)));
    candidates.set(unmatched, List.of(PortCandidate.createDefault(1, 0)));
    candidates.set(strong, List.of(PortCandidate.createDefault(1, 0),
        PortCandidate.create(5, -10, 1, 3)));
    g.addDataProvider(PortCandidate.SOURCE_KEY, candidates);
    final CostMap constraints = g.createEdgeMap();
    constraints.set(filtered, LayoutInfo.create((byte) 2));
    constraints.set(unmatched, LayoutInfo.create((byte) 2));
    constraints.set(constraintOnly, LayoutInfo.create((byte) 2));
    constraints.set(strong, LayoutInfo.create((byte) 1, true));
    g.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, constraints);

    // On the 40 by 40 node, relative (0, 20) is the middle of the bottom border and (0, -20) the
    // middle of the top.
    new GraphLayout().doLayout(g);

    // the dearer south candidate meets the constraint
    assertEquals(new Point(0, 20), g.getSourcePoint(filtered));
    // no candidate meets it: the constraint is dropped
    assertEquals(new Point(0, -20), g.getSourcePoint(unmatched));
    // no candidates: the constraint itself decides
    assertEquals(new Point(0, 20), g.getSourcePoint(constraintOnly));
    // a strong constraint keeps the port: only the fixed candidate at it meets it
    assertEquals(new Point(5, -10), g.getSourcePoint(strong));
  }

  @Test
  void reroutingMovesTheEndsToTheChosenSidesAndRemovesTheContextGraph() {
    // The target is 10 by 10 and centred on (210, 110); the given bends turn at x 100.
    final Edge e = edgeTo(210, 110);
    g.setPoints(e, List.of(new Point(100, 10), new Point(100, 110)));
    final PortGroupTable table = new PortGroupTable();
    table.add(PortCandidate.createDefault(4, 0), 1);
    final NodeBoolMap tables = g.createNodeMap();
    tables.set(a, table);
    g.addDataProvider(PortGroupTable.PORT_GROUP_KEY, tables);
    final CostMap targetCandidates = g.createEdgeMap();
    targetCandidates.set(e, List.of(PortCandidate.createDefault(8, 0)));
    g.addDataProvider(PortCandidate.TARGET_KEY, targetCandidates);
    final GraphLayout layout = new GraphLayout();
    // Enabled, the layout also reroutes edges to their chosen ports.
    layout.setEnabled(true);

    layout.doLayout(g);

    // (40, 10) is the middle of a's right border and (205, 110) the middle of b's left one; both
    // line up horizontally with the bends, so the bends stay.
    assertEquals(new Point(40, 10), g.getSourcePointAbs(e));
    assertEquals(new Point(205, 110), g.getTargetPointAbs(e));
    assertEquals(List.of(new Point(100, 10), new Point(100, 110)), g.getPointList(e));
    // The helper nodes and edges used for rerouting are gone again.
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.edgeCount());
  }

  /**
   * The points of the edge's path; none repeats, each segment is orthogonal and crosses no node
   * but one at whose centre it starts or ends.
   */
  private List<Point> orthogonalPath(Edge e) {
    // The full path: absolute source end, then the bends, then the absolute target end.
    final List<Point> path = new ArrayList<>(g.getPointList(e));
    path.add(0, g.getSourcePointAbs(e));
    path.add(g.getTargetPointAbs(e));
    for (int i = 1; i < path.size(); i++) {
      final Point p = path.get(i - 1);
      final Point q = path.get(i);
      assertTrue(!p.equals(q) && (p.x == q.x || p.y == q.y), path.toString());
      for (Node n : g.getNodeArray()) {
        final Bounds b = g.nodeBounds(n);
        // Only a first segment starting at a node's centre, or a last one ending at one, may cross
        // that node.
        final boolean atCentre = i == 1 && p.equals(g.getCenter(n))
            || i == path.size() - 1 && q.equals(g.getCenter(n));
        // A segment is clear when it lies wholly left, right, above or below the box; touching a
        // border counts as clear.
        assertTrue(atCentre || Math.max(p.x, q.x) <= b.x || Math.min(p.x, q.x) >= b.x + b.width
            || Math.max(p.y, q.y) <= b.y || Math.min(p.y, q.y) >= b.y + b.height, path.toString());
      }
    }
    return path;
  }

  /** Two ports on the west side of a 60 by 40 node. */
  private static final PortCandidate[] WEST = {PortCandidate.create(-30, -10, 8),
      PortCandidate.create(-30, 10, 8)};

  /**
   * Lays out, rerouting, a at (ax, ay), b at (bx, by) and c at (cx, cy), all 60 by 40, and the
   * edges a-b, leaving a on the side toward, a-c, leaving a at its bottom or cheaper on the side
   * away, and c-b; b takes its edges at the given ports. Returns the three edges.
   */
  private Edge[] rerouteThreeNodes(double ax, double ay, double bx, double by, double cx,
      double cy, int toward, int away, PortCandidate... ports) {
    // edgeTo's 10 by 10 centred target is resized and moved right away, so only these later calls
    // fix the boxes.
    g.setSize(a, 60, 40);
    g.setLocation(a, ax, ay);
    final Edge ab = edgeTo(0, 0);
    final Node b = ab.target();
    g.setSize(b, 60, 40);
    g.setLocation(b, bx, by);
    final Edge ac = edgeTo(0, 0);
    final Node c = ac.target();
    g.setSize(c, 60, 40);
    g.setLocation(c, cx, cy);
    final Edge cb = g.createEdge(c, b);
    final CostMap constraints = g.createEdgeMap();
    constraints.set(ab, LayoutInfo.create((byte) toward));
    g.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, constraints);
    final CostMap candidates = g.createEdgeMap();
    // ac may leave at the fixed candidate at (0, 20), the middle of a's bottom border, or at the
    // default candidate on side away.
    candidates.set(ac, List.of(PortCandidate.create(0, 20, 2, 1), PortCandidate.createDefault(away, 0.5)));
    g.addDataProvider(PortCandidate.SOURCE_KEY, candidates);
    final PortGroupTable table = new PortGroupTable();
    for (PortCandidate port : ports) {
      // Every given port is entered into b's table once.
      table.add(port, 1);
    }
    final NodeBoolMap tables = g.createNodeMap();
    tables.set(b, table);
    g.addDataProvider(PortGroupTable.PORT_GROUP_KEY, tables);
    final GraphLayout layout = new GraphLayout();
    layout.setEnabled(true);

    layout.doLayout(g);
    return new Edge[] {ab, ac, cb};
  }

  @Test
  void reroutingReachesPortsThatFaceAwayAroundTheirNode() {
    // the next test's input mirrored, with b raised to meet a's edge at its side
    final Edge[] e = rerouteThreeNodes(300, 0, 0, 60, 300, 300, 8, 4, WEST);

    // a's edge runs round b's top to its upper port, c's round its bottom to the lower one
    assertEquals(new Point(0, 70), orthogonalPath(e[0]).get(orthogonalPath(e[0]).size() - 1));
    assertEquals(new Point(360, 20), orthogonalPath(e[1]).get(0));
    assertEquals(new Point(0, 90), orthogonalPath(e[2]).get(orthogonalPath(e[2]).size() - 1));
  }

  @Test
  void reroutingJoinsTheRoutedEndsToTheRestOfThePath() {
    // b spans (300, 100) to (360, 140), with west ports at (300, 110) and (300, 130); a's east and
    // west border middles are (60, 20) and (0, 20).
    final Edge[] e = rerouteThreeNodes(0, 0, 300, 100, 0, 300, 4, 8, WEST);

    // east of a to the lower west port of b, west of a to the centre of c, c to the upper port
    assertEquals(new Point(60, 20), orthogonalPath(e[0]).get(0));
    assertEquals(new Point(300, 130), g.getTargetPointAbs(e[0]));
    assertEquals(new Point(0, 20), orthogonalPath(e[1]).get(0));
    assertEquals(new Point(300, 110), orthogonalPath(e[2]).get(orthogonalPath(e[2]).size() - 1));
  }

  @Test
  void reroutingJoinsTheStubClearOfOtherNodes() {
    // Here b's ports sit at relative (-10, 20) and (10, 20), on its bottom border; a's west border
    // middle is (165, 479).
    final Edge[] e = rerouteThreeNodes(165, 459, 497, 177, 480, 43, 4, 8,
        PortCandidate.create(-10, 20, 2), PortCandidate.create(10, 20, 2));

    // a's west port to the centre of c, not through b
    assertEquals(new Point(165, 479), orthogonalPath(e[1]).get(0));
  }
}

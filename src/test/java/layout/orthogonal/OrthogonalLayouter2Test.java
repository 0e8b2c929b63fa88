/*
 * Checks OrthogonalLayouter2 with an OrthogonalEdgeRouter core. With a node limit below the node
 * count the graph is split into parts; with a larger limit the core routes all edges at once.
 * Either way every edge must come out orthogonal and clear of other nodes. The test also checks
 * that the router's mode and data map are restored, that a core without an orthogonal router
 * throws IllegalStateException, and that a limit below four still ends.
 */
package layout.orthogonal;

import static layout.orthogonal.OrthogonalEdgeRouterTest.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.geom.PointPath;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class OrthogonalLayouter2Test {
  private static DefaultLayoutGraph graph() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 0, 40, 40);
    // This 40 by 80 node has no edges and stands between a and c as an obstacle.
    node(g, 100, -20, 40, 80);
    Node c = node(g, 200, 0, 40, 40);
    Node d = node(g, 200, 150, 40, 40);
    Node e = node(g, 100, -150, 40, 40);
    Node f = node(g, 600, 0, 40, 40);
    Node h = node(g, 700, 100, 40, 40);
    Node i = node(g, 650, 50, 40, 40);
    g.createEdge(a, c);
    g.createEdge(a, d);
    g.createEdge(e, d);
    g.createEdge(c, e);
    g.createEdge(f, h);
    g.createEdge(c, f);
    g.createEdge(i, h);
    return g;
  }

  /** Asserts that every edge runs orthogonally and through no node but its ends. */
  static void assertOrthogonalAroundNodes(LayoutGraph g) {
    for (Edge e : g.getEdgeArray()) {
      PointPath path = g.getPath(e);
      // Each pair of consecutive path points is one segment.
      for (int k = 0; k + 1 < path.size(); k++) {
        Point p = (Point) path.get(k);
        Point q = (Point) path.get(k + 1);
        assertTrue(p.x == q.x || p.y == q.y, e + " not orthogonal at " + p + " " + q);
        for (Node n : g.getNodeArray()) {
          if (n != e.source() && n != e.target()) {
            // A segment passes a node if its extent lies on or beyond one side of the node's box;
            // touching the border counts as clear, e.g. x 0 to 50 against a node at x 50 to 90.
            assertTrue(Math.max(p.x, q.x) <= g.getX(n) || Math.min(p.x, q.x) >= g.getX(n) + g.getWidth(n)
                || Math.max(p.y, q.y) <= g.getY(n) || Math.min(p.y, q.y) >= g.getY(n) + g.getHeight(n),
                e + " crosses " + n);
          }
        }
      }
    }
  }

  @Test
  void partitionsALargeGraphAndRoutesEveryEdge() {
    // With 8 nodes, limit 6 forces a split, 8 sits at the count, and 12 exceeds it.
    for (int limit : new int[] {6, 8, 12}) {
      DefaultLayoutGraph g = graph();
      OrthogonalEdgeRouter router = new OrthogonalEdgeRouter();
      OrthogonalLayouter2 layouter = new OrthogonalLayouter2(router);
      layouter.setLimit(limit);
      CostMap marks = g.createEdgeMap();
      g.addDataProvider(router.getDataKey(), marks);

      layouter.doLayout(g);

      assertOrthogonalAroundNodes(g);
      assertEquals(8, g.nodeCount());
      assertEquals(7, g.edgeCount());
      assertEquals(0, router.getMode());
      assertSame(marks, g.getDataMap(router.getDataKey()));
      // no cancel handler is left on the caller's graph
      assertEquals(1, g.getDataProviderKeys().length);
    }
  }

  @Test
  void belowTheLimitTheCoreRoutesAllEdgesAndWithoutRouterItFails() {
    DefaultLayoutGraph g = graph();
    new OrthogonalLayouter2(new OrthogonalEdgeRouter()).doLayout(g);
    assertOrthogonalAroundNodes(g);
    OrthogonalLayouter2 noRouter = new OrthogonalLayouter2(new app.layout.layered.LayeredLayouter());
    // LayeredLayouter offers no orthogonal router, so doLayout throws.
    assertThrows(IllegalStateException.class, () -> noRouter.doLayout(g));
  }

  @Test
  void aLimitBelowFourStillEnds() {
    DefaultLayoutGraph g = graph();
    OrthogonalLayouter2 layouter = new OrthogonalLayouter2(new OrthogonalEdgeRouter());
    layouter.setLimit(2);

    // The test fails if layout with a limit of 2 does not finish within 30 seconds.
    assertTimeoutPreemptively(Duration.ofSeconds(30), () -> layouter.doLayout(g));

    assertOrthogonalAroundNodes(g);
  }
}

/*
 * Runs OrganicEdgeRouter on a view Graph and checks the routes against node boxes. node makes a 30
 * x 30 node at the given corner, and passesWithin asks GraphBounds.edgeIntersects whether an
 * edge's path enters the node's box grown by a margin on every side. One test walks the options
 * that narrow or widen which edges get routed; the other lets the router move overlapping nodes
 * apart.
 */
package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.EdgeBendLayouter;
import app.layout.GraphBounds;
import app.layout.LayoutGraphMapper;
import app.layout.PointSequence;
import app.options.LayoutOptions;
import app.view.Graph;
import java.awt.geom.Rectangle2D;
import layout.orthogonal.LayoutConfig;
import org.junit.jupiter.api.Test;

class OrganicEdgeRouterTest {
  static Node node(Graph g, double x, double y) {
    final Node n = g.createNode();
    g.getNodeRealizer(n).copyFrom(new Rectangle2D.Double(x, y, 30, 30));
    return n;
  }

  /** Tells whether the edge's path enters the box of the node grown by the distance. */
  static boolean passesWithin(Graph g, Edge e, Node n, double d) {
    final Rectangle2D b = g.getNodeRealizer(n).getNodeState();
    // The view graph is passed as both mapper arguments, and the mapper then yields the layout
    // edge for the view edge.
    final LayoutGraphMapper m = new LayoutGraphMapper(g, g);
    return GraphBounds.edgeIntersects(m, m.getEdgeFor(e), new Rectangle2D.Double(
        b.getX() - d, b.getY() - d, b.getWidth() + 2 * d, b.getHeight() + 2 * d));
  }

  @Test
  void routesAroundNodesOnTheSelectionAndThroughBends() {
    final Graph g = new Graph();
    final Node a = node(g, 0, 0);
    final Node c = node(g, 100, 0);
    // ab runs straight from the box at 0..30 to the one at 200..230 and crosses c at 100..130,
    // while dc runs from (0, 200) up to c and meets no other node.
    final Edge ab = g.createEdge(a, node(g, 200, 0));
    final Edge dc = g.createEdge(node(g, 0, 200), c);
    g.getEdgeRealizer(ab).setSelected(true);
    final OrganicEdgeRouter router = new OrganicEdgeRouter();
    final LayoutOptions options = router.getOptions();
    // Before routing, the straight edge already hits c with no margin at all.
    assertTrue(passesWithin(g, ab, c, 0));

    // only the edge that runs through C needs a route
    router.run(g);
    // After the default run the route keeps more than 9.9 from c and has gained bends.
    assertFalse(passesWithin(g, ab, c, 9.9));
    assertTrue(g.getEdgeRealizer(ab).getPath().size() > 0);
    // dc crosses no node and gets no bends from this run.
    assertEquals(0, g.getEdgeRealizer(dc).getPath().size());

    // all edges of the selection: the diagonal edge is not selected and stays
    g.getEdgeRealizer(ab).getPath().clear();
    options.set("SELECTION_ONLY", Boolean.TRUE);
    options.set("ROUTE_ONLY_NECESSARY", Boolean.FALSE);
    options.set("MINIMAL_NODE_DISTANCE", Integer.valueOf(20));
    router.run(g);
    assertFalse(passesWithin(g, ab, c, 19.9));
    assertEquals(0, g.getEdgeRealizer(dc).getPath().size());
    // Neither the selection key nor the scope key may stay on the graph after the run.
    assertNull(g.getDataMap(LayoutConfig.SELECTION_KEY));
    assertNull(g.getDataMap(EdgeBendLayouter.SCOPE_KEY));

    // a bend above C stays a point of the route
    final PointSequence path = g.getEdgeRealizer(ab).getPath();
    path.clear();
    // A single bend at (115, -60), above c's box, which must survive as a point of the new route
    // once USE_BENDS is on.
    path.addPoint(115, -60);
    options.set("USE_BENDS", Boolean.TRUE);
    router.run(g);
    assertTrue(path.size() > 1);
    assertFalse(passesWithin(g, ab, c, 19.9));
    boolean via = false;
    for (int i = 0; i < path.size(); i++) {
      via |= path.getPoint(i).equals(new Point(115, -60));
    }
    assertTrue(via);
    assertEquals(0, g.getEdgeRealizer(dc).getPath().size());
    // With the selection restriction off and ROUTE_ONLY_NECESSARY still false, dc is routed as
    // well.
    options.set("SELECTION_ONLY", Boolean.FALSE);
    router.run(g);
    assertTrue(g.getEdgeRealizer(dc).getPath().size() > 0);
  }

  @Test
  void movesOverlappingNodesApartFirst() {
    final Graph g = new Graph();
    final Node a = node(g, 0, 0);
    // b's box at 10..40 by 5..35 overlaps a's box at 0..30 by 0..30.
    final Node b = node(g, 10, 5);
    g.createEdge(a, b);
    final OrganicEdgeRouter router = new OrganicEdgeRouter();
    router.getOptions().set("ALLOW_MOVING_NODES", Boolean.TRUE);
    router.run(g);
    final Rectangle2D ra = g.getNodeRealizer(a).getNodeState();
    final Rectangle2D rb = g.getNodeRealizer(b).getNodeState();
    assertEquals(30, rb.getWidth());
    // At least 10 of clear space must open along x or y, while b keeps its width of 30.
    assertTrue(Math.max(rb.getX() - ra.getMaxX(), rb.getY() - ra.getMaxY()) >= 10);
  }
}

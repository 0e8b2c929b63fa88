/*
 * Checks several tree layouts on the shared DefaultLayoutGraph field g, which the helpers fill:
 * node adds a 30 x 20 node, children hangs new nodes under one, and treeT and treeB build fixed
 * trees. subtree, child, right and bottom measure the result. assertClean checks that no two nodes
 * overlap and that every edge path is orthogonal, stays out of all node boxes and starts and ends
 * on the borders of its end nodes. A test that needs a fresh graph reassigns g before building,
 * because the helpers always add to the current field.
 */
package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.algo.TreeFactory;
import app.diagram.layout.Matrix2D;
import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.PointPath;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.tree.CompositeLayout;
import app.layout.tree.DirectedLayout;
import app.layout.tree.HighlightStates;
import app.view.Graph;

import org.junit.jupiter.api.Test;

class TreeLayoutsTest {
  /**
   * Tests that build several graphs reassign this field; node and children always use its current
   * value.
   */
  private DefaultLayoutGraph g = new DefaultLayoutGraph();

  /** Adds a 30 by 20 node at the origin. */
  private Node node() {
    final Node n = g.createNode();
    // Every node starts at the origin, so before a layout runs all nodes overlap.
    g.setSize(n, 30, 20);
    return n;
  }

  /** Adds the children to the node and returns them. */
  private Node[] children(Node n, int count) {
    final Node[] c = new Node[count];
    for (int i = 0; i < count; i++) {
      c[i] = node();
      g.createEdge(n, c[i]);
    }
    return c;
  }

  /** T: r -> a, b, c, d; a -> a1, a2; c -> c1; d -> d1, d2. Returns r, a, b, c, d. */
  private Node[] treeT() {
    final Node r = node();
    final Node[] c = children(r, 4);
    children(c[0], 2);
    children(c[2], 1);
    children(c[3], 2);
    return new Node[] {r, c[0], c[1], c[2], c[3]};
  }

  /** B: r -> a, b; a -> a1, a2; b -> b1, b2; a1 -> x, y. Returns r, a, b. */
  private Node[] treeB() {
    final Node r = node();
    final Node[] c = children(r, 2);
    // children returns a's two children; the first of them gets two more, giving a1 -> x, y.
    children(children(c[0], 2)[0], 2);
    children(c[1], 2);
    return new Node[] {r, c[0], c[1]};
  }

  private static Node child(Node n, int i) {
    // Steps along the out-edge list, so child order is the order in which the builders created the
    // edges.
    Edge e = n.firstOutEdge();
    while (i-- > 0) {
      e = e.nextOutEdge();
    }
    return e.target();
  }

  private static double right(LayoutGraph g, Node n) {
    return g.getX(n) + g.getWidth(n);
  }

  private static double bottom(LayoutGraph g, Node n) {
    return g.getY(n) + g.getHeight(n);
  }

  /** The box of the node and everything below it. */
  private Bounds subtree(Node n) {
    // Grows the node's box by the union with each child's subtree box, recursively; for example, a
    // node at (0, 0) with a child at (50, 40), both 30 x 20, gives x 0, y 0, width 80, height 60.
    Bounds b = g.nodeBounds(n);
    for (EdgeCursor ec = n.outEdges(); ec.ok(); ec.next()) {
      final Bounds c = subtree(ec.edge().target());
      final double x = Math.min(b.x, c.x);
      final double y = Math.min(b.y, c.y);
      b = new Bounds(x, y, Math.max(b.x + b.width, c.x + c.width) - x,
          Math.max(b.y + b.height, c.y + c.height) - y);
    }
    return b;
  }

  /**
   * No two nodes overlap; every edge runs orthogonally from the border of its source to that of
   * its target and crosses no node.
   */
  private static void assertClean(LayoutGraph g) {
    for (NodeCursor a = g.nodes(); a.ok(); a.next()) {
      for (NodeCursor b = g.nodes(); b.ok(); b.next()) {
        final Node m = a.node();
        final Node n = b.node();
        // Two boxes are disjoint when one lies wholly left of, right of, above or below the other;
        // the comparisons use <=, so boxes that only touch pass.
        assertTrue(m == n || right(g, m) <= g.getX(n) || right(g, n) <= g.getX(m)
            || bottom(g, m) <= g.getY(n) || bottom(g, n) <= g.getY(m), m + " " + n);
      }
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      final PointPath path = g.getPath(ec.edge());
      Point last = null;
      for (PointCursor pc = path.points(); pc.ok(); pc.next()) {
        final Point p = pc.point();
        // Consecutive points must share x or y, so every segment is horizontal or vertical.
        assertTrue(last == null || last.x == p.x || last.y == p.y, ec.edge().toString());
        // Segments are checked only from the second point on, once last is set; a segment passes
        // if it lies on or beyond one side of the node, so running along a border is allowed.
        for (NodeCursor nc = g.nodes(); last != null && nc.ok(); nc.next()) {
          final Node n = nc.node();
          assertTrue(Math.max(last.x, p.x) <= g.getX(n) || Math.min(last.x, p.x) >= right(g, n)
              || Math.max(last.y, p.y) <= g.getY(n) || Math.min(last.y, p.y) >= bottom(g, n),
              ec.edge() + " crosses " + n);
        }
        last = p;
      }
      assertOnBorder(g, ec.edge().source(), path.first());
      assertOnBorder(g, ec.edge().target(), path.last());
    }
  }

  private static void assertOnBorder(LayoutGraph g, Node n, Point p) {
    final boolean inX = p.x >= g.getX(n) && p.x <= right(g, n);
    final boolean inY = p.y >= g.getY(n) && p.y <= bottom(g, n);
    // A point is on the border when it lies on a vertical side within the node's y range or on a
    // horizontal side within its x range; corners satisfy both.
    assertTrue((p.x == g.getX(n) || p.x == right(g, n)) && inY
        || (p.y == g.getY(n) || p.y == bottom(g, n)) && inX, n + " " + p);
  }

  @Test
  void treeLayoutsPlaceTheSubtreesOnTheirSidesWithEdgesClearOfTheNodes() {
    // Both layouts must meet the same expectations, each on a fresh graph.
    for (Layouter layout : new Layouter[] {new SimpleTreeLayout(), new AlternatingTreeLayout()}) {
      g = new DefaultLayoutGraph();
      final Node[] t = treeT();
      layout.doLayout(g);
      assertClean(g);
      // the first half of the root's children lies left of it, the rest right
      for (int i = 1; i <= 4; i++) {
        final Bounds b = subtree(t[i]);
        // a and b must lie wholly left of the root's left side, and c and d wholly right of its
        // right side.
        assertTrue(i <= 2 ? b.x + b.width < g.getX(t[0]) : b.x > right(g, t[0]), layout + " " + i);
      }
      // The split repeats one level down: a's first child goes to a's left, and d's first child to
      // d's right.
      assertTrue(g.getX(child(t[1], 0)) < g.getX(t[1]) && g.getX(child(t[4], 0)) > g.getX(t[4]));
    }

    g = new DefaultLayoutGraph();
    Node[] b = treeB();
    new BinaryTreeSpacingLayout().doLayout(g);
    assertClean(g);
    // BinaryTreeSpacingLayout puts the first child's subtree wholly above the root and the second
    // child's wholly below it.
    assertTrue(subtree(b[1]).y + subtree(b[1]).height < g.getY(b[0]));
    assertTrue(subtree(b[2]).y > bottom(g, b[0]));

    g = new DefaultLayoutGraph();
    b = treeB();
    new CrossedBinaryTreeLayout().doLayout(g);
    assertClean(g);
    // CrossedBinaryTreeLayout puts a left and b right of the root; under each of them the first
    // child's subtree lies below and the second child lies above.
    assertTrue(right(g, b[1]) < g.getX(b[0]) && g.getX(b[2]) > right(g, b[0]));
    for (Node n : new Node[] {b[1], b[2]}) {
      assertTrue(subtree(child(n, 0)).y > bottom(g, n));
      assertTrue(bottom(g, child(n, 1)) < g.getY(n));
    }
  }

  @Test
  void onlyATreeIsLaidOut() {
    final SimpleTreeLayout layout = new SimpleTreeLayout();
    // An empty graph is not a tree for canLayout, yet doLayout on it must return without an
    // exception.
    assertFalse(layout.canLayout(g));
    layout.doLayout(g);
    final Node[] t = treeT();
    assertTrue(layout.canLayout(g));
    // An edge from d to a gives a two parents, so the graph stops being a tree and doLayout must
    // leave a at the origin.
    g.createEdge(t[4], t[1]);
    assertFalse(layout.canLayout(g));
    layout.doLayout(g);
    assertEquals(new Point(0, 0), g.getLocation(t[1]));

    // Assigning g as well makes node and children build into this graph; three is the effectively
    // final copy the lambda needs.
    final DefaultLayoutGraph three = g = new DefaultLayoutGraph();
    children(node(), 3);
    // A root with three children is rejected by the binary layout with IllegalStateException.
    assertThrows(IllegalStateException.class, () -> new BinaryTreeSpacingLayout().doLayout(three));
  }

  @Test
  void compositeMovesTheSecondGroupOffTheFirst() {
    final Node root = node();
    for (Node c : children(root, 4)) {
      for (Node k : children(c, 2)) {
        children(k, 1);
      }
    }
    new TreeLayoutBase() {
      protected void applyLayout() {
        super.applyLayout();
        // The whole tree built from layoutData is placed by a composite of two directed layouts
        // first, then each child of the root is placed again by its own DirectedLayout.
        placeSubtree(TreeFactory.createTree(layoutData), new CompositeLayout(Matrix2D.IDENTITY,
            new DirectedLayout(), new DirectedLayout()));
        for (EdgeCursor ec = root.outEdges(); ec.ok(); ec.next()) {
          placeSubtree(ec.edge().target(), new DirectedLayout());
        }
      }
    }.doLayout(g);
    assertClean(g);
    // The first child shares the root's top, and child 2 must start at least 20 below the node
    // reached through child 1, its second child and that child's only child.
    assertEquals(g.getY(root), g.getY(child(root, 0)));
    assertTrue(g.getY(child(root, 2)) >= bottom(g, child(child(child(root, 1), 1), 0)) + 20);
  }

  @Test
  void highlightFollowsTheLiveSelection() {
    final Graph g = new Graph();
    final Node a = g.createNode();
    final NodeHighlightMapper mapper = new NodeHighlightMapper(new NodeSelectionHolder(), g);
    // The mapper reads a's selection on each call, so selecting a after the mapper exists switches
    // the answer from NORMAL to HIGHLIGHTED.
    assertEquals(HighlightStates.NORMAL, mapper.get(a));
    g.getNodeRealizer(a).setSelected(true);
    assertEquals(HighlightStates.HIGHLIGHTED, mapper.get(a));
  }
}

package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.algo.TreeFactory;
import app.diagram.layout.Matrix2D;
import app.geom.Point;
import app.geom.PointCursor;
import app.geom.PointPath;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.tree.CompositeLayout;
import app.layout.tree.DirectedLayout;
import app.layout.tree.HighlightStates;
import app.view.Graph;

import org.junit.jupiter.api.Test;

class TreeLayoutsTest {
  /**
   * A root with the given number of children, each with two children with one child each. The
   * edge to the last grandchild points upwards.
   */
  private static Node tree(DefaultLayoutGraph g, int children) {
    final Node root = g.createNode();
    for (int i = 0; i < children; i++) {
      final Node c = g.createNode();
      g.createEdge(root, c);
      for (int j = 0; j < 2; j++) {
        final Node k = g.createNode();
        if (i == children - 1 && j == 1) {
          g.createEdge(k, c);
        } else {
          g.createEdge(c, k);
        }
        g.createEdge(k, g.createNode());
      }
    }
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      g.setSize(nc.node(), 30 + nc.node().index() % 3 * 10, 20);
    }
    return root;
  }

  private static Node child(Node n, int i) {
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

  /**
   * No two nodes overlap; every edge runs orthogonally from the border of its source to that of
   * its target.
   */
  private static void assertClean(LayoutGraph g) {
    for (NodeCursor a = g.nodes(); a.ok(); a.next()) {
      for (NodeCursor b = g.nodes(); b.ok(); b.next()) {
        final Node m = a.node();
        final Node n = b.node();
        assertTrue(m == n || right(g, m) <= g.getX(n) || right(g, n) <= g.getX(m)
            || bottom(g, m) <= g.getY(n) || bottom(g, n) <= g.getY(m), m + " " + n);
      }
    }
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      final PointPath path = g.getPath(ec.edge());
      Point last = null;
      for (PointCursor pc = path.points(); pc.ok(); pc.next()) {
        final Point p = pc.point();
        assertTrue(last == null || last.x == p.x || last.y == p.y, ec.edge().toString());
        last = p;
      }
      assertOnBorder(g, ec.edge().source(), path.first());
      assertOnBorder(g, ec.edge().target(), path.last());
    }
  }

  private static void assertOnBorder(LayoutGraph g, Node n, Point p) {
    final boolean inX = p.x >= g.getX(n) && p.x <= right(g, n);
    final boolean inY = p.y >= g.getY(n) && p.y <= bottom(g, n);
    assertTrue((p.x == g.getX(n) || p.x == right(g, n)) && inY
        || (p.y == g.getY(n) || p.y == bottom(g, n)) && inX, n + " " + p);
  }

  @Test
  void simpleLayoutPutsTheFirstHalfLeftAndTheRestRight() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = tree(g, 4);
    new SimpleTreeLayout().doLayout(g);
    assertClean(g);
    final Node c1 = child(root, 1);
    final Node c2 = child(root, 2);
    // the upward edge was turned round, so the last child has two children again
    assertEquals(2, child(root, 3).outDegree());
    assertTrue(right(g, c1) < g.getX(root) && right(g, child(c1, 0)) < g.getX(c1));
    assertTrue(g.getX(c2) > right(g, root) && g.getX(child(c2, 1)) > right(g, c2));
    // TOP: the right column starts at the root's top; turned by 180 degrees, the left one at its
    // bottom and grows upwards
    assertEquals(g.getY(root), g.getY(c2));
    assertEquals(bottom(g, root), bottom(g, child(root, 0)));
    assertTrue(g.getY(c1) < g.getY(child(root, 0)));
  }

  @Test
  void alternatingLayoutTurnsTheFirstHalfOfTheSubtrees() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = tree(g, 2);
    new AlternatingTreeLayout().doLayout(g);
    assertClean(g);
    final Node c0 = child(root, 0);
    final Node c1 = child(root, 1);
    // the root's children lie to its right in a column centred on it
    assertTrue(g.getX(c0) > right(g, root) && g.getX(c1) > right(g, root));
    assertEquals(g.getCenterY(root), (g.getY(c0) + bottom(g, c1)) / 2);
    // the constant placer puts both children of the turned child at one distance to its left
    assertEquals(right(g, child(c0, 0)), right(g, child(c0, 1)));
    assertTrue(right(g, child(c0, 0)) < g.getX(c0) && g.getX(child(c0, 0)) > right(g, root));
    assertTrue(g.getX(child(c1, 0)) > right(g, c1));
  }

  @Test
  void binaryLayoutPutsTheSubtreesAboveAndBelow() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = tree(g, 2);
    new BinaryTreeSpacingLayout().doLayout(g);
    assertClean(g);
    final Node up = child(root, 0);
    final Node down = child(root, 1);
    assertTrue(bottom(g, up) < g.getY(root) && bottom(g, child(up, 0)) < g.getY(up));
    assertTrue(g.getY(down) > bottom(g, root) && g.getY(child(down, 1)) > bottom(g, down));
    // spacing 1 between the subtrees of the lower child's children, turned so the first lies right
    final Node a = child(down, 0);
    final Node b = child(down, 1);
    final double gap = Math.min(g.getX(a), g.getX(child(a, 0)))
        - Math.max(right(g, b), right(g, child(b, 0)));
    assertEquals(1, gap, 1e-9);

    final DefaultLayoutGraph three = new DefaultLayoutGraph();
    tree(three, 3);
    assertThrows(IllegalStateException.class, () -> new BinaryTreeSpacingLayout().doLayout(three));
  }

  @Test
  void crossedLayoutPutsTheChildrenSidewaysAndTheirChildrenAboveAndBelow() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = tree(g, 2);
    new CrossedBinaryTreeLayout().doLayout(g);
    assertClean(g);
    final Node left = child(root, 0);
    final Node right = child(root, 1);
    assertTrue(right(g, left) < g.getX(root) && g.getX(right) > right(g, root));
    // BOTTOM: both side subtrees end level with the root
    assertEquals(bottom(g, root), bottom(g, child(child(left, 0), 0)));
    assertEquals(bottom(g, root), bottom(g, child(child(right, 0), 0)));
    for (Node n : new Node[] {left, right}) {
      assertTrue(g.getY(child(n, 0)) > bottom(g, n) && bottom(g, child(n, 1)) < g.getY(n));
      assertTrue(g.getY(child(child(n, 0), 0)) > bottom(g, child(n, 0)));
      assertTrue(bottom(g, child(child(n, 1), 0)) < g.getY(child(n, 1)));
    }

    // a child with three children is refused
    final DefaultLayoutGraph wide = new DefaultLayoutGraph();
    final Node r = tree(wide, 2);
    wide.createEdge(child(r, 1), wide.createNode());
    assertThrows(IllegalStateException.class, () -> new CrossedBinaryTreeLayout().doLayout(wide));
  }

  @Test
  void compositeMovesTheSecondGroupOffTheFirst() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    tree(g, 4);
    final Node[] tree = new Node[1];
    new TreeLayoutBase() {
      protected void applyLayout() {
        super.applyLayout();
        final Node root = TreeFactory.createTree(layoutData);
        tree[0] = root;
        placeSubtree(root, new DirectedLayout());
        placeNode(root, new CompositeLayout(Matrix2D.IDENTITY, new DirectedLayout(),
            new DirectedLayout()));
      }
    }.doLayout(g);
    final Node root = tree[0];
    assertClean(g);
    assertEquals(g.getY(root), g.getY(child(root, 0)));
    assertTrue(g.getY(child(root, 2)) >= bottom(g, child(child(child(root, 1), 1), 0)) + 20);
  }

  @Test
  void highlightFollowsTheLiveSelection() {
    final Graph g = new Graph();
    final Node a = g.createNode();
    final NodeHighlightMapper mapper = new NodeHighlightMapper(new NodeSelectionHolder(), g);
    assertEquals(HighlightStates.NORMAL, mapper.get(a));
    g.getNodeRealizer(a).setSelected(true);
    assertEquals(HighlightStates.HIGHLIGHTED, mapper.get(a));
  }
}

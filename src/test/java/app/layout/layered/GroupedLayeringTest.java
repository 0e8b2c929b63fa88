/*
 * Checks how LayeredLayouter lays out graphs with group nodes described through GroupingKeys: each
 * member names its parent by id, and the node with that id is flagged under GROUP_KEY. The fields
 * build five 30 by 24 nodes and a 100 by 80 group node on one graph. layOut adds the edges
 * a->b->c->d and e->d, and groupAndLayOut registers the maps that put b and c into G before
 * running the layout.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import java.util.Arrays;
import java.util.List;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class GroupedLayeringTest {
  /**
   * g must be initialised before the node fields, whose initialisers call node() on it.
   */
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();
  private final Node a = node(30);
  private final Node b = node(30);
  private final Node c = node(30);
  private final Node d = node(30);
  private final Node e = node(30);
  private final Node group = node(100);

  private Node node(double size) {
    final Node n = g.createNode();
    // The height is 0.8 of the width, so node(30) gives 30 by 24, the 24 in the row arithmetic
    // below.
    g.setSize(n, size, size * 0.8);
    return n;
  }

  private void layOut() {
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(c, d);
    g.createEdge(e, d);
    // The group starts at a stale, far-off location; the layout must move it to its content.
    g.setLocation(group, 500, 500);
    groupAndLayOut();
  }

  /** Lays the graph out with b and c in the group G. */
  private void groupAndLayOut() {
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    ids.set(group, "G");
    parents.set(b, "G");
    parents.set(c, "G");
    groups.setBool(group, true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    new LayeredLayouter().doLayout(g);
  }

  @Test
  void laysTheContentOfAGroupInConsecutiveRowsInItsPlace() {
    layOut();

    // a, b, c and d in four consecutive rows, G's insets (15) between G's rows and the others
    final double row = 24 + 20;
    assertEquals(g.getY(a) + row + 15, g.getY(b), 1e-9);
    assertEquals(g.getY(b) + row, g.getY(c), 1e-9);
    assertEquals(g.getY(c) + row + 15, g.getY(d), 1e-9);
    assertTrue(g.getY(e) < g.getY(d));
    assertEquals(6, g.nodeCount());
    assertEquals(4, g.edgeCount());
  }

  @Test
  void givesTheEdgesOfACycleThroughAGroupTheirOwnEndsBack() {
    // The back edge c->a closes a cycle through G; after the layout it must still run from c to a,
    // and the row steps stay those of the acyclic case.
    final Edge back = g.createEdge(c, a);
    layOut();

    assertSame(c, back.source());
    assertSame(a, back.target());
    assertEquals(g.getY(a) + 24 + 20 + 15, g.getY(b), 1e-9);
    assertEquals(g.getY(b) + 24 + 20, g.getY(c), 1e-9);
    assertEquals(5, g.edgeCount());
  }

  @Test
  void keepsEachGroupBoxClearOfAllButItsContentAndTheEdgesInside() {
    // G = {b, c, H}, H = {d, e}; a->b->c->d->e->f, a->x->f and the back edge e->b; e and x are wide
    final Node f = node(30);
    final Node x = node(30);
    final Node h = node(100);
    g.setSize(e, 120, 24);
    g.setSize(x, 120, 24);
    // Index order matters: entries 7 and 8 are the group nodes, given ids G and H, and parent
    // holds the parent id of each entry of all, so H lies inside G.
    final Node[] all = {a, b, c, d, e, f, x, group, h};
    final String[] parent = {null, "G", "G", "H", "H", null, null, null, "G"};
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    for (int i = 0; i < all.length; i++) {
      ids.set(all[i], i == 7 ? "G" : i == 8 ? "H" : "n" + i);
      parents.set(all[i], parent[i]);
    }
    groups.setBool(group, true);
    groups.setBool(h, true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    // Index pairs into all: a->b->c->d->e->f, a->x->f and the back edge e->b.
    final int[][] ends = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {4, 5}, {0, 6}, {6, 5}, {4, 1}};
    for (int[] end : ends) {
      g.createEdge(all[end[0]], all[end[1]]);
    }

    new LayeredLayouter().doLayout(g);

    // each box keeps off the nodes and groups but itself, its content and the group round it
    final List[] content = {Arrays.asList(group, b, c, h, d, e), Arrays.asList(group, h, d, e)};
    for (int k = 0; k < 2; k++) {
      final Bounds box = g.nodeBounds(k == 0 ? group : h);
      for (Node n : all) {
        assertTrue(content[k].contains(n) || box.distanceTo(g.nodeBounds(n)) > 0);
      }
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        // An edge with both ends in the content must lie wholly inside the box, bends included.
        if (content[k].contains(ec.edge().source()) && content[k].contains(ec.edge().target())) {
          for (Object p : g.getPath(ec.edge())) {
            assertTrue(box.contains((Point) p));
          }
        }
      }
    }
  }

  @Test
  void keepsANodeThatItsEdgePullsBetweenTheMembersOfAGroupOutOfTheGroup() {
    // b, c and d share a row, where the edge a->d pulled d between b and c
    g.createEdge(a, d);
    g.createEdge(a, b);
    groupAndLayOut();

    assertTrue(g.nodeBounds(group).distanceTo(g.nodeBounds(d)) > 0);
  }
}

package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class GroupedLayeringTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();
  private final Node a = node(30);
  private final Node b = node(30);
  private final Node c = node(30);
  private final Node d = node(30);
  private final Node e = node(30);
  private final Node group = node(100);

  private Node node(double size) {
    final Node n = g.createNode();
    g.setSize(n, size, size * 0.8);
    return n;
  }

  private void layOut() {
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(c, d);
    g.createEdge(e, d);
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
    g.setLocation(group, 500, 500);
    new LayeredLayouter().doLayout(g);
  }

  @Test
  void laysTheContentOfAGroupInConsecutiveRowsInItsPlace() {
    layOut();

    // a, b, c and d in four consecutive rows, e above d
    final double row = 24 + 20;
    assertEquals(g.getY(a) + row, g.getY(b), 1e-9);
    assertEquals(g.getY(b) + row, g.getY(c), 1e-9);
    assertEquals(g.getY(c) + row, g.getY(d), 1e-9);
    assertTrue(g.getY(e) < g.getY(d));
    assertEquals(6, g.nodeCount());
    assertEquals(4, g.edgeCount());
  }

  @Test
  void givesTheEdgesOfACycleThroughAGroupTheirOwnEndsBack() {
    final Edge back = g.createEdge(c, a);
    layOut();

    assertSame(c, back.source());
    assertSame(a, back.target());
    assertEquals(g.getY(a) + 24 + 20, g.getY(b), 1e-9);
    assertEquals(g.getY(b) + 24 + 20, g.getY(c), 1e-9);
    assertEquals(5, g.edgeCount());
  }
}

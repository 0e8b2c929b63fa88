/*
 * Checks GroupLayouter, which lays out each group's members with the wrapped core layouter and
 * then resizes the group node around them. Grouping is described by three node maps registered
 * under GroupingKeys: string ids, parent ids that refer to those strings, and boolean group marks.
 * The tests cover the default insets and insets given through GroupNodeSettings, snapping group
 * centres to a grid, and nested groups. They also check that the node and edge counts come back
 * unchanged.
 */
package layout.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.layered.LayeredLayouter;
import app.layout.organic.RadialLayout;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import org.junit.jupiter.api.Test;

class GroupLayouterTest {
  /** A group g holding a and b (edge a -> b) beside a top-level node c, with the grouping maps. */
  private static Node[] groupedGraph(DefaultLayoutGraph g) {
    final Node[] n = new Node[4];
    for (int i = 0; i < 4; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 30);
      g.setLocation(n[i], 7 * i, 3 * i);
    }
    g.createEdge(n[0], n[1]);
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap marks = g.createNodeMap();
    for (int i = 0; i < 4; i++) {
      // Ids are the strings n0 to n3, and parent ids must use the same strings; n3 becomes the
      // group g, and n2, having no parent, is the top-level node c.
      ids.set(n[i], "n" + i);
    }
    parents.set(n[0], "n3");
    parents.set(n[1], "n3");
    marks.setBool(n[3], true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    return n;
  }

  /** Asserts that the node lies in the group's box grown by the margin on every side. */
  private static void assertInside(LayoutGraph g, Node group, Node n, double margin) {
    // The box is widened by twice the margin, one margin on each side; every call passes 0, so the
    // node must lie exactly within the group's bounds.
    final Rectangle2D box = new Rectangle2D.Double(g.getX(group) - margin, g.getY(group) - margin,
        g.getWidth(group) + 2 * margin, g.getHeight(group) + 2 * margin);
    assertTrue(box.contains(g.getX(n), g.getY(n), g.getWidth(n), g.getHeight(n)), "node inside its group");
  }

  @Test
  void laysOutTheGroupContentOnItsOwnAndPutsItIntoTheResizedGroup() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = groupedGraph(g);
    final GroupLayouter layouter = new GroupLayouter(new LayeredLayouter());

    layouter.doLayout(g);

    // the group is sized to its two layered members plus insets of 15 on each side
    assertEquals(30 + 30, g.getWidth(n[3]), 1e-9);
    assertTrue(g.getHeight(n[3]) >= 30 + 30 + 30);
    assertInside(g, n[3], n[0], 0);
    assertInside(g, n[3], n[1], 0);
    // The edge a -> b puts b in a lower layer than a.
    assertTrue(g.getY(n[1]) > g.getY(n[0]));
    // The counts match the input, so no helper node or edge is left in the graph.
    assertEquals(4, g.nodeCount());
    assertEquals(1, g.edgeCount());

    // a bounds provider given as settings replaces the default insets
    final DefaultLayoutGraph g2 = new DefaultLayoutGraph();
    final Node[] n2 = groupedGraph(g2);
    // With zero insets the group is exactly as wide as its single column of members: 30.
    layouter.setSettings(new GroupNodeSettings(new Insets(0, 0, 0, 0)));
    layouter.doLayout(g2);
    assertEquals(30, g2.getWidth(n2[3]), 1e-9);
  }

  @Test
  void onAGridEachGroupStaysAroundItsContentWithItsCenterOnTheGrid() {
    // G1{a, b, G2{c, d}}, G3{h, i} and the top-level e, f; the groups are n[2], n[5], n[8]
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    // Entry i holds the parent id of n[i]; null means top level. n5 is itself a child of n2, which
    // gives one nested group.
    final String[] parent = {"n2", "n2", null, "n5", "n5", "n2", "n8", "n8", null, null, null};
    final Node[] n = new Node[parent.length];
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap marks = g.createNodeMap();
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      final boolean group = i == 2 || i == 5 || i == 8;
      // Groups start at 10 by 10, smaller than any member, so the containment checks pass only if
      // the layouter grows them.
      g.setSize(n[i], group ? 10 : 30, group ? 10 : 20);
      g.setLocation(n[i], 40 * i, 25 * (i % 4));
      ids.set(n[i], "n" + i);
      parents.set(n[i], parent[i]);
      marks.setBool(n[i], group);
    }
    // The step of 3 creates the edges n0->n1, n3->n4, n6->n7 and n9->n10; the last i is 9, so i +
    // 1 stays within the 11 nodes.
    for (int i = 0; i < n.length; i += 3) {
      g.createEdge(n[i], n[i + 1]);
    }
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
    final GroupLayouter layouter = new GroupLayouter(new RadialLayout());
    layouter.setGridSize(25);
    layouter.setSettings(new GroupNodeSettings(new Insets(10, 10, 10, 10)));

    layouter.doLayout(g);

    for (int i = 0; i < n.length; i++) {
      if (parent[i] != null) {
        // A parent id such as n5 loses its leading letter, leaving index 5 of the parent node.
        assertInside(g, n[Integer.parseInt(parent[i].substring(1))], n[i], 0);
      }
      if (marks.getBool(n[i])) {
        // IEEEremainder is 0 only for multiples of 25: a centre at 75 gives 0, while one at 80
        // gives 5 and fails.
        assertEquals(0, Math.IEEEremainder(g.getCenterX(n[i]), 25), 1e-9, "group center on the grid");
        assertEquals(0, Math.IEEEremainder(g.getCenterY(n[i]), 25), 1e-9, "group center on the grid");
      }
    }
  }

  @Test
  void nestedGroupsAreLaidOutInnermostFirstAndEachEndsInsideItsParent() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[5];
    for (int i = 0; i < 5; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 30, 30);
    }
    // n0 -> n1 inside the inner group n2, which sits with n3 inside the outer group n4
    g.createEdge(n[0], n[1]);
    // This edge joins the inner group node itself to a sibling, so inside n4 the group takes part
    // in the layout like any other member.
    g.createEdge(n[2], n[3]);
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap marks = g.createNodeMap();
    for (int i = 0; i < 5; i++) {
      ids.set(n[i], "n" + i);
    }
    parents.set(n[0], "n2");
    parents.set(n[1], "n2");
    parents.set(n[2], "n4");
    parents.set(n[3], "n4");
    marks.setBool(n[2], true);
    marks.setBool(n[4], true);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);

    new GroupLayouter(new LayeredLayouter()).doLayout(g);

    assertInside(g, n[2], n[0], 0);
    assertInside(g, n[2], n[1], 0);
    assertInside(g, n[4], n[2], 0);
    assertInside(g, n[4], n[3], 0);
    assertEquals(2, g.edgeCount());
  }
}

/*
 * Checks three grouping layouters on small graphs built with the node, group and box helpers.
 * GroupLayouter2 lets a core that ignores grouping see temporary member-to-group edges.
 * GroupingLayouter hides group nodes from its core and then fits them around their content.
 * GroupingSettings drives a delegate, either recursing into nested groups or not.
 */
package layout.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.layered.LayeredLayouter;
import graph.support.BalanceLayout;
import graph.support.DefaultLayerOrdering;
import graph.support.LayerSorter;
import graph.support.LayererAdapter;
import graph.support.Polygon2D;
import layout.orthogonal.OrthogonalEdgeRouter;

import java.awt.geom.Rectangle2D;
import java.util.List;

import org.junit.jupiter.api.Test;

class GroupingLayoutersTest {
  private static Node node(DefaultLayoutGraph g, double x, double y, double w, double h) {
    final Node n = g.createNode();
    g.setSize(n, w, h);
    g.setLocation(n, x, y);
    return n;
  }

  /** Registers ids, parent ids (child, parent pairs) and group marks. */
  private static void group(DefaultLayoutGraph g, Node[] groups, Node... childParentPairs) {
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap marks = g.createNodeMap();
    for (Node n : g.getNodeArray()) {
      // Ids are derived from node indices, so the parent ids built from parent.index() below refer
      // to the same strings.
      ids.set(n, "n" + n.index());
    }
    for (int i = 0; i < childParentPairs.length; i += 2) {
      // The varargs are read in pairs, child then parent; an odd count would make index i + 1 run
      // past the array's end.
      parents.set(childParentPairs[i], "n" + childParentPairs[i + 1].index());
    }
    for (Node n : groups) {
      marks.setBool(n, true);
    }
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, marks);
  }

  private static Rectangle2D box(LayoutGraph g, Node n) {
    return new Rectangle2D.Double(g.getX(n), g.getY(n), g.getWidth(n), g.getHeight(n));
  }

  @Test
  void groupLayouter2LetsTheCoreSeeMembersConnectedToTheirGroup() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 0, 30, 30);
    final Node b = node(g, 0, 0, 30, 30);
    final Node grp = node(g, 0, 0, 30, 30);
    // Both a and b are children of grp.
    group(g, new Node[] {grp}, a, grp, b, grp);
    final GroupLayouter2 layouter = new GroupLayouter2();
    // a layered core that reads no grouping (LayeredLayouter lays out groups level by level)
    layouter.setCoreLayouter(new LayererAdapter(
        new Polygon2D(new DefaultLayerOrdering(), new LayerSorter(), new BalanceLayout())));

    layouter.doLayout(g);

    // the temporary edges member -> group put the group one layer below its members
    assertTrue(g.getY(grp) >= g.getY(a) + 30);
    assertTrue(g.getY(grp) >= g.getY(b) + 30);
    // The graph had no edges before, so a count of 0 means the temporary member-to-group edges
    // were removed.
    assertEquals(0, g.edgeCount());
  }

  @Test
  void groupingLayouterHidesGroupsFromTheCoreAndFitsThemAroundTheirContent() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 0, 10, 10);
    final Node b = node(g, 0, 40, 10, 10);
    final Node c = node(g, 200, 0, 10, 10);
    // The group starts at 300 by 300 around a, b and c, so it would block a -> c if the router saw
    // it.
    final Node grp = node(g, -100, -100, 300, 300);
    final Edge ac = g.createEdge(a, c);
    group(g, new Node[] {grp}, a, grp, b, grp);
    final GroupingLayouter layouter = new GroupingLayouter(new OrthogonalEdgeRouter());

    layouter.doLayout(g);

    // the old group box was no obstacle for the router
    assertEquals(List.of(), g.getPointList(ac));
    // Worked numbers: a and b span x 0 to 10 and y 0 to 50; with 15 on each side this gives x -15,
    // y -15, width 40 and height 80.
    assertEquals(new Rectangle2D.Double(-15, -15, 40, 80), box(g, grp));
    assertEquals(4, g.nodeCount());
    // The group node is back in the graph, with its mark still readable under GROUP_KEY.
    assertTrue(g.getDataMap(GroupingKeys.GROUP_KEY).getBool(grp));
  }

  @Test
  void nestedGroupsAreLaidOutInnermostFirstAndMovedWithTheirGroup() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 0, 30, 30);
    final Node b = node(g, 0, 0, 30, 30);
    final Node c = node(g, 0, 0, 30, 30);
    final Node inner = node(g, 0, 0, 10, 10);
    final Node outer = node(g, 0, 0, 10, 10);
    g.createEdge(a, b);
    g.createEdge(c, inner);
    // The pairs put a and b in inner, and inner and c in outer.
    group(g, new Node[] {inner, outer}, a, inner, b, inner, inner, outer, c, outer);
    final GroupingSettings settings = new GroupingSettings();
    // Enabled here; the test without recursion below leaves this setting at its default.
    settings.setEnabled(true);
    settings.setDelegate(new LayeredLayouter());

    settings.doLayout(g);

    final Rectangle2D in = box(g, inner);
    final Rectangle2D out = box(g, outer);
    assertTrue(in.contains(box(g, a)) && in.contains(box(g, b)));
    assertTrue(g.getY(b) > g.getY(a));
    // c lies above the inner group, which moved down and took a and b along
    assertTrue(g.getY(c) + 30 <= in.getY());
    assertTrue(out.contains(in) && out.contains(box(g, c)));
    // a sits exactly 15 below the inner group's top edge, matching the default inset.
    assertEquals(in.getY() + 15, g.getY(a), 1e-9);
  }

  @Test
  void withoutRecursionGroupsKeepTheArrangementOfTheirContent() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 0, 30, 30);
    final Node b = node(g, 100, 0, 30, 30);
    final Node c = node(g, 0, 0, 30, 30);
    final Node grp = node(g, 0, 0, 10, 10);
    g.createEdge(a, b);
    g.createEdge(c, grp);
    group(g, new Node[] {grp}, a, grp, b, grp);
    final GroupingSettings settings = new GroupingSettings();
    settings.setDelegate(new LayeredLayouter());

    settings.doLayout(g);

    // a and b stay side by side; the group, laid out below c, took them along
    assertEquals(g.getX(a) + 100, g.getX(b), 1e-9);
    assertEquals(g.getY(a), g.getY(b), 1e-9);
    // Worked numbers: a and b together span 100 + 30 = 130 by 30; adding 15 on each side gives 160
    // by 60, with the box starting 15 above and left of a.
    assertEquals(new Rectangle2D.Double(g.getX(a) - 15, g.getY(a) - 15, 160, 60), box(g, grp));
    assertTrue(g.getY(c) + 30 <= g.getY(grp));
  }

  @Test
  void groupingLayouterAnswersCanLayoutWithoutMovingTheGroups() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 0, 0, 10, 10);
    final Node grp = node(g, -100, -100, 300, 300);
    group(g, new Node[] {grp}, a, grp);

    // Only canLayout is called; the asserts below show that the group's box and the node count are
    // left as they were.
    assertTrue(new GroupingLayouter(new OrthogonalEdgeRouter()).canLayout(g));

    assertEquals(new Rectangle2D.Double(-100, -100, 300, 300), box(g, grp));
    assertEquals(2, g.nodeCount());
  }
}

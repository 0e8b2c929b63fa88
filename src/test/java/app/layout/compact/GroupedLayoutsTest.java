/*
 * Checks the layouts that handle a group node together with its members. grouped builds one group
 * holding two children plus one top-level node, and registers id, parent and group-flag mappings
 * under the grouping keys. Each test runs a layout and compares node boxes, which box builds from
 * the top-left corner and size.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.force.StagedLayouter;
import app.util.Mapping;
import java.awt.geom.Rectangle2D;
import layout.grouping.GroupNodeSettings;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class GroupedLayoutsTest {
  /**
   * Returns a group node (30 x 30 at 500, 500) holding c1 and c2 (20 x 20 at 0, 0 and 100, 0), and
   * a top-level node at -300, 300 tied to c2 and to the group.
   */
  private static Node[] grouped(DefaultLayoutGraph g) {
    final Node[] n = {g.createNode(), g.createNode(), g.createNode(), g.createNode()};
    // Pairs of center coordinates, one pair per node in the order group, c1, c2, top-level node.
    final double[] at = {500, 500, 0, 0, 100, 0, -300, 300};
    for (int i = 0; i < n.length; i++) {
      // Only the group is 30 x 30, so its starting box spans 485 to 515 on both axes.
      g.setSize(n[i], i == 0 ? 30 : 20, i == 0 ? 30 : 20);
      g.setCenter(n[i], at[2 * i], at[2 * i + 1]);
    }
    g.createEdge(n[1], n[2]);
    g.createEdge(n[2], n[3]);
    g.createEdge(n[3], n[0]);
    // Each node serves as its own id, so the parent mapping can return the group node itself as
    // the parent id.
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, new Mapping() {
      public Object get(Object node) {
        return node;
      }
    });
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, new Mapping() {
      public Object get(Object node) {
        // Only c1 and c2 have a parent; the group and the top-level node sit at the root.
        return node == n[1] || node == n[2] ? n[0] : null;
      }
    });
    g.addDataProvider(GroupingKeys.GROUP_KEY, new Mapping() {
      public Object get(Object node) {
        return Boolean.valueOf(node == n[0]);
      }
    });
    return n;
  }

  private static Rectangle2D box(DefaultLayoutGraph g, Node n) {
    return new Rectangle2D.Double(g.getX(n), g.getY(n), g.getWidth(n), g.getHeight(n));
  }

  @Test
  void delegatingLayoutFitsTheGroupAroundItsMembers() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] n = grouped(g);
    DelegatingLayout layout = new DelegatingLayout();
    // StressLayout becomes the core layouter, while the top level is left to the default delegate.
    layout.setCoreLayouter(new StressLayout());

    layout.doLayout(g);

    assertTrue(box(g, n[0]).contains(box(g, n[1])) && box(g, n[0]).contains(box(g, n[2])));
    // the default delegate compacts the top level without overlap
    assertFalse(box(g, n[0]).intersects(box(g, n[3])), box(g, n[0]) + " " + box(g, n[3]));

    // a marked group keeps its own box inside its bounds
    g = new DefaultLayoutGraph();
    n = grouped(g);
    final Node group = n[0];
    // The provider registered under "marked" flags only the group, and it matches the key passed
    // to ConditionalBoundsProvider below.
    g.addDataProvider("marked", new Mapping() {
      public Object get(Object node) {
        return Boolean.valueOf(node == group);
      }
    });
    layout = new DelegatingLayout();
    layout.setLayouter(new ConditionalBoundsProvider(new GroupNodeSettings(), "marked"));

    layout.doLayout(g);

    // 485, 485, 30, 30 is the group's starting box, so the group may grow around its members but
    // must still cover where it was.
    assertTrue(box(g, group).contains(new Rectangle2D.Double(485, 485, 30, 30)));
    assertTrue(box(g, group).contains(box(g, n[1])) && box(g, group).contains(box(g, n[2])));
  }

  @Test
  void compactLayoutFitsTheGroupsInMode2() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = grouped(g);
    final CompactLayout layout = new CompactLayout(new StagedLayouter());
    // In mode 2 with bounds size 10 the group must equal the union of its members' boxes grown by
    // 10 on every side; e.g. members left at their start would span -10..110 by -10..10, making
    // the group -20..120 by -20..20.
    layout.setMode(2);
    layout.setBoundsSize(10);

    layout.doLayout(g);

    final Rectangle2D content = box(g, n[1]).createUnion(box(g, n[2]));
    assertEquals(new Rectangle2D.Double(content.getX() - 10, content.getY() - 10,
        content.getWidth() + 20, content.getHeight() + 20), box(g, n[0]));
  }

  @Test
  void compactLayoutMovesOnlyTheTopLevelInMode1() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = grouped(g);
    final StagedLayouter core = new StagedLayouter();
    // The filter reads CompactLayout.SUBSET_KEY; after the run that key must have no data map and
    // the graph must hold no registered node maps, so whatever the layout installs is removed
    // again.
    core.addPreStage(new FixedNodeFilter(CompactLayout.SUBSET_KEY));
    final CompactLayout layout = new CompactLayout(core);
    layout.setMode(1);

    layout.doLayout(g);

    // the group's content stays where it was; the top-level nodes move
    assertEquals(0, g.getCenterX(n[1]), 1e-9);
    assertEquals(100, g.getCenterX(n[2]), 1e-9);
    assertEquals(0, g.getCenterY(n[2]), 1e-9);
    // The group node counts as top level here, so like the other top-level node it must leave its
    // starting x (500 and -300).
    assertTrue(g.getCenterX(n[0]) != 500 && g.getCenterX(n[3]) != -300);
    assertNull(g.getDataMap(CompactLayout.SUBSET_KEY));
    assertEquals(0, g.getRegisteredNodeMaps().length);
  }
}

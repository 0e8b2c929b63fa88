/*
 * Tests OrderOptimizer, which gives an order to each swimlane key found through a node map and
 * reports it through setOrder. It also tests LayoutFlags, which reads the group hierarchy from the
 * grouping keys. The first test shows regular lanes keeping their index order while a port lane is
 * placed by the lane it connects to. The second adds a group so that the lanes of its direct
 * children end up side by side. The last test covers LayoutFlags on a flat and a grouped graph,
 * including dispose releasing the node maps it registered.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeBoolMap;

import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

import org.junit.jupiter.api.Test;

class OrderOptimizerTest {
  /** A swimlane key that remembers the order it gets. */
  private static final class Lane implements SwimlaneInfo {
    private final int index;
    private final boolean port;
    /**
     * Starts at -1 so that an untouched lane is visible; the tests read it directly after
     * optimize.
     */
    private int order = -1;

    Lane(int index, boolean port) {
      this.index = index;
      this.port = port;
    }

    public int getIndex() {
      return index;
    }

    public boolean isPort() {
      return port;
    }

    public void setOrder(int order) {
      this.order = order;
    }
  }

  /**
   * Creates a node and puts it into the given lane; several nodes may share one Lane object.
   */
  private static Node node(DataHolder g, NodeBoolMap lanes, Lane lane) {
    final Node n = g.createNode();
    lanes.set(n, lane);
    return n;
  }

  @Test
  void placesPortLanesNextToTheLanesTheyConnectAndKeepsTheOthersInOrder() {
    final DataHolder g = new DataHolder();
    final NodeBoolMap lanes = g.createNodeMap();
    final Lane r0 = new Lane(0, false);
    final Lane r1 = new Lane(1, false);
    final Lane r2 = new Lane(2, false);
    final Lane p = new Lane(0, true);
    final Node n0 = node(g, lanes, r0);
    final Node n1 = node(g, lanes, r1);
    final Node n2 = node(g, lanes, r2);
    g.createEdge(n0, n1);
    for (int i = 0; i < 3; i++) {
      // these edges would rather have r2 next to r0, but regular lanes keep their order
      g.createEdge(n0, n2);
    }
    // Two different nodes in the port lane p, one sending to n2 and one receiving from it, so p
    // connects only to r2.
    g.createEdge(node(g, lanes, p), n2);
    g.createEdge(n2, node(g, lanes, p));
    // A node with no lane and no edges, which optimize has to pass over.
    g.createNode();

    OrderOptimizer.optimize(g, lanes);

    assertEquals(0, r0.order);
    assertEquals(1, r1.order);
    assertEquals(2, r2.order);
    // The port lane takes the place right after r2, the only lane it is linked to.
    assertEquals(3, p.order);
  }

  @Test
  void pullsTogetherTheLanesOfTheChildrenOfAGroup() {
    final DataHolder g = new DataHolder();
    final NodeBoolMap lanes = g.createNodeMap();
    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    final Lane r0 = new Lane(0, false);
    final Lane r1 = new Lane(1, false);
    final Lane r2 = new Lane(2, false);
    final Lane p = new Lane(0, true);
    final Lane q = new Lane(1, true);
    final Node group = g.createNode();
    ids.set(group, "G");
    groups.setBool(group, true);
    final Node inner = g.createNode();
    ids.set(inner, "H");
    groups.setBool(inner, true);
    parents.set(inner, "G");
    parents.set(node(g, lanes, r0), "G");
    // The group G directly holds the nodes of r0 and p, so those two lanes are the ones pulled
    // together.
    parents.set(node(g, lanes, p), "G");
    // a lane inside a nested group is no child of the outer group
    parents.set(node(g, lanes, r2), "H");
    node(g, lanes, r1);
    node(g, lanes, q);

    OrderOptimizer.optimize(g, lanes, 5, OrderOptimizer.MODE_DIAGONAL);

    assertEquals(1, Math.abs(p.order - r0.order));
    // Pulling p next to r0 must still keep the regular lanes in index order.
    assertTrue(r0.order < r1.order && r1.order < r2.order);
  }

  @Test
  void readsTheGroupHierarchyFromTheGroupingKeys() {
    final DataHolder g = new DataHolder();
    final Node group = g.createNode();
    final Node child = g.createNode();
    final Node top = g.createNode();
    assertTrue(LayoutFlags.isFlat(g));
    final LayoutFlags flat = new LayoutFlags(g);
    // Without grouping keys every node counts as a top-level child, listed under the null parent.
    assertEquals(3, flat.getChildren(null).size());
    assertFalse(flat.isGroupNode(group));
    flat.dispose();

    final NodeBoolMap ids = g.createNodeMap();
    final NodeBoolMap parents = g.createNodeMap();
    final NodeBoolMap groups = g.createNodeMap();
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, ids);
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, parents);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    ids.set(group, "G");
    ids.set(child, "C");
    parents.set(child, "G");
    // A parent id that no node carries leaves top without a parent.
    parents.set(top, "unknown");
    groups.setBool(group, true);
    final int maps = g.getRegisteredNodeMaps().length;

    final LayoutFlags flags = new LayoutFlags(g);
    assertTrue(LayoutFlags.isGrouped(g));
    assertTrue(flags.isGroupNode(group));
    assertSame(group, flags.getParent(child));
    assertNull(flags.getParent(top));
    assertEquals(1, flags.getChildren(group).size());
    // The null parent holds group and top; child sits under group and has no children of its own.
    assertEquals(2, flags.getChildren(null).size());
    assertEquals(0, flags.getChildren(child).size());
    flags.dispose();
    // dispose unregisters whatever node maps the flags created, so the count is back to what it
    // was before.
    assertEquals(maps, g.getRegisteredNodeMaps().length);
  }
}

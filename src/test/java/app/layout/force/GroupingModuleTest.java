/*
 * Checks how group nodes, declared through the three GroupingKeys data providers, take part in the
 * staged force layout. Group nodes are sized to hold their members and pulled toward them. A
 * partial grouping must converge close to the ungrouped layout. SelfLoopRouter keeps members
 * inside a fixed group box, and OverlapRemover squeezes members that a core layouter spread out
 * back into the group's inset box. The helpers build nodes and a single grouping per graph, and
 * the tests check positions, iteration counts and that every node map registered during the run is
 * released.
 */
package app.layout.force;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.util.IntegerUtil;
import app.util.Mapping;
import java.util.Arrays;
import java.util.List;
import layout.grouping.GroupingKeys;

import org.junit.jupiter.api.Test;

class GroupingModuleTest {
  /** Puts the members into the group through the grouping data providers. */
  private static void group(DefaultLayoutGraph g, Node group, Node... members) {
    // The parent provider looks members up in this list on every query, so the members are fixed
    // when group is called.
    final List content = Arrays.asList(members);
    g.addDataProvider(GroupingKeys.NODE_ID_KEY, new Mapping() {
      public Object get(Object node) {
        return node;
      }
    });
    g.addDataProvider(GroupingKeys.PARENT_ID_KEY, new Mapping() {
      public Object get(Object node) {
        return content.contains(node) ? group : null;
      }
    });
    g.addDataProvider(GroupingKeys.GROUP_KEY, new Mapping() {
      public Object get(Object node) {
        return Boolean.valueOf(node == group);
      }
    });
  }

  private static Node node(DefaultLayoutGraph g, double size, double x, double y) {
    final Node n = g.createNode();
    g.setSize(n, size, size);
    g.setCenter(n, x, y);
    return n;
  }

  /** Tells whether the box of the node lies in the box. */
  private static boolean inside(Bounds box, LayoutGraph g, Node n) {
    // Both the top-left and the bottom-right corner of the node must lie in the box, which for
    // axis-aligned boxes means the whole node box does.
    return box.contains(g.getX(n), g.getY(n))
        && box.contains(g.getX(n) + g.getWidth(n), g.getY(n) + g.getHeight(n));
  }

  @Test
  void groupNodeIsSizedForItsChildrenAndPulledToThem() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    // The group starts far from its children at (0, 0) and (100, 0). The third node at (-400, 300)
    // is not a member and has no edges.
    final Node group = node(g, 30, 500, 500);
    final Node c1 = node(g, 10, 0, 0);
    final Node c2 = node(g, 10, 100, 0);
    node(g, 10, -400, 300);
    group(g, group, c1, c2);
    // The post-stage writes into a one-element array because an anonymous class cannot assign a
    // local variable.
    final double[] radius = new double[1];
    final StagedLayouter layouter = new StagedLayouter();
    // A post-stage sees the node data after the iterations, while the grouping is still in place.
    layouter.addPostStage(new LayoutListener() {
      public void apply(LayoutContext context, LayoutResult result) {
        radius[0] = result.getNodeData(group).getRadius();
        assertTrue(result.getNodeData(group).isGroup());
        assertTrue(result.getNodeData(group).isFixed());
        assertEquals(result.getNodeData(group), result.getNodeData(c1).getParent());
      }
    });

    layouter.doLayout(g);

    // the group ball holds the children: half their extent of 110 is at least 55
    assertTrue(radius[0] >= 55, "radius " + radius[0]);
    final double midX = (g.getCenterX(c1) + g.getCenterX(c2)) / 2;
    final double midY = (g.getCenterY(c1) + g.getCenterY(c2)) / 2;
    // The group center must end within 15 of the midpoint between the two children, wherever it
    // started.
    assertTrue(Math.hypot(g.getCenterX(group) - midX, g.getCenterY(group) - midY) < 15,
        "group at " + g.getCenterX(group) + "," + g.getCenterY(group) + ", children around "
        + midX + "," + midY);
    // the grouping is released again
    assertEquals(0, g.getRegisteredNodeMaps().length);
  }

  /**
   * Lays out a ring of six 20x20 nodes and a hub joined to the first, third and fifth, with the
   * first three in a 30x30 group node when grouped; returns the iterations and the center of the
   * ring and hub.
   */
  private static double[] ringWithHub(boolean grouped) {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[7];
    for (int i = 0; i < 6; i++) {
      // The six nodes sit on a circle of radius 120 at 60-degree steps, so node 0 starts at (120,
      // 0) and node 3 at (-120, 0).
      n[i] = node(g, 20, 120 * Math.cos(i * Math.PI / 3), 120 * Math.sin(i * Math.PI / 3));
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    // The hub starts near the ring center and is joined to nodes 0, 2 and 4; the previous line
    // closes the ring with the edge 5 to 0.
    n[6] = node(g, 20, 10, 0);
    g.createEdge(n[5], n[0]);
    for (int i = 0; i < 6; i += 2) {
      g.createEdge(n[6], n[i]);
    }
    // The 30x30 group node starts at (200, 200), away from the ring, and is too small for three
    // 20x20 members.
    final Node group = grouped ? node(g, 30, 200, 200) : null;
    if (grouped) {
      group(g, group, n[0], n[1], n[2]);
    }
    final StagedLayouter layouter = new StagedLayouter();
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(3000);

    layouter.doLayout(g);

    // The grouped flag is part of the loop condition, so the ungrouped run skips these checks.
    for (int i = 0; grouped && i < n.length; i++) {
      final Bounds box = g.nodeBounds(group);
      // Members 0 to 2 must lie wholly in the group box, while nodes 3 to 6 only need their
      // centers outside it.
      assertTrue(i < 3 ? inside(box, g, n[i]) : !box.contains(g.getCenterX(n[i]), g.getCenterY(n[i])),
          "node " + i + " at " + g.getCenterX(n[i]) + "," + g.getCenterY(n[i]));
    }
    double x = 0;
    double y = 0;
    for (int i = 0; i < n.length; i++) {
      // The ring and the hub give seven centers, and each one adds a seventh of its coordinate to
      // the mean.
      x += g.getCenterX(n[i]) / n.length;
      y += g.getCenterY(n[i]) / n.length;
    }
    return new double[] {layouter.getLayoutGraph().getIteration(), x, y};
  }

  @Test
  void partialGroupConvergesInPlaceAndEnclosesItsMembers() {
    final double[] plain = ringWithHub(false);
    final double[] grouped = ringWithHub(true);

    // The grouped run may take up to three times the plain run's iterations plus 50, for example
    // fewer than 650 when the plain run needs 200.
    assertTrue(grouped[0] < 3 * plain[0] + 50, grouped[0] + " iterations");
    // The mean centers of both runs must lie within 100 of each other, so grouping must not shift
    // the whole drawing far.
    assertTrue(Math.hypot(grouped[1] - plain[1], grouped[2] - plain[2]) < 100);
  }

  /** A 200x200 group node at the origin with three of six 20x20 nodes, joined in a chain. */
  private static Node[] chainAroundGroup(DefaultLayoutGraph g) {
    final Node[] n = new Node[7];
    // A 200x200 group centered at (100, 100) covers (0, 0) to (200, 200).
    n[6] = node(g, 200, 100, 100);
    // Members 0 and 1 start inside the group box and member 2 outside it at x 260. Non-member 3
    // starts inside at (100, 120), while non-members 4 and 5 start outside.
    final double[][] at = {{50, 50}, {150, 60}, {260, 100}, {100, 120}, {-80, 40}, {120, 260}};
    for (int i = 0; i < 6; i++) {
      n[i] = node(g, 20, at[i][0], at[i][1]);
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }
    group(g, n[6], n[0], n[1], n[2]);
    return n;
  }

  @Test
  void selfLoopRouterCagesTheGroupContent() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = chainAroundGroup(g);
    // edges to the nodes outside pull the members against the cage
    g.createEdge(n[0], n[5]);
    g.createEdge(n[1], n[4]);
    g.createEdge(n[2], n[4]);
    final StagedLayouter layouter = new StagedLayouter();
    // The router is given the layouter, and the assertion after the run expects the edge stage
    // list to be back to the size counted here.
    layouter.addPreStage(new SelfLoopRouter(layouter));
    final int models = layouter.getEdgeStages().size();

    layouter.doLayout(g);

    // The group box must be unchanged, with the same origin and size as before the run.
    assertEquals(new Bounds(0, 0, 200, 200), g.nodeBounds(n[6]));
    for (int i = 0; i < 6; i++) {
      // Members must end inside the group box shrunk by 5 on every side, and the boxes of
      // non-members must not touch the group box at all.
      assertTrue(i < 3 ? inside(new Bounds(5, 5, 190, 190), g, n[i])
          : !Bounds.intersects(g.nodeBounds(n[6]), g.nodeBounds(n[i])), "node " + i);
    }
    assertEquals(models, layouter.getEdgeStages().size());
    assertEquals(0, g.getRegisteredNodeMaps().length);
  }

  @Test
  void cagedRunEndsBeforeItsCap() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node group = g.createNode();
    // This group of 140x60 is much smaller than the 200x200 one, and two of its four members start
    // outside it at (90, 10) and (100, 0).
    g.setSize(group, 140, 60);
    final double[][] at = {{30, 40}, {90, 10}, {100, 0}, {50, 20}, {-200, 100}, {0, -100}};
    final Node[] n = new Node[6];
    for (int i = 0; i < 6; i++) {
      n[i] = node(g, 20, at[i][0], at[i][1]);
    }
    // a path of four members in a small group, its ends tied to a node outside each
    for (int i = 1; i < 4; i++) {
      g.createEdge(n[i - 1], n[i]);
    }
    g.createEdge(n[0], n[4]);
    g.createEdge(n[3], n[5]);
    group(g, group, n[0], n[1], n[2], n[3]);
    final StagedLayouter layouter = new StagedLayouter();
    layouter.addPreStage(new SelfLoopRouter(layouter));
    ((ConvergenceChecker) layouter.getNodeSorter()).setMaxIterations(3000);

    layouter.doLayout(g);

    final int iterations = layouter.getLayoutGraph().getIteration();
    // Reaching the cap of 3000 would mean the caged run never settled.
    assertTrue(iterations < 3000, iterations + " iterations");
    for (int i = 0; i < 4; i++) {
      assertTrue(inside(g.nodeBounds(group), g, n[i]), "node " + i);
    }
  }

  @Test
  void overlapRemoverFitsTheGroupContentIntoTheInsetBox() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = chainAroundGroup(g);
    // The provider is built from Boolean.TRUE and registered under the key for selected groups.
    g.addDataProvider(ForceKeys.SELECTED_GROUPS_KEY, IntegerUtil.wrap(Boolean.TRUE));
    // the core spreads the content of the group to 300 wide
    final OverlapRemover remover = new OverlapRemover(new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        for (int i = 0; i < 3; i++) {
          graph.setCenter(n[i], -40 + 140 * i, 100 + 40 * i);
        }
      }
    });

    remover.doLayout(g);

    for (int i = 0; i < 3; i++) {
      assertTrue(inside(new Bounds(5, 5, 190, 190), g, n[i]), "node " + i);
    }
    // The remover must leave the non-members where they started and must leave no extra nodes in
    // the graph.
    assertEquals(100, g.getCenterX(n[3]), 1e-9);
    assertEquals(260, g.getCenterY(n[5]), 1e-9);
    assertEquals(7, g.nodeCount());
  }
}

/*
 * Tests OrganicLayouter with node groups. Six overlapping nodes are split into "left" and "right"
 * through GROUP_KEY. A stub core layouter only counts the edges it receives and moves nothing. The
 * test checks that the core saw one edge, that only the real edge remains afterwards, that centres
 * are spread apart, and that each group stays compact compared with the gap between groups.
 */
package app.layout.organic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.layout.LayoutGraph;
import app.layout.Layouter;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OrganicLayouterTest {
  private static double distance(DefaultLayoutGraph g, Node a, Node b) {
    return Math.hypot(g.getCenterX(a) - g.getCenterX(b), g.getCenterY(a) - g.getCenterY(b));
  }

  @Test
  void pullsGroupMembersTogetherAndHidesTheAuxiliaryEdgesFromTheCore() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 20, 20);
      // Columns come from i % 3 and rows from i / 3, 10 apart. With 20 by 20 nodes, every node
      // starts overlapping its neighbours.
      g.setCenter(n[i], 10 * (i % 3), 10 * (i / 3));
    }
    Edge real = g.createEdge(n[0], n[3]);
    NodeBoolMap groups = g.createNodeMap();
    for (int i = 0; i < n.length; i++) {
      groups.set(n[i], i < 3 ? "left" : "right");
    }
    g.addDataProvider(OrganicLayouter.GROUP_KEY, groups);
    List<Integer> edgesSeenByCore = new ArrayList<>();
    OrganicLayouter layouter = new OrganicLayouter();
    Layouter core = new Layouter() {
      public boolean canLayout(LayoutGraph graph) {
        return true;
      }

      public void doLayout(LayoutGraph graph) {
        // Recording edgeCount per call shows how often the core runs and how many edges it sees.
        edgesSeenByCore.add(graph.edgeCount());
      }
    };
    layouter.setCoreLayouter(core);

    layouter.doLayout(g);

    // A single entry of 1 means one core run that saw only the real edge.
    assertEquals(List.of(1), edgesSeenByCore);
    // Only the real edge is left in g after doLayout.
    assertEquals(List.of(real), new ArrayList<>(new EdgeList(g.edges())));
    assertEquals(core, layouter.getCoreLayouter());
    double inside = 0;
    double across = Double.MAX_VALUE;
    for (int i = 0; i < n.length; i++) {
      for (int j = i + 1; j < n.length; j++) {
        double d = distance(g, n[i], n[j]);
        // Centres must end more than one node width apart.
        assertTrue(d > 20, "nodes " + i + " and " + j + " overlap");
        if (i < 3 == j < 3) {
          inside = Math.max(inside, d);
        } else {
          across = Math.min(across, d);
        }
      }
    }
    // The widest pair within a group must be less than twice the closest pair across the groups.
    assertTrue(inside < across * 2, inside + " " + across);
  }
}

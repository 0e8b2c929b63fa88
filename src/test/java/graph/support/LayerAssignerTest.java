/*
 * Checks LayerAssigner both alone and inside Polygon2D. Layers follow edge direction, a spacing
 * setting spreads out a crowded layer, and group nodes are left out. Node and edge counts come
 * back unchanged.
 */
package graph.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import app.util.IntegerUtil;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;

import org.junit.jupiter.api.Test;

class LayerAssignerTest {
  /**
   * Every node is 20 by 10, and edges are given as index pairs into the node array.
   */
  private static DefaultLayoutGraph graph(int nodes, int[][] edges) {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    for (int i = 0; i < nodes; i++) {
      g.setSize(g.createNode(), 20, 10);
    }
    final Node[] n = g.getNodeArray();
    for (int i = 0; i < edges.length; i++) {
      g.createEdge(n[edges[i][0]], n[edges[i][1]]);
    }
    return g;
  }

  @Test
  void layoutPutsEveryNodeBelowItsPredecessors() {
    final DefaultLayoutGraph g = graph(7,
        new int[][] {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {0, 4}, {4, 5}, {5, 6}, {3, 6}, {0, 6}});
    final LayoutPlacer placer = new BalanceLayout();
    placer.setMinimumLayerDistance(10);

    new Polygon2D(new LayerAssigner(), new LayerSorter(), placer).layoutGraph(g);

    final Node[] n = g.getNodeArray();
    // Each node sits one layer below its deepest predecessor, giving layers 0, 1, 1, 2, 1, 2, 3.
    // With 10-high nodes 10 apart, each layer starts 20 below the previous one.
    final double[] expected = {0, 20, 20, 40, 20, 40, 60};
    for (int i = 0; i < n.length; i++) {
      assertEquals(expected[i], g.getY(n[i]), 1e-9);
    }
    // Layout leaves the edge count unchanged.
    assertEquals(9, g.edgeCount());
  }

  @Test
  void crowdedLayersPushTightlyBoundNodesDown() {
    // Both ranking modes run the same checks.
    for (int pass = 0; pass < 2; pass++) {
      final DefaultLayoutGraph g = graph(4, new int[][] {{0, 1}, {0, 2}, {0, 3}});
      // called on its own, the assigner reads the grouping of the graph from this provider
      g.addDataProvider("groupingSupport", IntegerUtil.wrap(new LayoutFlags(g)));
      final LayerAssigner assigner = new LayerAssigner();
      // the sequential ranking and the repeated spanning-tree passes follow the same rule
      assigner.setSimplexRanking(pass == 0);
      final NodeBoolMap layers = g.createNodeMap();
      // layerOf returns the number of layers: the root in one and its three children in the next.
      assertEquals(2, assigner.layerOf(g, layers, new EdgeList()));

      assigner.setLayerSpacing(2);
      // With spacing 2 there are three layers. One child stays in layer 1 and two move to layer 2,
      // while every edge still points downward.
      assertEquals(3, assigner.layerOf(g, layers, new EdgeList()));
      int second = 0;
      for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
        final Edge edge = ec.edge();
        assertTrue(layers.getInt(edge.target()) > layers.getInt(edge.source()));
        second += layers.getInt(edge.target()) == 2 ? 1 : 0;
      }
      assertEquals(2, second);
      assertEquals(4, g.nodeCount());
    }
  }

  @Test
  void groupNodesTakeNoPartInTheLayering() {
    final DefaultLayoutGraph g = graph(4, new int[][] {{0, 1}, {1, 2}, {2, 3}});
    final Node group = g.getNodeArray()[2];
    final NodeBoolMap groups = g.createNodeMap();
    // Node 2 of the chain 0, 1, 2, 3 is marked as a group.
    groups.setBool(group, true);
    g.addDataProvider(GroupingKeys.GROUP_KEY, groups);
    g.addDataProvider("groupingSupport", IntegerUtil.wrap(new LayoutFlags(g)));
    final NodeBoolMap layers = g.createNodeMap();

    // With the group left out, the assigner uses two layers and puts node 1 in layer 1.
    assertEquals(2, new LayerAssigner().layerOf(g, layers, new EdgeList()));

    assertEquals(1, layers.getInt(g.getNodeArray()[1]));
    // Node and edge counts show the graph is the same after layering.
    assertEquals(4, g.nodeCount());
    assertEquals(3, g.edgeCount());
  }
}

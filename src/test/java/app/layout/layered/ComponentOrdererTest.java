/*
 * Checks that ComponentOrderer layers each connected component on its own with the given-layers
 * layerer and then merges the components into one layered graph, aligned at the top by default or
 * at the bottom when a DefaultRanking is passed.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import graph.support.GivenLayersLayerer;

import org.junit.jupiter.api.Test;

class ComponentOrdererTest {
  private static int layerOf(LayeredGraphImpl layers, Node node) {
    return ((IncrementalContext) layers.nodeData.get(node)).getLayer();
  }

  @Test
  void layersEveryComponentOnItsOwnAndAlignsThem() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[5];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
    }
    g.createEdge(n[0], n[1]);
    g.createEdge(n[1], n[2]);
    g.createEdge(n[3], n[4]);
    final NodeBoolMap ids = g.createNodeMap();
    // Layer ids 0, 1, 2 for the chain n0 to n2 and 5, 6 for n3->n4; the gap vanishes because each
    // component is layered alone, giving three layers: n3, n4 land in layers 0 and 1 by default,
    // sharing layer 0 with n0, and in 1 and 2 with the ranking, ending level with the longer
    // chain.
    final int[] given = {0, 1, 2, 5, 6};
    for (int i = 0; i < n.length; i++) {
      ids.setInt(n[i], given[i]);
    }
    g.addDataProvider(GivenLayersLayerer.LAYER_ID_KEY, ids);

    final LayeredGraphImpl top = new LayeredGraphImpl(g);
    new ComponentOrderer(new GivenLayersLayerer()).apply(g, top, null);
    assertEquals(3, top.size());
    assertEquals(0, layerOf(top, n[3]));
    assertEquals(1, layerOf(top, n[4]));
    assertEquals(2, top.layerAt(0).getNodes().size());

    final LayeredGraphImpl bottom = new LayeredGraphImpl(g);
    new ComponentOrderer(new GivenLayersLayerer(), new DefaultRanking(34), null)
        .apply(g, bottom, null);
    assertEquals(3, bottom.size());
    assertEquals(1, layerOf(bottom, n[3]));
    assertEquals(2, layerOf(bottom, n[4]));
    assertEquals(5, g.nodeCount());
    assertEquals(3, g.edgeCount());
  }
}

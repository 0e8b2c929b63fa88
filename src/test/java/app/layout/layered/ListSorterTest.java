/*
 * Checks that ListSorter reorders every layer of a LayeredGraphImpl by a given comparator and
 * renumbers positions. The test sorts two layers by node width and reads back the layer order and
 * the depth kept in each node's IncrementalContext.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.util.Comparisons;

import org.junit.jupiter.api.Test;

class ListSorterTest {
  @Test
  void sortsEveryLayerWithTheComparatorAndRenumbersPositions() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    g.setSize(a, 30, 10);
    g.setSize(b, 10, 10);
    g.setSize(c, 20, 10);
    final LayeredGraphImpl layers = new LayeredGraphImpl(g);
    final LayerView layer = layers.insert((byte) 0, 0);
    layer.addNode(a);
    layer.addNode(b);
    layers.insert((byte) 0, 1).addNode(c);

    // The widths are a 30, b 10 and c 20, so ascending order puts b before a in layer 0, while c
    // stays alone in layer 1.
    new ListSorter((n1, n2) -> Comparisons.compare(g.getWidth((Node) n1), g.getWidth((Node) n2)))
        .order(g, layers, null, null);

    assertSame(b, layer.getNodes().first());
    assertSame(a, layer.getNodes().last());
    // a moves from index 0 to index 1, so its stored depth must follow.
    assertEquals(1, ((IncrementalContext) layers.nodeData.get(a)).getDepth());
    assertSame(c, layers.layerAt(1).getNodes().first());
  }
}

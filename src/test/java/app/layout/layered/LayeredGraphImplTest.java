/*
 * Tests LayeredGraphImpl, the layered structure that the layering stages fill. It holds LayerView
 * layers, and in nodeData an IncrementalContext item per node with the node's layer and its
 * position in the layer (depth). Layers are inserted and removed by index, and committing a layer
 * writes its current index into its items.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;
import graph.support.TreeLayerer;

import org.junit.jupiter.api.Test;

class LayeredGraphImplTest {
  @Test
  void layererStageFillsLayersAndItems() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    g.setSize(a, 10, 10);
    g.setSize(b, 10, 10);
    g.setSize(c, 10, 10);
    g.setLocation(b, 50, 0);
    g.setLocation(c, 3, 0);
    // TreeLayerer must turn b->a round, leaving a with c in layer 0 and b alone in layer 1.
    final Edge back = g.createEdge(b, a);
    final LayeredGraphImpl layers = new LayeredGraphImpl(g);

    new TreeLayerer().apply(g, layers, null);

    assertEquals(2, layers.size());
    assertEquals(2, layers.layerAt(0).getNodes().size());
    assertSame(b, layers.layerAt(1).getNodes().first());
    // the edge against the layering is turned round
    assertSame(a, back.source());
    final IncrementalContext item = (IncrementalContext) layers.nodeData.get(b);
    // b's item: layer 1, first position (depth 0), kind 0.
    assertEquals(1, item.getLayer());
    assertEquals(0, item.getDepth());
    assertEquals(0, item.getKind());
    assertSame(layers, item.getNextNode());
  }

  @Test
  void layerIndicesAndPositionsStayContiguous() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final LayeredGraphImpl layers = new LayeredGraphImpl(g);
    // Both inserts go to index 0, so the later one, first, ends in front and pushes last to index
    // 1.
    final LayerView last = layers.insert((byte) 0, 0);
    final LayerView first = layers.insert((byte) 0, 0);
    last.addNode(a);
    last.addNode(b);
    last.addNode(c);

    assertEquals(1, last.getIndex());
    assertEquals(0, first.getIndex());

    last.removeNode(a);
    final IncrementalContext itemC = (IncrementalContext) layers.nodeData.get(c);
    // After a leaves, b and c hold positions 0 and 1; setOrder renumbers them, and an order that
    // leaves out a node of the layer is rejected.
    assertEquals(1, itemC.getDepth());
    last.setOrder(new NodeList(new Node[] {c, b}));
    assertEquals(0, itemC.getDepth());
    assertSame(c, last.getNodes().first());
    assertThrows(IllegalArgumentException.class, () -> last.setOrder(new NodeList(c)));

    // Removing index 0 drops first and shifts last down to 0; the removed layer can no longer be
    // committed, while committing last updates its items to layer 0.
    layers.remove(0);
    assertEquals(0, last.getIndex());
    assertThrows(IllegalStateException.class, first::commit);
    last.commit();
    assertEquals(0, itemC.getLayer());
    assertEquals(0, layers.copy().size());
  }
}

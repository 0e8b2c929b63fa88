/*
 * Checks how LayeredLayouter.setMode decides the order inside a layer: mode 0 follows the current
 * x coordinates, or an ORDER_DPKEY mapping if one is registered, and mode 1 follows neither.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.util.Mapping;

import org.junit.jupiter.api.Test;

class LayeredLayouterModeTest {
  @Test
  void modeZeroKeepsTheLeftToRightOrderOfEachLayer() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final Node d = g.createNode();
    for (Node n : new Node[] {a, b, c, d}) {
      g.setSize(n, 30, 30);
    }
    g.createEdge(a, c);
    g.createEdge(b, d);
    // The coordinates put d left of c, although a, which leads to c, is left of b, which leads to
    // d.
    g.setLocation(a, 0, 0);
    g.setLocation(b, 100, 0);
    g.setLocation(c, 200, 100);
    g.setLocation(d, 0, 100);
    final LayeredLayouter layouter = new LayeredLayouter();

    layouter.setMode((byte) 0);
    layouter.doLayout(g);
    assertTrue(g.getCenterX(d) < g.getCenterX(c));
    assertTrue(g.getCenterX(a) < g.getCenterX(b));
    assertNotNull(g.getDataMap(LayeredLayouter.ORDER_DPKEY));

    // a registered order wins over the coordinates
    g.addDataProvider(LayeredLayouter.ORDER_DPKEY, new Mapping() {
      public double getDouble(Object node) {
        return node == a || node == c ? 0 : 1;
      }
    });
    layouter.doLayout(g);
    assertTrue(g.getCenterX(c) < g.getCenterX(d));
    g.removeDataProvider(LayeredLayouter.ORDER_DPKEY);

    // Reset the coordinates so that d again starts left of c; mode 1 ignores them and still puts c
    // first.
    g.setLocation(c, 200, 100);
    g.setLocation(d, 0, 100);
    layouter.setMode((byte) 1);
    layouter.doLayout(g);
    assertTrue(g.getCenterX(c) < g.getCenterX(d));
    assertNull(g.getDataMap(LayeredLayouter.ORDER_DPKEY));
  }
}

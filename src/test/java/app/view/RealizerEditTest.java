package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import app.graph.Node;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class RealizerEditTest {
  @Test
  void dataMapAdapterReadsAndWritesTheUserDataOfDataRealizers() {
    final Graph g = new Graph();
    final Node n = g.createNode();
    final Node plain = g.createNode();
    g.setRealizer(n, new DataRealizer(0, 0, 10, 10));
    final DataMapAdapter data = new DataMapAdapter();
    data.set(n, "payload");
    data.set(plain, "ignored");
    assertEquals("payload", data.get(n));
    assertEquals("payload", ((DataRealizer) g.getNodeRealizer(n).snapshot()).getUserData());
    assertNull(data.get(plain));
  }

  @Test
  void boundsAdapterFollowsTheNodeAndIgnoresWrites() {
    final RealizedNode node = new RealizedNode(1, 2, 3, 4);
    final BoundsAdapter bounds = new BoundsAdapter(node);
    node.copyFrom(new Rectangle2D.Double(10, 20, 30, 40));
    bounds.setRect(0, 0, 1, 1);
    assertEquals(new Rectangle2D.Double(10, 20, 30, 40), bounds.getBounds2D());
  }
}

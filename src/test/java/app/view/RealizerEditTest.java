package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.Edge;
import app.graph.Node;
import java.awt.Color;
import java.awt.geom.Rectangle2D;
import org.junit.jupiter.api.Test;

class RealizerEditTest {
  @Test
  void swapEditsExchangeRealizersAndCarryTheStateOver() {
    final Graph g = new Graph();
    final Node n = g.createNode();
    final Edge e = g.createEdge(n, g.createNode());
    final RealizedNode before = g.getNodeRealizer(n);
    final RealizedNode after = new RealizedNode(5, 5, 10, 10);
    g.setRealizer(n, after);
    final NodeSwapEdit nodeSwap = new NodeSwapEdit(before, after, true);
    nodeSwap.undo();
    assertSame(before, g.getNodeRealizer(n));
    assertEquals(new Rectangle2D.Double(5, 5, 10, 10), before.getNodeState());
    nodeSwap.redo();
    assertSame(after, g.getNodeRealizer(n));

    final EdgeRealizer oldStyle = g.getEdgeRealizer(e);
    final EdgeRealizer newStyle = new EdgeRealizer();
    newStyle.setVisible(false);
    g.setRealizer(e, newStyle);
    final StyleSwapEdit styleSwap = new StyleSwapEdit(oldStyle, newStyle, false);
    styleSwap.undo();
    assertSame(oldStyle, g.getEdgeRealizer(e));
    assertEquals(Boolean.TRUE, oldStyle.getEdgeState());
    styleSwap.redo();
    assertSame(newStyle, g.getEdgeRealizer(e));
  }

  @Test
  void snapshotEditRestoresTheSelectedItemsAndRedoesTheChange() {
    final Graph g = new Graph();
    final Node n = g.createNode();
    final Node other = g.createNode();
    final Edge e = g.createEdge(n, other);
    g.getEdgeRealizer(e).setLineColor(Color.red);
    final SnapshotEdit edit = new SnapshotEdit(g, g.nodes(), g.edges(), false);
    g.getNodeRealizer(n).copyFrom(new Rectangle2D.Double(40, 50, 60, 70));
    g.getEdgeRealizer(e).setLineColor(Color.blue);
    final RealizedNode changed = g.getNodeRealizer(n);

    edit.undo();
    assertEquals(0, g.getNodeRealizer(n).getX());
    assertSame(n, g.getNodeRealizer(n).getNode());
    assertEquals(Color.red, g.getEdgeRealizer(e).getLineColor());
    edit.redo();
    assertSame(changed, g.getNodeRealizer(n));
    assertEquals(Color.blue, g.getEdgeRealizer(e).getLineColor());
  }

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

package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class LayeredLayouterTest {
  private static Node node(DefaultLayoutGraph g, double w, double h) {
    final Node n = g.createNode();
    g.setSize(n, w, h);
    return n;
  }

  @Test
  void layersEdgesDownwardsAndRestoresReversedAndLongEdges() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g, 30, 30);
    final Node b = node(g, 30, 30);
    final Node c = node(g, 30, 30);
    final Node d = node(g, 30, 30);
    g.createEdge(a, b);
    g.createEdge(a, c);
    g.createEdge(b, d);
    g.createEdge(c, d);
    final Edge longEdge = g.createEdge(a, d);
    final Edge back = g.createEdge(d, a);
    final Edge loop = g.createEdge(b, b);
    final LayeredLayouter layouter = new LayeredLayouter();
    layouter.getLayerSettings().setSpacing(40);
    layouter.getLayerSettings().setWidth(15);

    assertTrue(layouter.canLayout(g));
    layouter.doLayout(g);

    assertEquals(4, g.nodeCount());
    assertEquals(7, g.edgeCount());
    assertTrue(g.contains(loop));
    assertTrue(g.getY(b) >= g.getY(a) + 30 + 40);
    assertEquals(g.getY(b), g.getY(c), 1e-9);
    assertTrue(g.getY(d) >= g.getY(b) + 30 + 40);
    assertTrue(Math.abs(g.getCenterX(b) - g.getCenterX(c)) >= 30 + 15);
    // the long edge and the reversed edge run through the layer of b and c
    assertFalse(g.getPointList(longEdge).isEmpty());
    assertFalse(g.getPointList(back).isEmpty());
    assertSame(d, back.source());
    assertSame(a, back.target());
  }

  @Test
  void keepsSequenceConstraintsAndAlignsNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node root = node(g, 30, 30);
    final Node[] kids = new Node[3];
    for (int i = 0; i < kids.length; i++) {
      kids[i] = node(g, 30, 10 + 20 * i);
      g.createEdge(root, kids[i]);
    }
    final LayeredLayouter layouter = new LayeredLayouter();
    layouter.getNodeSettings().setAlignment(1.0);
    final SequenceConstraintsMemento constraints = layouter.createSequenceConstraints(g);
    // kids[2] before kids[0], kids[1] after kids[0]
    constraints.addPair(kids[0], kids[2]);
    constraints.removeConstraint(kids[0], kids[1]);

    layouter.doLayout(g);
    constraints.clearConstraints();

    assertTrue(g.getX(kids[2]) < g.getX(kids[0]));
    assertTrue(g.getX(kids[0]) < g.getX(kids[1]));
    // bottom alignment: all kids end at one line
    final double bottom = g.getY(kids[0]) + g.getHeight(kids[0]);
    assertEquals(bottom, g.getY(kids[1]) + g.getHeight(kids[1]), 1e-9);
    assertEquals(bottom, g.getY(kids[2]) + g.getHeight(kids[2]), 1e-9);
    assertEquals(null, g.getDataMap(SequenceConstraintsMemento.MEMENTO_KEY));
  }
}

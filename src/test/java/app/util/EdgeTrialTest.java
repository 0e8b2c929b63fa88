/*
 * Checks that EdgeTrial takes nodes and edges out of a graph and puts them back. Hiding a node
 * also takes out its edges, an edge is only restored once both its ends are back, and unhiding
 * returns nodes in the order they were hidden.
 */
package app.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeList;
import org.junit.jupiter.api.Test;

class EdgeTrialTest {
  @Test
  void hidesAndRestoresNodesWithTheirEdges() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final Edge ab = g.createEdge(a, b);
    final Edge bc = g.createEdge(b, c);
    final Edge ca = g.createEdge(c, a);
    final EdgeTrial trial = new EdgeTrial(g);

    // Hiding b takes ab and bc with it, and ca is removed by itself, which leaves a and c with no
    // edges.
    trial.hide(b);
    trial.removeEdge(ca);
    assertEquals(2, g.nodeCount());
    assertEquals(0, g.edgeCount());
    assertEquals(1, trial.getHiddenNodes().size());

    // an edge to a node that is still hidden stays hidden
    trial.restoreEdge(ab);
    assertFalse(g.contains(ab));

    trial.unhideAll();
    assertEquals(3, g.nodeCount());
    assertEquals(3, g.edgeCount());
    assertTrue(g.contains(ab) && g.contains(bc) && g.contains(ca));
    // The restored edge keeps its original end b.
    assertSame(b, ab.target());
    assertEquals(0, trial.getHiddenNodes().size());
  }

  @Test
  void unhidesNodesInTheOrderTheyWereHidden() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final Edge ab = g.createEdge(a, b);
    final EdgeTrial trial = new EdgeTrial(g);
    final NodeList hidden = new NodeList();
    hidden.add(c);
    hidden.add(a);
    // Hiding c and then a also takes out ab, since a is one of its ends.
    trial.hide(hidden);

    trial.unhide(c, false);
    assertTrue(g.contains(c));
    // ab still waits on a, which is hidden.
    assertFalse(g.contains(ab));
    trial.unhideAll();
    // b stayed in the graph at index 0, and c and a come back after it in the order they were
    // hidden.
    assertSame(c, g.getNodeArray()[1]);
    assertSame(a, g.getNodeArray()[2]);
    assertTrue(g.contains(ab));
  }
}

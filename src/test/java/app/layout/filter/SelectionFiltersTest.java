/*
 * Checks that selection filters on a view Graph read the realizers' selection state at each call
 * and not when they are built, so selecting or unselecting after construction changes their
 * answers.
 */
package app.layout.filter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Edge;
import app.graph.Node;
import app.view.Graph;

import org.junit.jupiter.api.Test;

class SelectionFiltersTest {
  @Test
  void liveNodeSelectionOfTheViewGraph() {
    final Graph g = new Graph();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    g.getNodeRealizer(c).setSelected(true);
    final NodeSelectionFilter nodes = new NodeSelectionFilter(new SelectionPolicy(), g);
    assertTrue(nodes.getBool(c));
    assertFalse(nodes.getBool(a));
    // ab and bc are created after this filter, yet it still answers for them.
    final IncidentNodeFilter edges = new IncidentNodeFilter(new NodeFilterFactory(), g);
    final Edge ab = g.createEdge(a, b);
    final Edge bc = g.createEdge(b, c);
    assertFalse(edges.getBool(ab));
    assertTrue(edges.getBool(bc));
    // Unselecting c makes bc fail, since neither of its endpoints is selected any more.
    g.getNodeRealizer(c).setSelected(false);
    assertFalse(edges.getBool(bc));
    g.getEdgeRealizer(ab).setSelected(true);
    assertTrue(new SelectedEdgePredicate(new SelectionPolicy(), g).getBool(ab));
    // bc is not selected itself, so this edge filter rejects it even though ab is selected.
    assertFalse(new EdgeSelectedFilter(new NodeFilterFactory(), g).getBool(bc));
  }
}

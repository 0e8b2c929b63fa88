/*
 * Checks that OrderedTree walks each edge of a directed tree once, in preorder from the root, with
 * children in the order their edges were created. iteratorAt(a) yields the edge into a and the
 * edges below it, and an empty tree yields nothing.
 */
package app.tree.traversal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TreeTraversalTest {
  @Test
  void orderedTreeWalksEveryEdgeOnceInPreorderFromTheRoot() {
    final DataHolder g = new DataHolder();
    // d comes first, so the first node is not the root
    final Node d = g.createNode();
    final Node r = g.createNode();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node e = g.createNode();
    final Edge ra = g.createEdge(r, a);
    final Edge rb = g.createEdge(r, b);
    final Edge ac = g.createEdge(a, g.createNode());
    final Edge ad = g.createEdge(a, d);
    final Edge be = g.createEdge(b, e);
    final Edge ef = g.createEdge(e, g.createNode());
    final OrderedTree tree = new OrderedTree(g);
    final List walked = new ArrayList();
    for (Iterator it = tree.iterator(); it.hasNext(); ) {
      walked.add(it.next());
    }
    // r's edges ra and rb come in creation order, and a's subtree ac, ad is finished before rb
    // starts.
    assertEquals(List.of(ra, ac, ad, rb, be, ef), walked);

    final Set at = new HashSet();
    for (Iterator it = tree.iteratorAt(a); it.hasNext(); ) {
      at.add(it.next());
    }
    // The result is compared as a set, so only membership is checked, not order.
    assertEquals(Set.of(ra, ac, ad), at);
    assertFalse(new OrderedTree().iterator().hasNext());
  }
}

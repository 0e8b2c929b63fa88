package app.tree.traversal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
  private static WeightedNode leaf(int rank) {
    return new WeightedNode(new TreeVertex(), new TreeVertex(), rank);
  }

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
    assertEquals(List.of(ra, ac, ad, rb, be, ef), walked);

    final Set at = new HashSet();
    for (Iterator it = tree.iteratorAt(a); it.hasNext(); ) {
      at.add(it.next());
    }
    assertEquals(Set.of(ra, ac, ad), at);
    assertFalse(new OrderedTree().iterator().hasNext());
  }

  @Test
  void spliceInsertsTheChainBehindTheLinkAndEmptiesIt() {
    // a - b - c, then a chain x - y is spliced into b on the side away from a.
    final Link a = new Link(leaf(0), null, null);
    final Link c = new Link(leaf(2), null, null);
    final Link b = new Link(leaf(1), a, c);
    a.next = b;
    c.prev = b;
    final Link x = new Link(leaf(3), null, null);
    final Link y = new Link(leaf(4), x, null);
    x.next = y;
    final LinkChain chain = new LinkChain();
    chain.attachFirst(x);
    chain.attachLast(y);

    b.splice(a, chain);

    assertSame(y, b.getOther(a));
    assertSame(x, y.getOther(b));
    assertSame(c, x.getOther(y));
    assertSame(x, c.getOther(null));
    assertNull(chain.first());
    assertThrows(RuntimeException.class, () -> b.splice(c, new LinkChain() {{ attachFirst(x); }}));
  }
}

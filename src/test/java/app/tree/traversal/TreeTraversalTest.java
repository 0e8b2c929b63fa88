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
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class TreeTraversalTest {
  private static WeightedNode leaf(int rank) {
    return new WeightedNode(new TreeVertex(), new TreeVertex(), rank);
  }

  @Test
  void orderedTreeWalksEveryEdgeOnceInPreorder() {
    final DataHolder g = new DataHolder();
    final Node child = g.createNode();
    final Node root = g.createNode();
    final Node leafA = g.createNode();
    final Node leafB = g.createNode();
    final Edge toB = g.createEdge(root, leafB);
    final Edge toChild = g.createEdge(root, child);
    final Edge toA = g.createEdge(child, leafA);
    final List walked = new ArrayList();
    for (Iterator it = new OrderedTree(g).iterator(); it.hasNext(); ) {
      walked.add(it.next());
    }
    assertEquals(List.of(toB, toChild, toA), walked);

    final Iterator at = new OrderedTree(g).iteratorAt(child);
    assertSame(toA, at.next());
    assertSame(toChild, at.next());
    assertFalse(at.hasNext());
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

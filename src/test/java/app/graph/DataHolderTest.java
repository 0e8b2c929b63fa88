/*
 * Tests the graph holder: adjacency order, removal and reinsertion of nodes and edges with their
 * map values kept, edge creation at positions set by reference edges, cursors that keep going
 * while nodes are removed, and data provider registration.
 */
package app.graph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DataHolderTest {
  @Test
  void editsAndWalksAGraph() {
    final DataHolder g = new DataHolder();
    final Node a = g.createNode();
    final Node b = g.createNode();
    final Node c = g.createNode();
    final Edge ab = g.createEdge(a, b);
    final Edge ac = g.createEdge(a, c);
    final Edge cb = g.createEdge(c, b);
    final NodeBoolMap weight = g.createNodeMap();
    final CostMap length = g.createEdgeMap();
    weight.setInt(c, 7);
    length.setDouble(ac, 2.5);

    final NodeList successors = new NodeList(a.successors());
    assertEquals(2, successors.size());
    assertSame(b, successors.first());
    assertSame(c, successors.last());
    assertEquals(2, b.inDegree());
    assertSame(cb, b.edgeFrom(c));

    // Removing c also takes ac and cb with it, leaving only ab.
    g.removeNode(c);
    assertEquals(2, g.nodeCount());
    assertEquals(1, g.edgeCount());
    assertEquals(1, b.index());
    assertNull(c.getGraph());
    assertFalse(a.successors().size() > 1);

    // reInsertNode brings back only the node; its edges need their own reInsertEdge calls before
    // the edge count is 3 again.
    g.reInsertNode(c);
    g.reInsertEdge(ac);
    g.reInsertEdge(cb);
    assertEquals(3, g.edgeCount());
    assertEquals(2, c.index());
    // Values set before the removal survive it, so the maps stay tied to the element objects.
    assertEquals(7, weight.getInt(c));
    assertEquals(2.5, length.getDouble(ac));
    int sum = 0;
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      sum += ec.edge().source().index() + ec.edge().target().index();
    }
    // The index sums are ab 0 + 1, ac 0 + 2 and cb 2 + 1.
    assertEquals(1 + 2 + 3, sum);
    assertSame(ab, a.firstOutEdge());
    assertSame(ac, ab.nextOutEdge());
  }

  @Test
  void positionsEdgesAtReferenceEdges() {
    final DataHolder g = new DataHolder();
    final Node v = g.createNode();
    final Node w = g.createNode();
    final Edge first = g.createEdge(v, w);
    final Edge last = g.createEdge(v, w);
    // As the asserts show, 1 places middle after first in v's out-edges and 0 places it before
    // last in w's in-edges, giving first, middle, last on both sides.
    final Edge middle = g.createEdge(v, first, w, last, 1, 0);
    assertSame(middle, first.nextOutEdge());
    assertSame(middle, last.prevInEdge());
    assertSame(first, w.firstInEdge());

    // The same flags move middle after last at v and before first at w.
    g.changeEdge(middle, last, first, 1, 0);
    assertSame(middle, v.lastOutEdge());
    assertSame(middle, w.firstInEdge());

    g.reverseEdge(first);
    assertSame(w, first.source());
    // Once reversed, first runs from w to v, leaving v with out-edges middle and last and a single
    // in-edge.
    assertEquals(2, v.outDegree());
    assertEquals(1, v.inDegree());
  }

  @Test
  void cursorOverGraphIgnoresRemovalsWhileRunning() {
    final DataHolder g = new DataHolder();
    for (int i = 0; i < 4; i++) {
      g.createNode();
    }
    int visited = 0;
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      g.removeNode(nc.node());
      visited++;
    }
    assertEquals(4, visited);
    assertTrue(g.isEmpty());
  }

  @Test
  void registersDataProvidersByKey() {
    final DataHolder g = new DataHolder();
    final NodeBoolMap map = g.createNodeMap();
    g.addDataProvider("k", map);
    assertSame(map, g.getDataMap("k"));
    assertEquals(1, g.getDataProviderKeys().length);
    g.removeDataProvider("k");
    assertNull(g.getDataMap("k"));
  }
}

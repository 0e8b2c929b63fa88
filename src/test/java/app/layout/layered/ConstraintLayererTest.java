/*
 * Tests ConstraintLayerer, whose constraints are registered on the graph through the
 * ConstraintFactory that createLayerer returns. One test runs it as a layering stage that fills a
 * LayeredGraphImpl. The others call layerOf, which writes each node's layer index into a node map,
 * adds the edges it turns round to the given list and returns the number of layers.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.DefaultLayoutGraph;
import graph.support.ConstraintFactory;
import graph.support.ConstraintLayerer;
import graph.support.DefaultLayerOrdering;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

class ConstraintLayererTest {
  private static Node node(DefaultLayoutGraph g) {
    final Node n = g.createNode();
    g.setSize(n, 20, 10);
    return n;
  }

  @Test
  void layeringStageHonoursLayerConstraints() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g);
    final Node b = node(g);
    final Node c = node(g);
    final Node top = node(g);
    final Node bottom = node(g);
    final ConstraintFactory constraints = ConstraintLayerer.createLayerer(g);
    // b at least two ranks below a (the empty rank between them is dropped), c in a's layer,
    // one node in the first and one in the last layer
    constraints.addRangedConstraint(a, b, 1, 2);
    constraints.setConstraint(a, c);
    constraints.markFixed(top);
    constraints.unmarkFixed(bottom);
    final LayeredGraphImpl layers = new LayeredGraphImpl(g);

    new ConstraintLayerer().apply(g, layers, null);
    constraints.dispose();

    // Two layers, not three: a's range lets b go one or two ranks down, and the empty middle rank
    // is removed, so top (first layer) joins a and c, and bottom (last layer) joins b.
    assertEquals(2, layers.size());
    assertEquals(new HashSet(Arrays.asList(a, c, top)), new HashSet(layers.layerAt(0).getNodes()));
    assertEquals(new HashSet(Arrays.asList(b, bottom)), new HashSet(layers.layerAt(1).getNodes()));
  }

  @Test
  void weightsPullNodesTogetherAndCyclesAreRejected() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g);
    final Node b = node(g);
    final Node c = node(g);
    final ConstraintFactory constraints = ConstraintLayerer.createLayerer(g);
    // The range 1 to 1 puts b exactly one layer below a: a in 0, b in 1.
    constraints.addRangedConstraint(a, b, 1, 1);
    // c not below b: the weight keeps it in b's layer rather than above
    constraints.removeWeightedConstraint(b, c, 5);
    final NodeBoolMap layers = g.createNodeMap();
    // The graph has no edges, yet layerOf returns 2 layers taken from the constraints alone, with
    // c placed in b's layer 1.
    assertEquals(2, new ConstraintLayerer().layerOf(g, layers, new EdgeList()));
    assertEquals(0, layers.getInt(a));
    assertEquals(1, layers.getInt(b));
    assertEquals(1, layers.getInt(c));

    // A second constraint putting a one layer below b contradicts the first; layerOf rejects this
    // cycle with IllegalArgumentException rather than choosing a layering.
    constraints.addRangedConstraint(b, a, 1, 1);
    assertThrows(IllegalArgumentException.class,
        () -> new ConstraintLayerer().layerOf(g, layers, new EdgeList()));
  }

  @Test
  void edgesKeepPointingDownBesideConstraints() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node x = node(g);
    final Node y = node(g);
    final Node z = node(g);
    final Node w = node(g);
    final Node v = node(g);
    g.createEdge(x, y);
    g.createEdge(y, z);
    final ConstraintFactory constraints = ConstraintLayerer.createLayerer(g);
    constraints.setConstraint(w, x);
    constraints.addRangedConstraint(z, v, 1, 1);
    final NodeBoolMap layers = g.createNodeMap();
    final EdgeList reversed = new EdgeList();

    // Four layers: the edge chain x, y, z fills 0 to 2, v goes one below z into 3, and w shares
    // x's layer 0; no edge has to point up, so nothing is reversed.
    assertEquals(4, new ConstraintLayerer().layerOf(g, layers, reversed));

    assertTrue(reversed.isEmpty());
    final Node[] order = {x, y, z, v};
    for (int i = 0; i < order.length; i++) {
      assertEquals(i, layers.getInt(order[i]));
    }
    assertEquals(0, layers.getInt(w));
  }

  @Test
  void cyclicGraphsGetAConsistentLayering() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g);
    final Node b = node(g);
    final Node c = node(g);
    final Node d = node(g);
    g.createEdge(a, b);
    g.createEdge(b, c);
    g.createEdge(c, a);
    ConstraintLayerer.createLayerer(g).addRangedConstraint(a, d, 1, 1);
    final NodeBoolMap layers = g.createNodeMap();
    final EdgeList reversed = new EdgeList();

    // The cycle a->b->c->a forces one edge to point up; that edge is listed in reversed but stays
    // in the graph, and every other edge points strictly down, while d still lands below a.
    new ConstraintLayerer().layerOf(g, layers, reversed);

    assertTrue(layers.getInt(d) > layers.getInt(a));
    assertEquals(1, reversed.size());
    assertEquals(3, g.edgeCount());
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      final int down = layers.getInt(ec.edge().target()) - layers.getInt(ec.edge().source());
      assertTrue(reversed.contains(ec.edge()) ? down < 0 : down > 0);
    }
  }

  @Test
  void aConstraintAgainstAnEdgeStillHolds() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g);
    final Node b = node(g);
    g.createEdge(a, b);
    // a below b, against the edge
    ConstraintLayerer.createLayerer(g).addRangedConstraint(b, a, 1, 1);
    final NodeBoolMap layers = g.createNodeMap();

    // The constraint wins over the edge a->b: b is placed on top and a one layer below it.
    new ConstraintLayerer().layerOf(g, layers, new EdgeList());

    assertEquals(0, layers.getInt(b));
    assertEquals(1, layers.getInt(a));
  }

  @Test
  void withoutConstraintsNodesWithMoreOutgoingEdgesMoveDown() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node a = node(g);
    final Node b = node(g);
    final Node c1 = node(g);
    final Node c2 = node(g);
    final Node d = node(g);
    g.createEdge(a, b);
    g.createEdge(b, c1);
    g.createEdge(b, c2);
    g.createEdge(d, c1);
    g.createEdge(d, c2);
    final NodeBoolMap plain = g.createNodeMap();
    // DefaultLayerOrdering gives a plain layering to compare with; it puts the source d in the top
    // layer 0.
    new DefaultLayerOrdering().layerOf(g, plain, new EdgeList());
    final NodeBoolMap layers = g.createNodeMap();
    final EdgeList reversed = new EdgeList();

    // ConstraintLayerer instead moves d down to layer 1, right above its targets in layer 2, while
    // the chain a->b->c1 keeps a at 0; three layers, and no edge reversed.
    assertEquals(3, new ConstraintLayerer().layerOf(g, layers, reversed));

    assertEquals(0, plain.getInt(d));
    assertEquals(1, layers.getInt(d));
    assertEquals(2, layers.getInt(c1));
    assertEquals(0, layers.getInt(a));
    assertTrue(reversed.isEmpty());
  }
}

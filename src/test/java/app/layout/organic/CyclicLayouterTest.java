/*
 * Checks CyclicLayouter. It picks a node sequence and puts it on a circle, with the other nodes
 * inside and no overlaps. A cycle keeps its edge order around that circle. For a plain 6-cycle the
 * result must equal RadialLayout's circle turned by half a step. The graph helper builds those
 * inputs, and getSequence exposes the chosen ring after doLayout.
 */
package app.layout.organic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.junit.jupiter.api.Test;

class CyclicLayouterTest {
  /** A cycle of the given length, and the inner nodes, each tied to cycle nodes i and i + 4. */
  private static DefaultLayoutGraph graph(int cycle, int inner) {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node[] c = new Node[cycle];
    // Cycle nodes get the first indices, so c is filled before any inner node reads it. c[i -
    // cycle] needs inner to be no larger than cycle. In graph(13, 7), node 13 links cycle nodes 0
    // and 4.
    for (int i = 0; i < cycle + inner; i++) {
      Node n = g.createNode();
      g.setSize(n, 30, 30);
      if (i < cycle) {
        c[i] = n;
      } else {
        g.createEdge(n, c[i - cycle]);
        g.createEdge(n, c[(i - cycle + 4) % cycle]);
      }
    }
    // The cycle edges are added only after all nodes exist.
    for (int i = 0; i < cycle; i++) {
      g.createEdge(c[i], c[(i + 1) % cycle]);
    }
    return g;
  }

  @Test
  void putsTheSequenceOnACircleAndTheOtherNodesInsideItWithoutOverlaps() {
    DefaultLayoutGraph g = graph(13, 7);
    CyclicLayouter layouter = new CyclicLayouter();
    long start = System.currentTimeMillis();

    layouter.doLayout(g);

    // the budget of the first force run: the 20 nodes outside the empty sequence, 20^0.75 s
    assertTrue(System.currentTimeMillis() - start < 9457);
    NodeList ring = layouter.getSequence();
    // Only a loose range is required of the sequence length: more than 8, and fewer than all 20
    // nodes.
    assertTrue(ring.size() > 8 && ring.size() < 20, "ring of " + ring.size());
    double cx = 0;
    double cy = 0;
    for (NodeCursor nc = ring.cursor(); nc.ok(); nc.next()) {
      // Dividing each term by the ring size sums straight to the centroid of the ring nodes.
      cx += g.getCenterX(nc.node()) / ring.size();
      cy += g.getCenterY(nc.node()) / ring.size();
    }
    // The radius is taken from the first ring node. Every ring node must lie within 1% of it, and
    // every other node strictly inside it.
    double radius = Math.hypot(g.getCenterX(ring.first()) - cx, g.getCenterY(ring.first()) - cy);
    for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
      double r = Math.hypot(g.getCenterX(nc.node()) - cx, g.getCenterY(nc.node()) - cy);
      if (ring.contains(nc.node())) {
        assertEquals(radius, r, radius * 0.01);
      } else {
        assertTrue(r < radius, "inside");
      }
      for (NodeCursor other = g.nodes(); other.ok(); other.next()) {
        Bounds a = g.nodeBounds(nc.node());
        // Every ordered pair of distinct nodes is checked, so each overlap shows up twice.
        assertFalse(nc.node() != other.node() && Bounds.intersects(a, g.nodeBounds(other.node())));
      }
    }
  }

  @Test
  void putsACycleCreatedInShuffledOrderOnTheCircleInTheOrderOfItsEdges() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    for (int i = 0; i < 12; i++) {
      g.setSize(g.createNode(), 30, 30);
    }
    Node[] n = g.getNodeArray();
    // Arrays.asList is backed by n, so the seeded shuffle permutes n itself. Creation order then
    // differs from cycle order, but the same way on every run.
    Collections.shuffle(Arrays.asList(n), new Random(12));
    for (int i = 0; i < 12; i++) {
      g.createEdge(n[i], n[(i + 1) % 12]);
    }

    new CyclicLayouter().doLayout(g);

    double[] c = new double[2];
    for (Node v : n) {
      c[0] += g.getCenterX(v) / 12;
      c[1] += g.getCenterY(v) / 12;
    }
    // Sorting by polar angle around the centroid yields the order around the circle. Each
    // neighbour in that order, including the wrap from last to first, must share an edge.
    Arrays.sort(n, Comparator.comparingDouble(
        v -> Math.atan2(g.getCenterY(v) - c[1], g.getCenterX(v) - c[0])));
    for (int i = 0; i < 12; i++) {
      assertNotNull(n[i].findEdge(n[(i + 1) % 12]), "circle neighbours " + i);
    }
  }

  @Test
  void placesASmallGraphOnTheCircleOfTheRadialLayoutTurnedByHalfAStep() {
    DefaultLayoutGraph cyclic = graph(6, 0);
    DefaultLayoutGraph radial = graph(6, 0);

    new CyclicLayouter().doLayout(cyclic);
    new RadialLayout().doLayout(radial);

    Node first = radial.getNodeArray()[0];
    // The radius is the first node's distance from the origin, so the radial circle is taken to be
    // centred at (0, 0).
    double radius = Math.hypot(radial.getCenterX(first), radial.getCenterY(first));
    for (int i = 0; i < 6; i++) {
      Node n = cyclic.getNodeArray()[i];
      // The 60 degree steps start at 30 degrees: node 0 sits at 30, node 1 at 90, and node 5 at
      // 330.
      double angle = Math.PI / 6 + i * Math.PI / 3;
      assertEquals(radius * Math.cos(angle), cyclic.getCenterX(n), 1e-9);
      assertEquals(radius * Math.sin(angle), cyclic.getCenterY(n), 1e-9);
    }
  }
}

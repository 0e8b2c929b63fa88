/*
 * Checks that JitterLayouter moves each node by at most the given distance and that a seeded
 * random source makes the moves repeatable. jitter lays out twenty nodes at x = 3i, y = 0 and
 * returns each node's x and y offset from there.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.util.SeededRandom;

import org.junit.jupiter.api.Test;

class JitterLayouterTest {
  private static double[] jitter(long seed) {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[20];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setLocation(n[i], 3 * i, 0);
    }
    // The second argument, 5, is the bound every offset must keep.
    new JitterLayouter(new SeededRandom(seed), 5).doLayout(g);
    final double[] offsets = new double[2 * n.length];
    for (int i = 0; i < n.length; i++) {
      offsets[2 * i] = g.getX(n[i]) - 3 * i;
      offsets[2 * i + 1] = g.getY(n[i]);
    }
    return offsets;
  }

  @Test
  void movesEachNodeByAtMostTheDistanceAndRepeatsForASeed() {
    final double[] first = jitter(42);
    boolean moved = false;
    for (int i = 0; i < first.length; i++) {
      assertTrue(Math.abs(first[i]) <= 5, "offset " + first[i]);
      // At least one nonzero offset is required, so a run that moved nothing fails.
      moved |= first[i] != 0;
    }
    assertTrue(moved);
    final double[] again = jitter(42);
    for (int i = 0; i < first.length; i++) {
      assertEquals(first[i], again[i]);
    }
    // Index 2 is node 1's x offset, which seed 7 must place differently from seed 42.
    assertNotEquals(first[2], jitter(7)[2]);
  }
}

/*
 * Checks StressLayout on two small graphs whose ideal placements follow from the graph Laplacian.
 * A six-cycle must come out as a regular hexagon with the set edge length. A four-node path must
 * be spread along x as the Fiedler vector predicts.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class StressLayoutTest {
  @Test
  void placesACycleByItsEigenvectorsAtTheIdealEdgeLength() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[6];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 10, 10);
    }
    for (int i = 0; i < n.length; i++) {
      g.createEdge(n[i], n[(i + 1) % n.length]);
    }
    final StressLayout layout = new StressLayout();
    // 60 is checked both as the mean edge length and, within 1, as the length of each edge.
    layout.setIdealEdgeLength(60);

    layout.doLayout(g);

    double sum = 0;
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      // Lengths are taken between top-left corners; since every node is 10 x 10, this equals the
      // center distance.
      sum += Math.hypot(g.getX(ec.edge().source()) - g.getX(ec.edge().target()),
          g.getY(ec.edge().source()) - g.getY(ec.edge().target()));
    }
    assertEquals(60, sum / g.edgeCount(), 1e-3);
    // the two smallest nontrivial eigenvectors of a cycle place it as a regular hexagon
    for (EdgeCursor ec = g.edges(); ec.ok(); ec.next()) {
      assertEquals(60, Math.hypot(g.getX(ec.edge().source()) - g.getX(ec.edge().target()),
          g.getY(ec.edge().source()) - g.getY(ec.edge().target())), 1);
    }
    // n0 and n3 are opposite corners, 2 * 60 = 120 apart in a regular hexagon, so more than 100 is
    // required.
    assertTrue(Math.hypot(g.getX(n[0]) - g.getX(n[3]), g.getY(n[0]) - g.getY(n[3])) > 100);
  }

  @Test
  void placesAPathByTheFiedlerVectorOfItsLaplacian() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node[] n = new Node[4];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 10, 10);
      if (i > 0) {
        g.createEdge(n[i - 1], n[i]);
      }
    }

    new StressLayout().doLayout(g);

    // the x coordinates follow cos(pi (2i + 1) / 8): the outer gaps are 1/sqrt(2) of the inner one (the power iteration starts at random)
    final double inner = g.getX(n[2]) - g.getX(n[1]);
    assertEquals(Math.sqrt(0.5), (g.getX(n[1]) - g.getX(n[0])) / inner, 0.02);
    assertEquals(Math.sqrt(0.5), (g.getX(n[3]) - g.getX(n[2])) / inner, 0.02);
  }
}

/*
 * Checks how CageLayoutData turns overlapping node boxes into spring stress. Four 10 x 10 nodes
 * are padded by the constructor's second argument, and three springs are added and updated.
 * relaxEdges must then return the summed stress of the only overlapping pair, and reset must
 * recycle the edge objects.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import app.util.Mapping;

import org.junit.jupiter.api.Test;

class CageLayoutDataTest {
  @Test
  void springEdgesMeasureTheStressOfOverlappingPaddedBoxes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    // Nodes 1 and 2 sit 20 apart vertically, node 0 is 100 to their left and node 3 is 200 to
    // their right, so after 30 of padding (10 + 30 = 40) only the 1-2 pair can overlap.
    final double[][] at = {{0, 0}, {100, -10}, {100, 10}, {300, 0}};
    final Node[] n = new Node[at.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 10, 10);
      g.setLocation(n[i], at[i][0], at[i][1]);
    }
    // Node 3 is reported fixed, so the spring to it carries no stress and only the other three
    // nodes count as unfixed.
    g.addDataProvider(Keys.FIXED_KEY, new Mapping() {
      public Object get(Object node) {
        return Boolean.valueOf(node == n[3]);
      }
    });
    final CageLayoutData data = new CageLayoutData(g, 30);
    final SpringEdge apart = data.addEdge(data.getNode(n[0]), data.getNode(n[1]));
    final SpringEdge close = data.addEdge(data.getNode(n[1]), data.getNode(n[2]));
    final SpringEdge pinned = data.addEdge(data.getNode(n[2]), data.getNode(n[3]));
    // Every edge is updated from the current node positions before the relaxing step reads them.
    for (int i = 0; i < data.getEdgeCount(); i++) {
      data.getEdge(i).update();
    }

    final double stress = data.relaxEdges();

    // padded to 40 x 40, the boxes 20 apart overlap: their spring wants 20 * 1 + 1
    assertEquals(21, close.getDistance(), 1e-9);
    // Stress is one over the squared spring distance: 1 / (21 * 21) ≈ 0.00227.
    assertEquals(1 / (21.0 * 21.0), close.getStress(), 1e-12);
    assertEquals(0, apart.getStress(), 0);
    assertEquals(0, pinned.getStress(), 0);
    assertEquals(close.getStress(), stress, 1e-12);
    assertEquals(3, data.getUnfixedNodes().size());

    // reset keeps the edge objects for reuse
    data.reset();
    assertEquals(0, data.getEdgeCount());
    // After reset the first edge added again is the very object created first, now with new
    // endpoints.
    assertSame(apart, data.addEdge(data.getNode(n[2]), data.getNode(n[0])));
  }
}

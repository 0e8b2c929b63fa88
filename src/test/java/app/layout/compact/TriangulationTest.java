/*
 * Checks that TriangulationUtil.triangulate adds one spring edge to CageLayoutData for each
 * Delaunay edge of five node positions and leaves the graph's own edges untouched. key names an
 * edge by its two node indices, smaller first, so edge direction does not matter when comparing
 * sets.
 */
package app.layout.compact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class TriangulationTest {
  private static String key(Node a, Node b) {
    return Math.min(a.index(), b.index()) + "-" + Math.max(a.index(), b.index());
  }

  @Test
  void joinsTheNodesByTheirDelaunayTriangulation() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final double[][] at = {{30, 0}, {0, 70}, {20, 20}, {100, 0}, {50, 90}};
    final Node[] n = new Node[at.length];
    for (int i = 0; i < n.length; i++) {
      n[i] = g.createNode();
      g.setSize(n[i], 10, 10);
      g.setLocation(n[i], at[i][0], at[i][1]);
    }
    // Padding 0 keeps the boxes at their 10 x 10 size.
    final CageLayoutData data = new CageLayoutData(g, 0);

    TriangulationUtil.triangulate(data);

    // a convex pentagon: the two diagonals from (20, 20) have circles that hold no other node
    final Set edges = new HashSet();
    for (int i = 0; i < data.getEdgeCount(); i++) {
      edges.add(key(data.getEdge(i).getSource().getNode(), data.getEdge(i).getTarget().getNode()));
    }
    final Set expected = new HashSet();
    // Five hull edges plus the diagonals 2-3 and 2-4, i.e. 2n - 3 = 7 edges for n = 5 points that
    // all lie on the hull.
    final int[][] pairs = {{0, 2}, {0, 3}, {1, 2}, {1, 4}, {3, 4}, {2, 3}, {2, 4}};
    for (int i = 0; i < pairs.length; i++) {
      expected.add(key(n[pairs[i][0]], n[pairs[i][1]]));
    }
    assertEquals(expected, edges);
    // The triangulation lives only in the layout data; the graph still has no edges.
    assertEquals(0, g.edgeCount());
  }
}

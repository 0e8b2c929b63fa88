/*
 * Checks that PortDistributor.distributePorts orders the source ports on a node's bottom side by
 * the x positions of the edges' target nodes. The graph has two rows, one node above three. A node
 * marked in the passed boolean map keeps its in-port at its centre.
 */
package graph.support;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeList;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class PortDistributorTest {
  @Test
  void spreadsPortsInTheOrderOfTheOtherEndsAndSkipsMappedNodes() {
    final DefaultLayoutGraph g = new DefaultLayoutGraph();
    final Node top = g.createNode();
    g.setSize(top, 30, 10);
    final Node[] bottom = new Node[3];
    for (int i = 0; i < 3; i++) {
      bottom[i] = g.createNode();
      g.setSize(bottom[i], 10, 10);
      g.setLocation(bottom[i], 20 * i, 50);
    }
    // The edges are created right, left, middle, so creation order differs from the targets'
    // left-to-right order; the expected x values below show that the ports follow the targets.
    final Edge toRight = g.createEdge(top, bottom[2]);
    final Edge toLeft = g.createEdge(top, bottom[0]);
    final Edge toMiddle = g.createEdge(top, bottom[1]);
    final NodeBoolMap skip = g.createNodeMap();
    skip.set(bottom[1], Boolean.TRUE);
    final NodeList[] rows = {new NodeList(top), new NodeList(bottom)};

    PortDistributor.distributePorts(g, rows, skip);

    // The top node is 30 wide and sits at the origin, so three ports at the centres of equal
    // thirds land at x 5, 15 and 25, on its bottom border y 10.
    assertEquals(5, g.getSourcePointAbs(toLeft).x, 1e-9);
    assertEquals(15, g.getSourcePointAbs(toMiddle).x, 1e-9);
    assertEquals(25, g.getSourcePointAbs(toRight).x, 1e-9);
    assertEquals(10, g.getSourcePointAbs(toLeft).y, 1e-9);
    assertEquals(50, g.getTargetPointAbs(toLeft).y, 1e-9);
    // bottom[1] is mapped, so its only in-port stays at its centre
    assertEquals(g.getCenterX(bottom[1]), g.getTargetPointAbs(toMiddle).x, 1e-9);
  }
}

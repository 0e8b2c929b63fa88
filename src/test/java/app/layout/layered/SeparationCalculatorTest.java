/*
 * Checks how SeparationCalculator gets the room beside one node or between two from the profile
 * values stored in LayeredGraphImpl node data. Each test rebuilds that data through setUp and
 * compares computeSeparation with hand-worked distances, for outer nodes, side-by-side nodes and
 * vertically touching nodes, with and without strict mode.
 */
package app.layout.layered;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import org.junit.jupiter.api.Test;

class SeparationCalculatorTest {
  private final DefaultLayoutGraph g = new DefaultLayoutGraph();
  private final Node from = g.createNode();
  private final Node to = g.createNode();
  private LayeredGraphImpl data;

  /** from at (0, 0) and to at (50, toY), both 20 x 40; from carries 10 more at its right. */
  private SeparationCalculator setUp(double toY) {
    g.setSize(from, 20, 40);
    g.setSize(to, 20, 40);
    g.setLocation(to, 50, toY);
    // A fresh LayeredGraphImpl on every setUp call keeps profile values from one test out of the
    // next.
    data = new LayeredGraphImpl(g);
    data.getNodeData(from).setRouteAt(1, g.getNodeLayout(from)).setMaxValue(10, 20, 30);
    data.getNodeData(to).setRouteAt(3, g.getNodeLayout(to)).setMinValue(10, 20, -5);
    return new SeparationCalculator();
  }

  @Test
  void theOuterNodesOfALayerNeedTheRoomOfWhatTheyCarry() {
    final SeparationCalculator calculator = setUp(0);
    // A null neighbour stands for a layer end: to reaches 5 left of its box, and from reaches 30,
    // which is 10 past its right side at 20.
    assertEquals(5, calculator.computeSeparation(g, null, data, null, to));
    assertEquals(10, calculator.computeSeparation(g, null, data, from, null));
  }

  @Test
  void sideBySideNodesCompareTheirWholeProfiles() {
    final SeparationCalculator calculator = setUp(0);
    // the bumps face each other: 50 - 20 - (45 - 30)
    assertEquals(15, calculator.computeSeparation(g, null, data, from, to));
    // the stored profiles are left as they were
    assertEquals(30, data.getNodeData(from).getRouteAt(1).getMaxValue());
    assertEquals(-5, data.getNodeData(to).getRouteAt(3).getMinValue());
  }

  @Test
  void nodesThatOnlyTouchVerticallyOverlapUnlessStrict() {
    // With to at y 40 and both nodes 40 high, to begins exactly where from ends, so the boxes
    // share only a border line.
    final SeparationCalculator calculator = setUp(40);
    final Node below = g.createNode();
    // The extra node and edge give from a leaving edge, which is what changes the result while the
    // boxes touch.
    final Edge down = g.createEdge(from, below);
    g.setSourcePoint(down, new Point(8, 20));
    // below from, its edge leaves at 18 and meets the bump of to at 45
    assertEquals(3, calculator.computeSeparation(g, null, data, from, to), 1e-9);
    calculator.setStrict(true);
    // apart, only the bumps count
    assertEquals(10, calculator.computeSeparation(g, null, data, from, to));
  }
}

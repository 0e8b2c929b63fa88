/*
 * Checks that RadialPlacer moves the nodes of a DefaultLayoutGraph onto a circle around the
 * origin, with each node on one of several evenly spaced angles and the radius taken from the
 * farthest node. getOrderedNodes is expected to report the nodes in circular order. A reversed
 * placer is expected to leave positions untouched, and an empty graph to stay empty with no node
 * maps left registered on it.
 */
package app.layout.organic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.graph.Node;
import app.layout.DefaultLayoutGraph;

import java.util.List;

import org.junit.jupiter.api.Test;

class RadialPlacerTest {
  /**
   * Zero size makes a node's centre equal its location, so the angle and distance checks can read
   * centres directly.
   */
  private static Node node(DefaultLayoutGraph g, double x, double y) {
    Node n = g.createNode();
    g.setSize(n, 0, 0);
    g.setLocation(n, x, y);
    return n;
  }

  @Test
  void assignsEachNodeTheNearestCandidateAndSpreadsThemEvenlyInCircularOrder() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    // Distances from the origin are a 100, b about 63.2, c about 80.6 and d about 90.6, so a sets
    // the radius.
    Node a = node(g, 0, 100);
    Node b = node(g, 60, -20);
    Node c = node(g, -80, 10);
    Node d = node(g, 10, -90);
    RadialPlacer placer = new RadialPlacer();

    placer.doLayout(g);

    // The radius is the largest distance of a node from the origin, and b is picked for angle 0.
    assertEquals(100, placer.getRadius(), 1e-9);
    // The order follows the angles -90, 0, 90 and 180 degrees that d, b, a and c end up on.
    assertEquals(List.of(d, b, a, c), placer.getOrderedNodes());
    assertEquals(-90, Math.toDegrees(Math.atan2(g.getCenterY(d), g.getCenterX(d))), 1e-9);
    assertEquals(0, Math.toDegrees(Math.atan2(g.getCenterY(b), g.getCenterX(b))), 1e-9);
    assertEquals(90, Math.toDegrees(Math.atan2(g.getCenterY(a), g.getCenterX(a))), 1e-9);
    assertEquals(100, Math.hypot(g.getCenterX(c), g.getCenterY(c)), 1e-9);
    // c lands at (-100, 0), the 180-degree slot on the circle of radius 100.
    assertEquals(-100, g.getCenterX(c), 1e-9);
  }

  @Test
  void reversedPlacerKeepsPositionsAndPickOrder() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    Node a = node(g, 0, 100);
    Node b = node(g, 100, 0);
    RadialPlacer placer = new RadialPlacer();
    placer.setReversed(true);

    placer.doLayout(g);

    assertEquals(List.of(b, a), placer.getOrderedNodes());
    // a started at (0, 100) and still sits there, so only the reported order is affected.
    assertEquals(0, g.getX(a), 1e-9);
    assertEquals(100, g.getY(a), 1e-9);
  }

  @Test
  void leavesAnEmptyGraphAsItIs() {
    DefaultLayoutGraph g = new DefaultLayoutGraph();
    RadialPlacer placer = new RadialPlacer();

    placer.doLayout(g);

    // Nothing to place, so the order is empty and no node map is left behind on the graph.
    assertEquals(List.of(), placer.getOrderedNodes());
    assertEquals(0, g.getRegisteredNodeMaps().length);
  }
}

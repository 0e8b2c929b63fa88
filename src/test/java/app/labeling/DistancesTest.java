/*
 * Tests the label distance helpers between rectangles, turned boxes, points and segments.
 */
package app.labeling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.Bounds;
import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Segment;

import org.junit.jupiter.api.Test;

class DistancesTest {
  @Test
  void gapsBetweenLabelBoxesObstaclesAndPoints() {
    final Bounds node = new Bounds(0, 0, 10, 10);
    // The gaps are 3 in x and 4 in y, so the distance is √(9 + 16) = 5; a box that touches at x =
    // 10 gives 0.
    assertEquals(5, Distances.rectDistance(node, new Bounds(13, 14, 5, 5)), 1e-9);
    assertEquals(0, Distances.rectDistance(node, new Bounds(10, 2, 5, 5)), 1e-9);

    final OrientedBox upright = new OrientedBox(13, 14, 5, 5);
    assertEquals(5, Distances.distanceRectToShape(node, upright), 1e-9);
    assertEquals(5, Distances.distanceToPoint(new OrientedBox(node), new Point(13, 14)), 1e-9);

    // A box turned by 45 degrees around its centre (20, 0): its nearest corner to the node lies
    // at x = 20 - sqrt(2) * 5.
    final OrientedBox turned = new OrientedBox(15, -5, 10, 10);
    turned.setDirection(Math.sqrt(0.5), -Math.sqrt(0.5));
    turned.setPoint(new Point(20, 0));
    // The nearest corner (20 − √50, 0) lies level with the node's top, so the distance is that x
    // minus the node's right edge at 10.
    assertEquals(20 - Math.sqrt(50) - 10, Distances.distanceRectToShape(node, turned), 1e-9);
    assertEquals(0, Distances.distanceToPoint(turned, new Point(20, 0)), 1e-9);
    assertEquals(3, Distances.segmentToPointDistance(
        new Segment(new Point(0, 0), new Point(10, 0)), new Point(5, 3)), 1e-9);
  }
}

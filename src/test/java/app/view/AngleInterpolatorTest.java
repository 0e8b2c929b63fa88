/*
 * Checks that AngleInterpolator moves its current point linearly between two oriented points, with
 * the first weight on the start and the second on the end. The angle turns the short way round the
 * circle. Weights outside the open interval snap the point to one end.
 */
package app.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.geom.OrientedPoint;
import org.junit.jupiter.api.Test;

class AngleInterpolatorTest {
  @Test
  void turnsTheShortWayAndMovesLinearly() {
    final OrientedPoint start = new OrientedPoint(0, 0, 0.1);
    final OrientedPoint end = new OrientedPoint(100, 50, 6.2);
    final AngleInterpolator ip = new AngleInterpolator(start, end);
    ip.interpolate(0.5, 0.5);
    assertEquals(50, ip.current.getX(), 1e-9);
    assertEquals(25, ip.current.getY(), 1e-9);
    // From 0.1 to 6.2 the short way goes down through 0 by 2π − 6.1, about 0.18, so halfway is 0.1
    // minus half of that.
    assertEquals(0.1 - (2 * Math.PI - 6.1) / 2, ip.current.getAngle(), 1e-9);
    // The start point is read but not changed.
    assertEquals(0.1, start.getAngle(), 0);

    final AngleInterpolator back = new AngleInterpolator(new OrientedPoint(0, 0, 6.0), new OrientedPoint(0, 0, 0.5));
    back.interpolate(0.75, 0.25);
    // From 6.0 to 0.5 the short way goes up by 2π − 5.5, and a weight of 0.25 on the end covers a
    // quarter of it.
    assertEquals(6.0 + 0.25 * (2 * Math.PI - 5.5), back.current.getAngle(), 1e-9);
  }

  @Test
  void weightsOutsideTheOpenIntervalSnapToAnEnd() {
    final OrientedPoint start = new OrientedPoint(1, 2, 0);
    final OrientedPoint end = new OrientedPoint(10, 20, Math.PI / 2);
    final AngleInterpolator ip = new AngleInterpolator(start, end);
    // Weights -1 and 2 snap to the end: x 10, and the angle π/2 points along +y.
    ip.interpolate(-1, 2);
    assertEquals(10, ip.current.getX(), 0);
    assertEquals(1, ip.current.getDirectionY(), 1e-9);
    // Weights 1 and 0 snap to the start: x 1, and the angle 0 points along +x.
    ip.interpolate(1, 0);
    assertEquals(1, ip.current.getX(), 0);
    assertEquals(1, ip.current.getDirectionX(), 1e-9);
  }
}

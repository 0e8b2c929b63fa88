/*
 * Checks that isCollinear tolerates floating-point rounding of 0.1, 0.2, 0.3 and 0.6 but rejects
 * points whose cross product is 1 × 6.001 − 2 × 3 = 0.001.
 */
package app.geom;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Collinearity of three points. */
class AngleUtilTest {
  @Test
  void collinearUpToRounding() {
    assertTrue(AngleUtil.isCollinear(new Point(0, 0), new Point(0.1, 0.2), new Point(0.3, 0.6)));
    assertFalse(AngleUtil.isCollinear(new Point(0, 0), new Point(1, 2), new Point(3, 6.001)));
  }
}

/*
 * Tests a 2 × 2 box turned 45 degrees about its anchor corner: its axis-aligned bounds, and
 * whether points lie inside the turned shape.
 */
package app.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Bounds and containment of a turned box. */
class OrientedBoxTest {
  @Test
  void boxTurnedByFortyFiveDegrees() {
    OrientedBox box = new OrientedBox(0, 0, 2, 2);
    box.setAnchor(0, 0);
    // up vector (1, -1): the width runs along (1, 1), the height along (1, -1)
    box.setDirection(1, -1);
    double d = Math.sqrt(2);
    // The direction (1, -1) is scaled to unit length: corners (0, 0), (√2, −√2), (√2, √2) and
    // (2√2, 0) give bounds with sides of 2√2.
    Bounds b = box.getBounds();
    assertEquals(0, b.x, 1e-9);
    assertEquals(-d, b.y, 1e-9);
    assertEquals(2 * d, b.width, 1e-9);
    assertEquals(2 * d, b.height, 1e-9);
    assertTrue(OrientedBox.contains(box, new Point(d, 0), 0));
    // a corner of the bounds lies outside the turned box
    assertFalse(OrientedBox.contains(box, new Point(0.1, -d + 0.1), 0));
  }
}

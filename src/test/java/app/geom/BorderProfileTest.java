/*
 * Tests merging a slanted profile into a border, and the gap between two borders, which is taken
 * over their shared y range only.
 */
package app.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Merging border profiles and measuring the gap between two of them. */
class BorderProfileTest {
  @Test
  void mergedBulgeNarrowsTheGap() {
    // right border of a left node at x 20 over y 0..40, with a hint reaching x 32 over y 10..20
    BorderProfile right = new BorderProfile(0, 40, 20);
    right.setMaxValue(10, 20, 32);
    // left border of a right node at x 50, with a slanted edge from (45, 30) to (35, 50)
    BorderProfile left = new BorderProfile(0, 40, 50);
    left.mergeWithMin(new BorderProfile(30, 50, 45, 35));
    // Over y 10..20 the gap is 50 − 32 = 18. Over y 40..50 the slant reaches 35, which would give
    // 15, but that range lies outside right's range and does not count.
    assertEquals(18, right.getDistanceTo(left), 1e-9);
    assertEquals(0, left.getRangeStart(), 1e-9);
    assertEquals(50, left.getRangeEnd(), 1e-9);
    // only y 30..40 is shared by both; there the slant reaches x 40
    BorderProfile low = new BorderProfile(30, 40, 20);
    assertEquals(20, low.getDistanceTo(left), 1e-9);
  }
}

/*
 * Tests Segment.intersection: the crossing diagonals of a 4 × 4 square meet at its centre (2, 2),
 * while parallel segments, or lines that meet past a segment's end, yield null.
 */
package app.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Intersection of line segments. */
class SegmentTest {
  @Test
  void crossingSegmentsMeetInOnePoint() {
    Segment a = new Segment(new Point(0, 0), new Point(4, 4));
    Segment b = new Segment(new Point(0, 4), new Point(4, 0));
    assertEquals(new Point(2, 2), Segment.intersection(a, b));
  }

  @Test
  void parallelOrApartSegmentsDoNotMeet() {
    Segment a = new Segment(new Point(0, 0), new Point(4, 0));
    assertNull(Segment.intersection(a, new Segment(new Point(0, 1), new Point(4, 1))));
    // the lines cross at (5, 0), beyond the end of a
    assertNull(Segment.intersection(a, new Segment(new Point(5, -1), new Point(5, 1))));
  }
}

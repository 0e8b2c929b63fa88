/*
 * Checks that valueOf maps a java.awt.Insets, whose constructor takes top, left, bottom, right,
 * field by field, and returns null for a value of another type such as a string.
 */
package app.geom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Insets;
import org.junit.jupiter.api.Test;

/** Conversion of data-provider values into insets. */
class DoubleInsetsTest {
  @Test
  void awtInsetsConvertAndUnknownValuesGiveNull() {
    DoubleInsets insets = DoubleInsets.valueOf(new Insets(1, 2, 3, 4));
    assertEquals(1, insets.top);
    assertEquals(2, insets.left);
    assertEquals(3, insets.bottom);
    assertEquals(4, insets.right);
    assertNull(DoubleInsets.valueOf("5"));
  }
}

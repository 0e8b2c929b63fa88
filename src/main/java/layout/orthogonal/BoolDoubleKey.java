/*
 * Holds a double and a boolean flag, and orders instances by the double only.
 */
package layout.orthogonal;

import app.util.Comparisons;

class BoolDoubleKey implements Comparable {
  final double value;

  final boolean flag;

  private BoolDoubleKey(final double value, final boolean flag) {
    this.value = value;
    this.flag = flag;
  }

  BoolDoubleKey(final double value, final boolean flag, final PrivateAccessTag tag) {
    this(value, flag);
  }

  /**
   * The flag plays no part here, so two keys with equal values compare as 0 whatever their flags.
   */
  public int compareTo(final Object obj) {
    return Comparisons.compare(value, ((BoolDoubleKey) obj).value);
  }

}

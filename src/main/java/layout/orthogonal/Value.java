/*
 * Immutable wrapper of one double, set once by the constructor.
 */
package layout.orthogonal;

/** A number, as {@link SideValueComparator} reads it from a {@link Holder}. */
class Value {
  final double value;

  Value(double value) {
    this.value = value;
  }
}

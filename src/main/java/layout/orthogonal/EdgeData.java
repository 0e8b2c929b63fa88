/*
 * Immutable pair of keys set once at construction; the static accessors read them from the
 * instance they are given.
 */
package layout.orthogonal;

/** The two sort keys of an edge that {@link EdgeDataComparator} orders by. */
class EdgeData {
  private final double primaryKey;
  private final double secondaryKey;

  EdgeData(double primaryKey, double secondaryKey) {
    this.primaryKey = primaryKey;
    this.secondaryKey = secondaryKey;
  }

  static double primaryKey(EdgeData data) {
    return data.primaryKey;
  }

  static double secondaryKey(EdgeData data) {
    return data.secondaryKey;
  }
}

/*
 * Immutable triple whose fields are final and exposed only through the three getters; the order
 * lives in TripleComparator, and SortKey itself defines no equality or order.
 */
package layout.orthogonal;

/** A key of three numbers, ordered by {@link TripleComparator} first to third. */
class SortKey {
  private final double first;
  private final double second;
  private final double third;

  SortKey(double first, double second, double third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }

  double first() {
    return first;
  }

  double second() {
    return second;
  }

  double third() {
    return third;
  }
}

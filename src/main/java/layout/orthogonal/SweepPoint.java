/*
 * Pairs a cross position with the sweep coordinate where free space begins there; compareTo looks
 * only at position, so two points at one position compare as equal even when their bounds differ.
 */
package layout.orthogonal;

/**
 * A point of the sweep line: from its position across the sweep up to the next point, the free
 * space starts at the sweep coordinate bound. Points are ordered by their position.
 */
class SweepPoint implements Comparable {
  final double position;
  final double bound;

  SweepPoint(double position, double bound, PrivateAccessTag tag) {
    this.position = position;
    this.bound = bound;
  }

  public int compareTo(Object o) {
    return Double.compare(position, ((SweepPoint) o).position);
  }
}

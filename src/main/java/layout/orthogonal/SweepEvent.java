/*
 * Opening and closing events of obstacle rectangles for a sweep. An opening event carries the
 * sweep coordinate and the cross extent; its closing event copies that extent and points back to
 * it, so a null partner marks an opening. The static accessors keep their own names: end gives the
 * sweep coordinate, start the low end of the extent and position its high end.
 */
package layout.orthogonal;

/**
 * An event of the sweep over obstacle rectangles: an opening event at the low sweep coordinate of
 * an obstacle with its extent across the sweep, or a closing event at its high sweep coordinate
 * with its opening partner. Events are ordered by their sweep coordinate.
 */
class SweepEvent implements Comparable {
  private final double coordinate;
  private final double start;
  private final double end;
  private final SweepEvent partner;

  /** An opening event at the sweep coordinate, spanning start to end across the sweep. */
  SweepEvent(double coordinate, double start, double end, PrivateAccessTag tag) {
    this.coordinate = coordinate;
    this.start = start;
    this.end = end;
    this.partner = null;
  }

  /** The closing event of the partner at the sweep coordinate. */
  SweepEvent(double coordinate, SweepEvent partner, PrivateAccessTag tag) {
    this.coordinate = coordinate;
    this.start = partner.start;
    this.end = partner.end;
    // Copying start and end lets a closing event report the same extent without going through its
    // partner; the partner's fields are read first, so a null partner throws here.
    this.partner = partner;
  }

  /** The sweep coordinate of the event. */
  static double end(SweepEvent e) {
    return e.coordinate;
  }

  /** The low end of the event's extent across the sweep. */
  static double start(SweepEvent e) {
    return e.start;
  }

  /** The high end of the event's extent across the sweep. */
  static double position(SweepEvent e) {
    return e.end;
  }

  /** The opening partner of a closing event; null for an opening event. */
  static SweepEvent partner(SweepEvent e) {
    return e.partner;
  }

  static boolean isOpening(SweepEvent e) {
    return e.partner == null;
  }

  public int compareTo(Object o) {
    // Only the sweep coordinate is compared, so an opening and a closing event at one coordinate
    // compare as equal.
    return Double.compare(coordinate, ((SweepEvent) o).coordinate);
  }
}

/*
 * Wraps a border profile that has one value everywhere until pieces raise it, always taking the
 * maximum.
 */
package app.geom;

/**
 * A profile over the x axis: the greatest y that the pieces added to it reach at each x (for the
 * routed edges of a layer, how far down they run), and the value it was created with elsewhere.
 */
public class Range {
  private BorderProfile profile;

  /** A profile with the value everywhere. */
  public Range(double value) {
    // Spanning the whole double range gives every x a value before any piece is added.
    reset(-Double.MAX_VALUE, Double.MAX_VALUE, value);
  }

  /** Makes the profile one linear piece from min to max that starts at y0 and rises by slope. */
  public void set(double min, double max, double y0, double slope) {
    // This replaces the whole profile and drops earlier pieces. The end value is derived: min 0,
    // max 10, y0 5 and slope 2 give 25 at x = 10.
    profile = new BorderProfile(min, max, y0, y0 + slope * (max - min));
  }

  /** Makes the profile one piece from min to max with the value. */
  public void reset(double min, double max, double value) {
    profile = new BorderProfile(min, max, value);
  }

  /** Raises the profile to y from minX to maxX. */
  public void add(double minX, double maxX, double y) {
    profile.setMaxValue(minX, maxX, y);
  }

  /** Raises the profile to the other one wherever the other is greater. */
  public void addInterval(Range other) {
    profile.mergeWithMax(other.profile);
  }
}

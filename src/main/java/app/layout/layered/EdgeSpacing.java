/*
 * Holds the spacing of one same-layer edge: the gaps, the minimum distance and the bevel thickness
 * are fixed constants from the getters, while the minimum length and the bend-state flags come
 * from the constructor and are returned unchanged.
 */
package app.layout.layered;

/**
 * The distances that a same-layer edge keeps and the bend states that shape its corners. The gaps
 * are the shortest vertical legs at its ends (the left gap at the end the edge runs into, the
 * right gap at the end it leaves), the minimum distance separates it from other paths, and its
 * bevelled corners cut a diagonal as long as the thickness.
 */
class EdgeSpacing {
  /**
   * Besides the flags, the only value that can differ between instances; every other distance is
   * the same for every edge.
   */
  private final double minLength;

  private final ByteFlagSet flags;

  /** Gaps of 15 and 10, distance 10 and bevels of length 10, with the minimum length and states. */
  EdgeSpacing(double minLength, ByteFlagSet flags) {
    this.minLength = minLength;
    this.flags = flags;
  }

  double getThickness() {
    return 10.0;
  }

  double getLeftGap() {
    return 15.0;
  }

  double getRightGap() {
    return 10.0;
  }

  double getMinDistance() {
    return 10.0;
  }

  /** The shortest length of an edge between neighbouring nodes. */
  double getMinLength() {
    return minLength;
  }

  ByteFlagSet getFlags() {
    return flags;
  }
}

/*
 * Stores the geometry and bounds of one segment for PathBuilder. The constructor orders the two
 * leg coordinates so that startReference never exceeds endReference, and records which way the
 * legs turn. The builder fills offset, extents, startX, endX and position. The overlap test and
 * getDirection depend only on what the constructor fixed.
 */
package app.layout.layered;

import app.graph.Edge;

/**
 * The straight middle part of a routed path, which a {@link PathBuilder} places: it runs along
 * one axis from startX to endX (the ends of its legs, startReference and endReference, moved
 * inwards by the bevels of its corners) and takes a position on the other axis. Its legs leave
 * it at both ends towards lower or higher positions. Until it is placed it keeps the bounds of
 * that position: at most minBound and at least maxBound.
 */
class PathSegment {
  /** Direction of a segment whose higher end turns towards lower positions. */
  static final byte UP = 0;

  /** Direction of a segment whose higher end turns towards higher positions. */
  static final byte DOWN = 2;

  final Edge edge;

  /** The greatest position the segment may take. */
  double minBound = Double.MAX_VALUE;

  /** The smallest position the segment may take. */
  double maxBound = -Double.MAX_VALUE;

  /** Half the thickness of the path, which it keeps from other paths besides the extents. */
  double offset;

  /** The position, once placed. */
  double position;

  /** The room the segment keeps towards lower and towards higher positions. */
  double lowerExtent;

  /**
   * The room kept towards higher positions; the larger of two facing extents decides the gap
   * between neighbours.
   */
  double upperExtent;

  /**
   * Start and end of the drawn run, inset from the references by the bevel and set by PathBuilder.
   */
  double startX;

  double endX;

  /**
   * The smaller leg coordinate. Together with endReference it gives the span that overlaps tests
   * and that the length sort in PathBuilder uses.
   */
  double startReference;

  double endReference;

  /** Whether the leg at the end with the greater coordinate turns towards lower positions. */
  private final boolean higherEndLow;

  /** Whether both legs turn towards higher positions, so that the segment lies below its bounds. */
  final boolean legsHigh;

  PathSegment(Edge edge, double start, boolean startLow, double end, boolean endLow) {
    this.edge = edge;
    startReference = Math.min(start, end);
    endReference = Math.max(start, end);
    // Takes the turn flag of the leg at the greater coordinate, so swapping start and end keeps
    // the direction; when the two coordinates are equal, endLow is used. For example, start 10
    // (low) and end 4 (high) put the higher end at the start, so higherEndLow is true.
    higherEndLow = end >= start ? endLow : startLow;
    legsHigh = !startLow && !endLow;
  }

  /**
   * {@link #UP} if the leg at the end with the greater coordinate turns towards lower positions,
   * else {@link #DOWN}: a path whose legs both rise from it runs up, and a path that comes from
   * lower positions at its start and leaves towards higher ones at its greater end runs down.
   */
  byte getDirection() {
    return higherEndLow ? UP : DOWN;
  }

  /** Whether the spans of both segments, legs included, share a coordinate. */
  boolean overlaps(PathSegment other) {
    // The intervals are closed, so spans that touch at a single coordinate count as overlapping
    // and are kept apart.
    return startReference <= other.endReference && other.startReference <= endReference;
  }
}

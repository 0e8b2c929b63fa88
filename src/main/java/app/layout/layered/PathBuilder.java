/*
 * Collects path segments as they are created and places them all at once in finish. createSegment
 * fills the segment list and the edge map, and getSegment and getPathWidth read them back. A
 * caller must set the bounds of each returned segment and then call finish before reading
 * positions, because only finish writes position. Placement takes segments in order of span length
 * and pushes each one past every overlapping segment already placed until no conflict is left,
 * snapping to the grid on each pass when snapping is on.
 */
package app.layout.layered;

import app.graph.Edge;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the middle segments of a set of paths, such as the runs of the same-layer edges of a
 * layer beside it, so that segments whose spans overlap keep their extents apart. A segment whose
 * legs both turn towards higher positions starts at its minBound and gives way towards lower
 * positions; any other starts at the greater of its maxBound and the minimum and gives way towards
 * higher ones. Shorter segments are placed first, so that they lie nearer their bounds than the
 * longer ones that span them and their legs do not cross.
 */
class PathBuilder {
  private final GridSupport grid;

  private final List segments = new ArrayList();

  /**
   * Keyed by edge, so a second segment for the same edge replaces the first here, although both
   * stay in segments and both are placed.
   */
  private final Map byEdge = new HashMap();

  /**
   * Lower limit for segments that give way upwards; the default leaves their maxBound as it is.
   */
  private double minimum = -Double.MAX_VALUE;

  private boolean snap;

  /**
   * NaN unless the caller sets another value, so an unbounded segment gets a position that
   * compares unequal to every number.
   */
  private double nan = Double.NaN;

  PathBuilder(GridSupport grid) {
    this.grid = grid;
  }

  /** Sets the smallest position of the segments that give way towards higher positions. */
  void setMinimum(double minimum) {
    this.minimum = minimum;
  }

  /** Sets whether the positions are snapped to the grid. */
  void setFlag(boolean snap) {
    this.snap = snap;
  }

  /** Sets the position that a segment without a finite bound gets. */
  void setNaN(double nan) {
    this.nan = nan;
  }

  /** As the longer form, with no extra room at either side. */
  PathSegment createSegment(Edge edge, double thickness, double lowerExtent, double upperExtent,
      double start, boolean startLow, double end, boolean endLow, boolean bevelled,
      double bevel) {
    return createSegment(edge, thickness, lowerExtent, upperExtent, 0, 0, start, startLow, end,
        endLow, bevelled, bevel);
  }

  /**
   * Creates the segment of the edge between its legs at start and end, which turn towards lower
   * positions where startLow or endLow is set. It keeps the extents plus the extra room from
   * other paths at each side; with bevelled corners it begins and ends a bevel's run (the
   * bevel's length over the square root of 2) inside its legs.
   */
  PathSegment createSegment(Edge edge, double thickness, double lowerExtent, double upperExtent,
      double lowerRoom, double upperRoom, double start, boolean startLow, double end,
      boolean endLow, boolean bevelled, double bevel) {
    final PathSegment segment = new PathSegment(edge, start, startLow, end, endLow);
    segment.offset = thickness * 0.5;
    segment.lowerExtent = lowerExtent + lowerRoom;
    segment.upperExtent = upperExtent + upperRoom;
    // The inset is the bevel's run after grid.ceilToGrid, but never more than half the span, so
    // startX never passes endX. For example, bevel 10 gives a run of about 7.07 before grid
    // rounding, and a span of 12 caps the inset at 6.
    final double inset = bevelled
        ? Math.min(grid.ceilToGrid(bevel / Math.sqrt(2.0)),
            (segment.endReference - segment.startReference) * 0.5)
        : 0;
    segment.startX = segment.startReference + inset;
    segment.endX = segment.endReference - inset;
    segments.add(segment);
    byEdge.put(edge, segment);
    return segment;
  }

  /** Places the segments. */
  void finish() {
    // Sorts a copy, so the creation order in segments is kept. Collections.sort is stable, so
    // segments of equal span length stay in creation order.
    final List order = new ArrayList(segments);
    Collections.sort(order, Comparator.comparingDouble(
        (Object s) -> ((PathSegment) s).endReference - ((PathSegment) s).startReference));
    final List placed = new ArrayList();
    for (int i = 0; i < order.size(); i++) {
      final PathSegment s = (PathSegment) order.get(i);
      final boolean down = s.legsHigh;
      // A segment with both legs high starts at its greatest allowed position and moves down; any
      // other segment starts at its smallest allowed position, raised to minimum, and moves up.
      double position = down ? s.minBound : Math.max(s.maxBound, minimum);
      // The start is still ±Double.MAX_VALUE when the bound was never set and minimum did not
      // raise it. Such a segment gets the nan position and is not added to placed, so it never
      // pushes other segments.
      if (Math.abs(position) == Double.MAX_VALUE) {
        s.position = nan;
        continue;
      }
      // Repeats until a whole pass over placed moves nothing, because pushing past one segment can
      // land the position inside another one already checked. Snapping rounds in the direction the
      // segment gives way.
      for (boolean moved = true; moved;) {
        position = !snap ? position : down ? grid.floorToGrid(position) : grid.ceilToGrid(position);
        moved = false;
        for (int j = 0; j < placed.size(); j++) {
          final PathSegment p = (PathSegment) placed.get(j);
          // The gap is both half-thicknesses plus the larger of the two extents that face each
          // other; for a segment moving down these are the placed segment's lower room and its own
          // upper room. For example, offsets 1 and 2 with facing extents 3 and 5 give a gap of 8.
          final double distance = p.offset + s.offset
              + Math.max(down ? p.lowerExtent : p.upperExtent, down ? s.upperExtent : s.lowerExtent);
          if (p.overlaps(s) && Math.abs(position - p.position) < distance) {
            // Jumps to exactly the gap beyond the conflicting segment, on the side this segment
            // gives way to.
            position = down ? p.position - distance : p.position + distance;
            moved = true;
          }
        }
      }
      s.position = position;
      placed.add(s);
    }
  }

  /** Returns the segment of the edge, or null. */
  PathSegment getSegment(Edge edge) {
    return (PathSegment) byEdge.get(edge);
  }

  /** Returns the position of the path of the edge: the place of its segment. */
  double getPathWidth(Edge edge) {
    // Throws NullPointerException when the edge has no segment; the value means something only
    // after finish.
    return getSegment(edge).position;
  }
}

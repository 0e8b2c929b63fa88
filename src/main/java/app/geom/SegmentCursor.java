/*
 * Steps through a path's segments by index. It asks the path for the count and the segment on
 * every call, so it sees changes made to the path.
 */
package app.geom;

/**
 * A cursor over the segments of a point path.
 */
public class SegmentCursor {
  private final PointPath path;
  private int index;

  SegmentCursor(PointPath path) {
    this.path = path;
  }

  /** Whether the cursor is on a segment. */
  public boolean ok() {
    return index < path.segmentCount();
  }

  public void next() {
    index++;
  }

  /** The segment the cursor is on. */
  public Segment segment() {
    return path.getSegment(index);
  }
}

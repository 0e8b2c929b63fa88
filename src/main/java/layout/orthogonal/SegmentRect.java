package layout.orthogonal;

import app.geom.Bounds;

/**
 * The rectangle spanned by the start and end points of a PortPatch.
 */
class SegmentRect extends Bounds {
  PortPatch source;

  SegmentRect(final PortPatch pp) {
    // Width and height are end minus start, so end must not lie left of or above start.
    super(pp.start.x, pp.start.y, pp.end.x
        - pp.start.x, pp.end.y - pp.start.y);
    source = pp;
  }

  public Bounds getBounds() {
    return this;
  }

}

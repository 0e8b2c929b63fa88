package layout.orthogonal;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A segment collector that adds each emitted segment as a rectangle to a list.
 */
class RectangleCollector extends SegmentCollector
{
  /**
   * The list the rectangles are added to.
   */
  private final List rectangles;
  private final SegmentRouter router;

  /**
   * Creates a collector that adds to <code>rectangles</code>.
   * @param router the router the segments come from.
   * @param rectangles the list to add the rectangles to.
   */
  RectangleCollector(SegmentRouter router, List rectangles)
  {
    super(router);
    this.router = router;
    this.rectangles = rectangles;
  }


  /**
   * Called for each segment the base class emits; rectangles are appended in emission order to the
   * caller's list.
   */
  protected void emitSegment(double x, double y, double w, double h)
  {
    rectangles.add(new Rectangle2D.Double(x, y, w, h));
  }
}

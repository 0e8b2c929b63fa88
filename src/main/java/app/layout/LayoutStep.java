/*
 * Hands a label box, or an upright position and size, to LayoutBase together with its model
 * parameter; the owner and internal arguments only complete the constructor signatures.
 */
package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;

/**
 * A candidate placement of an edge label. Its makers also name the label layout it is meant for
 * and whether it lies on the edge path; nothing reads those, so they are not kept.
 */
public class LayoutStep extends LayoutBase {
  /** Creates a candidate for the box. */
  public LayoutStep(OrientedBox box, Object parameter, EdgeDescriptor owner, boolean internal) {
    super(box, parameter);
  }

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutStep(Point position, Size size, Object parameter, EdgeDescriptor owner,
      boolean internal) {
    super(position, size, parameter);
  }
}

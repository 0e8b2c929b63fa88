package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;

/**
 * A candidate placement of an edge label: the label box, the model parameter that gives it, the
 * label layout it is meant for, and whether it lies on the edge path.
 */
public class LayoutStep implements LabelBox {
  private final OrientedBox box;
  private final Object parameter;
  private final EdgeDescriptor owner;
  private final boolean internal;

  /** Creates a candidate for the box. */
  public LayoutStep(OrientedBox box, Object parameter, EdgeDescriptor owner, boolean internal) {
    this.box = box;
    this.parameter = parameter;
    this.owner = owner;
    this.internal = internal;
  }

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutStep(Point position, Size size, Object parameter, EdgeDescriptor owner,
      boolean internal) {
    this(new OrientedBox(position.x, position.y, size.width, size.height), parameter, owner,
        internal);
  }

  /** Returns the label box. */
  public OrientedBox getBox() {
    return box;
  }

  /** Returns the model parameter of the candidate. */
  public Object getEntry() {
    return parameter;
  }
}

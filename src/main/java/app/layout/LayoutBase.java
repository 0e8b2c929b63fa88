package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;

/**
 * A candidate placement of a node label: the label box, the model parameter that gives it, the
 * label layout it is meant for, and whether it lies inside the node.
 */
public class LayoutBase implements LabelBox {
  private final OrientedBox box;
  private final Object parameter;
  private final Layoutable owner;
  private final boolean internal;

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutBase(Point position, Size size, Object parameter, Layoutable owner) {
    this(position, size, parameter, owner, false);
  }

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutBase(Point position, Size size, Object parameter, Layoutable owner,
      boolean internal) {
    this(new OrientedBox(position.x, position.y, size.width, size.height), parameter, owner,
        internal);
  }

  /** Creates a candidate for the box. */
  public LayoutBase(OrientedBox box, Object parameter, Layoutable owner) {
    this(box, parameter, owner, false);
  }

  /** Creates a candidate for the box. */
  public LayoutBase(OrientedBox box, Object parameter, Layoutable owner, boolean internal) {
    this.box = box;
    this.parameter = parameter;
    this.owner = owner;
    this.internal = internal;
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

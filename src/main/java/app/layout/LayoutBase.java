/*
 * Immutable holder of a candidate label box and its model parameter. The public constructors
 * accept an owner label layout and, in two of them, an internal flag. They delegate to the two
 * package-private constructors, which turn a position and size into an upright OrientedBox at that
 * corner.
 */
package app.layout;

import app.geom.OrientedBox;
import app.geom.Point;
import app.geom.Size;

/**
 * A candidate placement of a label: the label box and the model parameter that gives it. Its
 * makers also name the label layout it is meant for and whether it lies inside the node or on the
 * edge path; nothing reads those, so they are not kept.
 */
public class LayoutBase implements LabelBox {
  private final OrientedBox box;
  private final Object parameter;

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutBase(Point position, Size size, Object parameter, Layoutable owner) {
    this(position, size, parameter);
  }

  /** Creates an upright candidate whose upper left corner is at the position. */
  public LayoutBase(Point position, Size size, Object parameter, Layoutable owner,
      boolean internal) {
    this(position, size, parameter);
  }

  /** Creates a candidate for the box. */
  public LayoutBase(OrientedBox box, Object parameter, Layoutable owner) {
    this(box, parameter);
  }

  /** Creates a candidate for the box. */
  public LayoutBase(OrientedBox box, Object parameter, Layoutable owner, boolean internal) {
    this(box, parameter);
  }

  /** Creates an upright candidate whose upper left corner is at the position. */
  LayoutBase(Point position, Size size, Object parameter) {
    // For position (3, 4) and size 10 by 2, the box gets x 3, y 4, width 10 and height 2.
    this(new OrientedBox(position.x, position.y, size.width, size.height), parameter);
  }

  /** Creates a candidate for the box. */
  LayoutBase(OrientedBox box, Object parameter) {
    // Neither value is checked, so a null box or parameter is stored as given and returned by the
    // getters.
    this.box = box;
    this.parameter = parameter;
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

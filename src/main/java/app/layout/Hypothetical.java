package app.layout;

import app.geom.Bounds;
import app.geom.OrientedBox;

/**
 * The layout of a label: its box, the bounds of that box, and the parameter that its label model
 * gives the placement.
 */
public interface Hypothetical {
  /** Returns the box of the label. */
  OrientedBox getLabelPosition();

  /** Sets the box of the label. */
  void setLabelPosition(OrientedBox box);

  /** Returns the bounds of the label box. */
  Bounds getLabelModel();

  /** Returns the model parameter of the placement. */
  Object getUserData();

  /** Sets the model parameter of the placement. */
  void setUserData(Object data);
}

package app.layout;

import app.geom.OrientedBox;

/**
 * A candidate placement of a label, as its label model offers it: the label box and the model
 * parameter that gives it.
 */
public interface LabelBox {
  /** Returns the label box. */
  OrientedBox getBox();

  /** Returns the model parameter of the candidate. */
  Object getEntry();
}

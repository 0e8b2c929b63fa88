/*
 * Holds a label's oriented box, its axis-aligned bounds and a user object. The two setters keep
 * box and bounds in step: setting either one recomputes the other, so setLabelPosition fails on a
 * null argument.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.OrientedBox;

/**
 * Default data container class implementing Hypothetical.
 */
public class LabelData implements Hypothetical {

  private OrientedBox labelPosition;
  private Bounds labelModel;
  private Object userData;

  public OrientedBox getLabelPosition() {
    return labelPosition;
  }

  public void setLabelPosition(OrientedBox newPos) {
    this.labelPosition = newPos;
    this.labelModel = newPos.getBounds();
  }

  public Bounds getLabelModel() {
    return labelModel;
  }

  public void setLabelModel(Bounds newPos) {
    this.labelModel = newPos;
    this.labelPosition = new OrientedBox(newPos);
  }

  public Object getUserData() {
    return userData;
  }

  public void setUserData(Object data) {
    this.userData = data;
  }
}

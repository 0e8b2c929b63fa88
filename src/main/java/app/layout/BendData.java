/*
 * Pairs the stored label data with a node label model; createLayout returns that model, through
 * which the label's candidate boxes are computed.
 */
package app.layout;

/**
 * The default node label layout: a label box, the model parameter of its placement and the node
 * label model.
 */
public class BendData extends LabelData implements Layoutable {
  private LayoutResult owner;

  /** Returns the node label model. */
  public LayoutResult createLayout() {
    return owner;
  }

  /** Sets the node label model. */
  public void setOwner(LayoutResult owner) {
    this.owner = owner;
  }
}

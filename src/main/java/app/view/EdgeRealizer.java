package app.view;

import java.awt.Color;

/**
 * The realizer of an edge: its look in a view. A {@link Graph} binds it to its edge.
 */
public class EdgeRealizer implements Cloneable {
  app.graph.Edge edge;
  private Color lineColor = Color.black;
  private boolean visible = true;
  private boolean selected;

  /** Creates a visible realizer with a black line. */
  public EdgeRealizer() {
  }

  /** Returns the edge this realizer is bound to, or null. */
  public app.graph.Edge getEdge() {
    return edge;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Tells whether the edge is selected. */
  public boolean isSelected() {
    return selected;
  }

  /** Selects or deselects the edge. */
  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  /** Tells whether the edge is painted. */
  public boolean isVisible() {
    return visible;
  }

  /** Sets whether the edge is painted. */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  /** Returns the edge state of this realizer: whether it is visible. */
  public Boolean getEdgeState() {
    return Boolean.valueOf(visible);
  }

  /** Takes over an edge state made by {@link #getEdgeState()}. */
  public void copyFrom(Boolean state) {
    visible = state.booleanValue();
  }

  /** Returns a copy of this realizer, of the same class and bound to the same edge. */
  public EdgeRealizer snapshot() {
    try {
      return (EdgeRealizer) clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}

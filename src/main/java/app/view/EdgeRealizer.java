/*
 * Holds an edge's look and path as mutable state: line colour, arrows, visibility, selection and
 * an EdgeRouter path. Graph.setRealizer binds it by writing the package field edge. getEdgeState
 * and copyFrom carry only the visibility, while snapshot clones everything.
 */
package app.view;

import app.layout.EdgeRouter;
import app.layout.PointSequence;
import java.awt.Color;

/**
 * The realizer of an edge: its look and its path in a view. A {@link Graph} binds it to its edge.
 */
public class EdgeRealizer implements Cloneable, ViewItem {
  /**
   * Null until a Graph binds the realizer through setRealizer.
   */
  app.graph.Edge edge;
  private EdgeRouter path = new EdgeRouter();
  private Color lineColor = Color.black;
  private Arrow sourceArrow = Arrow.NONE;
  private Arrow targetArrow = Arrow.NONE;
  private LineType lineType;
  private boolean visible = true;
  private boolean selected;

  /** Creates a visible realizer with a black line. */
  public EdgeRealizer() {
  }

  /** Returns the edge this realizer is bound to, or null. */
  public app.graph.Edge getEdge() {
    return edge;
  }

  /**
   * Returns the path of the edge: its source and target points, relative to the centers of its end
   * nodes, and its bends in world coordinates. Changes to it change the edge.
   */
  public PointSequence getPath() {
    return path;
  }

  public Color getLineColor() {
    return lineColor;
  }

  public void setLineColor(Color c) {
    lineColor = c;
  }

  /** Returns the arrow at the source end, {@link Arrow#NONE} unless set. */
  public Arrow getSourceArrow() {
    return sourceArrow;
  }

  /** Sets the arrow at the source end. */
  public void setSourceArrow(Arrow arrow) {
    sourceArrow = arrow;
  }

  /** Returns the arrow at the target end, {@link Arrow#NONE} unless set. */
  public Arrow getTargetArrow() {
    return targetArrow;
  }

  /** Sets the arrow at the target end. */
  public void setTargetArrow(Arrow arrow) {
    targetArrow = arrow;
  }

  /** Returns the line type: null, as nothing sets one. */
  public LineType getLineType() {
    return lineType;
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
    // A null state throws NullPointerException on unboxing.
    visible = state.booleanValue();
  }

  /**
   * Returns a copy of this realizer, of the same class and bound to the same edge, with a copy of
   * its path.
   */
  public EdgeRealizer snapshot() {
    try {
      // The clone is shallow, so the copy shares the colour, arrows and bound edge; only the path
      // is replaced.
      final EdgeRealizer copy = (EdgeRealizer) clone();
      copy.path = new EdgeRouter(path);
      return copy;
    } catch (CloneNotSupportedException e) {
      // Not expected, because the class implements Cloneable; the checked exception is rethrown
      // unchecked.
      throw new IllegalStateException(e);
    }
  }
}

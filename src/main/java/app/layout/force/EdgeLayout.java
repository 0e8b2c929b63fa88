/*
 * Holds a length that a stage sets for one edge's spring. A positive value overrides the edge
 * router; 0, the initial value, lets the router decide.
 */
package app.layout.force;

/**
 * The settings of one edge that the stages of a force layout change: the length that its spring
 * wants, which overrides the length that the edge router gives it.
 */
public class EdgeLayout {
  private double length;

  /** Returns the length set for the edge, or 0 when the edge router decides. */
  double getLength() {
    return length;
  }

  /** Sets the length that the spring of the edge wants; 0 hands it back to the edge router. */
  public void setLength(double length) {
    this.length = length;
  }
}

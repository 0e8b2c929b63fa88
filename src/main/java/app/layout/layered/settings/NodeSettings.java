/*
 * Holds the vertical alignment of nodes within a layer, 0.5 by default. The setter rejects values
 * outside the closed range 0 to 1.
 */
package app.layout.layered.settings;

/**
 * How the nodes of a layered layout sit within their layer.
 */
public class NodeSettings {
  private double alignment = 0.5;

  /**
   * Sets the vertical alignment of the nodes of a layer: 0 aligns their tops, 0.5 their centres
   * and 1 their bottoms.
   */
  public void setAlignment(double alignment) {
    // Both ends are inclusive: 0 and 1 are accepted, and -0.1 or 1.1 throw.
    if (alignment < 0.0 || alignment > 1.0) {
      throw new IllegalArgumentException("alignment not in [0, 1]: " + alignment);
    }
    this.alignment = alignment;
  }

  /** Returns the vertical alignment of the nodes of a layer, from 0 (top) to 1 (bottom). */
  public double getAlignment() {
    return alignment;
  }
}

package app.view;

import app.layout.LayoutGraph;

/**
 * Container type for positional information in drawing algorithms.
 */
final class LayoutHolder extends NumericHolder {
  /**
   * placement is the only mutable field; all others are fixed at construction.
   */
  app.layout.Placement placement;

  final LayoutGraph data;
  final double x;
  final double y;
  final LayoutHolder parent;

  /**
   * Create a new num. object for low-level orthogonal layout.
   * @param theData the associated layout data
   * @param angle the value passed to the base holder
   * @param theX the x value
   * @param theY the y value
   * @param theParent the parent holder
   */
  public LayoutHolder(LayoutGraph theData, double angle,
    double theX, double theY, LayoutHolder theParent)
  {
    // The angle goes to the base holder together with null.
    super(angle, null);

    data = theData;
    x = theX;
    y = theY;
    parent = theParent;
  }
}//class LayoutHolder

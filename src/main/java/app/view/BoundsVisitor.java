package app.view;

import java.awt.geom.Rectangle2D;

/**
 * Callback visitor for bounds of graph objects.
 */
public interface BoundsVisitor {
  /**
   * Method called back for a visited object.
   * @param object the object visited
   * @param rectangle the bounds of that object
   */
  void visit(ViewItem object, Rectangle2D rectangle);
}//interface BoundsVisitor

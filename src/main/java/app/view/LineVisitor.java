package app.view;

import java.awt.geom.Line2D;

/**
 * Visitor for lines.
 */
interface LineVisitor {
  /**
   * Process a line.
   * @param boundaries the line to process
   */
  void visit(Line2D boundaries);
}//interface LineVisitor

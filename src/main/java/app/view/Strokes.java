/*
 * Holds two shared edge strokes: one unit wide for plain edges and three units wide for selected
 * or highlighted ones.
 */
package app.view;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * The strokes that edges are drawn with: a plain line, and a wider one for a selected or otherwise
 * highlighted edge.
 */
final class Strokes {
  /** The stroke of an edge that is not highlighted: one unit wide. */
  static final Stroke defaultStroke = new BasicStroke(1);
  /** The stroke of a selected or highlighted edge: three units wide. */
  static final Stroke highlightStroke = new BasicStroke(3);

  /**
   * Private, so the class only holds the constants and is never instantiated.
   */
  private Strokes() {
  }
}

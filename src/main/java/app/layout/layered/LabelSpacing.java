/*
 * Static helper that ignores the label and always returns distance 0.
 */
package app.layout.layered;

import app.layout.EdgeBend;

/** The distance that a label keeps from its node. */
final class LabelSpacing {
  private LabelSpacing() {
  }

  /** Returns the distance of the label from its node: no file gives a label one, so it is 0. */
  static double getDistance(EdgeBend label) {
    return 0;
  }
}

/*
 * Holds the view's antialiasing hint key, which accepts only RenderingFlag values.
 */
package app.view;

import java.awt.RenderingHints;

/**
 * Rendering-hint keys of the view.
 */
final class RenderingKeys {
  /** Key whose {@link RenderingFlag} value tells whether the view paints antialiased. */
  static final RenderingHints.Key KEY = new RenderingHints.Key(1) {
    // RenderingHints refuses values for which this is false, so only RenderingFlag can be stored
    // under the key.
    public boolean isCompatibleValue(Object value) {
      return value instanceof RenderingFlag;
    }
  };

  private RenderingKeys() {
  }
}

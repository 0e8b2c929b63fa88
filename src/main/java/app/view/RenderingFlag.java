/*
 * Wraps a boolean on or off value for the view's antialiasing rendering hint.
 */
package app.view;

/**
 * Value of the rendering hint {@link RenderingKeys#KEY}: tells whether the view paints antialiased.
 */
class RenderingFlag {
  /**
   * Final, so a hint value never changes after it is created.
   */
  private final boolean enabled;

  /** Creates the hint value. */
  RenderingFlag(boolean enabled) {
    this.enabled = enabled;
  }

  /** Tells whether antialiasing is on. */
  boolean isEnabled() {
    return enabled;
  }
}

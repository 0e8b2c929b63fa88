/*
 * Holds the layer distances of a layered layout: width and spacing, both starting at 20, plus a
 * bend-state flag set that starts as STATE_NONE. The two distance setters reject negative values
 * with IllegalArgumentException and accept zero. The flag set is stored as given.
 */
package app.layout.layered.settings;

import app.layout.layered.ByteFlagSet;

/**
 * The distances of the layers of a layered layout.
 */
public class LayerSettings {
  private double width = 20.0;

  private double spacing = 20.0;

  private ByteFlagSet flags = new ByteFlagSet(ByteFlagSet.STATE_NONE);

  /** Sets the smallest horizontal distance of two neighbouring nodes of a layer. */
  public void setWidth(double width) {
    // Only strictly negative values throw, so 0 is accepted and lets neighbouring nodes touch.
    if (width < 0.0) {
      throw new IllegalArgumentException("width < 0: " + width);
    }
    this.width = width;
  }

  /** Returns the smallest horizontal distance of two neighbouring nodes of a layer. */
  public double getWidth() {
    return width;
  }

  /** Sets the vertical distance between two consecutive layers. */
  public void setSpacing(double spacing) {
    if (spacing < 0.0) {
      throw new IllegalArgumentException("spacing < 0: " + spacing);
    }
    this.spacing = spacing;
  }

  /** Returns the vertical distance between two consecutive layers. */
  public double getSpacing() {
    return spacing;
  }

  /**
   * Sets the bend states of the edges: a state of 0 (STATE_NONE) draws the edges it concerns with
   * plain bends, without bevelled corners.
   */
  public void setFlags(ByteFlagSet flags) {
    // Stored as given with no check, so a null passed here is returned by getFlags.
    this.flags = flags;
  }

  /** Returns the bend states of the edges. */
  public ByteFlagSet getFlags() {
    return flags;
  }
}

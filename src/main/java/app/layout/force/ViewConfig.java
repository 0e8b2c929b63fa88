/*
 * Holds the horizontal and the vertical band given at construction and hands back those same
 * objects; nothing is checked, so a null band comes back as null.
 */
package app.layout.force;

import app.layout.grid.HorizontalBand;
import app.layout.grid.VerticalBand;

/**
 * The viewport that a {@link GraphViewport} centers a graph in: its horizontal and vertical bands.
 */
public class ViewConfig {
  private final HorizontalBand horizontal;
  private final VerticalBand vertical;

  public ViewConfig(HorizontalBand horizontal, VerticalBand vertical) {
    this.horizontal = horizontal;
    this.vertical = vertical;
  }

  public HorizontalBand getHorizontal() {
    return horizontal;
  }

  public VerticalBand getVertical() {
    return vertical;
  }
}

/*
 * Keeps a grid spacing and an on/off flag; the snap methods round whether or not the flag is set,
 * so callers check isEnabled first.
 */
package app.view;

/**
 * A square grid that points snap to while it is enabled; see {@link SnapBender}.
 */
public class Grid {
  private final double spacing;
  private boolean enabled = true;

  /** Creates an enabled grid whose lines lie at the multiples of the spacing. */
  public Grid(double spacing) {
    this.spacing = spacing;
  }

  /** Tells whether points snap to this grid. */
  public boolean isEnabled() {
    return enabled;
  }

  /** Switches the snapping on or off. */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  /** Returns the grid x coordinate nearest to x. */
  public double snapX(double x) {
    // With spacing 10, x 14 gives round(1.4) = 1, so 10, and x 15 gives round(1.5) = 2, so 20;
    // Math.round breaks ties upward, so -15 gives -10.
    return Math.round(x / spacing) * spacing;
  }

  /** Returns the grid y coordinate nearest to y. */
  public double snapY(double y) {
    return Math.round(y / spacing) * spacing;
  }
}

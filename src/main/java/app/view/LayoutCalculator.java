package app.view;

/**
 * What a {@link MovingObjectBender} measures with: the current scale and the clearance to keep from
 * its objects.
 */
public interface LayoutCalculator {
  /** Returns the scale; the bender divides its tolerance by it. */
  double getScale();

  /** Returns the clearance that the bender hands to its objects. */
  double getClearance();
}

/*
 * Passes its five values unchanged to Band and is a public way to build a y-axis band.
 */
package app.layout.grid;

/**
 * The extent of a viewport along the y axis.
 */
public class VerticalBand extends Band {
  public VerticalBand(double left, double right, int count, double offset, double span) {
    super(left, right, count, offset, span);
  }
}

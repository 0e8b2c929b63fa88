/*
 * Passes its five values unchanged to Band and is a public way to build an x-axis band.
 */
package app.layout.grid;

/**
 * The extent of a viewport along the x axis.
 */
public class HorizontalBand extends Band {
  public HorizontalBand(double left, double right, int count, double offset, double span) {
    super(left, right, count, offset, span);
  }
}

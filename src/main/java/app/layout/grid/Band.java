/*
 * Stores five values of one viewport axis exactly as given and only exposes them; no range or
 * order is checked, so a count of zero or a negative span passes through. The constructor is
 * package-private, so only subclasses in app.layout.grid, such as HorizontalBand and VerticalBand,
 * can create bands.
 */
package app.layout.grid;

/**
 * The extent of a viewport along one axis: where it starts (offset) and how far it reaches
 * (span), the margins kept free before and after a graph shown in it (left and right), and the
 * number of units it is divided into (count).
 */
public abstract class Band {
  private final double left;
  private final double right;
  private final int count;
  private final double offset;
  private final double span;

  Band(double left, double right, int count, double offset, double span) {
    this.left = left;
    this.right = right;
    this.count = count;
    this.offset = offset;
    this.span = span;
  }

  public double getLeft() {
    return left;
  }

  public double getRight() {
    return right;
  }

  public int getCount() {
    return count;
  }

  public double getOffset() {
    return offset;
  }

  public double getSpan() {
    return span;
  }
}

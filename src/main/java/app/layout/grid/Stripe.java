/*
 * Holds one fixed index and five mutable measures of a grid stripe. Origin, size, minimum size and
 * insets all start at 0 and change only through their setters, which store any value unchecked.
 * Nothing here keeps the size at or above the minimum, or the insets within the size.
 */
package app.layout.grid;

/**
 * A column or a row of a partition grid: its index, its origin and size along its axis, the
 * smallest size it may take, and the insets that keep its nodes off its leading and trailing
 * borders.
 */
public abstract class Stripe {
  private final int index;
  private double origin;
  private double size;
  private double minimumSize;
  private double leadingInset;
  private double trailingInset;

  /**
   * Package-private, so only subclasses in app.layout.grid, such as Column and Row, can be
   * created.
   */
  Stripe(int index) {
    this.index = index;
  }

  /** Returns the index of the stripe in its grid, from 0. */
  public int getIndex() {
    return index;
  }

  /** Returns the coordinate of the leading border: the left of a column, the top of a row. */
  public double getOrigin() {
    return origin;
  }

  public void setOrigin(double origin) {
    this.origin = origin;
  }

  /** Returns the width of a column, the height of a row. */
  public double getSize() {
    return size;
  }

  public void setSize(double size) {
    this.size = size;
  }

  public double getMinimumSize() {
    return minimumSize;
  }

  public void setMinimumSize(double minimumSize) {
    this.minimumSize = minimumSize;
  }

  /** Returns the room kept free along the leading border. */
  public double getLeadingInset() {
    return leadingInset;
  }

  public void setLeadingInset(double leadingInset) {
    this.leadingInset = leadingInset;
  }

  /** Returns the room kept free along the trailing border. */
  public double getTrailingInset() {
    return trailingInset;
  }

  public void setTrailingInset(double trailingInset) {
    this.trailingInset = trailingInset;
  }
}

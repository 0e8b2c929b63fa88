/*
 * Adds nothing to Stripe; only code in app.layout.grid can create a row.
 */
package app.layout.grid;

/**
 * A row of a partition grid; its origin is its top border, its size its height.
 */
public class Row extends Stripe {
  Row(int index) {
    super(index);
  }
}

/*
 * Adds nothing to Stripe; only code in app.layout.grid can create a column.
 */
package app.layout.grid;

/**
 * A column of a partition grid; its origin is its left border, its size its width.
 */
public class Column extends Stripe {
  Column(int index) {
    super(index);
  }
}

package app.layout.layered;

/**
 * A cell that holds one value, read and written through a {@link FieldAccessor}.
 */
final class ValueCell {
  /** The value held. */
  Object value;
}

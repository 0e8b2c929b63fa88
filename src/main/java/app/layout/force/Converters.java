/*
 * Hands settings values through to data providers without changing them.
 */
package app.layout.force;

/**
 * Turns a settings value into the value that a data provider hands out.
 */
final class Converters {
  private Converters() {
  }

  /** Returns the value as a data provider hands it out: unchanged. */
  static Object convert(Object value) {
    return value;
  }
}

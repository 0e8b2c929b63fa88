/*
 * Wraps one value that is read through a static accessor rather than an instance method.
 */
package app.layout.force;

/**
 * The settings of a shared layout state: a value that {@link NodeDataProvider} hands out for every
 * key.
 */
final class LayoutSettings {
  private Object value;

  /** Returns the value of the settings. */
  static Object getValue(LayoutSettings settings) {
    return settings.value;
  }
}

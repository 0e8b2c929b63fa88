package app.util;

import app.graph.DataMap;

/**
 * Creates data providers from plain values.
 */
public final class IntegerUtil {
  private IntegerUtil() {
  }

  /**
   * Returns a data provider that gives the value for every key, for example a marker flag or an
   * object that is handed on under a data-provider key.
   */
  public static DataMap wrap(final Object value) {
    return new Mapping() {
      public Object get(Object key) {
        return value;
      }
    };
  }
}

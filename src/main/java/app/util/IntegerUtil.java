/*
 * Builds anonymous Mapping subclasses as data providers: wrap returns the same captured value for
 * every key, and toDataMap passes get and getBool on to the given map without overriding any
 * setter.
 */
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
        // The key is ignored, so a lookup with any key, the graph itself included, yields the
        // value.
        return value;
      }
    };
  }

  /** Returns a read-only data provider that gives the values of the map. */
  public static DataMap toDataMap(final DataMap map) {
    return new Mapping() {
      public Object get(Object key) {
        return map.get(key);
      }

      public boolean getBool(Object key) {
        return map.getBool(key);
      }
    };
  }
}

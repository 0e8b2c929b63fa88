/*
 * Serves typed values from a single lookup: a subclass that overrides only get(Object) gets the
 * boolean, int and double accessors as well, because each of them calls get once and converts its
 * result.
 */
package app.util;

import app.graph.DataMap;

/**
 * Base class for data providers that compute their values. A subclass overrides the accessors it
 * serves; the others derive their value from {@link #get(Object)}: a Boolean for
 * {@link #getBool(Object)}, a Number for {@link #getInt(Object)} and {@link #getDouble(Object)}.
 */
public abstract class Mapping implements DataMap {
  protected Mapping() {
  }

  public Object get(Object key) {
    return null;
  }

  public boolean getBool(Object key) {
    final Object value = get(key);
    // Anything that is not a Boolean reads as false, including the null that the default get
    // returns.
    return value instanceof Boolean && ((Boolean) value).booleanValue();
  }

  public int getInt(Object key) {
    final Object value = get(key);
    // Non-numbers, including null, give 0; a Double of 3.9 gives 3, because intValue truncates.
    return value instanceof Number ? ((Number) value).intValue() : 0;
  }

  public double getDouble(Object key) {
    final Object value = get(key);
    return value instanceof Number ? ((Number) value).doubleValue() : 0;
  }
}

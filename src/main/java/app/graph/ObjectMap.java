package app.graph;

/**
 * Map that binds values to arbitrary keys.
 */
public interface ObjectMap {
  /** Returns the value bound to the key, or null. */
  Object get(Object key);

  /** Binds the value to the key. */
  void put(Object key, Object value);
}

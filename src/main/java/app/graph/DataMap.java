package app.graph;

/**
 * Read access to values that are bound to keys, usually the nodes or edges of a graph.
 */
public interface DataMap {
  /** Returns the value bound to the key, or null. */
  Object get(Object key);

  /** Returns the boolean value bound to the key. */
  boolean getBool(Object key);

  /** Returns the int value bound to the key. */
  int getInt(Object key);

  /** Returns the double value bound to the key. */
  double getDouble(Object key);
}

package app.graph;

/**
 * Write access to values that are bound to keys, usually the nodes or edges of a graph.
 */
public interface DataAcceptor {
  /** Binds the value to the key. */
  void set(Object key, Object value);

  /** Binds the boolean value to the key. */
  void setBool(Object key, boolean value);

  /** Binds the int value to the key. */
  void setInt(Object key, int value);

  /** Binds the double value to the key. */
  void setDouble(Object key, double value);
}

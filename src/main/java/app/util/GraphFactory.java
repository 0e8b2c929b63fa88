/*
 * Produces data maps of two kinds: hash-backed maps that keep any value per key, and node maps
 * that read and write a caller's array at each node's index. Both extend AcceptingMapping, whose
 * primitive setters box their value and pass it to set, where each kind stores it in its own way.
 */
package app.util;

import app.graph.CostMap;
import app.graph.DataAcceptor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.ObjectMap;
import java.util.HashMap;

/**
 * Creates maps that bind values to nodes, edges or other keys.
 */
public final class GraphFactory {
  private GraphFactory() {
  }

  /** Creates a map for nodes, backed by a hash table. */
  public static NodeBoolMap createNodeMap() {
    return new HashNodeMap();
  }

  /** Creates a map for edges, backed by a hash table. */
  public static CostMap createEdgeMap() {
    return new HashEdgeMap();
  }

  /** Creates a map for arbitrary keys. */
  public static ObjectMap createObjectMap() {
    return new HashObjectMap();
  }

  /** Creates a node map whose int values are the array entries at the node indices. */
  public static NodeBoolMap createIndexNodeMap(final int[] values) {
    return new IndexNodeMap() {
      public Object get(Object node) {
        // The array is captured, not copied, so writes through the map show in the caller's array
        // and the other way round; a node index beyond the array's length throws.
        return Integer.valueOf(values[((Node) node).index()]);
      }

      public void set(Object node, Object value) {
        // Example: for values {5, 7}, setInt on the node with index 1 stores 9 into values[1]; a
        // value that is not a Number fails the cast.
        values[((Node) node).index()] = ((Number) value).intValue();
      }
    };
  }

  /** Creates a node map whose boolean values are the array entries at the node indices. */
  public static NodeBoolMap createNodeBoolMap(final boolean[] values) {
    return new IndexNodeMap() {
      public Object get(Object node) {
        return Boolean.valueOf(values[((Node) node).index()]);
      }

      public void set(Object node, Object value) {
        // Only Boolean values can be stored; setInt on this map fails the cast to Boolean.
        values[((Node) node).index()] = ((Boolean) value).booleanValue();
      }
    };
  }

  /** Map that stores the values of the primitive setters boxed, so the getters find them. */
  private abstract static class AcceptingMapping extends Mapping implements DataAcceptor {
    public void setBool(Object key, boolean value) {
      set(key, Boolean.valueOf(value));
    }

    public void setInt(Object key, int value) {
      set(key, Integer.valueOf(value));
    }

    public void setDouble(Object key, double value) {
      set(key, Double.valueOf(value));
    }
  }

  /** Map backed by a hash table. */
  private static class HashMapping extends AcceptingMapping {
    /**
     * A raw HashMap, so null keys and null values are accepted, and get returns null for an absent
     * key.
     */
    private final HashMap values = new HashMap();

    public Object get(Object key) {
      return values.get(key);
    }

    public void set(Object key, Object value) {
      values.put(key, value);
    }
  }

  private static final class HashNodeMap extends HashMapping implements NodeBoolMap {
  }

  private static final class HashEdgeMap extends HashMapping implements CostMap {
  }

  private static final class HashObjectMap extends HashMapping implements ObjectMap {
    /**
     * put is another name for set.
     */
    public void put(Object key, Object value) {
      set(key, value);
    }
  }

  /** Node map over an array; subclasses convert between the array entries and objects. */
  private abstract static class IndexNodeMap extends AcceptingMapping implements NodeBoolMap {
  }
}

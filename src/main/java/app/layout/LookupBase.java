/*
 * Wraps a data map of the mirrored graph so that it can be read and written with keys of the
 * mapper. Every access first turns the key into its mirrored object through lookup, which
 * subclasses may override, and then calls the wrapped map with that object. Reading an object
 * value and all writes stop early when no object is found, while the primitive reads pass the
 * lookup result on as it is.
 */
package app.layout;

import app.graph.DataAcceptor;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.util.Mapping;

/**
 * Data provider of a LayoutGraphMapper that stands for a data provider of the mirrored graph: a
 * key of the mapper is looked up as the object it mirrors, and the wrapped provider is read and
 * written with that object.
 */
class LookupBase extends Mapping implements DataAcceptor {
  private final LayoutGraphMapper mapper;
  private final DataMap map;

  LookupBase(LayoutGraphMapper mapper, DataMap map) {
    this.mapper = mapper;
    this.map = map;
  }

  /**
   * Returns the object that the key stands for: the object of a node or an edge of the mapper;
   * any other key stands for itself.
   */
  Object lookup(Object key) {
    // Nodes and edges are resolved through the mapper's object tables; a node or edge missing from
    // them yields null.
    if (key instanceof Node) {
      return LayoutGraphMapper.getNodeObjects(mapper).get(key);
    }
    if (key instanceof Edge) {
      return LayoutGraphMapper.getEdgeObjects(mapper).get(key);
    }
    return key;
  }

  /** A node or an edge that the mapper made itself mirrors no object, and has no value. */
  public Object get(Object key) {
    final Object object = lookup(key);
    return object == null ? null : map.get(object);
  }

  public boolean getBool(Object key) {
    // Unlike get, the primitive reads pass a null lookup result straight to the wrapped map.
    return map.getBool(lookup(key));
  }

  public int getInt(Object key) {
    return map.getInt(lookup(key));
  }

  public double getDouble(Object key) {
    return map.getDouble(lookup(key));
  }

  /** Writes through to the wrapped provider, which must be a DataAcceptor. */
  public void set(Object key, Object value) {
    final Object object = lookup(key);
    // A key with no mirrored object is ignored, so writes for elements the mapper made itself are
    // dropped without notice; the typed setters below do the same.
    if (object == null) {
      return;
    }
    ((DataAcceptor) map).set(object, value);
  }

  public void setBool(Object key, boolean value) {
    final Object object = lookup(key);
    if (object == null) {
      return;
    }
    ((DataAcceptor) map).setBool(object, value);
  }

  public void setInt(Object key, int value) {
    final Object object = lookup(key);
    if (object == null) {
      return;
    }
    ((DataAcceptor) map).setInt(object, value);
  }

  public void setDouble(Object key, double value) {
    final Object object = lookup(key);
    if (object == null) {
      return;
    }
    ((DataAcceptor) map).setDouble(object, value);
  }
}

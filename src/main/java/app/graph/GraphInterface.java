package app.graph;

import java.util.Iterator;

/**
 * Read access to a graph whose nodes and edges are arbitrary objects.
 */
public interface GraphInterface {
  /** Iterates over the node objects. */
  Iterator nodes();

  /** Iterates over the edge objects. */
  Iterator edges();

  /** Returns the source node object of the edge object. */
  Object sourceOf(Object edge);

  /** Returns the target node object of the edge object. */
  Object targetOf(Object edge);

  /** Returns the data provider registered under the key, or null. */
  DataMap getDataMap(Object key);

  /** Returns the keys of all registered data providers. */
  Object[] getDataProviderKeys();
}

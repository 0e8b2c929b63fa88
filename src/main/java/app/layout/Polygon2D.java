/*
 * Exposes only the four reads of LookupBase over the wrapped map.
 */
package app.layout;

import app.graph.DataMap;
import app.util.Mapping;

/**
 * Read-only data provider of a LayoutGraphMapper for a data provider of the mirrored graph that
 * is neither a node map, an edge map nor a DataAcceptor; keys are looked up as in LookupBase.
 */
class Polygon2D extends Mapping {
  private final LookupBase lookup;

  Polygon2D(LayoutGraphMapper mapper, DataMap map) {
    // Holds a LookupBase instead of extending it, so its setters, which cast the map to
    // DataAcceptor, are not part of this type.
    lookup = new LookupBase(mapper, map);
  }

  public Object get(Object key) {
    return lookup.get(key);
  }

  public boolean getBool(Object key) {
    return lookup.getBool(key);
  }

  public int getInt(Object key) {
    return lookup.getInt(key);
  }

  public double getDouble(Object key) {
    return lookup.getDouble(key);
  }
}

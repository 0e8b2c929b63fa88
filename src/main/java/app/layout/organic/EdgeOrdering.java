/*
 * Stores the map that supplies edge values and exposes it through a static accessor.
 */
package app.layout.organic;

import app.graph.DataMap;

/**
 * Orders edges by the int values that a data provider holds for them.
 */
class EdgeOrdering {
  private final DataMap values;

  /** Orders edges by the int values of the map. */
  EdgeOrdering(DataMap values) {
    this.values = values;
  }

  /** Returns the values by which the ordering sorts. */
  static DataMap valuesOf(EdgeOrdering ordering) {
    return ordering.values;
  }
}

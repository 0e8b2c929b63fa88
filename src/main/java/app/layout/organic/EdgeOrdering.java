package app.layout.organic;

import app.graph.DataMap;
import app.graph.EdgeList;

/**
 * Orders edges by the int values that a data provider holds for them.
 */
class EdgeOrdering {
  private final DataMap values;

  /** Orders edges by the int values of the map. */
  EdgeOrdering(DataMap values) {
    this.values = values;
  }

  /** Sorts the list in increasing order of the values of its edges; equal values keep their order. */
  void sort(EdgeList edges) {
    edges.sort(new IntValueComparator(this));
  }

  /** Returns the values by which the ordering sorts. */
  static DataMap valuesOf(EdgeOrdering ordering) {
    return ordering.values;
  }
}

/*
 * Immutable holder of a route candidate's three values: the fields are final, set only by the
 * constructor and read through the three getters.
 */
package layout.orthogonal;

/**
 * A route candidate: the key under which its total distance is stored, whether it is marked, and
 * its weight.
 */
class Route {
  private final Object key;
  private final boolean marked;
  private final double weight;

  Route(Object key, boolean marked, double weight) {
    this.key = key;
    this.marked = marked;
    this.weight = weight;
  }

  Object getKey() {
    return key;
  }

  boolean isMarked() {
    return marked;
  }

  double getWeight() {
    return weight;
  }
}

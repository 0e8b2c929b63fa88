package layout.orthogonal;

import app.util.Predicate;
import app.graph.DataMap;

/** A Predicate that accepts elements whose associated data
  * is set to "true".
  */
class BoolPredicateAdapter implements Predicate {

  private final DataMap map;

  BoolPredicateAdapter(final DataMap map) {
    this.map = map;
  }

  /**
   * Accepts exactly the elements whose boolean in the map is true.
   */
  public boolean test(final Object arg) {
    return map.getBool(arg);
  }
}

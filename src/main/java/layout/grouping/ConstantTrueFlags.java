package layout.grouping;

import app.util.Mapping;

/**
 * A mapping that maps every key to true.
 */
class ConstantTrueFlags extends Mapping {
  private final EdgeChains outer;

  ConstantTrueFlags(EdgeChains o) {
    outer = o;
  }

  /**
   * Returns TRUE for every key, including null, so every element passes a check against this map.
   */
  public Object get(Object n) {
    return Boolean.TRUE;
  }

  public boolean getBool(Object n) {
    return true;
  }
}

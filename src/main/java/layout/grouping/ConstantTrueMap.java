package layout.grouping;

import app.util.Mapping;

/** A mapping that maps each element to true. */
class ConstantTrueMap extends Mapping {
  private final GroupingSupport outer;

  ConstantTrueMap(GroupingSupport o) {
    outer = o;
  }

  /**
   * Returns TRUE for every key, including null, so every element passes a check against this map.
   */
  public Object get(Object o) {
    return Boolean.TRUE;
  }

  public boolean getBool(Object o) {
    return true;
  }
}

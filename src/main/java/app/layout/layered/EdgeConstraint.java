/*
 * Stores the target, type, separation and weight exactly as given, with nothing checked; all four
 * getters are package-private, so only code in app.layout.layered reads a constraint.
 */
package app.layout.layered;

/**
 * A layer constraint that a node keeps towards another node (its target, given as the original
 * node or its id), judged by the layers that the layer compaction stage is given: type 0 the same
 * layer, where they share one; -1 not below it, and 1 below it by at least the weight (in the
 * layerer's units, 100 a layer), each pulled toward it at a cost of the separation (at most their
 * current distance in layers) per unit; 2 the first layer and -2 the last.
 */
public final class EdgeConstraint {
  /**
   * Held as an Object, since either the original node or its id may be given.
   */
  private final Object target;
  private final byte type;
  private final int separation;
  private final int weight;

  public EdgeConstraint(Object target, byte type, int separation, int weight) {
    this.target = target;
    this.type = type;
    this.separation = separation;
    this.weight = weight;
  }

  Object getTarget() {
    return target;
  }

  byte getType() {
    return type;
  }

  int getSeparation() {
    return separation;
  }

  int getWeight() {
    return weight;
  }
}

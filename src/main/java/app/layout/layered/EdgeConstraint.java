package app.layout.layered;

/**
 * A layer constraint that a node keeps towards another node (its target, given as the original
 * node or its id): type 0 the same layer, -1 at most the separation above it, 1 at most the
 * separation below it, each with a weight; 2 the first layer and -2 the last.
 */
final class EdgeConstraint {
  private final Object target;
  private final byte type;
  private final int separation;
  private final int weight;

  EdgeConstraint(Object target, byte type, int separation, int weight) {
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

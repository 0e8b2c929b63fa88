/*
 * An immutable pair of costs fixed at construction; both accessors return them unchanged, and no
 * range is checked.
 */
package layout.orthogonal;

/** The costs a route corridor pays for an edge segment in its way: crossing it or running along it. */
class Crossing {
  private final double crossingCost;
  private final double overlapCost;

  Crossing(double crossingCost, double overlapCost) {
    this.crossingCost = crossingCost;
    this.overlapCost = overlapCost;
  }

  double crossingCost() {
    return crossingCost;
  }

  double overlapCost() {
    return overlapCost;
  }
}

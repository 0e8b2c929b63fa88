/*
 * Carries one float weight that a static accessor reads.
 */
package app.layout.layered;

/** An item with a weight, which the weight comparator compares with nodes and other items. */
final class NodeWeights {
  /**
   * Defaults to 0 until it is assigned elsewhere.
   */
  float weight;

  /** Returns the weight of the item. */
  static float weight(NodeWeights item) {
    return item.weight;
  }
}

/*
 * Gives the stages two flags of a node placement, whether it is fixed and whether it moves along
 * one axis only, by delegating to NodeLayout.
 */
package app.layout.force;

/**
 * What the stages of a force layout read from the placement of a node.
 */
final class LayoutFlags {
  private LayoutFlags() {
  }

  /** Tells whether the node is marked fixed: a group whose content the layout arranges. */
  static boolean isFixed(NodeLayout layout) {
    return layout.isFixed();
  }

  /**
   * Tells whether the node is a helper of a stage, which moves along one axis only and belongs to
   * no cell of a partition grid.
   */
  static boolean isExcluded(NodeLayout layout) {
    return layout.isRestricted();
  }
}

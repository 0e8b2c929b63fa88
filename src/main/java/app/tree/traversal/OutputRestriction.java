package app.tree.traversal;

/**
 * A node of the ordered tree, spanning from a source vertex to a target vertex; subclasses tell
 * whether it is a leaf or a branch.
 */
public abstract class OutputRestriction {
  final TreeVertex source;
  final TreeVertex target;

  /** A tree node between the given vertices. */
  protected OutputRestriction(TreeVertex source, TreeVertex target) {
    this.source = source;
    this.target = target;
  }

  /** True if this node has no children. */
  abstract boolean isLeaf();

  /** True if this node may hold children. */
  abstract boolean isBranch();
}

package app.tree.traversal;

/**
 * A node of the ordered tree, spanning from a source vertex to a target vertex; subclasses tell
 * whether it is a leaf or a branch. Nothing reads the vertices, so they are not kept.
 */
public abstract class OutputRestriction {
  /** A tree node between the given vertices. */
  protected OutputRestriction(TreeVertex source, TreeVertex target) {
  }

  /** True if this node has no children. */
  abstract boolean isLeaf();

  /** True if this node may hold children. */
  abstract boolean isBranch();
}

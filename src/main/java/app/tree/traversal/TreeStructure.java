/*
 * Base for trees stored on a graph's edges: subclasses give the per-node edge order through
 * iteratorAt, which TreeIterator uses to walk from the root, and give the iteration over the whole
 * tree. onReset is their hook for dropping state.
 */
package app.tree.traversal;

import app.graph.DataHolder;
import app.graph.Node;

import java.util.Iterator;

/**
 * A tree kept on the edges of a graph. Subclasses give the order of the edges at a node.
 */
abstract class TreeStructure {
  /** The graph holding the tree, or null for a tree without a graph. */
  final DataHolder graph;

  /** A tree without a graph. */
  TreeStructure() {
    this(null);
  }

  /** A tree on the edges of the given graph. */
  TreeStructure(DataHolder graph) {
    this.graph = graph;
  }

  /** Called when the tree drops its state. */
  protected abstract void onReset();

  /** The edges at the given node, in the tree's order. */
  abstract Iterator iteratorAt(Node node);

  /** The edges of the whole tree. */
  abstract Iterator iterator();
}

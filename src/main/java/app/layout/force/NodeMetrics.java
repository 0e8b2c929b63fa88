package app.layout.force;

import app.graph.Node;

/**
 * The horizontal extent of a node with its labels, and how many labels it has.
 */
interface NodeMetrics {
  /** Returns the number of labels of the node. */
  int getLabelCount(Node v);

  /** Returns the smallest x of the node with its labels. */
  double getLeft(Node v);

  /** Returns the largest x of the node with its labels. */
  double getRight(Node v);
}

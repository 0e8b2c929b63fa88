/*
 * Pairs a node index with its current bounds so that overlap scans can tell which nodes a box
 * belongs to. The bounds object is kept as given and returned by getBounds.
 */
package app.layout.compact;

import app.geom.Bounded;
import app.geom.Bounds;

/**
 * The box of one node for the pair scan of the compact layouter: the node's index in the
 * layouter's arrays and its current box.
 */
class BoxEntry implements Bounded {
  /** Index of the node in the arrays of the layouter. */
  int index;
  /** Current box of the node. */
  Bounds bounds;

  /** Creates the entry of the node at the index with its box. */
  BoxEntry(int index, Bounds bounds) {
    this.index = index;
    this.bounds = bounds;
  }

  /** Returns the current box. */
  public Bounds getBounds() {
    return bounds;
  }
}

/*
 * Holds node rectangles and flags, both indexed by node index, plus a split mode, behind static
 * accessors and a helper that orders rectangles by the height of their centers.
 */
package app.layout.compact;

import app.graph.Node;
import java.awt.Rectangle;

/**
 * The lost owner of OverlapResolver and VerticalOrderComparator: the rectangles of the nodes by node
 * index, the special nodes and the mode in which overlapping rectangles are split. The pass that
 * drives them is not shown in any file.
 */
class Overlapper {
  private final Rectangle[] rectangles;
  private final boolean[] special;
  private final int mode;

  Overlapper(Rectangle[] rectangles, boolean[] special, int mode) {
    this.rectangles = rectangles;
    this.special = special;
    this.mode = mode;
  }

  static int getMode(Overlapper overlapper) {
    return overlapper.mode;
  }

  static Rectangle[] getRectangles(Overlapper overlapper) {
    return overlapper.rectangles;
  }

  /** Tells whether the first rectangle's center lies above the second's. */
  static boolean isBefore(Rectangle a, Rectangle b) {
    // Centers decide, not top edges: a rectangle at y 0 with height 10 has center 5, one at y 2
    // with height 4 has center 4, so the first is not before the second.
    return a.y + a.height * 0.5 < b.y + b.height * 0.5;
  }

  static boolean isSpecial(Overlapper overlapper, Node node) {
    return overlapper.special[node.index()];
  }
}

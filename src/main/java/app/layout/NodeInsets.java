/*
 * Holds immutable per-side spacing for nodes and reads it from the graph's data map under
 * NODE_INSETS_KEY. forNode falls back to the shared zero insets when the map or the entry is
 * missing, and getInsetBounds grows the node's current box by the insets found that way. equals
 * and hashCode compare the four sides by value, so insets can serve as map keys.
 */
package app.layout;

import app.geom.Bounds;
import app.graph.DataMap;
import app.graph.Node;

/**
 * Free space to keep around a node, given per side. The insets are registered per node under
 * {@link #NODE_INSETS_KEY}; a node without insets has {@link #DEFAULT}.
 */
public final class NodeInsets {
  /** Key of the data provider that gives each node its insets. */
  public static final Object NODE_INSETS_KEY = "NodeInsets.NODE_INSETS_KEY";

  /** The insets with 0 at every side. */
  public static final NodeInsets DEFAULT = new NodeInsets(0, 0, 0, 0);

  /** The space above the node. */
  public final double top;
  /** The space left of the node. */
  public final double left;
  /** The space below the node. */
  public final double bottom;
  /** The space right of the node. */
  public final double right;

  /** Creates insets with the given space at each side. */
  public NodeInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }

  /** Returns the insets of the node, or {@link #DEFAULT} if none are registered for it. */
  public static NodeInsets forNode(LayoutGraph graph, Node node) {
    // A missing map and a missing entry both give DEFAULT; an entry of another type fails the
    // cast.
    final DataMap map = graph.getDataMap(NODE_INSETS_KEY);
    final Object insets = map != null ? map.get(node) : null;
    return insets != null ? (NodeInsets) insets : DEFAULT;
  }

  /** Tells whether insets are registered for the graph. */
  public static boolean isEnabled(LayoutGraph graph) {
    return graph.getDataMap(NODE_INSETS_KEY) != null;
  }

  /** Returns the bounds of the node grown by its insets. */
  public static Bounds getInsetBounds(LayoutGraph graph, Node node) {
    final NodeInsets insets = forNode(graph, node);
    final NodeLayout l = graph.getNodeLayout(node);
    // Each side pushes its own edge out: a node at (10, 10) sized 40 by 20 with top 5, left 2,
    // bottom 5 and right 2 gives (8, 5) sized 44 by 30.
    return new Bounds(l.getX() - insets.left, l.getY() - insets.top,
        l.getWidth() + insets.left + insets.right, l.getHeight() + insets.top + insets.bottom);
  }

  /** Tells whether the other object is insets with the same space at each side. */
  public boolean equals(Object o) {
    if (!(o instanceof NodeInsets)) {
      return false;
    }
    final NodeInsets i = (NodeInsets) o;
    return top == i.top && left == i.left && bottom == i.bottom && right == i.right;
  }

  /** Returns a hash code that fits {@link #equals(Object)}. */
  public int hashCode() {
    // Multiplication binds tighter than XOR, so each side is weighted by a power of 31 before the
    // mix, and swapping two sides usually changes the hash.
    return Double.hashCode(top) ^ 31 * Double.hashCode(left) ^ 961 * Double.hashCode(bottom)
        ^ 29791 * Double.hashCode(right);
  }
}

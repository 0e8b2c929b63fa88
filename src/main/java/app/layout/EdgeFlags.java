/*
 * Holds only two key constants, under which edge-to-int maps are registered for breaking ties. The
 * private constructor prevents instances.
 */
package app.layout;

/**
 * Keys of the edge maps (edge to int, smaller first) that the sweep orderers of the layered layout
 * consult where their own order of two edges ties.
 */
public final class EdgeFlags {
  /** Key of the map that orders edges where the edge comparator ties. */
  public static final Object EDGE_ORDER_KEY = "EdgeFlags.EDGE_ORDER_KEY";

  /** Key of the map that orders edges where the node comparator ties. */
  public static final Object NODE_ORDER_KEY = "EdgeFlags.NODE_ORDER_KEY";

  private EdgeFlags() {
  }
}

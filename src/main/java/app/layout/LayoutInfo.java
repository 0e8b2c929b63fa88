/*
 * Holds an immutable port constraint as a side code and a strong flag, created only through the
 * static create methods. The side checks compare for equality with a single code, so a value that
 * combines codes answers false to all of them, any side included. The static lookups read the
 * constraint of an edge end from the graph's data map under the source or target key, and give
 * null when the map or the entry is missing.
 */
package app.layout;

import app.graph.DataMap;
import app.graph.Edge;

/**
 * A port constraint: the side of its node at which an edge end must connect (0 any side, 1 north,
 * 2 south, 4 east, 8 west) and whether the end point must stay where it is (a strong
 * constraint). Constraints are registered per edge under
 * {@link PortConstraintKeyConstants#sourceConstraintKey} and
 * {@link PortConstraintKeyConstants#targetConstraintKey}.
 */
public final class LayoutInfo {
  private final byte side;
  private final boolean strong;

  /**
   * Private so that instances come only from create; the fields are final, so a constraint never
   * changes after it is made.
   */
  private LayoutInfo(byte side, boolean strong) {
    this.side = side;
    this.strong = strong;
  }

  /** Returns a weak constraint for the side. */
  public static LayoutInfo create(byte side) {
    return new LayoutInfo(side, false);
  }

  /** Returns a constraint for the side, strong or weak. */
  public static LayoutInfo create(byte side, boolean strong) {
    return new LayoutInfo(side, strong);
  }

  /** Returns the side: 0 any side, 1 north, 2 south, 4 east, 8 west. */
  public byte getSide() {
    return side;
  }

  /** Tells whether the constraint is strong: the end point must stay where it is. */
  public boolean isFixed() {
    return strong;
  }

  /** Tells whether the edge end may connect at any side. */
  public boolean isAtAnySide() {
    return side == 0;
  }

  /** Tells whether the edge end must connect at the north side. */
  public boolean isAtNorth() {
    return side == 1;
  }

  /** Tells whether the edge end must connect at the south side. */
  public boolean isAtSouth() {
    return side == 2;
  }

  /** Tells whether the edge end must connect at the east side. */
  public boolean isAtEast() {
    return side == 4;
  }

  /** Tells whether the edge end must connect at the west side. */
  public boolean isAtWest() {
    return side == 8;
  }

  /** Returns the constraint of the source end of the edge, or null. */
  public static LayoutInfo getSourcePortInfo(LayoutGraph graph, Edge edge) {
    return lookUp(graph, PortConstraintKeyConstants.sourceConstraintKey, edge);
  }

  /** Returns the constraint of the target end of the edge, or null. */
  public static LayoutInfo getTargetPortInfo(LayoutGraph graph, Edge edge) {
    return lookUp(graph, PortConstraintKeyConstants.targetConstraintKey, edge);
  }

  /** Tells whether either end of the edge has a constraint. */
  public static boolean hasInfo(LayoutGraph graph, Edge edge) {
    // Tests the source first; the target is read only when the source has no constraint.
    return getSourcePortInfo(graph, edge) != null || getTargetPortInfo(graph, edge) != null;
  }

  private static LayoutInfo lookUp(LayoutGraph graph, Object key, Edge edge) {
    final DataMap map = graph.getDataMap(key);
    // No registered map means no constraint; an entry that is not a LayoutInfo fails the cast with
    // a ClassCastException.
    return map != null ? (LayoutInfo) map.get(edge) : null;
  }

}

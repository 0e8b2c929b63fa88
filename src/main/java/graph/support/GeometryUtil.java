/*
 * Wraps one port-constraint provider for edge lookups and converts side codes into clockwise
 * indices.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutInfo;

/**
 * Port sides as indices, and the port constraints of one end of the edges as a provider gives them
 * (for example the one under PortConstraintKeyConstants.sourceConstraintKey).
 */
public class GeometryUtil {
  private final DataMap constraints;

  GeometryUtil(DataMap constraints) {
    this.constraints = constraints;
  }

  /** Returns the constraint of the edge, or null. */
  LayoutInfo getLayoutInfo(Edge edge) {
    // With no provider, every edge reads as unconstrained.
    return constraints != null ? (LayoutInfo) constraints.get(edge) : null;
  }

  /**
   * Returns the index of the side going round a node clockwise from north (north 0, east 1, south
   * 2, west 3; any side counts as north), turned on by the given number of quarters.
   */
  public static int toSideIndex(byte side, int quarters) {
    final int index = side == 4 ? 1 : side == 2 ? 2 : side == 8 ? 3 : 0;
    // & 3 wraps modulo 4, also for negative turns: code 4 turned by 3 quarters gives (1 + 3) & 3 =
    // 0, and north turned by -1 gives 3.
    return (index + quarters) & 3;
  }
}

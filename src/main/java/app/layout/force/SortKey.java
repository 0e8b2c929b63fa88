/*
 * For each node, adds up the forces of every cage that the routes map lists for it, and on hold
 * lets each of those cages pull the node back in list order. A node with no list gets no extra
 * force and is not moved.
 */
package app.layout.force;

import app.graph.NodeBoolMap;
import java.util.Iterator;
import java.util.List;

/**
 * The force model of the group cages: each node feels the cages that the routes map binds it to,
 * a list of {@link Vertex2D} per node, and is held by them after each move.
 */
final class SortKey extends ForceConstraint {
  private final NodeBoolMap routes;
  /**
   * One scratch vector lent to every cage call; each cage's force is added into the caller's
   * vector before the next cage reuses it.
   */
  private final MutableVector push = new ForceVector(0, 0, 0);

  SortKey(NodeBoolMap routes) {
    super(true);
    this.routes = routes;
  }

  public Point3D computeForce(NodeData node, LayoutContext context, MutableVector into) {
    final List cages = (List) routes.get(node.getNode());
    if (cages != null) {
      for (Iterator it = cages.iterator(); it.hasNext();) {
        final Point3D force = ((ForceModel) it.next()).computeForce(node, context, push);
        into.add(force.getX(), force.getY(), force.getZ());
      }
    }
    return into;
  }

  public void hold(NodeData node) {
    final List cages = (List) routes.get(node.getNode());
    if (cages != null) {
      for (Iterator it = cages.iterator(); it.hasNext();) {
        ((ForceConstraint) it.next()).hold(node);
      }
    }
  }
}

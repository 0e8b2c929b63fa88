/*
 * Adds a repulsion between node boxes that are closer than the distance plus the run's padding.
 * For each other node it adds a push along the line between the centers, scaled by the modifier's
 * strength for the gap. ForceModifier uses it in its distance modes.
 */
package app.layout.compact.force;

import app.graph.NodeCursor;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutResult;
import app.layout.force.MutableVector;
import app.layout.force.NodeData;

/**
 * Keeps the boxes of the nodes apart: a node whose gap to another box is below the distance plus
 * the padding of the run is pushed away from that node, by the gap as the measure that the
 * modifier scales; the push at full strength moves the node by half the missing gap. Nodes
 * nested in each other's group do not push.
 */
public class DistanceForce {
  private double distance;

  public void setDistance(double distance) {
    this.distance = distance;
  }

  /** Adds the pushes of the nodes too close to the node to the force. */
  void addForce(NodeData node, LayoutContext context, MutableVector force,
      ForceModifier modifier) {
    final LayoutResult result = context.getGraph();
    final double wanted = distance + context.getFlags().getPadding();
    for (NodeCursor nc = result.getGraph().nodes(); nc.ok(); nc.next()) {
      final NodeData other = result.getNodeData(nc.node());
      final double dx = node.getX() - other.getX();
      final double dy = node.getY() - other.getY();
      final double d = Math.hypot(dx, dy);
      // Coincident centers give no direction to push along, so such pairs are skipped.
      if (other == node || d == 0 || isNested(node, other) || isNested(other, node)) {
        continue;
      }
      // Takes the larger of the horizontal and vertical gaps between the box sides, floored at 0,
      // so boxes that overlap in both axes count as gap 0.
      final double gap = Math.max(0,
          Math.max(Math.abs(dx) - (node.getWidth() + other.getWidth()) / 2,
              Math.abs(dy) - (node.getHeight() + other.getHeight()) / 2));
      if (gap < wanted) {
        // With wanted 10 and gap 4, the missing 6 is halved to 3, since each node of the pair
        // takes one half in its own call. Dividing by d turns (dx, dy) into a unit direction.
        final double push =
            modifier.strengthOf(gap) * RingForce.toForce((wanted - gap) / 2, context) / d;
        force.add(dx * push, dy * push, 0);
      }
    }
  }

  private static boolean isNested(NodeData inner, NodeData group) {
    for (NodeData p = inner.getParent(); p != null; p = p.getParent()) {
      if (p == group) {
        return true;
      }
    }
    return false;
  }
}

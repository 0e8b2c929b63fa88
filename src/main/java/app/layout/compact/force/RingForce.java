/*
 * Pulls nodes back towards the origin once their centers pass the inner radius. ForceModifier
 * calls it in its center modes and supplies the strength for the depth into the band.
 */
package app.layout.compact.force;

import app.layout.force.LayoutContext;
import app.layout.force.MutableVector;
import app.layout.force.NodeData;

/**
 * Keeps nodes inside a ring around the origin: a node whose centre lies in the band from the
 * inner radius outwards by the outer radius, or beyond it, is pushed towards the origin. Its depth
 * into the band, as a share of the band, is the measure that the modifier scales; the push at
 * full strength moves the node back to the inner radius.
 */
public class RingForce {
  /**
   * Force that moves a node by its preferred distance in one iteration of the default integrator,
   * which moves a node 0.05 preferred distances per unit of force.
   */
  private static final double FULL_STEP = 20;

  private double innerRadius;
  private double outerRadius;

  public void setInnerRadius(double innerRadius) {
    this.innerRadius = innerRadius;
  }

  public void setOuterRadius(double outerRadius) {
    this.outerRadius = outerRadius;
  }

  /** Adds the push of the band on the node to the force. */
  protected void addForce(NodeData node, LayoutContext context, MutableVector force,
      ForceModifier modifier) {
    final double r = Math.hypot(node.getX(), node.getY());
    // r == 0 guards the division by r below; inside the inner circle no push is added.
    if (r <= innerRadius || r == 0) {
      return;
    }
    // The depth is not clamped here; strengthOf clamps it. A non-positive outer radius counts as
    // depth 1. With inner 100 and outer 50, a node at (120, 0) has depth 0.4 and, at full
    // strength, a push sized to move it back by 20.
    final double depth = outerRadius > 0 ? (r - innerRadius) / outerRadius : 1;
    final double push = modifier.strengthOf(depth) * toForce(r - innerRadius, context) / r;
    force.add(-node.getX() * push, -node.getY() * push, 0);
  }

  /** Returns the force that moves a node by the length in one iteration. */
  protected static double toForce(double length, LayoutContext context) {
    return FULL_STEP * length / context.getLength();
  }
}

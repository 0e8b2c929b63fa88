/*
 * Wraps a RingForce or a DistanceForce as one weighted ForceModel term. computeForce clears the
 * vector and lets the wrapped force add its pushes, which call back strengthOf to scale each push
 * by the mode. It then multiplies the sum by the weight.
 */
package app.layout.compact.force;

import app.layout.force.ForceCurve;
import app.layout.force.ForceModel;
import app.layout.force.LayoutContext;
import app.layout.force.LinearFunction;
import app.layout.force.MutableVector;
import app.layout.force.NodeData;
import app.layout.force.Point3D;

/**
 * A weighted force term of a staged layout. Its modifier is a {@link RingForce} in the center
 * modes and a {@link DistanceForce} in the distance modes. The term measures how deep a node lies
 * in the band of the ring, or how small the gap between two nodes is, and the mode turns the
 * measure, taken as its share x of the range [lo, hi], into a strength: CENTER_MODE and
 * DISTANCE_MODE give the full strength wherever the term acts, CENTER_SCALING gives x, so the
 * push grows with the depth, and DISTANCE_SCALING gives the falling {@link LinearFunction} of x,
 * full at lo and none from three quarters of the range on. The weight scales the whole term.
 */
public class ForceModifier implements ForceModel {
  public static final int CENTER_MODE = 0;
  public static final int DISTANCE_MODE = 1;
  public static final int CENTER_SCALING = 2;
  public static final int DISTANCE_SCALING = 3;

  private static final ForceCurve FALLING = new LinearFunction();

  private final Object modifier;
  private final double lo;
  private final double hi;
  private int mode;
  private double weight = 1;

  public ForceModifier(Object modifier, int mode, double lo, double hi) {
    this.modifier = modifier;
    this.mode = mode;
    this.lo = lo;
    this.hi = hi;
  }

  public Object getModifier() {
    return modifier;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setWeight(double weight) {
    this.weight = weight;
  }

  public Point3D computeForce(NodeData node, LayoutContext context, MutableVector force) {
    force.reset();
    // The mode picks the cast, so a modifier of the other type fails with a ClassCastException.
    // Every mode other than the two distance modes goes to RingForce.
    if (mode == DISTANCE_MODE || mode == DISTANCE_SCALING) {
      ((DistanceForce) modifier).addForce(node, context, force, this);
    } else {
      ((RingForce) modifier).addForce(node, context, force, this);
    }
    force.scale(weight);
    return force;
  }

  /** Returns the strength for the measure, by the mode. */
  double strengthOf(double measure) {
    // Clamps the measure's share of [lo, hi] to [0, 1]; an empty or inverted range gives 1. With
    // lo 0 and hi 10, a measure of 4 gives 0.4, which CENTER_SCALING returns as the strength.
    final double x = hi > lo ? Math.max(0, Math.min(1, (measure - lo) / (hi - lo))) : 1;
    switch (mode) {
      case CENTER_SCALING:
        return x;
      case DISTANCE_SCALING:
        return FALLING.evaluate(x);
      // CENTER_MODE, DISTANCE_MODE and any unknown mode act at full strength.
      default:
        return 1;
    }
  }
}

/*
 * Pushes a node's ball back from a box outline. clearance measures the room left and the outward
 * direction. computeForce turns a clearance below the spacing into a push that grows linearly as
 * the room shrinks. hold moves a node whose clearance went negative back onto the limit. The
 * outward vector is scratch state shared by both, and each call refills it before reading it.
 */
package app.layout.force;

/**
 * A cage: a force model that keeps the balls around the nodes on one side of the outline of a
 * box, inside it ({@link #INSIDE}) or outside it ({@link #OUTSIDE}). A node whose ball comes
 * closer to the outline than the spacing is pushed back, the harder the closer it gets, and harder
 * still once it crosses the outline. The spacing is counted on the inner side of the outline
 * unless the side is set to {@link #OUTER_SIDE}; counted on the side away from the nodes, it lets
 * them cross the outline by up to the spacing before the push sets in.
 */
final class Vertex2D extends ForceConstraint {
  /** Keeps the nodes inside the box. */
  static final int INSIDE = 0;

  /** Keeps the nodes outside the box. */
  static final int OUTSIDE = 1;

  /** Counts the spacing on the outer side of the outline. */
  static final int OUTER_SIDE = 1;

  private final Bounds2D shape;
  private final double offset;
  private final double weight;
  private int side;
  private double spacing = 1;
  private final MutableVector outward = new ForceVector(0, 0, 0);

  /**
   * Creates a cage of the shape; the offset is added to the clearance that the nodes keep from
   * the outline and the weight scales the push.
   */
  Vertex2D(Bounds2D shape, int mode, double offset, double weight) {
    super(mode == OUTSIDE);
    this.shape = shape;
    this.offset = offset;
    this.weight = weight;
  }

  /** Sets the side of the outline on which the spacing is counted. */
  void setSide(int side) {
    this.side = side;
  }

  /** Sets the width of the band along the outline in which the push acts. */
  void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /**
   * Returns the room between the ball and the outline, on the side where the node belongs, less
   * the offset and with the spacing on the side away from the nodes, and writes the direction away
   * from the box into the vector. An outer cage measures from the nearest side; an inner one along
   * the x-axis (axis 0) or the y-axis (axis 1), so that in a corner it holds the node on both.
   */
  private double clearance(NodeData node, int axis, MutableVector outward) {
    final double distance = inverted ? shape.distance(node.getPosition(), axis == 1, outward)
        : shape.distance(node.getPosition(), outward);
    // Example, not inverted: a distance of 20, radius 5 and offset 2 give 13; with the default
    // side and spacing 1, the test below adds 1, giving 14.
    double clearance = (inverted ? -distance : distance) - node.getRadius() - offset;
    // Adds the spacing when the side is OUTER_SIDE on an inverted cage, or when the side is
    // anything else on a cage that is not inverted.
    if ((side == OUTER_SIDE) == inverted) {
      clearance += spacing;
    }
    return clearance;
  }

  /**
   * The push reaches the weight where the clearance is used up; a node that got beyond that point
   * goes back onto it along the direction of the push, whatever the other forces did: an inner
   * cage takes a step along each axis, an outer one up to two off the nearest side.
   */
  public void hold(NodeData node) {
    for (int i = 0; i < 2; i++) {
      // The clearance is measured again after the first move, so if that step already put the node
      // back, the second pass finds nothing to do.
      final double clearance = clearance(node, i, outward);
      if (clearance < 0) {
        // A clearance of -3 on a cage that is not inverted moves the node 3 units along the
        // outward direction; an inverted one uses -3 and moves it the other way.
        final double back = inverted ? clearance : -clearance;
        node.moveBy(outward.getX() * back, outward.getY() * back, 0);
      }
    }
  }

  public Point3D computeForce(NodeData node, LayoutContext context, MutableVector into) {
    // Resetting first makes the result this cage's force alone, which is what lets SortKey reuse
    // one vector for every cage.
    into.reset();
    for (int i = 0; i < (inverted ? 2 : 1); i++) {
      final double clearance = clearance(node, i, outward);
      if (clearance < spacing) {
        // along the outward direction for an outer cage, against it for an inner one
        final double push = (inverted ? -weight : weight) * (1 - clearance / spacing);
        into.add(outward.getX() * push, outward.getY() * push, 0);
      }
    }
    return into;
  }
}

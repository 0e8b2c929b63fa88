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
   * from the box into the vector.
   */
  private double clearance(NodeData node, MutableVector outward) {
    final double distance = shape.distance(node.getPosition(), outward);
    double clearance = (inverted ? -distance : distance) - node.getRadius() - offset;
    if ((side == OUTER_SIDE) == inverted) {
      clearance += spacing;
    }
    return clearance;
  }

  /**
   * The push reaches the weight where the clearance is used up; a node that got beyond that point
   * goes back onto it along the direction of the push, whatever the other forces did. Near a side
   * of the box that takes one step, near a corner inside it two, one for each side.
   */
  public void hold(NodeData node) {
    double clearance;
    for (int i = 0; i < 2 && (clearance = clearance(node, outward)) < 0; i++) {
      final double back = inverted ? clearance : -clearance;
      node.moveBy(outward.getX() * back, outward.getY() * back, 0);
    }
  }

  public Point3D computeForce(NodeData node, LayoutContext context, MutableVector into) {
    final double clearance = clearance(node, into);
    if (clearance >= spacing) {
      into.reset();
    } else {
      // along the outward direction for an outer cage, against it for an inner one
      into.scale((inverted ? -weight : weight) * (1 - clearance / spacing));
    }
    return into;
  }
}

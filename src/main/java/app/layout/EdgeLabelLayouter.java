package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.PointList;
import app.geom.Size;
import app.geom.OrientedBox;

/**
 * Places edge labels by a polar offset, i.e. a distance and an angle relative to the
 * direction of the first edge segment at the source node.
 */
public class EdgeLabelLayouter implements app.layout.Strategy {

  /**
   * The default is distance 20, angle 20 and depth 0. The angle is used in radians by cos and sin.
   */
  public Object createDefaultParameter() {
    return new PolarPoint(20, 20, 0);
  }

  /**
   * Inverse of createLabelLayout: stores the distance and angle of the label center relative to
   * the source point and to the direction of the first segment.
   */
  public Object computePlacement(OrientedBox label, PointSequence path, NodeLayout sourceNode, NodeLayout targetNode) {
    if (OutputRestriction.isInvalid(label)) {
      throw new IllegalArgumentException("Invalid label bounds: " + label);
    }
    // Path endpoints are offsets from node centers. An offset of (0, 0) on a node at (10, 10) of
    // size 20x20 gives (20, 20).
    Point sourcePoint = path.first();
    sourcePoint = new Point(
            sourcePoint.getX() + + sourceNode.getX() + sourceNode.getWidth() * 0.5,
            sourcePoint.getY() + sourceNode.getY() + sourceNode.getHeight() * 0.5);
    Point nextPoint;
    if (path.size() == 0) {
      nextPoint = path.last();
      nextPoint = new Point(
              nextPoint.getX() + + targetNode.getX() + targetNode.getWidth() * 0.5,
              nextPoint.getY() + targetNode.getY() + targetNode.getHeight() * 0.5);
    } else {
      nextPoint = path.getPoint(0);
    }
    // get the angle for the edge
    double angle = angleBetween(sourcePoint, nextPoint);

    // get the angle for the label
    Bounds labelBounds = label.getBounds();
    Point center = new Point(
            labelBounds.getX() + labelBounds.getWidth() * 0.5,
            labelBounds.getY() + labelBounds.getHeight() * 0.5);
    // The angle is relative to the first segment and is not normalized, so it may lie outside (-π,
    // π].
    angle = angleBetween(sourcePoint, center) - angle;

    // get the distance
    double d = center.getX() - sourcePoint.getX();
    double dy = center.getY() - sourcePoint.getY();
    // Coincident points give distance 0.
    d = (d == 0 && dy == 0) ? 0.0 : Math.sqrt(d * d + dy * dy);

    // create the polar point parameter
    return createParameter(d, angle, label.getDepth());
  }

  private Object createParameter(double distance, double angle, double depth) {
    return new PolarPoint(distance, angle, depth);
  }

  private double angleBetween(Point p1, Point p2) {
    final double a = p2.getX() - p1.getX();
    final double b = p2.getY() - p1.getY();
    // atan2 returns radians in (-π, π]. Identical points give 0 instead of atan2(0, 0).
    return (a == 0 && b == 0) ? 0.0 : Math.atan2(b, a);
  }

  public OrientedBox createLabelLayout(Size size, PointSequence path, NodeLayout sourceNode, NodeLayout targetNode, Object parameter) {
    // get the source location
    Point sourcePoint = path.first();
    sourcePoint = new Point(
            sourcePoint.getX() + + sourceNode.getX() + sourceNode.getWidth() * 0.5,
            sourcePoint.getY() + sourceNode.getY() + sourceNode.getHeight() * 0.5);
    Point nextPoint;
    if (path.size() == 0) {
      nextPoint = path.last();
      nextPoint = new Point(
              nextPoint.getX() + + targetNode.getX() + targetNode.getWidth() * 0.5,
              nextPoint.getY() + targetNode.getY() + targetNode.getHeight() * 0.5);
    } else {
      nextPoint = path.getPoint(0);
    }

    // get the angle of the first segment
    double angle = angleBetween(sourcePoint, nextPoint);

    // use the given parameter or the default one
    PolarPoint pp = parameter != null ?
      (PolarPoint) parameter : (PolarPoint) createDefaultParameter();

    // compute the label placement angle
    final double target = angle + pp.theta;
    // The absolute direction is the segment angle plus the stored offset angle.
    final double cosA = Math.cos(target);
    final double sinA = Math.sin(target);

    OrientedBox label = new OrientedBox(0, 0, size.getWidth(), size.getHeight());
    label.setDepth(pp.getDepth());

    // compute the upper left corner of the label
    Bounds bounds = label.getBounds();
    Point point = new Point(
            sourcePoint.getX() + cosA * pp.radius - bounds.getWidth() * 0.5,
            sourcePoint.getY() + sinA * pp.radius - bounds.getHeight() * 0.5);
    // Adding half the size back makes the label center sit pp.radius from the source point.
    // Distance 20 and total angle 0 from (0, 0) give center (20, 0).
    label.setPoint(new Point(point.x + bounds.getWidth() * 0.5, point.y + bounds.getHeight() * 0.5));
    return label;
  }

  /**
   * Creates a segment list holding a single layout step for the given edge.
   */
  public PointList createSegmentLayouts(final EdgeDescriptor edge, PointSequence segmentPoints, final NodeLayout sourceNode, final NodeLayout targetNode) {
    // Only the start, end and direction of the edge are used, not segmentPoints or the node
    // layouts.
    final PointList result = new PointList();
    final boolean direction = edge.getPortSide().isCentered();
    result.add(new LayoutStep(edge.getLabelPosition(), edge.getUserData(), edge, direction));
    return result;
  }

}

/*
 * Force constraint that pushes a nearby node away from a line segment along the segment's unit
 * normal. setSegment precomputes the segment's direction, length and normal, and computeForce
 * reuses them on every call.
 */
package app.layout.force;

public class LineSegmentConstraint extends ForceConstraint {
  protected Point3D startPoint;
  protected Point3D endPoint;
  protected double segmentLength;
  protected double deltaX;
  protected double deltaY;
  protected double normalX;
  protected double normalY;
  protected double threshold;

  public void setSegment(Point3D startPoint2, Point3D endPoint2) {
    this.startPoint = startPoint2;
    this.endPoint = endPoint2;
    deltaX = endPoint2.getX() - startPoint2.getX();
    deltaY = endPoint2.getY() - startPoint2.getY();
    segmentLength = Math.sqrt(deltaX * deltaX + deltaY
        * deltaY);
    // Unit normal obtained by turning the direction a quarter turn clockwise; for example, start
    // (0,0) and end (2,0) give normal (0,-1).
    normalX = deltaY / segmentLength;
    normalY = -deltaX / segmentLength;
  }

  public double getThreshold() {
    return threshold;
  }

  public void setThreshold(double threshold) {
    this.threshold = threshold;
  }

  public LineSegmentConstraint(Point3D startPoint2,
      Point3D endPoint2, double threshold)
  {
    this(startPoint2, endPoint2, threshold, true);
  }

  protected LineSegmentConstraint(Point3D startPoint2,
      Point3D endPoint2, double threshold,
      boolean accept)
  {
    super(accept);
    setSegment(startPoint2, endPoint2);
    this.threshold = threshold;
  }

  public Point3D computeForce(NodeData node, LayoutContext g, MutableVector into) {
    Point3D p = node.getPosition();
    double dx = p.getX() - startPoint.getX();
    double dy = p.getY() - startPoint.getY();
    // t is the signed distance of p from the line
    double t = (dx * deltaY - dy * deltaX) / segmentLength;
    if (!inverted) {
      // distance from the line - ball radius
      t -= node.getRadius();
    }
    // A force is written only when the distance is above EPSILON and at most the threshold, so
    // only nodes on the normal's side are affected, and only when the point lies between the
    // perpendiculars through both endpoints. Otherwise the buffer is returned unchanged.
    if (!(t > threshold) && !(t <= ForceModel.EPSILON) && 
        // check whether the foot point is out of bounds
        !((p.getX() - endPoint.getX()) * normalY - (p
            .getY() - endPoint.getY()) * normalX < 0d)
        && !((p.getX() - startPoint.getX()) * normalY - (p
            .getY() - startPoint.getY()) * normalX > 0d))
    {
      // The force falls linearly from 1 at the line to 0 at the threshold; for example, threshold
      // 10 and t 4 give a scale of 0.6.
      double scaleFactor = (1 - t / threshold);
      double dfx = scaleFactor * normalX;
      double dfy = scaleFactor * normalY;
      into.setX(inverted ? -dfx : dfx);
      into.setY(inverted ? -dfy : dfy);
      // guarantee that there is no motion in z direction
      into.setZ(0.0d);
    }
    return into;
  }
}

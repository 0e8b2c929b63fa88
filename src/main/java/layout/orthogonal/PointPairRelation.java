package layout.orthogonal;

import app.geom.Point;

/**
 * Describes the spatial relation between a pair of points.
 */
class PointPairRelation
{
  private Point p1;
  private Point p2;

  PointPairRelation(Point p1, Point p2)
  {
    this.p1 = p1;
    this.p2 = p2;
  }

  /**
   * Determines whether {@link #p1 p1} and {@link #p2 p2}
   * have the same x-coordinate.
   */
  private boolean sharesX()
  {
    return this.p1.x == this.p2.x;
  }

  /**
   * Whether the points share their x-coordinate and p1 has the greater y-coordinate,
   * i.e. lies south of p2 in screen coordinates.
   */
  boolean isAbove()
  {
    // Requires equal x, so identical points are neither above nor below.
    return (sharesX() && this.p1.y > this.p2.y);
  }

  /**
   * Whether the points share their x-coordinate and p1 has the smaller y-coordinate.
   * @see #isAbove()
   */
  boolean isBelow()
  {
    return (sharesX() && this.p1.y < this.p2.y);
  }

  /**
   * Whether the points don't share their x-coordinate and p1 lies west of p2.
   */
  boolean isLeft()
  {
    return (!sharesX() && this.p1.x < this.p2.x);
  }

  /**
   * Whether the points don't share their x-coordinate and p1 lies east of p2.
   */
  boolean isRight()
  {
    return (!sharesX() && this.p1.x > this.p2.x);
  }

  /**
   * Returns a code for the relation.
   * @return 0 if {@link #isAbove()}, 1 if {@link #isBelow()}, 2 if {@link #isRight()},
   * 3 otherwise.
   */
  int quadrant()
  {
    // isLeft is never tested here, so 3 covers p1 west of p2 and also identical points. Example:
    // (1,1) and (1,1) give 3.
    if (isAbove())
      return 0;
    if (isBelow())
      return 1;
    if (isRight())
      return 2;
    return 3;
  }

  /**
   * Determines whether the two points of <code>pair</code> share their x-coordinate.
   * @param pair a point pair.
   * @return whether both points have the same x-coordinate.
   */
  static boolean isVerticalPair(PointPairRelation pair)
  {
    // A pair of identical points counts as vertical.
    return pair.sharesX();
  }
}

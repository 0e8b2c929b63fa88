/*
 * A fixed segment that runs from a start point along a direction vector, ending at start plus
 * direction. It can be tested for being horizontal or vertical within EPSILON, intersected with
 * another segment through AngleUtil.lineIntersection on their end points, and sorted by a key
 * computed once in the constructor.
 */
package app.layout;

import app.geom.AngleUtil;
import app.geom.Offset;
import app.geom.Point;
import app.geom.Ray;

/**
 * A line segment with a direction, ordered by the y-intercept of its line.
 */
class LineSegment implements Comparable {
  private final double startX;
  private final double startY;
  private final double endX;
  private final double endY;
  private final Offset direction;
  private final double sortKey;
  
  /**
   * Tolerance both for the orientation tests and for the vertical-line check in computeSortKey.
   */
  private final static double EPSILON = 0.00001d;

  LineSegment(Ray position) {
    this(position.getOrigin(), position.getDirection());
  }

  LineSegment(double startX, double startY, Offset direction) {
    this(startX, startY, direction.getDx(), direction.getDy());
  }

  LineSegment(Point startPoint, Offset direction) {
    this(startPoint.getX(), startPoint.getY(), direction.getDx(), direction.getDy());
  }

  LineSegment(double startX, double startY, double dx, double dy) {
    super();
    this.startX = startX;
    this.startY = startY;
    this.endX = startX + dx;
    this.endY = startY + dy;
    this.direction = new Offset(dx, dy);
    this.sortKey = this.computeSortKey();
  }

  public Offset getDirection() {
    return this.direction;
  }

  /**
   * A direction shorter than EPSILON in both axes is neither horizontal nor vertical.
   */
  public boolean isHorizontal() {
    return (Math.abs(this.direction.getDx()) > EPSILON) 
        && (Math.abs(this.direction.getDy()) < EPSILON);
  }

  public boolean isVertical() {
    return (Math.abs(this.direction.getDx()) < EPSILON)
        && (Math.abs(this.direction.getDy()) > EPSILON);
  }

  /**
   * Non-vertical lines sort by their y-intercept: start (2,5) with direction (4,2) has slope 0.5
   * and key 5 - 2*0.5 = 4. Vertical lines have no intercept and use -startX instead, so x = 3 gets
   * key -3 and is ordered among the intercepts by that value.
   */
  private double computeSortKey() {
    if (Math.abs(this.startX - this.endX) < EPSILON) {
      return -this.startX;
    } else {
      final double slope = (this.endY - this.startY) / (this.endX - this.startX);
      return this.startY - this.startX * slope;
    }
  }

  public static Point intersect(LineSegment lineSegment1, LineSegment lineSegment2) {
    return AngleUtil.lineIntersection(lineSegment1.startX, lineSegment1.startY, lineSegment1.endX, lineSegment1.endY,
        lineSegment2.startX, lineSegment2.startY, lineSegment2.endX, lineSegment2.endY);
  }

  /**
   * Only the key is compared, so segments whose lines share an intercept compare as equal whatever
   * their slope or start.
   */
  public int compareTo(Object o) {
    final LineSegment that = (LineSegment) o;
    if (this.sortKey < that.sortKey) {
      return -1;
    } else if (this.sortKey > that.sortKey) {
      return 1;
    } else {
      return 0;
    }
  }
}

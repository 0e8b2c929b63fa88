/*
 * Keeps an edge's two end points, each relative to the center of its end node, and an ordered list
 * of bends in graph coordinates. Bends are edited by index or by value and iterated through a
 * PointCursor. The copy constructor takes the end points and each bend of another PointSequence in
 * order.
 */
package app.layout;

import app.geom.Point;
import app.graph.PointCursor;
import app.graph.PointList;

import java.util.ArrayList;

/**
 * The default edge layout: a source point and a target point, each relative to the center of its
 * end node, and the bends between them in graph coordinates.
 */
public class EdgeRouter implements PointSequence {
  /**
   * Both ends start at Point.ORIGIN, which as a relative offset is the center of the end node.
   */
  private Point sourcePoint = Point.ORIGIN;
  private Point targetPoint = Point.ORIGIN;
  private final ArrayList points = new ArrayList();

  /** Creates an edge layout that connects the centers of the end nodes without bends. */
  public EdgeRouter() {
  }

  /** Creates a copy of the edge layout. */
  public EdgeRouter(PointSequence layout) {
    sourcePoint = layout.first();
    targetPoint = layout.last();
    for (int i = 0; i < layout.size(); i++) {
      points.add(layout.getPoint(i));
    }
  }

  /** Returns the number of bends. */
  public int size() {
    return points.size();
  }

  /** Returns the bend at the index. */
  public Point getPoint(int index) {
    return (Point) points.get(index);
  }

  /** Moves the bend at the index to (x, y). */
  public void setPoint(int index, double x, double y) {
    // The bend is replaced by a new Point rather than changed in place. ArrayList.set throws
    // IndexOutOfBoundsException for an index outside 0 to size() - 1.
    points.set(index, new Point(x, y));
  }

  /** Adds a bend at (x, y) after the last one. */
  public void addPoint(double x, double y) {
    points.add(new Point(x, y));
  }

  /** Removes all bends; the end points stay. */
  public void clear() {
    points.clear();
  }

  /** Returns the source point, relative to the center of the source node. */
  public Point first() {
    return sourcePoint;
  }

  /** Returns the target point, relative to the center of the target node. */
  public Point last() {
    return targetPoint;
  }

  /** Adds the point as a bend after the last one. */
  public void addPoint(Point p) {
    points.add(p);
  }

  /** Removes the first bend that equals the point. */
  public void removePoint(Point p) {
    // ArrayList.remove(Object) matches by Point.equals. When no bend is equal, the list is left
    // unchanged.
    points.remove(p);
  }

  /** Sets the source point, relative to the center of the source node. */
  public void setSourcePoint(Point p) {
    sourcePoint = p;
  }

  /** Sets the target point, relative to the center of the target node. */
  public void setTargetPoint(Point p) {
    targetPoint = p;
  }

  /** Returns a cursor over the bends. */
  public PointCursor points() {
    // Each call wraps the current bend list in a new PointList and returns that list's cursor.
    return new PointList(points).cursor();
  }
}

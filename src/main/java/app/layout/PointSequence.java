package app.layout;

import app.geom.Point;
import app.graph.PointCursor;

/**
 * An indexed sequence of points.
 */
public interface PointSequence {
  /**
   * Returns the number of points in this sequence.
   */
  public int size();

  /**
   * @param index
   *          the index of a point
   * @return the point with the given <code>index</code>.
   */
  public Point getPoint(int index);
  
  /**
   * Sets the point at the given index.
   * @param index the index in this sequence
   * @param x the x coordinate of the point
   * @param y the y coordinate of the point
   */
  public void setPoint(int index, double x, double y);
  
  /**
   * Adds a point at the end of this sequence.
   * @param x the x coordinate of the point
   * @param y the y coordinate of the point
   */
  public void addPoint(double x, double y);
  
  /**
   * Clears this sequence.
   */
  public void clear();
  
  /**
   * Returns the first point.
   */
  public Point first();

  /**
   * Returns the last point.
   */
  public Point last();
  
  /**
   * Adds a point to this sequence.
   * @param p the point to add.
   */
  public void addPoint(Point p);
  
  /**
   * Removes a point from this sequence.
   * @param p the point to remove
   */
  public void removePoint(Point p);

  /** Sets the first point. */
  public void setSourcePoint(Point p);

  /** Sets the last point. */
  public void setTargetPoint(Point p);

  /** Returns a cursor over the points that {@link #getPoint(int)} gives. */
  public PointCursor points();
}

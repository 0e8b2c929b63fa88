package app.layout;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.NodeCursor2;
import app.graph.PointList;
import app.geom.AngleUtil;
import app.geom.Point;

/**
 * Runs the core layouter and then removes bend points that are collinear with
 * their neighbors, also after rounding the coordinates to {@link #getScale()}
 * decimal places. Unless the convexity check is enabled, points that coincide
 * with their predecessor are removed first.
 */
public class ScalingLayout
    extends AbstractLayouter {

  private double scale;
  private boolean checkConvexity;
  
  /**
   * This is the distance below which removeCollinear treats a point as coinciding with its
   * predecessor.
   */
  private static final double EPSILON = 1.0e-6;
  
  /**
   * Create a new instance with default scaling factor and convexity check disabled.
   */
  public ScalingLayout() {  
    // scale is the number of decimal places used when rounding. The default of 2 rounds 3.14159 to
    // 3.14.
    this.scale = 2;
    this.checkConvexity = false;
  }
  
  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  /**
   * @return the current scaling factor
   */
  public double getScale() {
    return scale;
  }

  /**
   * Configure the scale factor for this instance.
   * 
   * @param scale the scaling factor, must be greater than zero.
   * @throws IllegalArgumentException if a non-positive value is supplied.
   */
  public void setScale(double scale) {
    // Non-integer values are accepted and are used as a fractional power of ten.
    if(scale <= 0) {
      throw new IllegalArgumentException("Scaling factor needs to be greater than zero: " + scale);
    }
    this.scale = scale;
  }

  /**
   * @return if convexity checks are enabled.
   */
  public boolean isCheckConvexity() {
    return checkConvexity;
  }

  /**
   * Enables or disables the check that both segments at a bend point keep
   * the same direction before the bend point is removed.
   */
  public void setCheckConvexity(boolean convexity) {
    this.checkConvexity = convexity;
  }

  public void doLayout(final LayoutGraph mapper)
  {
    
    // run the core layouter first
    doLayoutCore(mapper);
    
    final EdgeCursor ec = mapper.edges();
    for(; ec.ok() ; ec.next()) {
      final Edge e = ec.edge();
      final PointSequence spos = mapper.getEdgeLayout(e);
      
      // no need to process edges with no intermediate bends
      if(spos.size() < 1)
        continue;
      
      // Absolute source and target points are added so the first and last bends are tested against
      // their real neighbours. Only middle points of triples are removed, so these ends stay.
      final PointList paths = new PointList();
      paths.add(mapper.getSourcePointAbs(e));
      for(int i = 0 ; i < spos.size() ; i++) {
        paths.add(spos.getPoint(i));
      }
      paths.add(mapper.getTargetPointAbs(e));
      // Points are written back only if the size changed, meaning something was removed.
      final int initialSize = paths.size();
      
      if(!checkConvexity)
        removeCollinear(paths);
      
      // The loop walks triples (prev, cur, next) along the polyline.
      final NodeCursor2 h = paths.firstCell();
      Point prev = (Point)h.getInfo();
      NodeCursor2 curCell = h.next();
      Point cur = (Point)curCell.getInfo();
      NodeCursor2 it = curCell.next();
      for(; it != null ; ) {
        Point next = (Point)it.getInfo();
        final NodeCursor2 succ = it.next();
        
        // A bend is dropped if the triple is collinear either exactly or after rounding to scale
        // decimals. With scale 2, (0,0), (1,0.004), (2,0) round to y=0 and the middle point goes.
        if(isConvexTurn(prev, cur, next)) {
          paths.removeCell(curCell);
        } else if(isConvexTurn(roundPoint(prev), roundPoint(cur), roundPoint(next))) {
          paths.removeCell(curCell);
        } else {
          // prev advances only when cur is kept, so the next test uses the last kept point.
          prev = cur;
        }
        
        curCell = it;
        cur = next;
        it = succ;
      }
      
      if(initialSize != paths.size()) {
        // drop the source and target points again
        paths.pop();
        paths.popLast();
        mapper.setPoints(e, paths);
      }
    }
  }
  
  // removes points that lie within EPSILON of the preceding kept point
  private static void removeCollinear(final PointList in) {
    // Lists of two or fewer points are left unchanged.
    if(in.size() > 2) {
      final NodeCursor2 head = in.lastCell();
      final NodeCursor2 h = in.firstCell();
      Point prev = (Point)h.getInfo();
      NodeCursor2 it = h.next();
      for(; it != null ; ) {
        Point cur = (Point)it.getInfo();
        // prev stays on the last kept point, so a run of near-duplicates collapses to its first
        // point.
        if(it != head && Point.distance(prev, cur) < EPSILON) {
          in.removeCell(it);
        } else {
          prev = cur;
        }
        it = it.next();
      }
    }
  }

  private boolean isConvexTurn(Point prev, Point cur, Point next) {
    if(!AngleUtil.isCollinear(prev, cur, next))
      return false;
    // With the check enabled, a collinear bend is removed only if both segments keep their x and y
    // direction. In (0,0), (2,0), (1,0) the path folds back, so (2,0) stays.
    if(checkConvexity && !isSameSide(prev, cur, next)) {
      return false;
    }
    return true;
  }

  
  private boolean isSameSide(Point prev, Point cur, Point next) {
    boolean dirXPrev = prev.x > cur.x;
    boolean dirXSucc = cur.x > next.x;
    
    if(dirXPrev != dirXSucc)
      return false;
    
    boolean dirYPrev = prev.y > cur.y;
    boolean dirYSucc = cur.y > next.y;
    
    if(dirYPrev == dirYSucc)
      return true;

    return false;
  }
  
  private Point roundPoint(Point p) {
    // The value is scaled by 10^scale, rounded to the nearest integer, and scaled back. With scale
    // 2, 3.14159 becomes 314.159, then 314, then 3.14.
    double x = p.getX() * Math.pow(10, scale);
    double y = p.getY() * Math.pow(10, scale);  
    x = Math.rint(x) / Math.pow(10, scale);
    y = Math.rint(y) / Math.pow(10, scale);
    return new Point(x,y);
  }
}

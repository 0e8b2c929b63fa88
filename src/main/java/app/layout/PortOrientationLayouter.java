package app.layout;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;

/**
 * Corrects the orientation of edge ports after running an optional wrapped
 * algorithm. Ports of edges with a strong port constraint are left unchanged.
 */
public class PortOrientationLayouter extends AbstractLayouter implements LayoutAlgorithm {

 /**
  * Applied per axis with a strict comparison, see withinTolerance.
  */
 protected double tolerance = 0.2;
 /**
  * Creates a new PortOrientationLayouter with no wrapped algorithm.
  */
  
  public PortOrientationLayouter(){
    super(null);
  }
  
  /**
   * Creates a new PortOrientationLayouter around a wrapped algorithm.
   * @param wrappedAlgorithm the wrapped algorithm.
   */
  
  public PortOrientationLayouter(Layouter wrappedAlgorithm) {
    super(wrappedAlgorithm);
  }
  
  /**
   * Determines whether or not this algorithm is able to handle the 
   * specified graph.
   * @param graph The layout graph that is to be examined.
   * @return <code>true</code> if the graph is not <code>null</code> and
   * the wrapped algorithm, if any, can handle it; <code>false</code> otherwise.
   */

  public boolean canLayout(LayoutGraph graph) {
    return graph != null
      && (getCoreLayouter() == null || getCoreLayouter().canLayout(graph));
  }
  
  
  /**
   * Applies the wrapped algorithm to the specified
   * graph layout and corrects port orientations.
   * 
   * @param graph The <code>LayoutGraph</code> object that is to be laid out.
   */
  
  public void doLayout( LayoutGraph graph ) {
    Layouter wrapped = getCoreLayouter();
    if (wrapped != null) {
      wrapped.doLayout(graph);
    }
    // Ports are corrected after the wrapped algorithm, so its final routing is what gets adjusted.
    adjustPorts(graph);
  }
  
  /**
   * Corrects the orientations of edge ports.
   * <p>
   * For every edge end with an intersection calculator and without a strong
   * port constraint, the port is moved to the intersection calculated along the
   * direction from the neighbouring point to the current port. If the new port
   * does not lie on that line, the old port location is added to the edge path.
   * </p>
   * 
   * @param graph the graph data structure to be analyzed
   */
  protected void adjustPorts(LayoutGraph graph) {
    DataMap sourceCalculators = graph.getDataMap(IntersectionCalculator.SOURCE_CALCULATOR_KEY);
    DataMap targetCalculators = graph.getDataMap(IntersectionCalculator.TARGET_CALCULATOR_KEY);
    
    DataMap sourceConstants = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
    DataMap targetConstants = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
    
    EdgeCursor ro1 = graph.edges();
    for (; ro1.ok(); ro1.next()) {
     
      Edge edge = ro1.edge();

      PointSequence p = graph.getEdgeLayout(edge);

      IntersectionCalculator calc = null;
      Point port = null;

      // Only edges without a strong source constraint consult the calculator.
      if (sourceCalculators != null 
		  && !isOrientationFixed(sourceConstants, edge))
      {
	calc = (IntersectionCalculator) sourceCalculators.get(edge);
      }

      if (calc != null) {
       
        Node sourceNode = edge.source();

        // The neighbouring point is the first bend, or the target point when the edge has no
        // bends.
        if (p.size() > 0) {
          port = p.getPoint(0);
        }
        else {
          port = graph.getTargetPointAbs(edge);
        }

	Point con = graph.getSourcePointAbs(edge);
	
	double dirX = con.x - port.x; 
	double dirY = con.y - port.y;
	double dirlen = Math.sqrt(dirX * dirX + dirY * dirY);
        // Near-coincident points give no usable direction, so the port is left as is.
        if (dirlen > 0.001) {
           // normalize
	  dirX /= dirlen; dirY /= dirlen;
          Point sourceCenter = graph.getCenter(sourceNode);
	  // The calculator works relative to the node center, so offsets are passed and the result is
	  // shifted back by the center.
	  Point intersection = calc.calculateIntersection(graph.getNodeLayout(sourceNode), 
					    con.x - sourceCenter.x,
					    con.y - sourceCenter.y,
					    dirX,
					    dirY
					    );
          // A new port within tolerance of the old one changes nothing.
          if (intersection != null && !withinTolerance(
					       sourceCenter.x + intersection.x,
					       sourceCenter.y + intersection.y, 
					       con.x, 
					       con.y)) 
	  {
	    // distance of the new port from the line through the previous point
	    double dist = Math.abs(dirY * (sourceCenter.x + intersection.x - port.x) - 
				   dirX * (sourceCenter.y + intersection.y - port.y));
	    if (dist > 0.001) 
	    {
	      // shift the points and put the old source point first
	      p.addPoint(con.x, con.y);

	      // Copying from the end keeps each point from being overwritten before it is moved.
	      // [a,b,c] becomes [con,a,b].
	      for (int i = p.size() - 1; i > 0; i--) {
		Point dp = p.getPoint(i - 1);
		p.setPoint(i, dp.x, dp.y);
	      }
	      p.setPoint(0, con.x, con.y);
	    }
            // The source point is moved whether or not the old point was kept in the path.
            graph.setSourcePoint(edge, intersection);
          }
        }
      }

      // Reset so the source calculator is never reused for the target end.
      calc = null;

      if (targetCalculators != null
	  && !isOrientationFixed(targetConstants, edge)) 
      {
	calc = (IntersectionCalculator) targetCalculators.get(edge);
      }

      if (calc != null) 
      {
        if (p.size() > 0) {
          // The neighbouring point is the last bend, or the source point when the edge has no
          // bends.
          port = p.getPoint( p.size() - 1);
        }
        else {
          port = graph.getSourcePointAbs(edge);
        }

	Point con = graph.getTargetPointAbs(edge);

	double dirX = con.x - port.x; 
	double dirY = con.y - port.y;
	double dirlen = Math.sqrt(dirX * dirX + dirY * dirY);
	if (dirlen > 0.001) {
	  // normalize
	  dirX /= dirlen; dirY /= dirlen;
	  Node target = edge.target();
          Point targetCenter = graph.getCenter(target);
          Point intersection = calc.calculateIntersection(graph.getNodeLayout(target), 
					    con.x - targetCenter.x,
					    con.y - targetCenter.y,
					    dirX,
					    dirY
					    );

          if (intersection != null 
              && !withinTolerance(
                     targetCenter.x + intersection.x,
                     targetCenter.y + intersection.y, 
                     con.x, 
                     con.y)
            ) 
	  {
	    // distance of the new port from the line through the previous point
	    double dist = Math.abs(dirY * (targetCenter.x + intersection.x - port.x) - 
				   dirX * (targetCenter.y + intersection.y - port.y));
	    if (dist > 0.001) {
	      // keep the old target point in the path
	      p.addPoint(con.x, con.y);

	    }
            
             graph.setTargetPoint(edge, intersection);
          }
        }
      }

    }
  }

  /**
   * tests if two points are equal with a certain tolerance
   */
  protected boolean withinTolerance(double x1, double y1, double x2, double y2)
  {
    // Both axes must differ by less than tolerance. With 0.2, offsets of 0.1 and 0.15 match, but
    // 0.2 does not.
    return Math.abs(x1 - x2) < tolerance 
      && Math.abs(y1 - y2) < tolerance;
  }

  /**
   * Tests if the given edge has a strong port constraint in the given data.
   */
  boolean isOrientationFixed(DataMap pcp, Edge edge){
    // A missing map or a value that is not a LayoutInfo counts as not fixed.
    if(pcp != null && pcp.get(edge) instanceof LayoutInfo){
      return ((LayoutInfo)pcp.get(edge)).isFixed();
	}
   return false;
  }
}

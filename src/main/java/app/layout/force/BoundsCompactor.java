package app.layout.force;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.util.EdgeTrial;

/**
 * <P><B>Description:</B>
 *  Makes sure that the nodes are inside the boundaries.
 * 
 */
public class BoundsCompactor implements LayoutListener
{
	//
	// Members
	//
	
	private Rectangle2D.Double bounds;
	
	//
	// Constructor
	//
	
	/**
	 * Constructs a new BoundsCompactor instance
	 */
	public BoundsCompactor( Rectangle2D.Double bounds ) {
		this.bounds = bounds;
	}
	
	//
	// LayoutListener
	//
	
	/**
	 * Makes sure the coordinates are inside the boundaries. 
	 * @param context Context of the algorithm
	 * @param result Result of the algorithm
	 */
	public void apply(LayoutContext context, LayoutResult result) {
		// collect the nodes with a weight of 1
		app.layout.LayoutGraph g = result.getGraph();
		// The trial is built before fitToBounds moves nodes and is run after it.
		EdgeTrial trial = new EdgeTrial(g);
		
		NodeList nodes = new NodeList();
	
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			Node n = nc.current();
			// Exact comparison: only nodes whose weight is exactly 1 are passed to the trial.
			if (result.getNodeLayout(n).getWeight() == 1)
				nodes.add(n);
		}
		
		trial.hide(nodes);

		fitToBounds( context, result);
		
		trial.unhideAll();
	}
	
	/**
	 * Compacts the nodes into the specified boundary.
	 * @param context Context of the algorithm
	 * @param result Result of the algorithm
	 */
	void fitToBounds( LayoutContext context, LayoutResult result) {
		// Make sure we would like to compact
		app.layout.LayoutGraph g = result.getGraph();
		// An empty graph would leave computeBounds with an inverted, infinite box.
		if(g.nodeCount() == 0)
			return;
		for(NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			NodeLayout layout = result.getNodeLayout(nc.current());
			// If any single node is larger than the bounds, compaction is skipped entirely.
			if( layout.getWidth() > bounds.getWidth() || layout.getHeight() > bounds.getHeight() )
				return;
		}
		
		Rectangle2D box = computeBounds( context, result);
		double maxWidth = bounds.getWidth() / 2;
		double maxHeight = bounds.getHeight() / 2;		
		double sx = 1, sy = 1;
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next( )) {
			NodeLayout layout = result.getNodeLayout(nc.current());
			// The scale is the smallest ratio of free half-width to distance from the centre. With
			// bounds width 200, a node of width 40 at 150 from the centre gives 80/150 ≈ 0.53. A
			// node at the centre gives infinity, which leaves the scale unchanged. Starting at 1
			// means nodes are never spread apart.
			double widthDiff = Math.abs( box.getCenterX() - layout.getX());
			double heightDiff = Math.abs( box.getCenterY() - layout.getY());
			double cropWidth = maxWidth - layout.getWidth() / 2; 
			double cropHeight = maxHeight - layout.getHeight() / 2;
			sx = Math.min(sx,cropWidth / widthDiff);
			sy = Math.min(sy,cropHeight / heightDiff);			
		}
		
		if( sx < 1.0 || sy < 1.0 ) {
			scaleNodes(context, result, box.getCenterX(), box.getCenterY(), sx, sy);
		}
	
		// Recomputed after scaling. Nodes are shifted to the bounds centre only when the box is
		// not already inside the bounds.
		Rectangle2D box2 = computeBounds( context, result);		
		double deltaX = bounds.getCenterX() - box2.getCenterX();
		double deltaY = bounds.getCenterY() - box2.getCenterY();
		if(!bounds.contains(box2)) {
			for (NodeCursor nc = g.nodes(); nc.ok(); nc.next( )) {
				NodeLayout layout = result.getNodeLayout(nc.current());
				layout.setX(layout.getX() + deltaX);
				layout.setY(layout.getY() + deltaY);
			}
		}
	}

	/**
	 * Compute nodes bounding box.
	 */
	Rectangle2D computeBounds( LayoutContext context, LayoutResult result) {
		// Only node centres count, not their widths or heights.
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		app.layout.LayoutGraph g = result.getGraph();
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			NodeLayout layout = result.getNodeLayout(nc.current());
			minX = Math.min(minX,layout.getX());
			minY = Math.min(minY,layout.getY());
			maxX = Math.max(maxX,layout.getX());
			maxY = Math.max(maxY,layout.getY());	
		}
		return new Rectangle2D.Double(minX,minY,maxX - minX,maxY - minY); 
	}

	/**
	 * Scales nodes from a given point.
	 */
	void scaleNodes( LayoutContext context, LayoutResult result, double cx, double cy, double sx, double sy) {
		app.layout.LayoutGraph g = result.getGraph();
		// fill transform
		AffineTransform trans = new AffineTransform();
		Point2D srcPoint = new Point2D.Double();
		// Translate, scale, translate back scales about (cx, cy). The steps are applied to a point
		// in reverse order.
		trans.translate(cx,cy);
		trans.scale(sx,sy);
		trans.translate(-cx,-cy);
		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			NodeLayout layout = result.getNodeLayout(nc.current());
			srcPoint.setLocation(layout.getX(),layout.getY());
			// Source and destination are the same reused point, so each node is transformed in
			// place.
			trans.transform(srcPoint,srcPoint);
			layout.setX(srcPoint.getX());
			layout.setY(srcPoint.getY());
		}
	}
}

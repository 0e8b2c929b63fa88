package app.layout.force;

import java.awt.Rectangle;
import app.geom.Point;
import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.grid.HorizontalBand;
import app.layout.grid.VerticalBand;

/**
 * Holds the graph's view data.
 * 
 * <P><B>Description:</B> Holds mapping information between the graph and the viewport.
 * 
 */
public class GraphViewport
{
	//
	// Members
	//
	
	private final app.layout.LayoutGraph graph;
	private final NodeList nodes;
	private final Point center;
	private final double width;	
	private final double height;
	private final ViewConfig viewport;

	//
	// Constructor
	//

	/**
	 * Constructs a new GraphViewport instance.
	 */
	public GraphViewport( ViewConfig config, app.layout.LayoutGraph g ) {
		graph = g;
		viewport = config;
		nodes = new NodeList(g.nodes());
	
		Rectangle r = g.getBoundingBox(); 
		HorizontalBand hb = config.getHorizontal();
		VerticalBand vb = config.getVertical();

		// The box is widened by band margins. The horizontal band pads x and the vertical band's
		// left and right pad y.
		double w = r.getMinX() - hb.getLeft();
		double e = r.getMaxX() + hb.getRight();
		width = e - w;
		double n = r.getMinY() - vb.getLeft();
		double s = r.getMaxY() + vb.getRight();
		height = s - n;
		// This is the centre of the padded box. Box x 0..100 with margins 10 and 30 gives w=-10,
		// e=130, width 140 and centre x 60.
		center = new Point((e+w)/2, (s+n)/2);
	}
	
	/**
	 * Gets the horizontal count of the viewport.
	 */
	public int getViewWidth() {
		// This is the band's count, not a pixel width.
		return viewport.getHorizontal().getCount();
	}
	
	/**
	 * Gets the vertical count of the viewport.
	 */
	public int getViewHeight() {
		return viewport.getVertical().getCount();
	}
	
	/**
	 * Gets the width of the graph.
	 */
	public double getWidth() {
		return width;
	}
	
	/**
	 * Gets the height of the graph.
	 */
	public double getHeight() {
		return height;
	}
	
	/**
	 * Centers the whole graph inside the viewport. 
	 */
	public void centerGraph() {
		HorizontalBand gmHorz = viewport.getHorizontal();
		VerticalBand gmVert = viewport.getVertical();

		// The target is the middle of each band's span, measured from its offset.
		Point viewPos = new Point(gmHorz.getOffset() + gmHorz.getSpan()/2,gmVert.getOffset() + gmVert.getSpan()/2);

		double dx = viewPos.x - center.x;
		double dy = viewPos.y - center.y;

		// The graph is only translated, never scaled. A graph larger than the viewport stays
		// larger.
		GraphBounds.moveNodes(graph, nodes.cursor(), dx, dy);
	}
}

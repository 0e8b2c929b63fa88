package app.layout.compact;

import app.graph.Node;

import java.util.List;
import app.layout.LayoutGraph;

/**
 * Interface for a provider that returns a number of points that may be used for
 * fitting an enclosing ellipse around them.
 * 
 * @see EllipticalGroupBoundsCalculator
 */
public interface EdgePortProvider {
	/**
	 * Returns a list of points of a node.
	 * 
	 * @param graph
	 *          the graph data model
	 * @param node
	 *          the node to calculate the points for
	 * @return a list of points of type {@link app.geom.Point}
	 */
	public List getPorts(LayoutGraph graph, Node node);
}

package app.layout.force;

import app.graph.Edge;
import app.graph.Node;

/**
 * Holds the node and edge data used during the layout calculation,
 * together with the external dimensions of the graph.
 */
public interface LayoutGraph
{
	public NodeData getNodeData(Node node);
	
	/**
	 * SpringForce2 reads this data's weight as the desired spring length.
	 */
	public EdgeData getEdgeData(Edge edge);
	
	public int getNodeCount();
	
	public double getX();
	
	public double getY();
	
	public double getZ();
	
	public double getWidth();
	
	public double getHeight();
	
	public double getDepth();
	
	public double getRadius();
	
	public double getWeight();
	
	public Point3D getPosition();
	
	public int getEdgeCount();

	/**
	 * The mean share of its full step that each node moved in the last iteration, final stages
	 * included.
	 */
	public double getAverageForce();

	/**
	 * The share of the nodes that moved noticeably in the last iteration.
	 */
	public double getMovingRatio();
	
	/**
	 * RepulsiveForce iterates every node of this graph for each node, which is quadratic in the
	 * node count.
	 */
	public app.layout.LayoutGraph getGraph();
}

package genealogy.copy;

import app.graph.Edge;
import app.graph.Node;
import app.graph.PointList;
import app.graph.DataHolder;

/**
 * Factory methods for the creation of nodes and edges.
 */
public interface CopyFactory {

	/**
	 * Creates a new node in the given graph with the specified points and type.
	 */
	public Node createNode(DataHolder graph, PointList points, Object type);

	/**
	 * Creates a new node in the given graph with the specified type.
	 */
	public Node createNodeFromData(DataHolder graph, Object type);

	/**
	 * Creates a new node in the given graph with the specified type.
	 */
	public Node createNodeByKey(DataHolder graph, Object type);

	/**
	 * Creates a new edge with source <code>src</code> and target <code>tgt</code>
	 * of the specified type and with the given flag.
	 */
	public Edge createEdgeWithFlag(DataHolder graph, Node src, Node tgt, Object type, boolean isOutputRestriction);

	/**
	 * Creates a new edge with source <code>src</code> and target <code>tgt</code>
	 * of the specified type.
	 */
	public Edge createEdge(DataHolder graph, Node src, Node tgt, Object type);

	/**
	 * Creates a new edge with source <code>src</code> and target <code>tgt</code>
	 * of the specified type and with the additional <code>data</code>.
	 */
	public Edge createEdgeWithData(DataHolder graph, Node src, Node tgt, Object type, Object data);

}

package genealogy.copy;

import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.EdgeList;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The nodes of a group together with their weights.
 */
class GroupNodes {

	/** Context of the parent copier. */
	private final GenealogyCopier context;
	/** The nodes of this group. */
	private final NodeList nodes;
	/** The set containing all nodes of this group. */
	private final HashSet nodeSet;
	/** The data map providing the weights of the nodes. */
	private final DataMap weights;
	
	/**
	 * Creates a new <code>GroupNodes</code> instance for the end nodes of the given edge.
	 */
	GroupNodes(GenealogyCopier context, Edge spouse, DataMap weights) {
		this.context = context;
		this.weights = weights;
		// The list starts with the edge's nodes and gets the target appended only if it is
		// not already present; the set holds each once.
		nodes = new NodeList(spouse.getNodes());
		
		// initialize the set for constant time access
		nodeSet = new HashSet(nodes);
		if(nodeSet.add(spouse.target())) {
			nodes.add(spouse.target());
		}
	}
	
	/**
	 * The given list and set are shared, not copied, and must hold the same nodes.
	 */
	GroupNodes(GenealogyCopier context, NodeList nodes, HashSet nodeSet, DataMap weights) {
		this.context = context;
		this.weights = weights;
		this.nodes = nodes;
		this.nodeSet = nodeSet;
	}
	
	/**
	 * Indicates whether the specified node is a member of the
	 * node list.
	 */
	private boolean containsNode(Node node) {
		return nodeSet.contains(node);
	}
	
	/**
	 * Returns the weights of the underlying nodes.
	 */
	private ArrayList collectNodeWeights() {
		ArrayList l = new ArrayList();
		NodeCursor nc = nodes.cursor();
		while(nc.ok()) {
			// The i-th weight belongs to the i-th node in the list.
			Object nw = weights.get(nc.node());
			l.add(nw);
			nc.next();
		}
		return l;
	}
	
	/**
	 * Returns the node list.
	 */
	private NodeList getNodes() {
		return nodes;
	}
	
	/**
	 * Returns a list containing all edges that connect nodes within this group.
	 */
	private EdgeList collectEdges() {
		EdgeList edges = new EdgeList();
		NodeCursor nc = nodes.cursor();
		while(nc.ok()) {
			Node node = nc.node();
			EdgeCursor oc = node.outEdges();
			while(oc.ok()) {
				Edge edge = oc.edge();
				// Only out-edges are scanned, so an edge inside the group is taken once, from its
				// source.
				if(nodeSet.contains(edge.target())) {
					edges.add(edge);
				}
				oc.next();
			}
			nc.next();
		}
		return edges;
	}

	/**
	 * Computes the span of the group from the widths of its nodes and the
	 * lengths of the edges within the group.
	 */
	private int computeSpan(NodeBoolMap widthMap, CostMap lengthMap) {
		// get total width of nodes
		int span = 0;
		NodeCursor nc = nodes.cursor();
		while(nc.ok()) {
			// Each node's width counts once per list entry.
			span += widthMap.getInt(nc.node());
			nc.next();
		}
		// subtract twice the length of each edge within the group
		EdgeCursor ec = collectEdges().cursor();
		while(ec.ok()) {
			// For example, widths 40 and 60 with one inner edge of length 10 give 100 - 20 = 80;
			// the span can become negative.
			span -= (2 * lengthMap.getInt(ec.edge()));
			ec.next();
		}
		return span;
	}

}

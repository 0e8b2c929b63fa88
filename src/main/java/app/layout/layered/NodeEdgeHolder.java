/*
 * Pairs a node with an edge under a NodeRecord as a routable item of kind 2. getSourceNode returns
 * the stored node and does not read the edge.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.Node;

class NodeEdgeHolder extends ItemBase implements RoutableItem{
	Node node;
	Edge  edge;

	public byte getKind() {
		return 2;
	}

	public Node getSourceNode() {
		return node;
	}

	NodeEdgeHolder(Node node, Edge eg, NodeRecord record) {
        super(null, record);
        this.node = node;
        this.edge  = eg;
    }
	public Edge getEdge() {
		return edge;
	}

}

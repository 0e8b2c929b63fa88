/*
 * A layer holds its ordered nodes, its edges, a type and an index. It keeps each node's
 * RoutableItem rank equal to the node's position by renumbering in setOrder, removeNode and
 * addNode. getIndex asks the owning LayeredGraphImpl to recompute all indices when they are marked
 * dirty.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor2;
import app.graph.NodeList;
import app.graph.PointList;
import app.layout.attributes.LayerAttributes;

/**
 * Data structure describing a layer.
 */
final class Layer implements LayerView {
	int index;

	/** The nodes of this very layer. */
	NodeList nodes;

	byte type;

	EdgeList edges;

	private final LayeredGraphImpl owner;

	public Layer(LayeredGraphImpl layeredGraph, byte type, int index) {
		super();
		this.owner = layeredGraph;
		this.nodes = new NodeList();
		this.edges = new EdgeList();
		this.index = index;
		this.type = type;
	}

	public NodeList getNodes() {
		return nodes;
	}

	public byte getType() {
		return type;
	}

	/**
	 * The new order must contain exactly as many nodes as the layer, or IllegalArgumentException
	 * is thrown; cells are overwritten in place and ranks are set to 0, 1, 2 in order.
	 */
	public void setOrder(PointList m) {
		if (m.size() != nodes.size()) {
			throw new IllegalArgumentException();
		}
		int cnt = 0;
		NodeCursor2 c1 = m.firstCell();
		NodeCursor2 c2 = nodes.firstCell();
		while (c1 != null) {
			Node n = (Node) c1.getInfo();
			c2.setInfo(n);
			((RoutableItem) owner.nodeData.get(n))
					.setRank(cnt);
			++cnt;
			c1 = c1.next();
			c2 = c2.next();
			if (LayeredLayouter.earlyExit) {
				break;
			}
		}
	}

	/**
	 * Ranks of the remaining nodes are renumbered as the list is walked; removing b from [a, b, c]
	 * leaves a at 0 and c at 1.
	 */
	public void removeNode(Node node) {
		int i = 0;
		NodeCursor2 c1 = nodes.firstCell();
		while (c1 != null) {
			Node n = (Node) c1.getInfo();
			if (n == node) {
				nodes.removeCell(c1);
			} else {
				RoutableItem nli = (RoutableItem) owner.nodeData
						.get(n);
				nli.setRank(i);
				++i;
			}
			c1 = c1.next();
			if (LayeredLayouter.earlyExit) {
				break;
			}
		}
	}

	public PointList getEdges() {
		return edges;
	}

	public void addEdge(Edge edge) {
		edges.add(edge);
	}

	public void addNode(Node node) {
		RoutableItem nli = (RoutableItem) owner.nodeData.get(node);
		nli.setLayer(this);
		nli.setRank(nodes.size());
		nodes.add(node);
	}

	public int getIndex() {
		if (owner.indicesDirty) {
			owner.updateIndices();
		}
		return index;
	}

	public LayerAttributes getAttributes() {
		return null;
	}

	public void setAttributes(LayerAttributes attributes) {
	}

	/**
	 * A negative index means the layer has no valid position, so commit throws
	 * IllegalStateException.
	 */
	public void commit() {
		if (index < 0) {
			throw new IllegalStateException();
		}
		owner.commitLayer(getIndex());
	}
}

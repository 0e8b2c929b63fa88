package app.layout.compact;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.PointList;

import java.util.ArrayList;
import app.layout.LayoutGraph;

/**
 * Holds the layout nodes and the spring edges between them for a graph.
 */
class CageLayoutData {
	private ArrayList edges;
	private final LayoutNode[] nodes;
	private ArrayList unfixedNodes;
	private final LayoutGraph graph;
	private int edgeCount;

	private final PointList nodeList;

	/**
	 * Wraps every node of g in a LayoutNode stored at node.index(); each width and height is
	 * enlarged by padding.
	 */
	CageLayoutData(final LayoutGraph g, final double padding) {
		this.graph = g;
		this.edgeCount = 0;
		// Capacity guess of four edges per node; the list grows beyond it as needed.
		this.edges = new ArrayList(g.nodeCount() * 4);

		this.nodes = new LayoutNode[g.nodeCount()];
		this.unfixedNodes = new ArrayList(g.nodeCount());

		nodeList = new PointList();
		final DataMap fixedMap = g.getDataMap(Keys.FIXED_KEY);

		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			final Node node = nc.node();
			// Without a FIXED_KEY map, every node is treated as unfixed.
			final boolean fixed = fixedMap != null && fixedMap.getBool(node);
			final LayoutNode lnode = new LayoutNode(node, fixed, g.nodeBounds(node),
					g.getWidth(node) + padding, g.getHeight(node) + padding);
			if (!fixed) {
				unfixedNodes.add(lnode);
			}
			// Node indices must lie in 0..nodeCount-1, or this store goes out of bounds.
			nodes[node.index()] = lnode;
			nodeList.add(lnode);
		}
	}

	public LayoutGraph getGraph() {
		return this.graph;
	}

	public Point getNodeBounds(final Node node) {
		return this.getNode(node).getPoint();
	}

	public LayoutNode getNodeAt(final int nodeIndex) {
		return this.nodes[nodeIndex];
	}

	public LayoutNode getNode(final Node node) {
		return this.getNodeAt(node.index());
	}

	/**
	 * Returns a copy of the array, so callers can reorder it without affecting this instance; the
	 * nodes themselves are shared.
	 */
	public LayoutNode[] getNodes() {
		final LayoutNode[] nodes = new LayoutNode[this.nodes.length];
		System.arraycopy(this.nodes, 0, nodes, 0, this.nodes.length);
		return nodes;
	}

	/**
	 * Clears all forces, then sums the stress of every active edge; edges whose endpoints are both
	 * fixed are skipped.
	 */
	public double relaxEdges() {
		double stress = 0;
		for (int i = 0; i < this.nodes.length; ++i) {
			this.nodes[i].clearForce();
		}
		// Bounded by edgeCount, not edges.size(). Entries past edgeCount are spare objects kept
		// for reuse.
		for (int i = 0; i < this.edgeCount; ++i) {
			final SpringEdge edge = (SpringEdge) this.edges.get(i);
			final LayoutNode source = edge.getSource();
			final LayoutNode target = edge.getTarget();
			if (!source.isFixed() || !target.isFixed()) {
				double delta = edge.computeStress();
				source.addStress(delta);
				target.addStress(delta);
				stress += delta;
			}
		}
		return stress;
	}

	public SpringEdge getEdge(final int i) {
		return (SpringEdge) edges.get(i);
	}

	public int getNodeCount() {
		return nodes.length;
	}

	public int getEdgeCount() {
		return edgeCount;
	}

	public ArrayList getUnfixedNodes() {
		return unfixedNodes;
	}

	public PointList getNodeList() {
		return nodeList;
	}

	/**
	 * Reuses a spare SpringEdge left behind by reset() before allocating a new one.
	 */
	public SpringEdge addEdge(final LayoutNode source, final LayoutNode target) {
		final SpringEdge edge;
		if (edgeCount < edges.size()) {
			edge = (SpringEdge) edges.get(edgeCount);
			edge.setSource(source);
			edge.setTarget(target);
		} else {
			edge = new SpringEdge(source, target);
			edges.add(edge);
		}
		edgeCount++;
		source.attach(edge);
		target.attach(edge);
		return edge;
	}

	public void applyPositions() {
		// Only unfixed nodes are written back; fixed nodes keep their location.
		for (int i = 0; i < unfixedNodes.size(); ++i) {
			final LayoutNode n = (LayoutNode) unfixedNodes.get(i);
			graph.setLocation(n.getNode(), n.getStress(), n.getOffset());
		}
	}

	/**
	 * Drops all edges logically but keeps the SpringEdge objects for addEdge to reuse.
	 */
	public void reset() {
		edgeCount = 0;
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i].resetState();
		}
	}

}

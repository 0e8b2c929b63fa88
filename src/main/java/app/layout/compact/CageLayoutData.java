/*
 * Wraps each graph node in a Vertex2D stored at its node index and keeps a reusable pool of
 * SpringEdge objects between these vertices. Callers add edges with addEdge. relaxEdges then
 * clears every vertex force, adds each live edge's stress to both endpoints and returns the total.
 * applyPositions copies the coordinates of unfixed vertices back into the graph. reset sets the
 * live edge count to zero and resets each vertex, so later addEdge calls reuse the pooled edge
 * objects.
 */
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
	/**
	 * Edge pool: only the first edgeCount entries are live, and later ones are kept for reuse by
	 * addEdge.
	 */
	private ArrayList edges;
	private final Vertex2D[] nodes;
	private ArrayList unfixedNodes;
	private final LayoutGraph graph;
	private int edgeCount;

	private final PointList nodeList;

	/**
	 * Wraps every node of g in a Vertex2D stored at node.index(); each width and height is
	 * enlarged by padding.
	 */
	CageLayoutData(final LayoutGraph g, final double padding) {
		this.graph = g;
		this.edgeCount = 0;
		this.edges = new ArrayList(g.nodeCount() * 4);

		this.nodes = new Vertex2D[g.nodeCount()];
		this.unfixedNodes = new ArrayList(g.nodeCount());

		nodeList = new PointList();
		final DataMap fixedMap = g.getDataMap(Keys.FIXED_KEY);

		for (NodeCursor nc = g.nodes(); nc.ok(); nc.next()) {
			final Node node = nc.node();
			// Without a FIXED_KEY map, no node counts as fixed.
			final boolean fixed = fixedMap != null && fixedMap.getBool(node);
			final Vertex2D lnode = new Vertex2D(node, fixed, g.nodeBounds(node),
					g.getWidth(node) + padding, g.getHeight(node) + padding);
			if (!fixed) {
				unfixedNodes.add(lnode);
			}
			// node.index() must be below nodeCount, since the array has exactly that length.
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

	public Vertex2D getNodeAt(final int nodeIndex) {
		return this.nodes[nodeIndex];
	}

	public Vertex2D getNode(final Node node) {
		return this.getNodeAt(node.index());
	}

	public Vertex2D[] getNodes() {
		// Returns a copy of the array, so callers cannot replace its entries, though the vertices
		// themselves are shared.
		final Vertex2D[] nodes = new Vertex2D[this.nodes.length];
		System.arraycopy(this.nodes, 0, nodes, 0, this.nodes.length);
		return nodes;
	}

	public double relaxEdges() {
		double stress = 0;
		for (int i = 0; i < this.nodes.length; ++i) {
			this.nodes[i].clearForce();
		}
		for (int i = 0; i < this.edgeCount; ++i) {
			final SpringEdge edge = (SpringEdge) this.edges.get(i);
			final Vertex2D source = edge.getSource();
			final Vertex2D target = edge.getTarget();
			// An edge between two fixed vertices adds no stress.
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

	public SpringEdge addEdge(final Vertex2D source, final Vertex2D target) {
		final SpringEdge edge;
		// After reset, pooled entries are retargeted instead of allocated. For example, with 5
		// pooled edges and edgeCount 2, the next call reuses the edge at index 2.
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
		for (int i = 0; i < unfixedNodes.size(); ++i) {
			final Vertex2D n = (Vertex2D) unfixedNodes.get(i);
			graph.setLocation(n.getNode(), n.getX(), n.getY());
		}
	}

	public void reset() {
		edgeCount = 0;
		for (int i = 0; i < nodes.length; ++i) {
			nodes[i].resetState();
		}
	}

}

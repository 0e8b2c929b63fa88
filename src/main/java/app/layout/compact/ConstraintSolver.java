/*
 * Measures how far each pair of node boxes reported by PairScanner must spread apart to stop
 * overlapping. The constructor fills a PointList with one BoxEntry per node index, and syncBounds
 * refreshes those boxes from the outer layouter's centre and size arrays. relax empties the graph,
 * resets every node weight to 1 and scans the boxes. For each reported pair, onPair adds an edge
 * carrying the pair's cost, raises both node weights to at least that cost and tracks the largest
 * cost.
 */
package app.layout.compact;

import app.geom.Bounds;
import app.geom.PairAction;
import app.geom.PairScanner;
import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor2;
import app.graph.PointList;

class ConstraintSolver implements PairAction
{

	Node[] nodes;
	NodeBoolMap weights;
	CostMap edgeCosts;

	DataHolder graph;

	PointList points;
	double maxCost;
	private final CompactLayouter outer;


	ConstraintSolver(CompactLayouter outer, DataHolder graph, Node[] indexmap, NodeBoolMap dsf, CostMap dmap)
	{
		super();
		this.outer  =outer;
		points = new PointList();
		edgeCosts = dmap;
		// one entry per node, its box centred on the node's position
		int n = outer.orientationCache.length -1;
		while(n>=0)
			{
				Bounds bounds = new Bounds(outer.orientationCache[n]-outer.widths[n]/2d, outer.sizeCache[n]-outer.heights[n]/2d, outer.widths[n], outer.heights[n]);
				points.addFirst(new BoxEntry(n,bounds));
				n--;
			}

		this.nodes = indexmap;
		this.weights = dsf;

		this.graph = graph;

	}

	/**
	 * Relies on the list holding entries in ascending index order, which the constructor builds by
	 * adding from the last index to the front, so the i-th cell receives index i's data.
	 */
	public void syncBounds() {
		int i = 0;
		for (NodeCursor2 idx = points.firstCell(); idx != null; idx = idx.next()) {
			((BoxEntry) idx.getInfo()).bounds =
					new Bounds(
							outer.orientationCache[i] - outer.widths[i] / 2d,
							outer.sizeCache[i] - outer.heights[i] / 2d,
							outer.widths[i],
							outer.heights[i]);
			i++;
		}
	}

	public void relax() {
		// Starting at 1 means getMaxCost never reports less than 1.
		maxCost = 1;

		if (graph.edgeCount() > 0) {
			EdgeCursor edges = graph.edges();
			while (edges.ok()) {
				graph.removeEdge(edges.edge());
				edges.next();
			}
		}
		// Weights restart at 1 because onPair only ever raises them.
		for (int i = nodes.length - 1; i >= 0; i--) {
			weights.setDouble(nodes[i], 1);
		}
		PairScanner.scan(points, this);
	}


	public double getMaxCost()
	{
		return maxCost;
	}


	public void onPair(Object va, Object vb) {
		BoxEntry a = (BoxEntry) va, b = (BoxEntry) vb;
		Edge e = graph.createEdge(nodes[a.index], nodes[b.index]);

		int an = a.index;
		int nb = b.index;
		double dx = outer.orientationCache[nb] - outer.orientationCache[an];
		double dy = outer.sizeCache[nb] - outer.sizeCache[an];
		double ah = outer.widths[an];
		double aw = outer.heights[an];
		double bh = outer.widths[nb];
		double bw = outer.heights[nb];

		double cost;

		double deltasq = Math.sqrt(dx * dx + dy * dy);

		// factor by which the centre distance must grow so that both boxes no longer overlap
		if (dx == 0) {
			cost = 0.5 * (aw + bw) / deltasq;
		}
		else if (dy == 0) {
			cost = 0.5 * (ah + bh) / deltasq;
		}	else {
			// Example: dx = dy = 2 with every width and height 2 gives m = 1, xoff = min(4 / 2, 2)
			// = 2, yoff = 2 and cost = √8 / √8 = 1, so the boxes just touch; a cost above 1 means
			// they overlap.
			double m = dy / dx;
			double xmoff = 2 * m;
			double ymoff = aw + bw;
			double xoff = Math.min(Math.abs(ymoff / xmoff), 0.5 * (ah+bh));
			double yoff = m * xoff;
			cost = Math.sqrt(xoff * xoff + yoff * yoff) / deltasq;
		}

		if (weights.getDouble(nodes[an]) < cost) {
			weights.setDouble(nodes[an], cost);
		}
		if (weights.getDouble(nodes[nb]) < cost) {
			weights.setDouble(nodes[nb], cost);
		}

		if (cost > maxCost) {
			maxCost = cost;
		}

		edgeCosts.setDouble(e, cost);
	}
}

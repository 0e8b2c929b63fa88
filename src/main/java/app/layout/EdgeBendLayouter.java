package app.layout;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts bends into additional nodes before calling another layout algorithm.
 * After the actual layout calculation, the additional nodes are converted back to edge bends.
 * This implementation uses a helper node for each edge bend.
 */
public class EdgeBendLayouter implements app.layout.LayoutAlgorithm {
	private app.layout.Layouter delegate;
	private double bendSize;
	
	private Map edgeOrigins;
	private Map edgeBends;

	private DataMap sourceCalculator;
	private DataMap targetCalculator;
	private DataMap pathCalculator;
	private DataMap bendCalculator;
	private DataMap edgeCalculator;
	
	Object key;

	/**
	 * Specifies whether the data provider registered under {@link #getKey()}
	 * is replaced while the delegate runs.
	 */
	private boolean alternateCalculation;
	
	/**
	 * Specifies whether the data providers registered under the source and target
	 * constraint keys are replaced while the delegate runs.
	 */
	private boolean sourceIntersectionEnabled;
	
	/**
	 * Specifies whether the data providers registered under the source and target
	 * group keys are replaced while the delegate runs.
	 */
	private boolean targetIntersectionEnabled;

	/**
	 * The key of a data provider that selects the edges whose bends are converted.
	 */
	public static final Object SCOPE_KEY = "y.layout.BendConverter#SCOPE_DPKEY";

	/**
	 * Creates an instance with a bend node size of <code>1.0</code>.
	 */
	public EdgeBendLayouter()	{
		this(1.0);
	}

	/**
	 * Creates an instance that delegates to <code>delegate</code>.
	 * @param delegate The algorithm to be wrapped.
	 */
	public EdgeBendLayouter(app.layout.Layouter delegate)	{
		this(1.0);
		this.delegate = delegate;
	}

	/**
	 * Creates an instance with the given size for the bend nodes.
	 * @param size the width and height of the bend nodes
	 * @throws IllegalArgumentException if <code>size</code> is negative
	 */
	public EdgeBendLayouter(double size)	{
		// Zero is accepted and gives zero-size helper nodes.
		if (size < 0.0) {
			throw new IllegalArgumentException("Size must be non-negative");
		}
		this.bendSize = size;
		this.alternateCalculation = true;
		this.sourceIntersectionEnabled = true;
		this.targetIntersectionEnabled = true;
		this.key = app.layout.Layouter.DEFAULT_KEY;
	}

	/**
	 * Checks whether the delegate layout algorithm
	 * can handle the specified graph.
	 */
	public boolean canLayout(app.layout.LayoutGraph graph)	{
		return delegate == null || delegate.canLayout(graph);
	}

	/**
	 * Converts edge bends into additional nodes, calls the delegate algorithm
	 * and converts the additional nodes back into edge bends.
	 */
	public void doLayout(app.layout.LayoutGraph graph){
		// Without a delegate nothing is converted and the graph is left as it is. mapBends and
		// restoreBends always run as a pair, because restoreBends reads the maps that mapBends
		// fills.
		if (delegate != null) {
			mapBends(graph);
			delegate.doLayout(graph);
			restoreBends(graph);
		}
	}

	/**
	 * Converts edge bends into nodes.
	 */
	protected void mapBends(app.layout.LayoutGraph graph)	{
		// Fresh maps are created for every run. restoreBends sets them back to null, so the static
		// accessors return null outside a layout run.
		edgeBends = new HashMap();
		edgeOrigins = new HashMap();
		DataMap scope = graph.getDataMap(SCOPE_KEY);

		Edge e;
		Edge e0;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			e0 = ec.edge();
			// If no scope provider is registered, every edge is converted.
			if (scope == null || scope.getBool(e0)) {
				PointSequence path = graph.getEdgeLayout(e0);
				// Edges without bends are kept unchanged and get no entry in edgeBends.
				if (path.size() > 0) {
					NodeList nl = new NodeList();
					edgeBends.put(e0, nl);
					Node lastNode = e0.source();
					// Creates one helper node per bend, chained as source, n1, ..., nk, and the
					// chain is closed to the target below. Every new edge maps back to e0 in
					// edgeOrigins. For example, 2 bends give 2 nodes and 3 edges.
					for (int j = 0; j < path.size(); j++) {
						Point p = path.getPoint(j);
						Node n = graph.createNode();
						NodeLayout nla = graph.getNodeLayout(n);
						nl.add(n);
						nla.setSize(bendSize, bendSize);
						// Centers the square helper node on the bend point. With bendSize 1.0, a
						// bend at (10, 20) gives location (9.5, 19.5).
						nla.setLocation(p.x - 0.5 * bendSize, p.y - 0.5 * bendSize);
						e = graph.createEdge(lastNode, n);
						edgeOrigins.put(e, e0);
						lastNode = n;
					}
					e = graph.createEdge(lastNode, e0.target());
					edgeOrigins.put(e, e0);

					// path from last bend node to old target
					graph.getEdgeLayout(e).setTargetPoint(path.last());
					// path from old source to first bend node
					graph.getEdgeLayout(nl.first().firstInEdge()).setSourcePoint(path.first());
					// The subclass hook runs while e0 is still in the graph, before it is removed.
					applyBends(graph, e0, nl);
					// e0 stays a key in edgeBends, so restoreBends can write the collected path
					// back to it.
					graph.removeEdge(e0);
				}
			}
		}

		// Each provider is stored in a field even when it is not replaced. restoreBends registers
		// it again, and a key that had no provider is left empty after the run.
		this.sourceCalculator = graph.getDataMap(PortConstraintKeyConstants.sourceConstraintKey);
		if (sourceCalculator != null && isSourceIntersectionEnabled()) {
			graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, new LabelFallbackMap(this));
		}
		this.targetCalculator = graph.getDataMap(PortConstraintKeyConstants.targetConstraintKey);
		if (targetCalculator != null && isSourceIntersectionEnabled()) {
			graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, new EdgeLabelFallbackMap(this));
		}
		this.pathCalculator = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
		if (pathCalculator != null && isTargetIntersectionEnabled()) {
			graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, new PortFallbackMap(this));
		}
		this.bendCalculator = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
		if (bendCalculator != null && isTargetIntersectionEnabled()) {
			graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, new NodeLabelFallbackMap(this));
		}
		// getKey() is never null, because setKey rejects null and the constructor sets
		// Layouter.DEFAULT_KEY.
		this.edgeCalculator = graph.getDataMap(getKey());
		if (edgeCalculator != null && isAlternateCalculation()) {
			graph.addDataProvider(getKey(), new EdgeFallbackMap(this));
		}
	}

	/**
	 * Callback for subclasses to allow setting a special layout style for the edge and the bend nodes.
	 * The default implementation does not perform any actions.
	 * @param graph The graph containing <em>edge</em> and <em>bends</em>.
	 * @param edge The edge for that <em>bends</em> were created.
	 * @param bends The nodes converted from the edge bends.
	 */
	protected void applyBends(app.layout.LayoutGraph graph, Edge edge, NodeList bends) {
	}

	/**
	 * Restores nodes to edge bends.
	 */
	protected void restoreBends(app.layout.LayoutGraph graph)	{
		//restore edges and bends
		for (Iterator it = edgeBends.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			Edge edge = (Edge) entry.getKey();
			graph.reInsertEdge(edge);
			graph.clearBends(edge);
			PointSequence path = graph.getEdgeLayout(entry.getKey());
			NodeList nl = (NodeList) entry.getValue();
			PointList boldPath = new PointList();

			// Each helper node has one incoming and one outgoing edge as created by mapBends, and
			// reading the first in and out edges relies on this.
			Node firstNode = nl.first();
			Node lastNode = nl.last();
			Edge firstEdge = firstNode.firstInEdge();
			// The endpoints are read before any helper node is removed, since removing a node also
			// removes its edges.
			Point lastEdgePoint = graph.getEdgeLayout(lastNode.firstOutEdge()).last();
			Point firstEdgePoint = graph.getEdgeLayout(firstEdge).first();

			// The rebuilt path is: bends of the edge into n1, center of n1, bends of n1 to n2, and
			// so on up to the bends of the last edge to the target.
			boldPath.addAll(graph.getPointList(firstEdge));
			for (NodeCursor nc = nl.cursor(); nc.ok(); ) {
				Node n = nc.node();
				NodeLayout nla = graph.getNodeLayout(n);
				boldPath.add(new Point(nla.getX() + 0.5 * nla.getWidth(), nla.getY() + 0.5 * nla.getHeight()));
				Edge oldEdge = n.firstOutEdge();
				boldPath.addAll(graph.getPointList(oldEdge));
				graph.removeNode(n);
				nc.next();
			}
			// The port offsets found by the delegate on the outer helper edges become the
			// endpoints of the original edge.
			path.setSourcePoint(firstEdgePoint);
			path.setTargetPoint(lastEdgePoint);
			graph.setPoints(edge, boldPath);
		}

		//restore data providers
		graph.removeDataProvider(getKey());
		if (edgeCalculator != null) {
			graph.addDataProvider(getKey(), edgeCalculator);
			edgeCalculator = null;
		}
		graph.removeDataProvider(PortConstraintKeyConstants.sourceConstraintKey);
		if (sourceCalculator != null) {
			graph.addDataProvider(PortConstraintKeyConstants.sourceConstraintKey, sourceCalculator);
			sourceCalculator = null;
		}
		graph.removeDataProvider(PortConstraintKeyConstants.targetConstraintKey);
		if (targetCalculator != null) {
			graph.addDataProvider(PortConstraintKeyConstants.targetConstraintKey, targetCalculator);
			targetCalculator = null;
		}
		graph.removeDataProvider(PortConstraintKeyConstants.sourceGroupKey);
		if (pathCalculator != null) {
			graph.addDataProvider(PortConstraintKeyConstants.sourceGroupKey, pathCalculator);
			pathCalculator = null;
		}
		graph.removeDataProvider(PortConstraintKeyConstants.targetGroupKey);
		if (bendCalculator != null) {
			graph.addDataProvider(PortConstraintKeyConstants.targetGroupKey, bendCalculator);
			bendCalculator = null;
		}
		edgeOrigins = null;
		edgeBends = null;
	}

	/**
	 * Returns <b>false</b> if the source node of the edge has degree two
	 * and its first incoming edge is a key of the given map.
	 */
	private boolean isSourceFree(Edge edge, Map edgeToSourceCluster) {
		// True unless the source has exactly two edges and its first incoming edge is a key in the
		// map.
		return
			edge.source().degree() != 2 ||
				edgeToSourceCluster.get(edge.source().firstInEdge()) == null;
	}

	/**
	 * Returns <b>false</b> if the target node of the edge has degree two
	 * and its first outgoing edge is a key of the given map.
	 */
	private boolean isTargetFree(Edge edge, Map edgeToSourceCluster) {
		// True unless the target has exactly two edges and its first outgoing edge is a key in the
		// map.
		return
			edge.target().degree() != 2 ||
				edgeToSourceCluster.get(edge.target().firstOutEdge()) == null;
	}

	/**
	 * Returns the delegate layout algorithm.
	 * @return the delegate layout algorithm.
	 */
	public app.layout.Layouter getCoreLayouter() {
		return delegate;
	}

	/**
	 * Sets the delegate layout algorithm.
	 * @param delegate the delegate layout algorithm.
	 */
	public void setCoreLayouter(app.layout.Layouter delegate) {
		this.delegate = delegate;
	}

	/**
	 * Returns whether the data providers registered under the source and target
	 * group keys are replaced while the delegate runs. Initially <b>true</b>.
	 */
	public boolean isTargetIntersectionEnabled() {
		return targetIntersectionEnabled;
	}

	/**
	 * Specifies whether the data providers registered under the source and target
	 * group keys are replaced while the delegate runs.
	 */
	public void setTargetIntersectionEnabled(boolean targetIntersectionEnabled) {
		this.targetIntersectionEnabled = targetIntersectionEnabled;
	}

	/**
	 * Returns whether the data providers registered under the source and target
	 * constraint keys are replaced while the delegate runs. Initially <b>true</b>.
	 */
	public boolean isSourceIntersectionEnabled() {
		return sourceIntersectionEnabled;
	}

	/**
	 * Specifies whether the data providers registered under the source and target
	 * constraint keys are replaced while the delegate runs.
	 */
	public void setSourceIntersectionEnabled(boolean sourceIntersectionEnabled) {
		this.sourceIntersectionEnabled = sourceIntersectionEnabled;
	}

	/**
	 * Returns whether the data provider registered under {@link #getKey()}
	 * is replaced while the delegate runs. Initially <b>true</b>.
	 */
	public boolean isAlternateCalculation() {
		return alternateCalculation;
	}

	/**
	 * Specifies whether the data provider registered under {@link #getKey()}
	 * is replaced while the delegate runs.
	 */
	public void setAlternateCalculation(boolean alternateCalculation) {
		this.alternateCalculation = alternateCalculation;
	}

	/**
	 * The key of the data provider that is replaced if alternate calculation is enabled.
	 *
	 * @return the DataProvider key
	 */
	public Object getKey() {
		return key;
	}

	/**
	 * Sets the key of the data provider that is replaced if alternate calculation
	 * is enabled. Initially set to {@link app.layout.Layouter#DEFAULT_KEY}.
	 *
	 * @param key the DataProvider key to use
	 * @throws IllegalArgumentException if <code>key</code> is <code>null</code>
	 */
	public void setKey(Object key) {
		if (key == null) {
			throw new IllegalArgumentException("null");
		}
		this.key = key;
	}

	/**
	 * These package-level accessors expose the per-run state and return null outside a layout run.
	 */
	static Map getEdgeOrigins(EdgeBendLayouter converter) {
		return converter.edgeOrigins;
	}

	static DataMap getSourceCalculator(EdgeBendLayouter converter) {
		return converter.sourceCalculator;
	}

	static boolean checkSourceFree(EdgeBendLayouter converter, Edge edge, Map edgeToSourceCluster) {
		return converter.isSourceFree(edge, edgeToSourceCluster);
	}

	static DataMap getTargetCalculator(EdgeBendLayouter converter) {
		return converter.targetCalculator;
	}

	static boolean checkTargetFree(EdgeBendLayouter converter, Edge edge, Map edgeToSourceCluster) {
		return converter.isTargetFree(edge, edgeToSourceCluster);
	}

	static DataMap getPathCalculator(EdgeBendLayouter converter) {
		return converter.pathCalculator;
	}

	static DataMap getBendCalculator(EdgeBendLayouter converter) {
		return converter.bendCalculator;
	}

	static DataMap getEdgeCalculator(EdgeBendLayouter converter) {
		return converter.edgeCalculator;
	}

}

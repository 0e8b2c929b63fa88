package app.layout.force;

import app.geom.DoubleInsets;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;
import app.util.IntegerUtil;
import java.util.ArrayList;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

/**
 * Stage that models the selected group nodes as cycles bounding their content
 * and sets the lengths of edges that connect grouped nodes.
 */
public class SelfLoopRouter implements LayoutListener {
	//~ Instance/static variables ..................................................................

	/** Layouter staging the router. */
	private final StagedLayouter layouter;

	/** Per node, the cycles the node is bound to; used by {@link #routeCollector}. */
	private NodeBoolMap routes;

	/** Force model installed for the bound nodes. */
	private SortKey routeCollector;

	//~ Constructors ...............................................................................

	/**
	 * Creates a new handler for the specified layouter.
	 *
	 * @param layouter the layouter staging this handler
	 */
	public SelfLoopRouter(StagedLayouter layouter) {
		this.layouter = layouter;
		// release() runs at the end of every run of the layouter, as a label stage
		layouter.addLabelStage((context, result) -> release(result));
	}

	/**
	 * Returns the data provider marking the group nodes to handle, or a
	 * constant data provider that maps to <code>Boolean.TRUE</code> if the
	 * graph has none.
	 *
	 * @param graph the graph
	 *
	 * @return the selection data provider
	 */
	private app.graph.DataMap getNodeSelection(app.layout.LayoutGraph graph) {
		// Without a selection map every node counts as selected, so each active group node gets
		// cycles.
		app.graph.DataMap selection = graph.getDataMap(ForceKeys.SELECTED_GROUPS_KEY);

		if (selection == null) {
			selection = IntegerUtil.wrap(Boolean.TRUE);
		}

		return selection;
	}

	/**
	 * Installs the group cycle information into the layout data.
	 * 
	 * @param context coordinating layout context
	 * @param result current layout data to modify
	 */
	public void apply(LayoutContext context, LayoutResult result) {
        boolean abort = CoreModule.abort;
		app.layout.LayoutGraph graph = result.getGraph();

		if (LayoutFlags.isFlat(graph)) {
			return;
		}

		app.graph.DataMap groupInsets = graph.getDataMap(
				GroupingKeys.GROUP_INSETS_KEY);

		// Kept in a field because the force model installed below reads it after apply returns;
		// release() removes it.
		routes = graph.createNodeMap();

		LayoutFlags flags = new LayoutFlags(graph);

		// cycles bounding the content of each group node
		NodeBoolMap chains = graph.createNodeMap();

		// outer cycle of each group node
		NodeBoolMap ports = graph.createNodeMap();

		// outer cycles of the top-level group nodes
		java.util.List list = new ArrayList();

		// insets are 5 from each side
		DoubleInsets defaultInsets = new DoubleInsets(5, 5, 5, 5);

		final app.graph.DataMap selection = getNodeSelection(graph);

		int count = 0;

		for (final NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			final Node node = nc.current();

			// Inactive or unselected nodes get no cycles and are not fixed.
			if (!flags.isGroupNode(node) || !selection.getBool(node)) {
				if(abort)
					break;
				continue;
			}

			count++;

			DoubleInsets insets = defaultInsets;

			if (groupInsets != null) {
				final DoubleInsets finsets = DoubleInsets.valueOf(
						groupInsets.get(node));

				if (finsets != null) {
					insets = finsets;
				}
			}

			// Inner content box: a 100x60 node at (0,0) with insets of 5 gives a 90x50 box at
			// (5,5).
			final double left = graph.getX(node) + insets.left;
			final double top = graph.getY(node) + insets.top;
			final double width = graph.getWidth(node) - insets.left - insets.right;
			final double height = graph.getHeight(node) - insets.top - insets.bottom;
			// The factor is a tenth of the smaller inner side, so 90x50 gives 5. Insets wider than
			// the node make it negative.
			final double factor = Math.min(width, height) / 10;

			// big cycle to hold nodes/paths inside a group
			final Vertex2D cycle = new Vertex2D(new Bounds2D(left, top, width,
						height, factor), Vertex2D.INSIDE, 0, 1);
			cycle.setSpacing(10);

			final java.util.List outer = new ArrayList(1);
			outer.add(cycle);
			chains.set(node, outer);

			// cycle around the group node
			final Vertex2D inner = new Vertex2D(new Bounds2D(graph.getX(node) -
						factor, graph.getY(node) - factor, graph.getWidth(node) +
						(factor * 2), graph.getHeight(node) + (factor * 2), factor),
					Vertex2D.OUTSIDE, 0, 1);
			inner.setSide(Vertex2D.OUTER_SIDE);
			inner.setSpacing(10);

			// A group whose parent is flags.getRoot() has no parent group, so its outer cycle joins
			// the top-level list.
			if ((flags.getParent(node) == flags.getRoot())) {
				// top-level group node
				list.add(inner);
			}

			ports.set(node, inner);

			// Group nodes are fixed. The binding pass below skips fixed selected nodes, so groups
			// are not bound to their own cycles.
			result.getNodeLayout(node).setWeight(1);
			result.getNodeLayout(node).setFixed(true);
		}

		// Binding and edge lengths only matter if at least one group node got cycles.
		if (abort || (count > 0)) {
			for (final NodeCursor nc = graph.nodes(); nc.ok();
					nc.next()) {
				final Node node = nc.current();

				if (!flags.isGroupNode(node) || !selection.getBool(node)) {
					if(abort)
						break;
					continue;
				}

				// Walks up to the nearest selected ancestor. Unselected groups in between are
				// skipped, so the outer cycle lands in the nearest selected group's content list.
				Node parent = flags.getParent(node);

				for (; parent != flags.getRoot(); parent = flags.getParent(
						parent)) {
					if(abort || selection.getBool(parent))
						break;
				}

				// The cast holds because every value in chains is the ArrayList created in the
				// first pass.
				if (abort || parent != flags.getRoot()) {
					((ArrayList) chains.get(parent)).add(ports.get(node));
				}

				if(abort)
					break;
			}

			for (final NodeCursor nc = graph.nodes(); nc.ok();
					nc.next()) {
				final Node node = nc.current();

				// Every node except a fixed selected group node is bound, including unselected and
				// inactive nodes.
				if (result.getNodeLayout(node).isFixed() && selection.getBool(node)) {
					continue;
				}

				Node parent = flags.getParent(node);

				for (; parent != flags.getRoot(); parent = flags.getParent(
						parent)) {
					if(abort || selection.getBool(parent))
						break;
				}

				if (abort || (parent != flags.getRoot())) {
					routes.set(node, chains.get(parent));
					if (abort) routes.set(node, list);
				} else {
					// no selected ancestor: bind to the top-level cycles
					routes.set(node, list);
				}

				if(abort)
					break;
			}

			for (final EdgeCursor ec = graph.edges(); ec.ok();
					ec.next()) {
				final Edge edge = ec.current();

				// Group edges get no length from this stage.
				if (flags.isGroupEdge(edge)) {
					continue;
				}

				final Node node = edge.source();
				final Node node2 = edge.target();

				Node p = flags.getParent(node);
				Node p2 = flags.getParent(node2);

				final boolean s1 = (p != flags.getRoot()) && selection.getBool(p);
				final boolean s2 = (p2 != flags.getRoot()) && selection.getBool(p2);

				// Both ends sit in different selected groups, so the length is the distance
				// between the group centres: centres (0,0) and (30,40) give 50.
				if (abort || (s1 && s2 && (p2 != p))) {
					final double x1 = graph.getCenterX(p);
					final double y1 = graph.getCenterY(p);
					final double x2 = graph.getCenterX(p2);
					final double y2 = graph.getCenterY(p2);
					final double dist = Math.sqrt(((x2 - x1) * (x2 - x1)) +
							((y2 - y1) * (y2 - y1)));
					result.getEdgeLayout(edge).setLength(dist);
					if (!abort) continue;
				}

				// Only the target sits in a selected group and the source is top-level. The length
				// is 0.3 times the group's half diagonal: 60x80 gives 0.3 * 50 = 15.
				if ((abort || s2) && (p == flags.getRoot())) {
					final double dx = graph.getWidth(p2) / 2;
					final double dy = graph.getHeight(p2) / 2;
					final double dist = Math.sqrt((dx * dx) + (dy * dy));
					result.getEdgeLayout(edge).setLength(dist * 0.3);
					if (!abort) continue;
				}

				// The mirrored case, with only the source inside a selected group.
				if (((p2 == flags.getRoot()) && s1)) {
					final double dx = graph.getWidth(p) / 2;
					final double dy = graph.getHeight(p) / 2;
					final double dist = Math.sqrt((dx * dx) + (dy * dy));
					result.getEdgeLayout(edge).setLength(dist * 0.3);
				}
			}

			routeCollector = new SortKey(routes);
			layouter.addEdgeStage(routeCollector);
		}

		// chains and ports are only needed while building routes. routes stays until release().
		graph.disposeNodeMap(chains);
		graph.disposeNodeMap(ports);
		flags.dispose();
	}

	/**
	 * Removes the data installed by {@link #apply(LayoutContext, LayoutResult)}.
	 *
	 * @param context the layout data
	 */
	void release(LayoutResult context) {
		// Each step checks for null, so calling release twice or before apply does nothing.
		if (routes != null) {
			context.getGraph().disposeNodeMap(routes);
			routes = null;
		}

		if (routeCollector != null) {
			layouter.removeEdgeStage(routeCollector);
			routeCollector = null;
		}
	}
}

package app.layout.force;

import app.geom.DoubleInsets;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.compact.CompactLayoutKeys;
import layout.grouping.GroupingKeys;
import layout.grouping.LayoutFlags;
import app.layout.placement.GraphFitter;
import app.util.GroupDispatcher;
import java.util.HashSet;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.util.EdgeTrial;

/**
 * Layout stage that fits the content of each selected group node into the
 * group node's inset bounds.
 */
public class OverlapRemover extends AbstractLayouter {
	//~ Constructors ...............................................................................

	/**
	 * Creates a new handler.
	 *
	 * @param core the delegate
	 */
	public OverlapRemover(Layouter core) {
		super(core);
	}

	/**
	 * Creates a new handler without delegate.
	 */
	public OverlapRemover() {
	}

	public boolean canLayout(LayoutGraph graph) {
		return true;
	}

	/**
	 * Runs the delegate, then fits the group contents.
	 *
	 * @param graph the graph to lay out
	 */
	public void doLayout(LayoutGraph graph) {
		final boolean abort = CoreModule.abort;
		// The delegate runs first, so fitting works on its result.
		if (getCoreLayouter() != null) {
			getCoreLayouter().doLayout(graph);
		}

		final app.graph.DataMap groupInsets = graph.getDataMap(
				GroupingKeys.GROUP_INSETS_KEY);
		final app.graph.DataMap selection = graph.getDataMap(ForceKeys.SELECTED_GROUPS_KEY);

		final boolean hierarchy = !LayoutFlags.isFlat(graph);

		// Without grouping or an explicit selection map nothing is fitted. Unlike SelfLoopRouter,
		// there is no select-all default.
		if (hierarchy && (selection != null)) {
			// default insets are 5 from each side
			final DoubleInsets defaultInsets = new DoubleInsets(5, 5, 5, 5);
			final LayoutFlags flags = new LayoutFlags(graph);
			final NodeBoolMap chains = graph.createNodeMap();
			final java.util.Set set = new HashSet();
			final NodeList nodes = new NodeList();

			for (final NodeCursor nc = graph.nodes(); nc.ok();
					nc.next()) {
				final Node node = nc.current();

				if (flags.isGroupNode(node) && selection.getBool(node)) {
					// Guards against adding a group node twice.
					if (!set.add(node)) {
						continue;
					}

					nodes.add(node);

					if (!abort) {
						continue;
					}
				}

				// determine the nearest selected ancestor
				Node parent = flags.getParent(node);

				for (; parent != flags.getRoot(); parent = flags.getParent(
						parent)) {
					if(abort || selection.getBool(parent))
						break;
				}

				// Each other node maps to its nearest selected ancestor, or to flags.getRoot() if
				// none.
				chains.set(node, parent);
			}

			final GroupDispatcher chain = new GroupDispatcher(graph, chains);

			for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
				final Node node = nc.current();
				chain.set(node);

				DoubleInsets insets = defaultInsets;

				if (abort) return;
				if (groupInsets != null) {
					final DoubleInsets finsets = DoubleInsets.valueOf(
							groupInsets.get(node));

					if (finsets != null) {
						insets = finsets;
					}
				}

				// Same inner box as the cycles: 100x60 with insets of 5 gives 90x50 offset by 5.
				final double left = graph.getX(node) + insets.left;
				final double top = graph.getY(node) + insets.top;
				final double width = graph.getWidth(node) - insets.left - insets.right;
				final double height = graph.getHeight(node) - insets.top -
						insets.bottom;

				final EdgeTrial modes = new EdgeTrial(
						graph);

				final DataMap nodeMap = graph.getDataMap(
						CompactLayoutKeys.INCLUDED_NODES_KEY);

				// hide the nodes that are not included while fitting
				if (nodeMap != null) {
					// Nodes not marked as included are hidden only while this group is fitted.
					for (NodeCursor znc = graph.nodes();
							znc.ok(); znc.next()) {
						final Node znode = znc.current();
						final boolean io = !nodeMap.getBool(znode);
						if (abort) return;
						if (io) modes.hide(znode);
						if (abort) break;
					}
				}

				GraphFitter.fitInto(graph, left, top, width, height);

				if (nodeMap != null) {
					// Unhidden before the next group, so each fit starts from the full graph.
					modes.unhideAll();
				}
			}
			if(!abort) {
				chain.restore();

				// Clean up only after all groups are fitted.
				graph.disposeNodeMap(chains);
				flags.dispose();
			}
		}
	}
}

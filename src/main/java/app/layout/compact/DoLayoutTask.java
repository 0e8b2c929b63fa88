package app.layout.compact;

import app.layout.LayoutGraph;

/**
 * Auxiliary class for do layout.
 *
 * This runnable task executes the doLayout method of the layouter
 * for a graph.
 */
class DoLayoutTask implements Runnable {
	/** A reference to the surrounding instance */
	private final CompactLayouter outer;
	/** The graph data that should be used for the layout computation */
	private final LayoutGraph graph;

	/**
	 * Creates a new instance.
	 * @param outer the surrounding instance
	 * @param graph the graph data to lay out
	 */
	DoLayoutTask(final CompactLayouter outer, final LayoutGraph graph) {
		this.outer = outer;
		this.graph = graph;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// Runs the layout on whatever thread executes this task, so the layouter's state is shared
		// with that thread.
		outer.doLayout(graph);
	}
}

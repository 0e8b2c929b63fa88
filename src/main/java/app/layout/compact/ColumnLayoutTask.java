package app.layout.compact;

/**
 * Task for layout column components.
 */
class ColumnLayoutTask implements Runnable {
	/** The index passed to layoutColumn */
	private int index;
	/** The surrounding instance */
	private final SideLayouter outer;

	/**
	 * Creates a new instance that executes <code>SideLayouter.layoutColumn</code>
	 * @param outer the surrounding instance
	 * @param index the current index
	 */
	private ColumnLayoutTask(final SideLayouter outer, final int index) {
		this.outer = outer;
		this.index = index;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// Lays out the column at the index fixed at construction, on whatever thread runs this
		// task.
		outer.layoutColumn(index);
	}
}

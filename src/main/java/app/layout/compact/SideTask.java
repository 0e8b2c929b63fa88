package app.layout.compact;

/**
 * This runnable task runs <code>SideLayouter.layoutSide</code> for one side.
 */
class SideTask implements Runnable {
	/** The surrounding instance */
	private final SideLayouter outer;
	/** The flag passed to layoutSide */
	private boolean flag;
	/** The entry passed to layoutSide */
	private NodeEntry pending;

	/**
	 * Creates a new instance.
	 * @param outer the surrounding instance
	 * @param overlap the value stored in the entry
	 * @param toTop the flag passed to layoutSide
	 * @param s the index of the side of the surrounding instance
	 */
	private SideTask(final SideLayouter outer, final int overlap,
			final boolean toTop, final int s) {
		this.outer = outer;
		this.flag = toTop;
		// The entry is built eagerly from the side at index s, so s must be valid when the task is
		// created, not only when it runs.
		this.pending = new NodeEntry(outer, outer.getSides()[s], overlap);
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		outer.layoutSide(flag, pending);
	}
}

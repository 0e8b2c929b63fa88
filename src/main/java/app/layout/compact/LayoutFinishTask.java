package app.layout.compact;

import app.layout.LayoutGraphMapper;

/**
 * Synchronizes the graph mapper of the layouter.
 */
class LayoutFinishTask implements Runnable {
	/** A reference to the surrounding instance */
	private final CompactLayouter outer;

	/**
	 * Creates a new instance.
	 * @param outer the surrounding instance
	 */
	LayoutFinishTask(final CompactLayouter outer) {
		this.outer = outer;
	}

	/**
	 * {@inheritDoc}
	 */
	public void run() {
		// The mapper is fetched when the task runs, not when it is built, so the current mapper of
		// outer is synchronized.
		final LayoutGraphMapper mapper = (LayoutGraphMapper) CompactLayouter.getMapper(outer);
		mapper.synchronize();
	}
}

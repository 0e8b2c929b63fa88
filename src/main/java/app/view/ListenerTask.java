/*
 * A layout task that applies its results through the manager, then reports completion. It calls
 * the task listener with the size cache, and then runs the done callback.
 */
package app.view;

import app.layout.LayoutGraphMapper;
import app.layout.Layouter;

class ListenerTask extends LayoutTask
{
	private final TaskListener listener;
	private final Runnable doneListener;
	private final GraphLayoutManager manager;

	ListenerTask(final GraphLayoutManager aGraphLayoutManager, final GraphView views, final Graph visibleGraph, final Layouter layouter,
	                         final boolean flag, final TaskListener listener, final Runnable doneListener)
	{
		super(aGraphLayoutManager, views, visibleGraph, layouter, flag);
		this.manager = aGraphLayoutManager;
		this.listener = listener;
		this.doneListener = doneListener;
	}

	protected void layout(final LayoutGraphMapper layoutGraphMapper)
	{
		// Hands the task's edge chains and a fresh mapper to the manager instead of using the
		// inherited layout step.
		this.manager.apply(this.edgeChains, layoutGraphMapper.createMapper());
	}

	protected void lowerCopies()
	{
		// The inherited lowering runs first, so both callbacks see the finished state.
		super.lowerCopies();
		this.edgeChains.nodeGroups();
		// The listener is called only when both sizeCache and listener are non-null, while
		// doneListener runs whenever it is set.
		if (this.sizeCache != null) {
			if (this.listener != null) {
				this.listener.finished(this.sizeCache);
			}
		}
		if (this.doneListener != null) {
			this.doneListener.run();
		}
	}
}

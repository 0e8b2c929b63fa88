package app.layout.compact;

/**
 * Callback interface for the progress of a layout.
 */
public interface LayoutListener {
	/**
	 * @param step the step count
	 */
	void onStep(long step);

	/**
	 * Signals completion of the layout and, unlike onStep, carries no argument.
	 */
	void onFinished();
}

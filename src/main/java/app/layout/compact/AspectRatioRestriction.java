package app.layout.compact;

import app.layout.force.StagedLayouter;

/**
 * A layout restriction that brings a layout into a certain aspect ratio.
 */
class AspectRatioRestriction extends OutputRestriction {
	/** The target aspect ratio for the layout */
	private final double ratio;

	/**
	 * Creates a new instance for the given aspect ratio.
	 * @param ratio the desired target aspect ratio
	 */
	AspectRatioRestriction(double ratio) {
		this.ratio = ratio;
	}

	/**
	 * {@inheritDoc}
	 */
	void apply(final StagedLayouter layouter) {
		// Only sets the ratio on the adapter. Unlike the cage restrictions, this class registers
		// no pre or final stages.
		final PipelineAdapter adapter = targetOf(layouter);
		adapter.setRatio(ratio);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Aspect Ratio OutputRestriction ");
		buf.append(ratio);
		return buf.toString();
	}
}

package app.layout.compact;

import app.layout.force.BoundsCompactor;
import app.layout.force.LayoutListener;
import app.layout.force.StagedLayouter;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * A OutputRestriction that lays out nodes in a rectangular cage.
 */
class RectangularCageRestriction extends OutputRestriction {
	private final double x;
	private final double y;
	private final double w;
	private final double h;
	private LayoutListener cageShape;

	/**
	 * Creates a new cage restriction for the specified bounds.
	 * @param x the x coordinate of the rectangle's top left corner
	 * @param y the y coordinate of the rectangle's top left corner
	 * @param w the rectangle's width
	 * @param h the rectangle's height
	 */
	RectangularCageRestriction(final double x, final double y, final double w,
			final double h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		// One stage instance serves as both pre and final stage. Inclusion and exclusion must add
		// and remove this exact object.
		this.cageShape = new BoundsCompactor(new Rectangle2D.Double(x, y, w, h));
	}

	/**
	 * {@inheritDoc}
	 */
	void apply(final StagedLayouter layouter) {
		// Only hands the cage bounds to the pipeline adapter; stages are handled in
		// applyInclusion.
		final PipelineAdapter adapter = targetOf(layouter);
		adapter.setBounds(x, y, w, h);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyInclusion(StagedLayouter layouter, LayoutGraph graph) {
		// The same rectangle compaction is registered before and after the layout; applyExclusion
		// removes both registrations.
		layouter.addPreStage(cageShape);
		layouter.addFinalStage(cageShape);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyExclusion(StagedLayouter layouter, LayoutGraph graph) {
		layouter.removePreStage(cageShape);
		layouter.removeFinalStage(cageShape);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Rectangular Cage OutputRestriction");
		buf.append(" x:");
		buf.append(x);
		buf.append(" y:");
		buf.append(y);
		buf.append(" w:");
		buf.append(w);
		buf.append(" h:");
		buf.append(h);
		return buf.toString();
	}
}

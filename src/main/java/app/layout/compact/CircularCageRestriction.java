package app.layout.compact;

import app.layout.force.BoundsCompactor;
import app.layout.force.ConstrainedScaler;
import app.layout.force.LayoutListener;
import app.layout.force.StagedLayouter;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * A OutputRestriction that lays nodes out in a circular cage.
 */
class CircularCageRestriction extends OutputRestriction {
	private final double x;
	private final double y;
	private final double radius;
	private LayoutListener rectangleCage;
	private LayoutListener ellipseCage;

	/**
	 * Creates a new circular cage restriction for the specified circle.
	 * @param x the x coordinate of the circle's center
	 * @param r the radius of the circle
	 * @param y the y coordinate of the circle's center
	 */
	CircularCageRestriction(final double x, final double r, final double y) {
		this.x = x;
		this.radius = r;
		this.y = y;
		// The pre stage uses the circle's bounding square; for example, center (0,0) with r=5
		// gives a 10x10 square at (-5,-5). The final stage uses the exact circle.
		this.rectangleCage = new BoundsCompactor(new Rectangle2D.Double(x - r, y
				- r, 2 * r, 2 * r));
		this.ellipseCage = new ConstrainedScaler(x, y, r, r);
	}

	/**
	 * {@inheritDoc}
	 */
	void apply(final StagedLayouter layouter) {
		final PipelineAdapter adapter = targetOf(layouter);
		adapter.setCircle(x, y, radius);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyInclusion(StagedLayouter layouter, LayoutGraph graph) {
		// applyExclusion must remove these same stage instances.
		layouter.addPreStage(rectangleCage);
		layouter.addFinalStage(ellipseCage);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyExclusion(StagedLayouter layouter, LayoutGraph graph) {
		layouter.removePreStage(rectangleCage);
		layouter.removeFinalStage(ellipseCage);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Circular Cage OutputRestriction");
		buf.append(" center x:");
		buf.append(x);
		buf.append(" center y:");
		buf.append(y);
		buf.append(" radius:");
		buf.append(radius);
		return buf.toString();
	}
}

package app.layout.compact;

import app.layout.force.BoundsCompactor;
import app.layout.force.ConstrainedScaler;
import app.layout.force.LayoutListener;
import app.layout.force.StagedLayouter;

import java.awt.geom.Rectangle2D;
import app.layout.LayoutGraph;

/**
 * A OutputRestriction that lays nodes out in an elliptical cage.
 */
class EllipticalCageRestriction extends OutputRestriction {
	private final double x;
	private final double y;
	private final double w;
	private final double h;
	private LayoutListener rectShape;
	private LayoutListener ellipseShape;

	/**
	 * Creates a new elliptical cage restriction for the specified ellipse.
	 * @param x the x coordinate of the ellipse's top left corner
	 * @param y the y coordinate of the ellipse's top left corner
	 * @param w the ellipses's width
	 * @param h the ellipses's height
	 */
	EllipticalCageRestriction(final double x, final double y, final double w,
			final double h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		this.rectShape = new BoundsCompactor(new Rectangle2D.Double(x, y, w, h));
		// Center and radii are derived from the frame; for example, x=0, y=0, w=100, h=40 gives
		// center (50,20) and radii 50 and 20.
		this.ellipseShape = new ConstrainedScaler(x + 0.5 * w, y + 0.5 * h, 0.5 * w,
				0.5 * h);
	}

	/**
	 * {@inheritDoc}
	 */
	void apply(final StagedLayouter layouter) {
		final PipelineAdapter adapter = targetOf(layouter);
		adapter.setEllipse(x, y, w, h);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyInclusion(StagedLayouter layouter, LayoutGraph graph) {
		// The bounding rectangle applies as the pre stage and the exact ellipse as the final
		// stage. applyExclusion removes these same instances.
		layouter.addPreStage(rectShape);
		layouter.addFinalStage(ellipseShape);
	}

	/**
	 * {@inheritDoc}
	 */
	void applyExclusion(StagedLayouter layouter, LayoutGraph graph) {
		layouter.removePreStage(rectShape);
		layouter.removeFinalStage(ellipseShape);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("Elliptical Cage OutputRestriction");
		buf.append(" x:");
		buf.append(x);
		buf.append(" y:");
		buf.append(y);
		buf.append(" width:");
		buf.append(w);
		buf.append(" height:");
		buf.append(h);
		return buf.toString();
	}
}

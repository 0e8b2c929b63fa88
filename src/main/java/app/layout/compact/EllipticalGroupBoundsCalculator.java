/*
 * Computes group node bounds by growing an ellipse around the group's member nodes. The ellipse
 * starts at 1 by 1, with its frame's top-left corner at the center of the superclass bounds. Each
 * member feeds points into includePoint: its provider's port points when the provider yields some,
 * otherwise its four layout corners. The bounding box of the grown ellipse goes to calculateBounds
 * for the final result.
 */
package app.layout.compact;

import app.layout.NodeLayout;
import layout.grouping.GroupNodeSettings;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import app.layout.LayoutGraph;

/**
 * A group bounds calculator that tries to fit in points inside as an
 * ellipse.
 */
public class EllipticalGroupBoundsCalculator extends GroupNodeSettings {
	/**
	 * Values in this data map must be EdgePortProvider instances; any other value type fails the
	 * cast in boundsOf.
	 */
	public static final Object shapePointProviderKey = "y.layout.organic.EllipticalGroupBoundsCalculator#SHAPE_POINT_PROVIDER_DPKEY";

	public Rectangle2D boundsOf(final LayoutGraph layoutData, final Node node,
			final NodeList elements) {
		final DataMap shapeMap = layoutData.getDataMap(shapePointProviderKey);
		final Rectangle2D initialBounds = super.boundsOf(layoutData,
				node, elements);

		final Ellipse2D.Double ellipse = new Ellipse2D.Double(initialBounds
				.getCenterX(), initialBounds.getCenterY(), 1, 1);

		for (NodeCursor nc = elements.cursor(); nc.ok(); nc.next()) {
			boolean shapePointsUsed = false;
			if (shapeMap != null) {
				final EdgePortProvider pp = (EdgePortProvider) shapeMap.get(nc
						.node());
				if (pp != null) {
					final List ports = pp.getPorts(layoutData, nc.node());
					if (ports != null && !ports.isEmpty()) {
						shapePointsUsed = true;
						for (int i = 0; i < ports.size(); ++i) {
							final Point p = (Point) ports.get(i);
							includePoint(ellipse, p.x, p.y);
						}
					}
				}
			}
			// Members with no provider, or whose provider returns null or an empty list, fall back
			// to their corners.
			if (!shapePointsUsed) {
				final NodeLayout nl = layoutData.getNodeLayout(nc.node());
				includePoint(ellipse, nl.getX(), nl.getY());
				includePoint(ellipse, nl.getX() + nl.getWidth(), nl.getY());
				includePoint(ellipse, nl.getX(), nl.getY() + nl.getHeight());
				includePoint(ellipse, nl.getX() + nl.getWidth(), nl.getY()
						+ nl.getHeight());
			}
		}

		return calculateBounds(layoutData, node, elements, ellipse.getBounds2D());
	}

	void includePoint(final Ellipse2D.Double ellipse, final double x,
			final double y) {
		if (ellipse.contains(x, y)) {
			return;
		}
		final double rx = ellipse.getWidth() / 2;
		final double ry = ellipse.getHeight() / 2;
		final double cx = ellipse.getCenterX();
		final double cy = ellipse.getCenterY();

		// dlen is the point's distance from the center measured in radius units, where 1 means on
		// the outline.
		final double dx = (x - cx) / rx;
		final double dy = (y - cy) / ry;
		final double dlen = Math.sqrt(dx * dx + dy * dy);

		// Scaling both radii by dlen around the unchanged center puts the point on the outline.
		// For example, rx = ry = 0.5 and a point 2 units right of center give dlen 4 and ox 1.5,
		// so the width becomes 4 and rx becomes 2.
		final double ox = (dlen - 1) * rx;
		final double oy = (dlen - 1) * ry;

		ellipse.setFrame(ellipse.getX() - ox, ellipse.getY() - oy, ellipse
				.getWidth()
				+ 2 * ox, ellipse.getHeight() + 2 * oy);
	}
}

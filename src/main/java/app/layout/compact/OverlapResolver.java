/*
 * Shrinks two overlapping RectangleAdapter rectangles in place so that each gives up about half of
 * their overlap along one axis. The axis depends on the Overlapper's mode. Mode 0 splits across
 * the thinner side of the intersection. Mode 1 splits horizontally when the centers lie farther
 * apart in x than in y. Other modes decide by the Overlapper.isBefore ordering and otherwise fall
 * back to the thinner side.
 */
package app.layout.compact;

import app.geom.PairAction;

import java.awt.Rectangle;

/**
 * Auxiliary class for resolving overlap.
 */
class OverlapResolver implements PairAction {
	/** The surrounding Overlapper instance */
	private final Overlapper outer;

	/**
	 * Creates a OverlapResolver instance.
	 * @param outer the surrounding Overlapper instance
	 */
	OverlapResolver(final Overlapper outer) {
		this.outer = outer;
	}

	/**
	 * {@inheritDoc}
	 */
	public void onPair(final Object o1, final Object o2) {
		final Rectangle p1 = ((RectangleAdapter) o1).r;
		final Rectangle p2 = ((RectangleAdapter) o2).r;
		final Rectangle ix = p1.intersection(p2);
		// whether the rectangles are separated horizontally
		boolean d = false;
		// Rectangles that only touch give a zero-width or zero-height intersection and are left
		// unchanged.
		if ((ix.width == 0) || (ix.height == 0)) {
			return;
		}
		if (Overlapper.getMode(outer) == 0) {
			d = (ix.width < ix.height);
		} else if (Overlapper.getMode(outer) == 1) {
			// Each side is the difference of the two centers on that axis, computed with integer
			// division.
			d = (Math.abs(p1.x - p2.x + (p1.width - p2.width) / 2) > Math.abs(p1.y
					- p2.y + (p1.height - p2.height) / 2));
		} else if (Overlapper.isBefore(p1, p2)) {
			d = (Math.min(p1.x + p1.width - p2.x, p2.x + p2.width - p1.x) < Math.min(
					p1.y + p1.height - p2.y, p2.y + p2.height - p1.y));
		} else if (Overlapper.isBefore(p2, p1)) {
			d = (Math.min(p1.x + p1.width - p2.x, p2.x + p2.width - p1.x) >= Math.min(
					p1.y + p1.height - p2.y, p2.y + p2.height - p1.y));
			d = !d;
		} else {
			d = (ix.width < ix.height);
		}
		if (d) {
			if ((p2.x >= p1.x) && (p2.x < (p1.x + p1.width))) {
				// The +1 rounds the half overlap up. For example, p1 at x 0 with width 10 and p2
				// at x 6 give dx 2, so p1 ends at 8 and p2 starts at 8.
				int dx = (p1.x + p1.width - p2.x + 1) / 2;
				if ((dx >= p1.width) || (dx >= p2.width)) {
					return;
				}
				p1.width -= dx;
				p2.x += dx;
				p2.width -= dx;
			}
			if ((p1.x >= p2.x) && (p1.x < (p2.x + p2.width))) {
				int dx = (p2.x + p2.width - p1.x + 1) / 2;
				if ((dx >= p1.width) || (dx >= p2.width)) {
					return;
				}
				p2.width -= dx;
				p1.x += dx;
				p1.width -= dx;
			}
		} else {
			if ((p2.y >= p1.y) && (p2.y < (p1.y + p1.height))) {
				int dy = (p1.y + p1.height - p2.y + 1) / 2;
				// A split that would consume either rectangle's whole height is skipped.
				if ((dy >= p1.height) || (dy >= p2.height)) {
					return;
				}
				p1.height -= dy;
				p2.y += dy;
				p2.height -= dy;
			}
			if ((p1.y >= p2.y) && (p1.y < (p2.y + p2.height))) {
				int dy = (p2.y + p2.height - p1.y + 1) / 2;
				if ((dy >= p1.height) || (dy >= p2.height)) {
					return;
				}
				p2.height -= dy;
				p1.y += dy;
				p1.height -= dy;
			}
		}
	}
}

/*
 * Wraps an AWT Rectangle as a Bounded, copying its position and size into a Bounds once, so later
 * changes to the rectangle are not reflected.
 */
package app.layout.compact;

import app.geom.Bounded;
import app.geom.Bounds;

import java.awt.Rectangle;

class RectangleAdapter implements Bounded {
	private Bounds b;
	public Rectangle r;

	RectangleAdapter(Rectangle r) {
		this.r = r;
		b = new Bounds(r.x, r.y, r.width, r.height);
	}
	public Bounds getBounds() {
		return b;
	}
}

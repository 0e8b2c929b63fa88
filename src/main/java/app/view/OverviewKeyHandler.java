/*
 * Keyboard navigation for an overview panel, active only when the panel's client property
 * "Overview.AllowKeyboardNavigation" is Boolean.TRUE. Two key codes change the view zoom by a
 * factor of 1.25 and refresh the view. Four key codes pan by half the visible canvas width or
 * height, converted to view units, through panTo with 0.5. For example, a canvas 400 pixels wide
 * at zoom 2 pans 100 units horizontally. Any other key code does nothing.
 */
package app.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Point2D;

class OverviewKeyHandler implements KeyListener
{
	private final OverviewPanel overview;

	OverviewKeyHandler(final OverviewPanel overview) {
		this.overview = overview;
	}

	public void keyTyped(final KeyEvent keyEvent) {
	}

	public void keyReleased(final KeyEvent keyEvent) {
	}

	public void keyPressed(final KeyEvent keyEvent) {
		final boolean debug = RealizedNode.debug;
		if (!Boolean.TRUE.equals(this.overview.getClientProperty("Overview.AllowKeyboardNavigation"))) {
			return;
		}
		// with the debug flag set, each case falls through to the next one
		switch (keyEvent.getKeyCode()) {
			case 109: {
				// Divides the zoom, so 2.0 becomes 1.6.
				this.overview.view.setZoom(this.overview.view.getZoom() / 1.25);
				this.overview.view.updateView();
				if (!debug) {
					return;
				}
			}
			case 107: {
				// Multiplies the zoom, so 2.0 becomes 2.5.
				this.overview.view.setZoom(this.overview.view.getZoom() * 1.25);
				this.overview.view.updateView();
				if (!debug) {
					return;
				}
			}
			case 37: {
				final Point2D center = this.overview.view.getCenter();
				// Moves the center left by half the canvas width divided by the zoom.
				this.overview.panTo(center.getX() - this.overview.view.getCanvasComponent().getWidth() * 0.5 / this.overview.view.getZoom(), center.getY(), 0.5);
				if (!debug) {
					return;
				}
			}
			case 39: {
				final Point2D center = this.overview.view.getCenter();
				// Moves the center right by the same half-width step.
				this.overview.panTo(center.getX() + this.overview.view.getCanvasComponent().getWidth() * 0.5 / this.overview.view.getZoom(), center.getY(), 0.5);
				if (!debug) {
					return;
				}
			}
			case 38: {
				final Point2D center = this.overview.view.getCenter();
				// Moves the center up by half the canvas height divided by the zoom.
				this.overview.panTo(center.getX(), center.getY() - this.overview.view.getCanvasComponent().getHeight() * 0.5 / this.overview.view.getZoom(), 0.5);
				if (!debug) {
					return;
				}
			}
			case 40: {
				final Point2D center = this.overview.view.getCenter();
				// Moves the center down by the same half-height step.
				this.overview.panTo(center.getX(), center.getY() + this.overview.view.getCanvasComponent().getHeight() * 0.5 / this.overview.view.getZoom(), 0.5);
				break;
			}
			default: {
				return;
			}
		}
	}
}

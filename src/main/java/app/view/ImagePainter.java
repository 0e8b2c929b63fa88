/*
 * Paints a fixed image with its top-left corner at the rectangle's position, at the image's own
 * size. prepare does nothing, and getBounds returns a copy so that callers cannot change the
 * stored rectangle.
 */
package app.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

class ImagePainter implements Paintable
{
	private final BufferedImage image;
	private final Rectangle rect;

	ImagePainter(final BufferedImage image, final Rectangle rect) {
		this.image = image;
		this.rect = rect;
	}

	public void prepare(final Graphics2D graphics2D) {
	}

	public void paint(final Graphics2D graphics2D) {
		graphics2D.drawImage(this.image, this.rect.x, this.rect.y, null);
	}

	public Rectangle getBounds() {
		return new Rectangle(this.rect);
	}
}

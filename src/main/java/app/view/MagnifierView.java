/*
 * Draws a circular magnified part of the view, centered on a point. Painting alternates between
 * calls. One call only re-registers the drawable, and the next renders the mode's graph through a
 * second GraphView at the magnifier zoom. That render goes either into an offscreen buffer masked
 * to a circle or directly through a circular clip, and the circle is then outlined. The view's
 * other drawables are lent to the painter for each render through the pending list and taken back
 * afterwards.
 */
package app.view;

import app.geom.Point;
import app.graph.PointList;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collection;

class MagnifierView implements PathIterator2
{
	/**
	 * Holds the drawables lent to the painter between collectViews and drainPending.
	 */
	PointList pending;
	private Point center;
	private int radius;
	private double zoom;
	private GraphView painter;
	private BufferedImage buffer;
	/**
	 * Starts true, so the first paint call only re-registers.
	 */
	private boolean toggle;
	private static final int WHITE = 16777215;
	private final MagnifierMode mode;

	MagnifierView(final MagnifierMode mode, final GraphView painter) {
		this.mode = mode;
		this.toggle = true;
		this.pending = new PointList();
		this.zoom = 2.0;
		this.radius = 100;
		this.center = Point.ORIGIN;
		this.painter = painter;
	}

	public void paint(final Graphics2D graphics2D) {
		final boolean debug = RealizedNode.debug;
		// every other call re-registers this drawable instead of painting it
		if (this.toggle) {
			this.mode.GroupHierarchy.addDrawable(this);
			this.mode.GroupHierarchy.removeDrawable(this);
			this.toggle = false;
			return;
		}
		this.toggle = true;
		// Works on a copy, so the transform and clip changes below do not leak to the caller.
		final Graphics2D graphics = (Graphics2D)graphics2D.create();
		final Rectangle2D frame = this.getFrame();
		final Ellipse2D.Double circle = new Ellipse2D.Double();
		circle.setFrame(frame);
		final double viewZoom = this.mode.GroupHierarchy.getZoom();
		final double inverseZoom = 1.0 / viewZoom;
		// At a magnifier zoom of exactly 1 nothing is rendered inside; only the outline is drawn.
		if (this.zoom != 1.0) {
			final Shape oldClip = graphics.getClip();
			final AffineTransform transform = graphics.getTransform();
			painting: {
				// The buffered path is used unless the component sets this client property to any
				// value.
				if (this.mode.GroupHierarchy.getClientProperty("MagnifierViewMode.noDoubleBuffering") == null) {
					graphics.translate(frame.getX(), frame.getY());
					final int bufferSize = 2 * this.radius;
					// The buffer is reused and recreated only when it is smaller than needed, so a
					// larger old buffer is kept.
					if (this.buffer == null || this.buffer.getWidth() < bufferSize || this.buffer.getHeight() < bufferSize) {
						this.buffer = this.createBuffer(graphics, bufferSize, bufferSize);
					}
					final Graphics2D bufferGraphics = this.buffer.createGraphics();
					bufferGraphics.addRenderingHints(graphics.getRenderingHints());
					bufferGraphics.setClip(0, 0, bufferSize, bufferSize);
					this.collectViews();
					final Graph graph = this.mode.getGraph();
					this.painter.setGraph(graph);
					this.painter.setSize(bufferSize, bufferSize);
					// Combines the magnifier zoom with the view zoom because the result is later
					// drawn at inverse view zoom; for example, 2 × 2 gives a painter zoom of 4.
					this.painter.setZoom(this.zoom * viewZoom);
					this.painter.setCenter(this.center.x, this.center.y);
					this.painter.render(bufferGraphics);
					graph.removeView(this.painter);
					this.drainPending();
					bufferGraphics.dispose();
					final int radiusSquared = this.radius * this.radius;
					// with the debug flag set and a non-empty buffer, the content is painted directly instead
					if (!debug || bufferSize <= 0) {
						// clear the pixels outside the circle, skipping its interior in each column
						for (int x = 0; x < bufferSize; ++x) {
							for (int y = 0; y < bufferSize; ++y) {
								final int dx = x - this.radius;
								final int dy = y - this.radius;
								if (dx * dx + dy * dy > radiusSquared) {
									this.buffer.setRGB(x, y, 16777215);
								}
								else {
									// Jumps to the mirrored row. For example, with radius 100 and
									// x = 40, rows 0–19 are cleared, row 20 lies inside the
									// circle, y becomes 180, and rows 181–199 are cleared.
									y = Math.max(y, bufferSize - y);
								}
							}
						}
						// With view zoom 2 and radius 100, the 200-pixel buffer shrinks to 100
						// units, matching the frame.
						graphics.scale(inverseZoom, inverseZoom);
						graphics.drawImage(this.buffer, 0, 0, bufferSize, bufferSize, 0, 0, bufferSize, bufferSize, null);
						if (!debug) {
							break painting;
						}
					}
				}
				graphics.clip(circle);
				graphics.translate(frame.getX(), frame.getY());
				this.drawDirect(graphics);
			}
			graphics.setTransform(transform);
			graphics.setClip(oldClip);
		}
		graphics.setColor(Color.BLACK);
		// Scaling by the inverse view zoom, for example 0.75 at zoom 2, keeps the outline width
		// independent of the view zoom.
		graphics.setStroke(new BasicStroke((float)(1.5 * inverseZoom)));
		graphics.draw(circle);
		graphics.dispose();
	}

	/**
	 * Renders straight onto the clipped graphics at the magnifier zoom alone. The painter size is
	 * set twice, and the second call adds 20/view-zoom to the height.
	 */
	private void drawDirect(final Graphics2D graphics2D) {
		this.collectViews();
		final Graph graph = this.mode.getGraph();
		this.painter.setGraph(graph);
		final double padding = 20.0 / this.mode.GroupHierarchy.getZoom();
		this.painter.setSize((int)(2 * this.radius / this.mode.GroupHierarchy.getZoom()), (int)(2 * this.radius / this.mode.GroupHierarchy.getZoom()));
		this.painter.setZoom(this.zoom);
		this.painter.setCenter(this.center.x, this.center.y);
		this.painter.setSize((int)(2 * this.radius / this.mode.GroupHierarchy.getZoom()), (int)(2 * this.radius / this.mode.GroupHierarchy.getZoom() + padding));
		this.painter.render(graphics2D);
		graph.removeView(this.painter);
		this.drainPending();
	}

	/**
	 * Uses the radius in view units. For example, radius 100 at view zoom 2 gives a 100 × 100
	 * frame centered on center.
	 */
	public Rectangle2D getFrame() {
		final Rectangle2D.Double frame = new Rectangle2D.Double();
		final double halfSize = this.radius / this.mode.GroupHierarchy.getZoom();
		frame.setFrame(this.center.x - halfSize, this.center.y - halfSize, 2.0 * halfSize, 2.0 * halfSize);
		return frame;
	}

	/**
	 * Skips the magnifier itself, so it does not render into its own image.
	 */
	public void collectViews() {
		final boolean debug = RealizedNode.debug;
		for (final PathIterator2 drawable : (Collection<PathIterator2>)this.mode.GroupHierarchy.getDrawables()) {
			if (drawable == MagnifierMode.getMagnifier(this.mode)) {
				continue;
			}
			this.pending.add(drawable);
			this.painter.addDrawable(drawable);
			if (debug) {
				break;
			}
		}
	}

	/**
	 * Pops each lent drawable and removes it from the painter, undoing collectViews.
	 */
	public void drainPending() {
		final boolean debug = RealizedNode.debug;
		while (!this.pending.isEmpty()) {
			final PathIterator2 drawable = (PathIterator2)this.pending.pop();
			this.painter.removeDrawable(drawable);
			if (debug) {
				break;
			}
		}
	}

	public Rectangle getBounds() {
		final Rectangle rectangle = new Rectangle();
		rectangle.setFrame(this.getFrame());
		return rectangle;
	}

	public void setCenter(final Point center) {
		this.center = center;
	}

	public Point getCenter() {
		return this.center;
	}

	public int getRadius() {
		return this.radius;
	}

	public void setRadius(final int radius) {
		this.radius = radius;
	}

	public double getZoom() {
		return this.zoom;
	}

	public void setZoom(final double zoom) {
		this.zoom = zoom;
	}

	/**
	 * Uses a device-compatible image when the graphics has a device configuration, and otherwise a
	 * plain BufferedImage.
	 */
	private BufferedImage createBuffer(final Graphics2D graphics2D, final int width, final int height) {
		final GraphicsConfiguration deviceConfiguration = graphics2D.getDeviceConfiguration();
		if (deviceConfiguration != null) {
			return deviceConfiguration.createCompatibleImage(width, height, 3);
		}
		return new BufferedImage(width, height, 2);
	}
}

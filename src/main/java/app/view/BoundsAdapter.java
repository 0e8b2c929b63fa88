/*
 * Presents a RealizedNode's position and size as a live Rectangle2D: getX, getY, getWidth and
 * getHeight read the node on each call, so the rectangle follows the node without copying its
 * values.
 */
package app.view;

import java.awt.geom.Rectangle2D;

final class BoundsAdapter extends Rectangle2D {
    /**
     * Read on every accessor call; the adapter keeps no coordinates of its own.
     */
    private final RealizedNode node;

    protected BoundsAdapter(final RealizedNode node) {
        this.node = node;
    }

    public Rectangle2D createIntersection(final Rectangle2D rectangle) {
        return null;
    }

    public Rectangle2D createUnion(final Rectangle2D rectangle) {
        return null;
    }

    public int outcode(final double x, final double y) {
        return 0;
    }

    public void setRect(final double x, final double y, final double width,
                        final double height) {
    }

    public double getHeight() {
        return this.node.getHeight();
    }

    public double getWidth() {
        return this.node.getWidth();
    }

    public double getX() {
        return this.node.getX();
    }

    public double getY() {
        return this.node.getY();
    }

    public boolean isEmpty() {
        return false;
    }
}

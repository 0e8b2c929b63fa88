package app.routing;

import app.geom.Bounds;
import app.geom.Point;

/**
 * A horizontal or vertical region to search for crossings for each port.
 */
public class Region extends Bounds {

    /**
     * SegmentBuilder uses the anchor's y as the fallback horizontal line when no horizontal
     * segment falls in the region.
     */
    private Point anchor;

    /**
     *  Creates a region from the given bounds and anchor point
     */
    public Region(double x, double y, double width, double height, Point anchor) {
        super(x, y, width, height);
        this.anchor = anchor;
    }

    public Point getAnchor() {
        return anchor;
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;
    }
}

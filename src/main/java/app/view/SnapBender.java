/*
 * Snaps path points to a grid's coordinates while the grid is enabled; otherwise points pass
 * through unchanged.
 */
package app.view;

import java.awt.geom.Point2D;

/**
 * A bender that, while its grid is enabled, moves every point to the
 * grid's snapped coordinates.
 */
public class SnapBender extends Bender {


    private final Grid owner;

    public SnapBender(Grid owner, double clearance) {
        super(clearance);
        this.owner = owner;
    }


    public byte bendPoint(app.geom.Point p, Point2D.Double test, byte movementType) {
        if (owner.isEnabled()) {
            // Snapping reads p, not test, so any earlier change to test is overwritten.
            final double oldX = p.x;
            final double oldY = p.y;
            final double x = owner.snapX(oldX);
            final double y = owner.snapY(oldY);
            test.x = x;
            test.y = y;
            return ADJUSTED_BOTH;
        }
        // With the grid disabled, test stays untouched and the incoming state is returned.
        return movementType;
    }

    /**
     * Any segment counts as colliding while the grid is enabled.
     */
    public boolean collidesWith(app.geom.Point p, app.geom.Point test, byte movementType) {
        return owner.isEnabled();
    }
}

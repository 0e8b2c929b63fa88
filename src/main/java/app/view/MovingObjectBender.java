package app.view;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A variant of {@link Bender bender} that moves points by the offset
 * to the nearest of a list of moving objects.
 */
public class MovingObjectBender extends Bender {


    private double tolerance;
    private List movingObjects;
    private List matchingObjects;
    private app.geom.Point origin;
    private LayoutCalculator calculator;


    /**
     * Creates a new MovingObjectBender instance.
     *
     * @param clearance the clearance necessary to a point
     * @param calculator supplies the scale and the clearance used for the objects
     * @param tolerance the largest offset, before scaling, that is still applied
     * @param origin     the point that tested coordinates are taken relative to
     * @param movingObjects the obstacles we are optimizing the position in relation to.
     */
    public MovingObjectBender(double clearance, LayoutCalculator calculator, double tolerance, app.geom.Point origin,
                              List movingObjects) {
        super(clearance);

        // Rejecting an empty list means nearestOffset always has at least one object to measure
        // against.
        if (movingObjects.isEmpty())
            throw new IllegalArgumentException("movingObjects is empty.");

        this.calculator = calculator;
        this.tolerance = tolerance;
        this.origin = origin;
        this.movingObjects = movingObjects;

        matchingObjects = new ArrayList();

    }

    /**
     * Moves the test point by the offset to the nearest moving object,
     * in each direction where that offset is below the tolerance.
     */
    @Override
    public byte bendPoint(app.geom.Point p, Point2D.Double test,
                          byte result) {

        app.geom.Offset offset = nearestOffset(test.x - origin.x,
                test.y - origin.y);
        double offsetX = Math.abs(offset.getDx());
        double offsetY = Math.abs(offset.getDy());
        // The tolerance is converted by the current scale on every call. For example, a tolerance
        // of 10 at scale 2 accepts offsets below 5.
        double tolerance = this.tolerance / calculator.getScale();

        // Both axes must be tested before either single axis. Otherwise the X branch would catch
        // this case and drop the Y offset.
        if (Math.max(offsetX, offsetY) < tolerance) {
            test.x += offset.getDx();
            test.y += offset.getDy();
            return ADJUSTED_BOTH;
        }

        // X is checked before Y. When both axes are near but not both below the tolerance, only
        // one axis moves.
        if (offsetX < tolerance) {
            test.x += offset.getDx();
            return ADJUSTED_X;
        }

        if (offsetY < tolerance) {
            test.y += offset.getDy();
            return ADJUSTED_Y;
        }

        return NOT_ADJUSTED;
    }


    private app.geom.Offset nearestOffset(double px, double py) {
        Obstacle winner = null, second = null;
        // Tracks the nearest and second-nearest distances. The strict comparisons keep the earlier
        // object on a tie.
        double w = Double.MAX_VALUE, s = Double.MAX_VALUE;

        double clearance = calculator.getClearance();

        for (int i = 0; i < movingObjects.size(); i++) {
            Obstacle current = (Obstacle) movingObjects.get(i);
            double currentD = current.distance(clearance, px, py);
            if (currentD < w) {
                s = w;
                w = currentD;
                second = winner;
                winner = current;
            } else if (currentD < s) {
                s = currentD;
                second = current;
            }
        }

        // This happens only if no distance is below Double.MAX_VALUE. The returned offset then
        // fails any finite tolerance in bendPoint.
        if (winner == null)
            return new app.geom.Offset(Double.MAX_VALUE, Double.MAX_VALUE);

        app.geom.Offset candidate = winner.offset(clearance, px, py);
        // With a single qualifying object, its offset is returned unchanged.
        if (second == null)
            return candidate;

        // try to refine candidate
        double bx = candidate.getDx(), by = candidate.getDy();
        candidate = winner.offset(clearance, px, py);
        if ((candidate.getDx() < Double.MAX_VALUE)
                && winner.allowsX())
            bx = candidate.getDx();
        if ((candidate.getDy() < Double.MAX_VALUE)
                && winner.allowsY())
            by = candidate.getDy();

        return new app.geom.Offset(bx, by);
    }


    @Override
    public boolean collidesWith(app.geom.Point start, app.geom.Point end, byte movementType) {

        // The list is reused between calls, so it must be cleared to hold only this call's
        // matches.
        matchingObjects.clear();

        // Coordinates are taken relative to origin, as in bendPoint.
        double px = end.x - origin.x, py = end.y - origin.y;

        double clearance = calculator.getClearance();

        for (int i = 0; i < movingObjects.size(); i++) {
            Obstacle r = (Obstacle) movingObjects.get(i);
            double currentD = r.separation(clearance, px, py);

            // Only an exact separation of 0 counts as a collision. Any other value is treated as
            // clear.
            if (currentD != 0)
                continue;

            matchingObjects.add(r);
        }

        if (matchingObjects.isEmpty())
            return false;
        else
            return true;
    }

    /** Returns the objects that the last collision test found; its drawable reads them. */
    static List getMatchingObjects(MovingObjectBender bender) {
        return bender.matchingObjects;
    }

    @Override
    public PathIterator2 getPathIterator(Endpoint parent, app.geom.Point src) {
        // A new iterator is created for each call instead of the one stored in the base class.
        return new MovingObjectPathIterator(this, src);
    }
}

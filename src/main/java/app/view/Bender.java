package app.view;

import java.awt.geom.Point2D;

import app.util.Comparisons;

/**
 * Base class for objects that adjust the points of an edge path and
 * check path segments for collisions.
 * <br>
 * Each bender has a clearance, a path iterator and optional user data.
 * Benders are ordered by their clearance.
 */
public abstract class Bender implements Comparable {


    /**
     * The clearance is fixed at construction and is the only key used by compareTo.
     */
    private double clearance;
    private PathIterator2 pathIterator;
    private Object userData;

    /**
     * The "Bending Occurred in X" return value for
     * <code>bendPoint</code>.
     *
     * @see #bendPoint
     */
    public final static byte ADJUSTED_X = 0x1;


    /**
     * The "Bending Occurred in Y" return value for
     * <code>bendPoint</code>.
     *
     * @see #bendPoint
     */
    public final static byte ADJUSTED_Y = 0x2;


    /**
     * The "Bending Occurred in X and Y" return value
     * for <code>bendPoint</code>.
     *
     * @see #bendPoint
     */
    public final static byte ADJUSTED_BOTH = 0x3;


    /**
     * The "X and Y unchanged" return value for
     * <code>bendPoint</code>.
     *
     * @see #bendPoint
     */
    public final static byte NOT_ADJUSTED = 0x0;


    /**
     * The shared default bender. Its path iterator is used by benders
     * that are created without one.
     */
    public final static Bender DEFAULT_BENDER
            = new SimpleBender(0, new SimplePathIterator());

    /**
     * Called by subclasses.
     *
     * @param clearance the clearance
     */
    protected Bender(double clearance) {
        // Passes a null iterator and null user data, so the shared default iterator is used.
        this(clearance, null);
    }


    /**
     * A convenience constructor for subclasses.
     *
     * @param clearance    a double value
     * @param it           a PathIterator instance, or <tt>null</tt> for the default one
     */
    protected Bender(double clearance, PathIterator2 it) {
        this(clearance, it, null);

    }


    /**
     * A convenience constructor for subclasses.
     *
     * @param clearance    a double value
     * @param it           a PathIterator instance, or <tt>null</tt> for the default one
     * @param userData     the userData that the instances of this class can associate with itself
     */
    protected Bender(double clearance, PathIterator2 it, Object userData) {
        this.clearance = clearance;
        // A null iterator is replaced by DEFAULT_BENDER's iterator, which is shared by all such
        // benders. DEFAULT_BENDER is itself built during static initialization, while the field is
        // still null, so that construction must pass a non-null iterator.
        this.pathIterator = (it == null) ? DEFAULT_BENDER.getPathIterator(null, null) : it;
        this.userData = userData;
    }


    /**
     * Returns the userData associated with this instance.
     *
     * @return object the object associated with this instance
     */
    public Object getUserData() {
        return userData;
    }


    /**
     * Associates the userData to this instance.
     *
     * @param userData the userData we want to associate with this instance
     */
    protected void setUserData(Object userData) {
        this.userData = userData;
    }


    /**
     * The clearance to be used for collision detection.
     *
     * @return the clearance
     */
    public double getClearance() {
        return clearance;
    }


    /**
     * Calculates a viable position for a point of the path and writes it
     * into <code>target</code>.
     *
     * @param p        the original position
     * @param target   the point to use as a test and for storing a possibly new
     *                 location in
     * @param moveType the current adjustment state of the point
     * @return a byte indicating how the coordinates of the target
     *         parameter changed.
     * @see #ADJUSTED_X
     * @see #ADJUSTED_Y
     * @see #ADJUSTED_BOTH
     * @see #NOT_ADJUSTED
     */
    public abstract byte bendPoint(app.geom.Point p,
                                   Point2D.Double target, byte moveType);


    /**
     * Predicts whether a path from <code>start</code> to
     * <code>end</code> will collide with anything.
     *
     * @return <code>true</code> if a collision occurs,
     *         <code>false</code> if not
     */
    public abstract boolean collidesWith(app.geom.Point start,
                                         app.geom.Point end, byte move);


    /**
     * Only clearance is compared. Two different benders with equal clearance compare as 0, so a
     * sorted set keeps just one of them. A non-Bender argument throws ClassCastException.
     */
    public int compareTo(Object other) {
        Bender x = (Bender) other;
        return Comparisons.compare(getClearance(), x.getClearance());
    }


    /**
     * Returns the PathIterator of this instance. The endpoints are not
     * used here; subclasses may use them.
     *
     * @param parent the parent endpoint
     * @param src    the src endpoint
     * @return the PathIterator instance
     */
    public PathIterator2 getPathIterator(Endpoint parent, app.geom.Point src) {
        // Both arguments are ignored here. Every call returns the same instance, which may be the
        // shared default iterator.
        return pathIterator;

    }


    /**
     * Constructs a new Bender instance.
     *
     * @param clearance the clearance of this bender
     * @param it the PathIterator instance. 
     *        We do allow <tt>null</tt> values (internal default is set)
     * @param bendPoints a flag passed to the bender
     * @param viewBounds a value passed to the bender
     * @return the newly constructed bender
     */
    public static Bender create(double clearance,
                                PathIterator2 it, boolean bendPoints, double viewBounds) {
        // The created bender has no user data.
        return new GenericBender(clearance, it, bendPoints, viewBounds, null);
    }


    /**
     * Constructs a new Bender instance.
     *
     * @param clearance the clearance of this bender
     * @param it the PathIterator instance. 
     *        We do allow <tt>null</tt> values (internal default is set)
     * @param bendPoints a flag passed to the bender
     * @param viewBounds a value passed to the bender
     * @param userData the userData associated to this instance
     * @return the newly constructed bender
     */
    public static Bender create(double clearance,
                                PathIterator2 it, boolean bendPoints, double viewBounds, Object userData) {
        // A null iterator is allowed and replaced by the shared default in the base constructor.
        return new GenericBender(clearance, it, bendPoints, viewBounds, userData);
    }

}

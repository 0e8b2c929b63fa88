/*
 * An immutable pair of a border Interval and a flag for its orientation. PathSegment holds one as
 * the crossing into its cell.
 */
package layout.router.polyline;

/**
 * Where a path crosses from one cell into the next: an interval on their common border line.
 */
class Hypothetical {
    private final Interval interval;
    /**
     * Decides which coordinate the interval measures; see isVertical.
     */
    private final boolean vertical;

    Hypothetical(Interval interval, boolean vertical) {
        this.interval = interval;
        this.vertical = vertical;
    }

    /** Returns the interval of the border; of length 0 once the crossing point is fixed. */
    public Interval getInterval() {
        return interval;
    }

    /** Tells whether the border line is vertical, so that the interval is one of y values. */
    public boolean isVertical() {
        return vertical;
    }
}

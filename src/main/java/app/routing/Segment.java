package app.routing;

import app.geom.Point;

import java.util.Comparator;

/**
 *  Line segments to search for possible intersection points
 */
class Segment extends app.geom.Segment {

    /**
     * EdgeCollector sums the priorities of two crossing segments into the weight of their
     * intersection.
     */
    private final int priority;

    /**
     * The three-argument constructor leaves this null.
     */
    private final app.geom.Segment parent;

    static final Comparator ORDERING = new SegmentComparator();

    /**
     *  Create a segment from the given values
     */
    Segment(Point start, Point end, int priority) {
        super(start, end);
        this.parent = null;
        this.priority = priority;
    }

    Segment(Point start, Point end, int priority, app.geom.Segment parent) {
        super(start, end);
        this.priority = priority;
        this.parent = parent;
    }

    /**
     * True if both ends of this segment have the same y coordinate.
     */
    public boolean isHorizontal() {
        // This uses an exact double comparison, so a tiny difference in y counts as not
        // horizontal.
        return getStart().y == getEnd().y;
    }

    /**
     *   Priority of this segment
     */
    public int getPriority() {
        return priority;
    }

    /**
     * The segment this segment was derived from, or null.
     */
    public app.geom.Segment getParent() {
        return parent;
    }

    /**
     *  The nice appearance of segments
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getStart());
        buf.append(" ");
        buf.append(getEnd());
        buf.append(" priority: ");
        buf.append(priority);
        return buf.toString();
    }

    /**
     * Segments with the same ends in reverse order are not equal. SegmentBuilder's TreeSet uses
     * ORDERING, not this method.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Segment segment = (Segment) o;

        if (priority != segment.priority) return false;
        if (!getStart().equals(segment.getStart())) return false;
        if (!getEnd().equals(segment.getEnd())) return false;

        return true;
    }

    /**
     * The hash covers the same fields as equals, in the same end order.
     */
    public int hashCode() {
        int result;
        result = priority;
        result = 31 * result + getStart().hashCode();
        result = 31 * result + getEnd().hashCode();
        return result;
    }
}

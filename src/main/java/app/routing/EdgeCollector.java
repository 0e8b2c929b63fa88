package app.routing;

import app.geom.PairAction;
import app.geom.Point;
import app.graph.PointList;

/**
 *  Helper class for finding crossings between segments. Each intersecting
 *  pair is stored as a {@link Bucket}.
 */
class EdgeCollector implements PairAction {
    private PointList segments;

    EdgeCollector() {
        segments = new PointList();
    }

    /**
     * Both objects must be Segments. Only pairs that actually intersect are stored, with the
     * priorities summed, e.g. 3 and 4 give 7.
     */
    public void onPair(Object o1, Object o2) {
        Segment s1 = (Segment) o1;
        Segment s2 = (Segment) o2;
        int priority = s1.getPriority() + s2.getPriority();
        Point p = app.geom.Segment.intersection(s1, s2);
        if (p != null) {
            segments.add(new Bucket(p, priority, s1, s2));
        }
    }

    public PointList getSegments() {
        return segments;
    }
}

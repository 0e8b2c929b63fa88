package app.routing;

import app.geom.Point;
import app.graph.PointList;

/**
 *  Helper class to store an intersection point, its weight and the
 *  segments that meet there.
 */
class Bucket {
    final int x;
    final int y;
    final int weight;
    final PointList members;

    /**
     * Members holds the segments that meet at this point.
     */
    private Bucket(Point p, int weight) {
        // The casts truncate toward zero, e.g. 12.9 becomes 12 and -3.7 becomes -3.
        x = (int) p.x;
        y = (int) p.y;
        this.weight = weight;
        members = new PointList();
    }

    Bucket(Point p, int weight, Segment s) {
        this(p, weight);
        members.add(s);
    }

    Bucket(Point p, int weight, Segment s1, Segment s2) {
        this(p, weight);
        members.add(s1);
        members.add(s2);
    }
}

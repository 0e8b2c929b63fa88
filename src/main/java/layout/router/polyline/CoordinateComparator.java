/*
 * Orders two keys by the int each maps to in the supplied NodeBoolMap, smaller value first, so
 * sorting with it arranges nodes by their stored coordinate.
 */
package layout.router.polyline;

import app.graph.NodeBoolMap;
import java.util.Comparator;

class CoordinateComparator implements Comparator {

    private final NodeBoolMap coordinateNode2Coordinate;

    private final OrthogonalLayouter outer;

    CoordinateComparator(OrthogonalLayouter layouter, NodeBoolMap nodeMap) {
        outer = layouter;
        coordinateNode2Coordinate = nodeMap;
    }

    /**
     * Compares with explicit branches rather than returning aPos - bPos, so values far apart such
     * as Integer.MIN_VALUE and 1 cannot overflow into the wrong sign; equal coordinates give 0.
     */
    public int compare(Object a, Object b) {
        final int aPos = coordinateNode2Coordinate.getInt(a);
        final int bPos = coordinateNode2Coordinate.getInt(b);

        if (aPos < bPos) {
            return -1;
        } else if (aPos > bPos) {
            return 1;
        } else {
            return 0;
        }
    }

}

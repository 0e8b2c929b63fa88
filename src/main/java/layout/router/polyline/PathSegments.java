/*
 * Gives index access over the list it is given. The list is not copied, so later changes show
 * through, and getSegment casts each element to PathSegment.
 */
package layout.router.polyline;

import java.util.List;

/**
 * The cells of a routed path from the source cell to the target cell.
 */
class PathSegments {
    private final List segments;

    PathSegments(List segments) {
        this.segments = segments;
    }

    /** Returns the number of cells. */
    public int size() {
        return segments.size();
    }

    /** Returns the path segment at the index. */
    public PathSegment getSegment(int index) {
        return (PathSegment) segments.get(index);
    }
}

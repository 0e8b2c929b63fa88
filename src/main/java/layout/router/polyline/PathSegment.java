/*
 * Pairs a Cell with the Hypothetical crossing that enters it. PathSegments holds these in path
 * order, and the first one has a null crossing.
 */
package layout.router.polyline;

/**
 * One cell of a routed path together with the crossing into it.
 */
class PathSegment {
    private final Cell cell;
    private final Hypothetical direction;

    PathSegment(Cell cell, Hypothetical direction) {
        this.cell = cell;
        this.direction = direction;
    }

    /** Returns the cell. */
    public Cell getCell() {
        return cell;
    }

    /** Returns the crossing into the cell; null for the first cell of a path. */
    public Hypothetical getDirection() {
        return direction;
    }
}

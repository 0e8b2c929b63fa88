/*
 * One directed crossing. The partition creates links in pairs, one for each way, with the same
 * border object and line and opposite directions.
 */
package layout.router.polyline;

import app.layout.Direction;

/**
 * A crossing from one cell into a cell that touches it: the common border and the direction of
 * the move.
 */
class CellLink {
    final Cell to;
    final Hypothetical border;
    /** The coordinate of the border line: x for a vertical border, y otherwise. */
    final double line;
    final Direction direction;

    CellLink(Cell to, Hypothetical border, double line, Direction direction) {
        this.to = to;
        this.border = border;
        this.line = line;
        this.direction = direction;
    }
}

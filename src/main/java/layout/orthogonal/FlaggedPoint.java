/*
 * Double-precision point that carries a selected flag; the two-argument constructor marks it
 * selected.
 */
package layout.orthogonal;

import java.awt.geom.Point2D;

class FlaggedPoint extends Point2D.Double {
    boolean selected;

    FlaggedPoint(double x, double y, boolean selected) {
        super(x, y);
        this.selected = selected;
    }

    FlaggedPoint(double x, double y) {
        this(x, y, true);
    }
}

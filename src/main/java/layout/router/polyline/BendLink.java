/*
 * Wraps one bend and exposes only its position, which is read from the bend at each call, so later
 * moves of the bend show through.
 */
package layout.router.polyline;

/**
 * The bend of a route that passes a given cell at a given crossing.
 */
class BendLink {
    private final Bend bend;

    BendLink(Bend bend) {
        this.bend = bend;
    }

    /** Returns where the route passes. */
    public LayoutPosition getPosition() {
        return bend.getPosition();
    }
}

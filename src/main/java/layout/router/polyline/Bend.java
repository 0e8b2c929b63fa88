/*
 * Mutable point of a route in the cell graph. Owner and side are fixed at creation, while the
 * position, the fixed flag, the penalty and the link to the previous bend can change. The copy
 * constructor takes over every field, link included, so a copy starts out linked like the original
 * until a chain relinks it.
 */
package layout.router.polyline;

/**
 * A point of a route: where it starts in a cell, or where it crosses into a cell. The owner is
 * the cell, the side the crossing (null at the start) and the position the point.
 */
class Bend {
    private final Cell owner;
    private final CellLink side;
    private LayoutPosition position;
    private boolean fixed;
    private double penalty;
    /**
     * The bend before this one on its route; BendChain.add sets it, and it stays null for a new
     * bend that begins a chain.
     */
    private Bend previous;

    Bend(Cell owner, CellLink side, LayoutPosition position) {
        this.owner = owner;
        this.side = side;
        this.position = position;
    }

    /** Creates a copy of the bend. */
    Bend(Bend bend) {
        this.owner = bend.owner;
        this.side = bend.side;
        this.position = bend.position;
        this.fixed = bend.fixed;
        this.penalty = bend.penalty;
        this.previous = bend.previous;
    }

    /** Returns the cell of the bend. */
    public Cell getOwner() {
        return owner;
    }

    /** Returns the crossing into the cell, or null where the route starts. */
    public CellLink getSide() {
        return side;
    }

    /** Returns where the route passes the bend. */
    public LayoutPosition getPosition() {
        return position;
    }

    /** Moves the bend; a fixed bend keeps its position when routes are aligned. */
    public void setPosition(LayoutPosition position) {
        this.position = position;
    }

    /** Sets whether the bend keeps its position when routes are aligned. */
    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    boolean isFixed() {
        return fixed;
    }

    /** Sets the cost that a route pays for passing this bend. */
    public void setPenalty(double penalty) {
        this.penalty = penalty;
    }

    double getPenalty() {
        return penalty;
    }

    /** Makes the given bend the one before this bend on its route. */
    public void link(Bend previous) {
        // Only this bend's link changes and nothing points forward, so a route is walked backward
        // from its last bend.
        this.previous = previous;
    }

    Bend getPrevious() {
        return previous;
    }
}

/*
 * Pairs a bend chain with the route's end point; find walks the chain in order and wraps the first
 * bend that either is the given bend or has the same cell and the same crossing object.
 */
package layout.router.polyline;

import app.geom.Point;

/**
 * The route of one edge: its bends and the point where it ends.
 */
class AccessTag {
    final BendChain bends;
    final Point end;

    AccessTag(BendChain bends, Point end) {
        this.bends = bends;
        this.end = end;
    }

    /** Returns the bend of this route at the cell and crossing of the given bend, or null. */
    public BendLink find(Bend bend) {
        for (int i = 0; i < bends.size(); i++) {
            Bend b = bends.get(i);
            if (b == bend || b.getOwner() == bend.getOwner() && b.getSide() == bend.getSide())
                return new BendLink(b);
        }
        return null;
    }
}

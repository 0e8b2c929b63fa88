/*
 * Collects one edge group at a node. Equality and hash use only node identity, group value and
 * end, so a group can serve as a map key while its edges and shared bends change. Shared bends are
 * kept in a list for order and in a set for membership, and add ignores a bend already present.
 * The static accessors hand out the live collections and the done flag.
 */
package layout.router.polyline;

import app.graph.Node;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * An edge group: the edges that share a group value at the same end node, and the bends that
 * their routes share.
 */
class Context {
    private final Node node;
    private final Object key;
    private final boolean atTarget;
    private final List edges = new ArrayList();
    private final List bends = new ArrayList();
    private final HashSet blocked = new HashSet();
    private boolean done;
    private double penalty;

    Context(Node node, Object key, boolean atTarget) {
        this.node = node;
        this.key = key;
        this.atTarget = atTarget;
    }

    /** Adds a shared bend; passing it costs the group's penalty. */
    public void add(Bend bend) {
        if (blocked.add(bend)) {
            bends.add(bend);
            // The bend takes the penalty in effect when it is added; a later setPenalty does not
            // reach bends added before it.
            bend.setPenalty(penalty);
        }
    }

    /** Removes a shared bend. */
    public void remove(Bend bend) {
        // The set decides membership, so a bend that is not shared leaves both collections
        // untouched.
        if (blocked.remove(bend))
            bends.remove(bend);
    }

    static List getEdges(Context c) {
        return c.edges;
    }

    static List getBends(Context c) {
        return c.bends;
    }

    /** Returns the shared bends as a set: bends on which no grouping penalty is charged. */
    static Collection getBlocked(Context c) {
        return c.blocked;
    }

    static boolean isDone(Context c) {
        return c.done;
    }

    static void setDone(Context c, boolean done) {
        c.done = done;
    }

    static void setPenalty(Context c, double penalty) {
        c.penalty = penalty;
    }

    /** Tells whether the group is one of edges that end at the same node. */
    static boolean isAtTarget(Context c) {
        return c.atTarget;
    }

    /** Groups are equal when they have the same node, value and end. */
    public boolean equals(Object o) {
        if (!(o instanceof Context))
            return false;
        Context other = (Context) o;
        // A null group value equals only another null value.
        return node == other.node && atTarget == other.atTarget && (key == null ? other.key == null : key.equals(other.key));
    }

    /** Hash of node, value and end. */
    public int hashCode() {
        return 31 * (31 * node.hashCode() + (key == null ? 0 : key.hashCode())) + (atTarget ? 1 : 0);
    }
}

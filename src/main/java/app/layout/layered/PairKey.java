/*
 * Acts as a value key built from an edge and a point. equals and hashCode both use exactly these
 * two fields and treat null fields as equal only to null, so two keys with equal parts match in
 * hash-based collections.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.Edge;

class PairKey {
    private final Point position;
    private final Edge node;

    PairKey(Edge node, Point position) {
        this.node = node;
        this.position = position;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            PairKey other = (PairKey) obj;
            if (this.node != null) {
                if (!this.node.equals(other.node)) {
                    return false;
                }
            } else if (other.node != null) {
                return false;
            }

            if (this.position != null) {
                if (!this.position.equals(other.position)) {
                    return false;
                }
            } else if (other.position != null) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Hash is 31 times the position hash plus the edge hash, and a null field counts as 0.
        int result = this.position != null ? this.position.hashCode() : 0;
        result = 31 * result + (this.node != null ? this.node.hashCode() : 0);
        return result;
    }

    PairKey(Edge node, Point position, PairKeyFactory factory) {
        this(node, position);
    }
}

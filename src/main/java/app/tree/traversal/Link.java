/*
 * Doubly linked element holding an OutputRestriction, where a link has no fixed direction:
 * neighbor index 0 is prev and any other index is next, and most operations take one neighbor as a
 * reference point and act on the opposite side. Every mutation updates both this link and the
 * neighbors concerned through replaceNeighbor, so the pointers on both sides stay consistent.
 */
package app.tree.traversal;

class Link {
    Link prev, next;
    OutputRestriction node;

    Link(OutputRestriction node, Link prev, Link next) {
        this.node = node;
        this.prev = prev;
        this.next = next;
    }

    OutputRestriction getNode() {
        return node;
    }

    /**
     * Lets a walk continue without knowing orientation: arriving from one neighbor returns the
     * other; if prev and next are the same link, next is returned.
     */
    Link getOther(Link link) {
        if (link == prev) {
            return next;
        }
        if (link == next) {
            return prev;
        }

        throw new RuntimeException("Link not known!");
    }

    /**
     * Any index other than 0 selects next, so 1 and e.g. 2 behave alike.
     */
    Link getNeighbor(int idx) {
        return switch (idx) {
            case 0 -> prev;
            default -> next;
        };
    }

    void setNeighbor(int idx, Link link) {
        switch (idx) {
            case 0 -> prev = link;
            default -> next = link;
        }
    }

    void replaceNeighbor(Link old, Link replacement) {
        if (old == prev) {
            prev = replacement;
        } else if (old == next) {
            next = replacement;
        } else {
            throw new RuntimeException("Link not known!");
        }
    }

    // Inserts the links of the chain on the side facing away from via, then clears the chain.
    void splice(Link via, LinkChain chain) {
        // An empty chain leaves the links untouched.
        if (chain.isEmpty()) {
            return;
        }
        if (via == prev) {
            // The neighbor on the far side must exist; its pointer to this link is redirected to
            // the chain's first link before this link's own pointer moves to the chain's last.
            next.replaceNeighbor(this, chain.first());
            chain.attachFirst(next);
            next = chain.last();
            chain.attachLast(this);
        } else if (via == next) {
            prev.replaceNeighbor(this, chain.first());
            chain.attachFirst(prev);
            prev = chain.last();
            chain.attachLast(this);
        } else {
            throw new RuntimeException("Link not known!");
        }
        chain.clear();
    }

    int indexOf(Link to) {
        if (to == prev) {
            return 0;
        }
        if (to == next) {
            return 1;
        }

        throw new RuntimeException("Element not adjacent to this element!");
    }

    /**
     * Joins the two neighbors to each other, tolerating a missing one, and returns this link
     * detached for reuse.
     */
    Link unlink() {
        if (prev != null) {
            prev.replaceNeighbor(this, next);
        }
        if (next != null) {
            next.replaceNeighbor(this, prev);
        }

        prev = null;
        next = null;

        return this;
    }

    /**
     * Places insert on the side facing away from after, keeping orientation: with A-B-C,
     * B.insertAfter(A, X) gives A-B-X-C, with X.prev = B and X.next = C.
     */
    void insertAfter(Link after, Link insert) {
        if (after == prev) {
            next.replaceNeighbor(this, insert);
            insert.setNeighbor(1, next);
            next = insert;
            insert.setNeighbor(0, this);
        } else if (after == next) {
            prev.replaceNeighbor(this, insert);
            insert.setNeighbor(0, prev);
            prev = insert;
            insert.setNeighbor(1, this);
        } else {
            throw new RuntimeException("Link not known!");
        }
    }

    /**
     * Puts to between this link and its neighbor at idx, oriented like this link: for idx 1 with
     * next C, to.next = C, to.prev = this, C now points to to, and this.next = to. The neighbor at
     * idx must not be null.
     */
    Link swapNeighbor(int idx, Link to) {
        Link other = getNeighbor(idx);
        to.setNeighbor(idx, other);
        to.setNeighbor(idx ^ 1, this);
        other.replaceNeighbor(this, to);
        setNeighbor(idx, to);

        return to;
    }

    /**
     * Wraps node in a fresh link and inserts it on side idx, returning the new link so calls can
     * be chained.
     */
    Link extend(int idx, OutputRestriction node) {
        Link n = new Link(node, null, null);
        return swapNeighbor(idx, n);
    }
}

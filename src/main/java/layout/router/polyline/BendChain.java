/*
 * Ordered list of bends that keeps the backward links consistent: add links each appended bend to
 * the current last one, and insert lets a replacement take over the link of the bend it replaces.
 * getBendList hands out the backing list itself, so changes made through it skip the linking.
 */
package layout.router.polyline;

import java.util.ArrayList;

/**
 * The bends of one route in order, each linked to the one before it.
 */
class BendChain {
    private final ArrayList bends = new ArrayList();

    /** Appends the bend and links it to the last one. */
    void add(Bend bend) {
        if (!bends.isEmpty())
            bend.link((Bend) bends.get(bends.size() - 1));
        bends.add(bend);
    }

    /** Returns the number of bends. */
    public int size() {
        return bends.size();
    }

    /** Returns the bend at the index. */
    public Bend get(int index) {
        return (Bend) bends.get(index);
    }

    /** Returns the index of the very bend, or -1. */
    public int indexOf(Bend bend) {
        return bends.indexOf(bend);
    }

    /** Puts the bend at the index in place of the bend there, taking over its link. */
    public void insert(int index, Bend bend) {
        bend.link(get(index).getPrevious());
        bends.set(index, bend);
    }

    /** Returns the list of the bends itself. */
    public ArrayList getBendList() {
        return bends;
    }
}

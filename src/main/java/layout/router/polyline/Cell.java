/*
 * Node of the routing graph that CellPartition builds. The bounds, the node and the four border
 * line objects are fixed at creation. links lists the crossings into touching cells, and a map
 * holds annotations under arbitrary keys. The index is the cell's position in the partition's
 * list, and the search uses it to build its keys.
 */
package layout.router.polyline;

import app.geom.Bounds;
import app.graph.Node;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A rectangle of the partitioned routing space: either free space between obstacle borders, or
 * the box of one node. Cells that touch share the object of their common border line.
 */
class Cell {
    private final int index;
    private final Bounds bounds;
    private final Object north;
    private final Object south;
    private final Object east;
    private final Object west;
    private final Node node;
    /**
     * DefaultDelegate reads margin nodes and label crossing costs from this map under RouteKeys
     * keys, and stores edge group nodes in it under NodeKeys keys.
     */
    private final HashMap data = new HashMap();
    /** The crossings into the cells that touch this one. */
    final List links = new ArrayList();

    Cell(int index, Bounds bounds, Object north, Object south, Object east, Object west, Node node) {
        this.index = index;
        this.bounds = bounds;
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
        this.node = node;
    }

    /** Returns the rectangle of the cell. */
    public Bounds getBounds() {
        return bounds;
    }

    /** Returns the number of the cell in its partition. */
    public int getIndex() {
        return index;
    }

    /** Returns the node whose box this cell is, or null for free space. */
    Node getNode() {
        return node;
    }

    /** Stores an annotation of the cell. */
    public void put(Object key, Object value) {
        data.put(key, value);
    }

    /** Returns the annotation stored under the key, or null. */
    Object get(Object key) {
        return data.get(key);
    }

    /** Returns the line object of the upper border. */
    public Object getNorth() {
        return north;
    }

    /** Returns the line object of the lower border. */
    public Object getSouth() {
        return south;
    }

    /** Returns the line object of the right border. */
    public Object getEast() {
        return east;
    }

    /** Returns the line object of the left border. */
    public Object getWest() {
        return west;
    }
}

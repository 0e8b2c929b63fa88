/*
 * Holds the router's settings: a byte of mode bits tested by mask, two fixed distances, and a
 * scope plus selection key that decide which edges count as being routed in this run. The mode
 * starts with sloped corners on and label crossings off. The margin and grouping penalty are
 * constants that no setter changes.
 */
package layout.router.polyline;

import app.graph.DataMap;
import app.graph.Edge;
import app.layout.LayoutGraph;

/**
 * Settings of the polyline edge router: the mode bits, the distance that routes keep from nodes,
 * and which edges are routed.
 */
public class RoutingOptions {
    /** Leftover control flag; nothing assigns it. */
    static boolean debug;

    /** Mode bit: edge label boxes are obstacles that routes avoid. */
    static final byte LABEL_CROSSINGS = 1;
    /** Mode bit: the corners of a route are cut by sloped segments. */
    static final byte SLOPED_CORNERS = 2;

    /**
     * By default only the sloped-corner bit is set, so isSloped is true and isCrossingsEnabled is
     * false until setMode is called.
     */
    private byte mode = SLOPED_CORNERS;
    /** Distance that routes keep from nodes that are not their ends. */
    private static final double MARGIN = 10;
    /** Cost of each bend by which a grouped edge leaves the route of its group. */
    private static final double GROUPING_PENALTY = 50;

    private byte scope;
    private Object selectionKey = app.layout.Layouter.DEFAULT_KEY;

    /** Sets the mode bits ({@link #LABEL_CROSSINGS}, {@link #SLOPED_CORNERS}). */
    public void setMode(byte mode) {
        // Replaces all bits at once: pass 3 (LABEL_CROSSINGS | SLOPED_CORNERS) for both, or 1 to
        // keep label crossings and drop sloped corners.
        this.mode = mode;
    }

    /** Tells whether the corners of routes are cut by sloped segments. */
    boolean isSloped() {
        return (mode & SLOPED_CORNERS) != 0;
    }

    /** Returns the distance that routes keep from nodes that are not their ends. */
    public double getMargin() {
        return MARGIN;
    }

    /** Tells whether crossings of edge labels cost extra. */
    public boolean isCrossingsEnabled() {
        return (mode & LABEL_CROSSINGS) != 0;
    }

    /** Returns the cost of each bend by which a grouped edge leaves the route of its group. */
    public double getGroupingPenalty() {
        return GROUPING_PENALTY;
    }

    void setScope(byte scope) {
        this.scope = scope;
    }

    void setSelectionKey(Object key) {
        this.selectionKey = key;
    }

    /**
     * Tells whether the edge is routed in this run, so that its current path, labels included, is
     * no obstacle. Scope 0 routes all edges, any other scope the edges flagged under the selection
     * key.
     */
    public boolean isIgnored(Edge edge, LayoutGraph graph) {
        // With scope 0 the selection map is never read, even when one is registered under the key.
        if (scope == 0)
            return true;
        DataMap selection = graph.getDataMap(selectionKey);
        // A nonzero scope with no map under the key routes no edge, so every edge's current path
        // stays an obstacle.
        if (selection == null)
            return false;
        return selection.getBool(edge);
    }
}

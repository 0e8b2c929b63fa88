/*
 * Builds a capacity for each PortCandidate by summing over the entries of a PortGroupTable, then
 * counts uses as the router calls add and remove. getFree and getOccupied split the candidates by
 * comparing use with capacity, so every candidate lands in exactly one of the two lists. A node's
 * instance is found through the graph's data map under RANGE_KEY.
 */
package layout.router.polyline;

import app.graph.DataMap;
import app.graph.Node;
import app.layout.EdgePath;
import app.layout.LayoutGraph;
import app.layout.PortCandidate;
import app.layout.PortGroupTable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The port candidates of a node with the number of edge ends each can take, and how many are in
 * use. The router registers one per node that has a {@link PortGroupTable} while it runs.
 */
class Range {
    /** Key under which the router registers the ranges of the nodes. */
    static final Object RANGE_KEY = "Range.RANGE_KEY";

    /**
     * The candidates list keeps first-seen order without duplicates; capacity and used are keyed
     * by the same candidate objects.
     */
    private final List candidates = new ArrayList();
    private final HashMap capacity = new HashMap();
    private final HashMap used = new HashMap();

    Range(PortGroupTable table) {
        for (Iterator it = table.iterator(); it.hasNext();) {
            EdgePath entry = (EdgePath) it.next();
            PortCandidate candidate = entry.getPath();
            // A candidate that appears in several entries is listed once, at its first entry, but
            // its capacity grows with each entry.
            if (!capacity.containsKey(candidate))
                candidates.add(candidate);
            Integer old = (Integer) capacity.get(candidate);
            // For example, entries (c, 2 points) and (c, 3 points) give c a capacity of 5.
            capacity.put(candidate, Integer.valueOf((old == null ? 0 : old.intValue()) + entry.getPointCount()));
        }
    }

    /** Returns the range of the node, or null when the node tracks no port use. */
    static Range of(Node node) {
        // node.getGraph() must be a LayoutGraph, or the cast throws.
        DataMap ranges = ((LayoutGraph) node.getGraph()).getDataMap(RANGE_KEY);
        return ranges != null ? (Range) ranges.get(node) : null;
    }

    /** Returns the candidates that can take another edge end, in table order. */
    public List getFree() {
        // With a capacity of 2, a candidate is free at use 0 or 1 and moves to occupied at use 2;
        // a candidate with capacity 0 is never free.
        List result = new ArrayList();
        for (int i = 0; i < candidates.size(); i++)
            if (useOf(candidates.get(i)) < ((Integer) capacity.get(candidates.get(i))).intValue())
                result.add(candidates.get(i));
        return result;
    }

    /** Returns the candidates that can take no further edge end. */
    public Collection getOccupied() {
        List result = new ArrayList();
        for (int i = 0; i < candidates.size(); i++)
            if (useOf(candidates.get(i)) >= ((Integer) capacity.get(candidates.get(i))).intValue())
                result.add(candidates.get(i));
        return result;
    }

    /** Records one more edge end at the candidate. */
    public void add(PortCandidate candidate) {
        // Use is not capped at capacity here; a candidate past its capacity still counts as
        // occupied.
        used.put(candidate, Integer.valueOf(useOf(candidate) + 1));
    }

    /** Records one edge end less at the candidate. */
    public void remove(PortCandidate candidate) {
        // Use never drops below 0, so removing from an unused candidate does nothing.
        if (useOf(candidate) > 0)
            used.put(candidate, Integer.valueOf(useOf(candidate) - 1));
    }

    private int useOf(Object candidate) {
        // A candidate that was never added has no entry and counts as 0 uses.
        Integer n = (Integer) used.get(candidate);
        return n == null ? 0 : n.intValue();
    }
}

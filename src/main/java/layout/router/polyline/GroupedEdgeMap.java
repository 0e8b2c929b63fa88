/*
 * Subclasses supply the saved map. get then filters or fills its values by the group each edge has
 * under RouterKeys.GROUP_KEY in the routing graph.
 */
package layout.router.polyline;

import app.graph.DataMap;
import app.util.Mapping;
import java.util.List;

/**
 * An edge map that the edge grouping step puts in place of one of the graph's edge-end maps
 * while it routes. It reads the saved map: a port map gives an edge without a value of its own
 * the value of the first edge of its group that has one, so that grouped edges share their
 * ports; a group map keeps only the values of edges that form a group at that end.
 */
abstract class GroupedEdgeMap extends Mapping {
    final PolylineEdgeRouter router;
    private final boolean atTarget;
    private final boolean shared;

    GroupedEdgeMap(PolylineEdgeRouter router, boolean atTarget, boolean shared) {
        this.router = router;
        this.atTarget = atTarget;
        this.shared = shared;
    }

    /** Returns the map that the graph held under the key before. */
    abstract DataMap saved();

    /** Returns the value of the edge as described for the class. */
    public Object get(Object edge) {
        // Without a saved map, every edge reads as null.
        DataMap saved = saved();
        if (saved == null)
            return null;
        DataMap groups = router.getContext().getGraph().getDataMap(RouterKeys.GROUP_KEY);
        Context group = groups != null ? (Context) groups.get(edge) : null;
        // An edge counts as grouped only when its group lies at the end this map serves, as chosen
        // by atTarget.
        boolean grouped = group != null && Context.isAtTarget(group) == atTarget;
        Object value = saved.get(edge);
        // For a group map, only grouped edges keep their value.
        if (!shared)
            return grouped ? value : null;
        // For a port map, an edge's own value wins, and an ungrouped edge keeps whatever it has,
        // even null.
        if (value != null || !grouped)
            return value;
        // The scan follows the group's list order. For example, in group [a, b, c] where only c
        // has a value, a and b both get c's value.
        List edges = Context.getEdges(group);
        for (int i = 0; i < edges.size(); i++)
            if (saved.get(edges.get(i)) != null)
                return saved.get(edges.get(i));
        // No edge of the group has a value.
        return null;
    }
}

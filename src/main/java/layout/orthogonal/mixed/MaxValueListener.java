/*
 * Keeps edge groupings in a CostMap consistent when edges are replaced: only edgeAdded acts,
 * merging the original edge's Grouping into each added edge, while the other callbacks do nothing.
 */
package layout.orthogonal.mixed;

import app.graph.CostMap;
import app.graph.Edge;
import app.layout.LayoutGraph;
import app.layout.orthogonal.Grouping;
import app.layout.stages.NodeListener;
import app.layout.stages.Sink;

class MaxValueListener implements NodeListener {
    private final LayoutGraph graph;
    private final CostMap map;
    private final MixedLayouter owner;

    MaxValueListener(MixedLayouter owner, LayoutGraph graphCursor, CostMap map) {
        this.owner = owner;
        this.graph = graphCursor;
        this.map = map;
    }

    public void nodeAdded(Edge node, Sink[] edgesToAdd, Sink[] edgesRemoved) {

    }

    /**
     * Levels merge as a maximum on every added edge, positions only on the first and directions
     * only on the last; with a single added edge all three apply. Added edges without a Grouping
     * get the original's copy instead, and nothing happens if the original has none.
     */
    public void edgeAdded(Edge originalEdge, Edge[] addedEdges) {
        Grouping o1 = (Grouping) map.get(originalEdge);
        if (o1 != null) {
            for (int i = 0; i < addedEdges.length; i++) {
                Edge edge = addedEdges[i];
                Grouping o2 = (Grouping) map.get(edge);
                if (o2 != null) {
                    o2.setLevel(Math.max(o2.getLevel(), o1.getLevel()));
                    if (i == 0) {
                        o2.setPosition(Math.max(o2.getPosition(), o1.getPosition()));
                    }
                    if (i == addedEdges.length - 1) {
                        o2.setDirection(Math.max(o2.getDirection(), o1.getDirection()));
                    }
                } else {
                    map.set(edge, o1.copy());
                }
            }
        }
    }

    public void edgeRemoved(Edge[] addedEdges, Edge originalEdge) {

    }

    public void nodeRemoved(Edge node, Sink[] edgesToAdd, Sink[] edgesRemoved) {

    }

}

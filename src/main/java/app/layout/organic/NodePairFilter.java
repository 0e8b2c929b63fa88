package app.layout.organic;

import app.geom.Bounds;
import app.graph.Node;
import app.layout.LayoutGraph;

/**
 * A pair of nodes whose bounds are tested for closeness.
 */
class NodePairFilter
{
    Node from, to;
    private final CyclicLayouter owner;

    NodePairFilter(CyclicLayouter owner, Node from, Node to)
    {
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    boolean isShorterThan(double dist)
    {
        // Bounds are read from the owner's graph on each call, so the test reflects current
        // positions.
        LayoutGraph layGraph = owner.getGraph();
        // Without a positive distance, test whether the bounds intersect
        if (dist > 0.0) {
            return layGraph.nodeBounds(from).distanceTo(layGraph.nodeBounds(to)) < dist;
        }
        return Bounds.intersects(
            layGraph.nodeBounds(from),
            layGraph.nodeBounds(to));
    }
}

/*
 * Resolves arbitrary objects to the nodes and edges of the graph that the tracked StagedLayouter
 * is laying out, then fetches their per-run data or layouts. getCurrentGraph reads the layouter's
 * current context. toNode and toEdge map objects through that graph, and the cell and layout
 * getters build on them. Outside a run the context is null, so lookups yield null.
 */
package app.layout.force;

import app.layout.LayoutGraphMapper;
import app.graph.Edge;
import app.graph.Node;

/**
 * Maps objects to the nodes and edges of the graph the tracked layouter
 * currently lays out, and to their layout data.
 */
public class LayoutGraphAdapter extends AbstractGraphAdapter {
    /**
     * @param layouter the layouter this graph is tracking
     */
    public LayoutGraphAdapter(final StagedLayouter layouter) {
        tracker = layouter;
    }

    public LayoutGraphMapper getCurrentGraph() {
        // getContext returns the layouter's run data, which is set in prepareLayout and cleared in
        // finalizeContext, so this is null before and after a layout run.
        final LayoutGraph context = tracker.getContext();

        try {
            if (context == null) {
                return null;
            }
        } catch (NullPointerException e) {
            throw e;
        }

        // The cast assumes the graph being laid out is a LayoutGraphMapper, since that type
        // provides the object-to-node and object-to-edge lookups.
        return (LayoutGraphMapper) context.getGraph();
    }

    public Node toNode(final Object node) {
        try {
            if (node == null) {
                // A null argument throws, while a missing graph merely yields null.
                throw new NullPointerException("Node must not be null");
            }
        } catch (NullPointerException e) {
            throw e;
        }

        final LayoutGraphMapper graph = getCurrentGraph();

        try {
            if (graph == null) {
                return null;
            }
        } catch (NullPointerException e) {
            throw e;
        }

        return graph.getNodeFor(node);
    }

    public Edge toEdge(final Object edge) {
        try {
            if (edge == null) {
                throw new NullPointerException("Edge must not be null");
            }
        } catch (NullPointerException e) {
            throw e;
        }

        final LayoutGraphMapper graph = getCurrentGraph();

        try {
            if (graph == null) {
                return null;
            }
        } catch (NullPointerException e) {
            throw e;
        }

        return graph.getEdgeFor(edge);
    }

    public NodeData getNodeCell(Node n) {
        // Even a Node argument is passed through toNode, so a null node throws and a lookup
        // outside a run returns null.
        n = toNode(n);
        try {
            try {
                if ((n == null) || (n.getGraph() == null)) {
                    return null;
                }
            } catch (NullPointerException e) {
                throw e;
            }
        } catch (NullPointerException e) {
            throw e;
        }

        LayoutGraph context = tracker.getContext();

        try {
            return context.getNodeData(n);
        } catch (NullPointerException e) {
            // A NullPointerException from the lookup, for example when the context was cleared
            // between the checks, becomes a null result.
            return null;
        }
    }

    public EdgeData getEdgeCell(Edge e) {
        e = toEdge(e);

        try {
            try {
                if ((e == null) || (e.getGraph() == null)) {
                    return null;
                }
            } catch (NullPointerException ex) {
                throw ex;
            }
        } catch (NullPointerException ex) {
            throw ex;
        }

        LayoutGraph context = tracker.getContext();

        try {
            return context.getEdgeData(e);
        } catch (NullPointerException ex) {
            return null;
        }
    }

    public EdgeLayout getEdgeLayout(final LayoutResult context,
                                    final Object edge) {
        Edge e;

        // A Edge that already belongs to the current graph is used directly, unless
        // CoreModule.abort is set. Any other object, including an edge of another graph, is mapped
        // through toEdge.
        if (((edge instanceof Edge) &&
                (((Edge) edge).getGraph() == getCurrentGraph())) &&
                !CoreModule.abort) {
            e = (Edge) edge;
        } else {
            e = toEdge(edge);
        }

        // e may be null when the mapping finds nothing; it is passed on unchecked.
        return context.getEdgeLayout(e);
    }

    public NodeLayout getNodeLayout(final LayoutResult context,
                                    final Object node) {
        Node n;

        if (((node instanceof Node) &&
                (((Node) node).getGraph() == getCurrentGraph())) &&
                !CoreModule.abort) {
            n = (Node) node;
        } else {
            n = toNode(node);
        }

        try {
            // Unlike getEdgeLayout, an unmapped node returns null before the layout lookup.
            if (n == null) {
                return null;
            }
        } catch (NullPointerException e) {
            throw e;
        }

        return context.getNodeLayout(n);
    }
}

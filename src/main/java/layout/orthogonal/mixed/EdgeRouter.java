/*
 * For each node, builds a list of bend paths that split its incident edges into runs of equally
 * labelled edges, walking the node's edge cursor backwards. routeEdges picks a start edge per
 * node, collectBends finds the edges where labels change, and each span between two such edges
 * becomes a BendPath tagged with a sideIndex code and a weight. setLayoutContext and setGroupMap
 * must be called before routeEdges, which reads context, graphCursor and groupMap.
 */
package layout.orthogonal.mixed;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.DataHolder;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.PointList;
import app.layout.core.LayoutContext;
import app.layout.core.Partition;
import app.layout.nodes.BendPath;
import layout.orthogonal.mixed.groups.GroupMap;

public class EdgeRouter {
    /**
     * sideIndex yields -1, the parent-step count minus one, or 3; routeEdges compares its result
     * only with SIDE_ZERO.
     */
    protected static final int NO_SIDE = -1;
    protected static final int SIDE_ZERO = 0;
    protected static final int SIDE_ONE = 1;
    protected static final int SIDE_TWO = 2;
    protected static final int SIDE_THREE = 3;

    protected LayoutContext context;
    protected DataHolder graphCursor;
    protected GroupMap groupMap;

    public void setLayoutContext(LayoutContext context) {
        this.context = context;
        this.graphCursor = context.getGraph();
    }

    public void setGroupMap(GroupMap groupMap) {
        this.groupMap = groupMap;
    }

    public void routeEdges(DataHolder nodeBoolMap) {
        Edge[] edges = graphCursor.getEdges();
        for (int i = 0; i < edges.length; ++i) {
            Edge edge = edges[i];
            // Only labelled edges without a route lose their bends; unlabelled edges keep theirs.
            if (!context.hasRoute(edge) && context.getLabel(edge) != null) {
                context.clearBends(edge);
            }
        }
        NodeCursor nodes = graphCursor.nodes();
        while (nodes.ok()) {
            Node node = nodes.current();
            Edge edge = groupMap.getSourceEdge(node);
            Edge edge1 = groupMap.getTargetEdge(node);
            // Start edge priority: group source edge, then group target edge, then, only for nodes
            // with bends, the first labelled incident edge; with none, the node maps to an empty
            // list.
            Edge result = null;
            if (edge != null) {
                result = edge;
            } else {
                if (edge1 != null) {
                    result = edge1;
                } else if (context.hasBends(node)) {
                    EdgeCursor cursor = node.edges();
                    while (cursor.ok()) {
                        Edge edge2 = cursor.current();
                        if (context.getLabel(edge2) != null) {
                            if(result == null) {
                                result = cursor.current();
                            }
                        }
                        cursor.next();
                    }
                }
            }
            PointList pointList = new PointList();
            if (result != null) {
                EdgeCursor edgeCursor1 = node.edges();
                advanceTo(edgeCursor1, result);
                // collectBends walks a full backward cycle and stops on result again; advanceTo
                // below reasserts that position before the spans are walked.
                EdgeCursor edgeCursor2 = collectBends(edgeCursor1).cursor();
                Edge previous;
                Edge edge2 = edgeCursor2.current();
                edgeCursor2.next();
                advanceTo(edgeCursor1, result);
                BendPath bendPath;
                while (edgeCursor2.ok()) {
                    previous = edge2;
                    edge2 = edgeCursor2.current();
                    bendPath = new BendPath();
                    bendPath.add(edgeCursor1.current());
                    int sideIndex;
                    // Steps back at least once up to the next boundary edge, so consecutive paths
                    // share an end edge; when both boundaries are the same edge the walk covers
                    // the whole cycle.
                    do {
                        edgeCursor1.prev();
                        bendPath.add(edgeCursor1.current());
                    } while (edgeCursor1.current() != edge2);
                    sideIndex = sideIndex(previous, edge2, result);
                    bendPath.addInt(sideIndex);
                    // Without bends every path weighs 5000; with bends, SIDE_ZERO paths weigh 500
                    // and all others 0.
                    if (context.hasBends(node)) {
                        if (sideIndex == SIDE_ZERO) {
                            bendPath.add(new Integer(500));
                        } else {
                            bendPath.add(new Integer(0));
                        }
                    } else {
                        bendPath.add(new Integer(5000));
                    }
                    pointList.add(bendPath);
                    edgeCursor2.next();
                }
            }
            nodeBoolMap.set(node, pointList);
            nodes.next();
        }
    }

    /**
     * Returns result, then the last and first edge of each run of equal labels met walking
     * backwards, then result again; unlabelled edges are skipped, and result's label must be
     * non-null. E.g. labels a,a,b,null,b,a on result,e1..e5 give [result,e1,e2,e4,e5,result].
     */
    private EdgeList collectBends(EdgeCursor edgeCursor) {
        EdgeList edgeList = new EdgeList();
        Edge edge = edgeCursor.current();
        edgeList.add(edge);
        edgeCursor.prev();
        Edge edge1 = edge;
        Edge edge2 = edge;
        while(edgeCursor.current() != edge) {
            Edge edge3 = edgeCursor.current();
            String str = context.getLabel(edge3);
            if(str != null) {
                if (!context.getLabel(edge2).equals(str)) {
                    if (edge1 != edge2) {
                        edgeList.add(edge1);
                    }
                    edgeList.add(edge3);
                    edge2 = edge3;
                }
                edge1 = edge3;
            }
            edgeCursor.prev();
        }
        if (edge1 != edge2) {
            edgeList.add(edge1);
        }
        edgeList.add(edge);
        return edgeList;
    }

    /**
     * Searches backwards over at most one cycle, relying on prev wrapping around; throws
     * IllegalArgumentException if the start edge reappears before edge is found.
     */
    private void advanceTo(EdgeCursor edgeCursor1, Edge edge) {
        Edge edge1 = edgeCursor1.current();
        do {
            if (edgeCursor1.current() == edge) {
                return;
            }
            edgeCursor1.prev();
        } while (edgeCursor1.current() != edge1);
        throw new IllegalArgumentException("edge is not in EdgeCursor");
    }

    /**
     * Climbs from to's partition until reaching from's, which must lie on that parent chain; one
     * step gives 0. The same partition gives -1, or 3 when to is the start edge e.
     */
    private int sideIndex(Edge from, Edge to, Edge e) {
        Partition k1 = context.findPartition(from);
        Partition k2 = context.findPartition(to);
        int lvl = -1;
        while (k1 != k2) {
            k2 = k2.parent();
            ++lvl;
        }
        if (lvl == -1 && (to == e)) {
            lvl = 3;
        }
        return lvl;
    }
}

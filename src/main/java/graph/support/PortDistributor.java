/*
 * Places edge ports evenly along node sides: each edge's source point goes on the source node's
 * bottom side and its target point on the target node's top side, both spaced across the node's
 * width. distributePorts first reorders each node's out- and in-edge lists with
 * EdgePositionComparator, using each node's position inside its line, and then spaces them in that
 * order. distributeEdgePorts spaces ports in the order given by the caller's comparators and
 * leaves the edge lists unchanged. Nodes with a layerMap entry get no ports from either method.
 */
package graph.support;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.EdgeCursor;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.Comparisons;

import java.util.Comparator;

public class PortDistributor {

    public static void distributePorts(final LayoutGraph graph, final NodeList[] lines, final DataMap layerMap) {
        // Holds each node's position within its own line; nodes in no line keep 0.
        final int[] nodeIndex = new int[graph.nodeCount()];
        for (int i = 0; i < lines.length; i++) {
            int k = 0;
            for (NodeCursor nc = lines[i].cursor(); nc.ok(); nc.next()) {
                nodeIndex[nc.node().index()] = k++;
            }
        }
        // Out-edges are sorted with the false variant and in-edges with the true variant.
        final EdgePositionComparator orderedRanking = new EdgePositionComparator(nodeIndex, true);
        final EdgePositionComparator sortedRanking = new EdgePositionComparator(nodeIndex, false);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            nc.node().sortOutEdges(sortedRanking);
            nc.node().sortInEdges(orderedRanking);
        }

        distributeNodePorts(graph, layerMap);
    }

    private static void distributeNodePorts(final LayoutGraph graph, final DataMap layerMap) {
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node v = nc.node();
            final double width = graph.getWidth(v);

            if (v.outDegree() > 0 && layerMap.get(v) == null) {
                // With width 30 and 3 out-edges, dist is 10, and the ports sit at x+5, x+15 and
                // x+25; the running value is used as the x coordinate.
                final double dist = width / v.outDegree();
                double ypos = graph.getX(v) + dist / 2;
                for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
                    // Source ports sit on the node's bottom side, at y plus height.
                    graph.setSourcePointAbs(ec.edge(), new Point(ypos, graph.getY(v) + graph.getHeight(v)));
                    ypos += dist;
                }
            }
            if (v.inDegree() > 0 && layerMap.get(v) == null) {
                final double dist = width / v.inDegree();
                double ypos = graph.getX(v) + dist / 2;
                for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
                    // Target ports sit on the node's top side, at y.
                    graph.setTargetPointAbs(ec.edge(), new Point(ypos, graph.getY(v)));
                    ypos += dist;
                }
            }
        }
    }

    public static void distributeEdgePorts(final LayoutGraph graph, final DataMap layerMap,
                                           final Comparator srcComp, final Comparator tgtComp) {
        // A scratch array is reused for every node; k counts only the current node's edges, and a
        // node's degree never exceeds edgeCount.
        final Edge[] edges = new Edge[graph.edgeCount()];
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node v = nc.node();
            final double width = graph.getWidth(v);

            if (v.outDegree() > 0 && layerMap.get(v) == null) {
                final double dist = width / v.outDegree();
                double ypos = graph.getX(v) + dist / 2;
                int k = 0;
                for (EdgeCursor ec = v.outEdges(); ec.ok(); ec.next()) {
                    edges[k++] = ec.edge();
                }
                // Out-edges are sorted with tgtComp and in-edges with srcComp, and only slots 0 to
                // k are touched.
                Comparisons.sort(edges, 0, k, tgtComp);
                for (int i = 0; i < k; i++) {
                    graph.setSourcePointAbs(edges[i], new Point(ypos, graph.getY(v) + graph.getHeight(v)));
                    ypos += dist;
                }
            }
            if (v.inDegree() > 0 && layerMap.get(v) == null) {
                final double dist = width / v.inDegree();
                double ypos = graph.getX(v) + dist / 2;
                int k = 0;
                for (EdgeCursor ec = v.inEdges(); ec.ok(); ec.next()) {
                    edges[k++] = ec.edge();
                }
                Comparisons.sort(edges, 0, k, srcComp);
                for (int i = 0; i < k; i++) {
                    graph.setTargetPointAbs(edges[i], new Point(ypos, graph.getY(v)));
                    ypos += dist;
                }
            }
        }

    }
}

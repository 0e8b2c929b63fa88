/*
 * Writes a bend offset into bendMap for neighbouring nodes in each line of lines. Each line is
 * walked as a sliding pair (n0, n1), and the value is always stored on n0, so the last node of a
 * line gets nothing from these passes. assignBends picks leftOffset, rightOffset or 0 from the two
 * nodes' heights compared with 1. assignBendsWithLayers runs it first, then walks the lines again
 * by width and lowers the stored value when two neighbours' single edges meet at one node. Both
 * offsets are 0 until their setters are called.
 */
package graph.support;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;

class EdgeBendAssigner {

    /**
     * Stored when both nodes of a pair are taller than 1.
     */
    double leftOffset;
    /**
     * Stored when both nodes of a pair are shorter than 1, and for mixed pairs unless the small
     * node is isolated.
     */
    double rightOffset;

    public EdgeBendAssigner() {
    }

    /**
     * Sets the left offset for edge bends.
     */
    public void setLeftOffset(double leftOffset) {
        this.leftOffset = leftOffset;
    }

    /**
     * Sets the right offset for edge bends.
     */
    public void setRightOffset(double rightOffset) {
        this.rightOffset = rightOffset;
    }


    /**
     * Assigns edge bend coordinates for layers given in <code>lines</code>.
     */
    public void assignBends(final LayoutGraph graph, final NodeList[] lines, final NodeBoolMap bendMap) {
        // An empty line is skipped, and a line with one node takes n0 but never enters the loop,
        // so it writes nothing.
        for (int i = 0; i < lines.length; ++i) {
            final NodeCursor nc = lines[i].cursor();
            if (nc.ok()) {
                Node n0 = nc.node();
                double x0 = graph.getHeight(n0);
                nc.next();
                while (nc.ok()) {
                    final Node n1 = nc.node();
                    final double x1 = graph.getHeight(n1);

                    // A height of exactly 1 passes neither test and lands in the mixed branch;
                    // with x0 = 1 and x1 = 1 both inner tests fail too, so n0 gets rightOffset.
                    if (x1 > 1 && x0 > 1) {
                        bendMap.setDouble(n0, leftOffset);
                    } else if (x1 < 1 && x0 < 1) {
                        bendMap.setDouble(n0, rightOffset);
                    } else {
                        // In a mixed pair the offset is 0 when the node below 1 has no edges; n0
                        // is tested before n1.
                        if (x0 < 1 && n0.degree() == 0) {
                            bendMap.setDouble(n0, 0);
                        } else if (x1 < 1 && n1.degree() == 0) {
                            bendMap.setDouble(n0, 0);
                        } else {
                            bendMap.setDouble(n0, rightOffset);
                        }
                    }
                    // Slides the window so that n1 becomes the left node of the next pair.
                    n0 = n1;
                    x0 = x1;
                    nc.next();
                }
            }
        }
    }

    /**
     * Assigns edge bend coordinates like {@link #assignBends(LayoutGraph, NodeList[], NodeBoolMap) },
     * then limits the bends of neighbouring nodes whose single edges meet at a common node.
     */
    public void assignBendsWithLayers(final LayoutGraph graph, final NodeList[] lines, final DataMap layerMap, final NodeBoolMap bendMap) {
        this.assignBends(graph, lines, bendMap);
        // Both arrays are indexed by edge index and map an edge inside a chain of nodes with a
        // layerMap entry to the edge at one real end of that chain. For v→d1→d2→u with only d1 and
        // d2 mapped, last[(v,d1)] and last[(d1,d2)] hold (v,d1), and first[(d2,u)] and
        // first[(d1,d2)] hold (d2,u).
        final Edge[] first = new Edge[graph.edgeCount()];
        final Edge[] last = new Edge[graph.edgeCount()];
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            final Node v = nc.node();
            // Chains are only started from nodes without a layerMap entry.
            if (layerMap.get(v) == null) {
                for (Edge e = v.firstOutEdge(); e != null; e = e.nextOutEdge()) {
                    Edge chain = e;
                    Node w = chain.target();
                    // The current chain edge is recorded only while its far node is mapped, so the
                    // loop stops without recording the edge that reaches a real node.
                    while (layerMap.get(w) != null) {
                        last[chain.index()] = e;
                        chain = w.firstOutEdge();
                        w = chain.target();
                    }
                }
                for (Edge e = v.lastInEdge(); e != null; e = e.prevInEdge()) {
                    Edge chain = e;
                    Node w = chain.source();
                    while (layerMap.get(w) != null) {
                        first[chain.index()] = e;
                        chain = w.lastInEdge();
                        w = chain.source();
                    }
                }
            }
        }


        for (int i = 0; i < lines.length; i++) {
            NodeCursor nc = lines[i].cursor();
            if (nc.ok()) {
                Node n0 = nc.node();
                // This pass measures node widths, whereas assignBends used heights.
                double x0 = graph.getWidth(n0);
                nc.next();
                while (nc.ok()) {
                    final Node n1 = nc.node();
                    final double x1 = graph.getWidth(n1);
                    // limit the bend by the distance of the edge points
                    // when both nodes have a single edge ending at the same node
                    if (!(x1 <= 1 && x0 <= 1)) {
                        n0 = n1;
                        x0 = x1;
                        nc.next();
                        continue;
                    }

                    boolean bendTested = false;
                    // This test applies when each of the two nodes has exactly one in-edge.
                    if (n1.inDegree() == 1 && n0.inDegree() == 1) {
                        Edge e0 = n0.firstOutEdge();
                        Edge e1 = n1.firstOutEdge();
                        if (layerMap.get(n1) != null && layerMap.get(n0) != null) {
                            // When both nodes are mapped, their edges are replaced by the recorded
                            // chain edges, so the shared-node test below compares the real chain
                            // ends.
                            e0 = first[e0.index()];
                            e1 = first[e1.index()];
                        }
                        if (e0.target() == e1.target()) {
                            // The gap is the distance between the source points less half of both
                            // widths; source x values 10 and 16 with widths 1 and 1 give 6 - 1 =
                            // 5, which replaces a stored 8 and leaves a stored 4.
                            double width = Math.abs(graph.getSourcePoint(e0).x - graph.getSourcePoint(e1).x) - 0.5 * (x1 + x0);
                            if (bendMap.getDouble(n0) > width) {
                                bendMap.setDouble(n0, width);
                            }
                            bendTested = true;
                        }
                    }

                    // This test applies when each of the two nodes has exactly one out-edge.
                    if (n1.outDegree() == 1 && n0.outDegree() == 1) {
                        Edge e0 = n0.lastInEdge();
                        Edge e1 = n1.lastInEdge();
                        if (layerMap.get(n1) != null && layerMap.get(n0) != null) {
                            e0 = last[e0.index()];
                            e1 = last[e1.index()];
                        }
                        if (e0.source() == e1.source()) {
                            double width = Math.abs(graph.getTargetPoint(e0).x - graph.getTargetPoint(e1).x) - 0.5 * (x1 + x0);
                            double oldWidth = bendMap.getDouble(n0);
                            if (bendTested) {
                                // The new width is raised to at least oldWidth here, so this test
                                // never lowers a value that the test above already clamped.
                                width = Math.max(width, oldWidth);
                            }
                            if (width < oldWidth) {
                                bendMap.setDouble(n0, width);
                            }
                        }
                    }
                    n0 = n1;
                    x0 = x1;
                    nc.next();
                }
            }
        }
    }

}

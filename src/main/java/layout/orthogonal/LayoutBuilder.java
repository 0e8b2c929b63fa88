/*
 * build walks every edge of a source layout, maps both endpoints to nodes of a target graph
 * through mapNode, and creates the edge there. Endpoints landing on mapped nodes pin the new
 * edge's port to the original location and may record a pointToPointMap entry in the graph's edge
 * cost maps. Per-build state lives in fields set by init and cleared by reset, so build must run
 * to completion before the next call. Node locations serve as keys, so source nodes sharing a
 * point share one created node.
 */
package layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.CostMap;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies the edges of a source layout into a target layout. <br>
 * <br>
 * Nodes whose location is contained in the given mapping are replaced by the
 * mapped nodes of the target layout, all other nodes get created in the
 * target layout at their original location.
 */
class LayoutBuilder {
    /**
     * Source layout whose node locations are looked up in mapping; set from build's layout
     * argument.
     */
    private LayoutGraph originalLayout;

    /**
     * Target graph that receives created nodes and edges.
     */
    private LayoutGraph layout;

    private Map mapping;

    /**
     * Location to node created in the target, so each point yields at most one new node per build.
     */
    private final Map created = new HashMap<>();

    /**
     * Flags target nodes reached as mapped degree-1 endpoints; flags persist for the whole build.
     */
    private NodeBoolMap root;

    private Edge edge;

    /**
     * Collects every created edge, including connector edges to mapped nodes; replaced per build
     * and returned, so reset leaves it.
     */
    private EdgeList result;

    private LayoutBuilder() {
    }

    /**
     * The graph argument becomes the target field layout, while the layout argument becomes
     * originalLayout.
     */
    private void init(LayoutGraph graph, LayoutGraph layout, Map mapping) {
        originalLayout = layout;
        this.layout = graph;
        this.mapping = mapping;
        result = new EdgeList();
        root = graph.createNodeMap();
        edge = null;
    }

    /**
     * Disposes the node map on the target graph and drops references after the edge loop.
     */
    private void reset() {
        created.clear();
        layout.disposeNodeMap(root);
        edge = null;
        originalLayout = null;
        layout = null;
        mapping = null;
    }

    EdgeList build(LayoutGraph graph, LayoutGraph layout, Map mapping, Map pointToPointMap) {
        init(graph, layout, mapping);
        CostMap layer = null, hyperlayer = null;
        // Both maps must be CostMaps; if either is not, neither is filled.
        if ((!(graph.getDataMap(EdgeDataKeys.SOURCE_DATA) instanceof CostMap)) || (!(graph.getDataMap(EdgeDataKeys.TARGET_DATA) instanceof CostMap))) {
            // no edge data maps to fill
        } else {
            layer = (CostMap) graph.getDataMap(EdgeDataKeys.SOURCE_DATA);
            hyperlayer = (CostMap) graph.getDataMap(EdgeDataKeys.TARGET_DATA);
        }
        EdgeCursor cursor;

        cursor = layout.edges();

        while (cursor.ok()) {
            Edge oldEdge = cursor.edge();
            Node src = mapNode(oldEdge.source());
            Node tgt = mapNode(oldEdge.target());

            Edge newEdge = graph.createEdge(src, tgt);
            result.add(newEdge);

            // src is flagged if any edge so far hit it as a mapped degree-1 endpoint.
            if (root.getBool(src)) {
                Point oldPoint = layout.getLocation(oldEdge.source());
                graph.setSourcePoint(newEdge, oldPoint);
                if (pointToPointMap != null && layer != null) {
                    // Stores the entry for the original point, which is null when pointToPointMap
                    // has no such key.
                    layer.set(newEdge, pointToPointMap.get(oldPoint));
                }
            }
            if (root.getBool(tgt)) {
                Point oldPoint = layout.getLocation(oldEdge.target());
                graph.setTargetPoint(newEdge, oldPoint);
                if (pointToPointMap != null && hyperlayer != null) {
                    hyperlayer.set(newEdge, pointToPointMap.get(oldPoint));
                }
            }

            cursor.next();
        }
        reset();

        return result;
    }

    /**
     * Three cases: unmapped locations get a created node; mapped degree-1 nodes return the mapped
     * node directly; higher-degree mapped nodes get a created node plus one connector edge to the
     * mapped node, whose target point is the location.
     */
    private Node mapNode(Node node) {
        Point p = originalLayout.getLocation(node);

        if (mapping == null || !mapping.containsKey(p)) {
            // new node that is not mapped
            return createNode(node);
        }

        if (node.degree() == 1) {
            // mapped node

            Node n = (Node) mapping.get(p);
            root.setBool(n, true);
            return n;
        }

        // mapped node of higher degree: a new node gets connected to it
        if (created.containsKey(p)) {
            return (Node) created.get(p);
        }

        Node n = createNode(node);
        Node target = (Node) mapping.get(p);
        Edge e = layout.createEdge(n, target);

        layout.setTargetPoint(e, p);
        result.add(e);

        return n;
    }

    /**
     * Reuses the node already created at this location, if any.
     */
    private Node createNode(Node node) {
        Point p = originalLayout.getLocation(node);

        if (created.containsKey(p)) {
            return (Node) created.get(p);
        }

        Node n = layout.createNode();
        layout.setLocation(n, p);
        created.put(p, n);

        return n;
    }

    LayoutBuilder(LayoutBuilderAccess access) {
        this();
    }
}

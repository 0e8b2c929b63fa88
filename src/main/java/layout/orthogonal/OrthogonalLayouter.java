/*
 * Wraps a core layouter so that only the region around the nodes picked by the router's mode is
 * laid out again. doLayout finds the OrthogonalEdgeRouter in the core chain and gives the whole
 * graph to the core run when the mode is 0 or the graph is small. Otherwise it boxes the affected
 * nodes, hides the edges and nodes far from the box, and frames the box with four temporary nodes.
 * It then runs the core layouter, removes the frame and restores what was hidden.
 */
package layout.orthogonal;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractLayouter;
import app.layout.GraphBounds;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.NodeLayout;
import app.util.EdgeTrial;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Set;

public class OrthogonalLayouter extends AbstractLayouter {
    /**
     * Minimum sum of graph width and height before the restricted rerouting is used.
     */
    private int threshold = 200;

    public boolean canLayout(LayoutGraph graph) {
        return getCoreLayouter().canLayout(graph);
    }

    public void doLayout(LayoutGraph graph) {
        OrthogonalEdgeRouter router = getRouter();
        if (router == null)
            throw new IllegalStateException(
                    "No OrthogonalEdgeRouter in coreLayouter");
        if (!isRoutable(graph, router)) {
            getCoreLayouter().doLayout(graph);
            return;
        }

        NodeList trialNodes = new NodeList();
        // In mode 4 the map under the secondary key flags nodes; each flagged node and all its
        // neighbours define the region. A node added twice only repeats a point in the bounding
        // box.
        if (router.getMode() == 4) {
            DataMap selectedNodes = graph.getDataMap(router.getSecondaryKey());
            NodeCursor nodes;
            if (selectedNodes != null)
                for (nodes = graph.nodes(); nodes.ok(); nodes.next())
                    if (selectedNodes.getBool(nodes.node())) {
                        trialNodes.add(nodes.node());
                        NodeCursor neighbors;
                        for (neighbors = nodes.node().neighbors(); neighbors
                                .ok(); neighbors.next()) {
                            trialNodes.add(neighbors.node());
                        }
                    }

        }
        // In mode 2 the map under the data key flags edges, and both ends of each flagged edge
        // join the region.
        if (router.getMode() == 2) {
            DataMap selectedEdges = graph.getDataMap(router.getDataKey());
            EdgeCursor edges;
            if (selectedEdges != null)
                for (edges = graph.edges(); edges.ok(); edges
                        .next()) {
                    if (selectedEdges.getBool(edges.edge())) {
                        trialNodes.add(edges.edge().source());
                        trialNodes.add(edges.edge().target());
                    }
                }

        }

        Rectangle2D bounds = GraphBounds.getBoundingBox(graph, trialNodes
                .cursor());

        // The margin is five times the router spacing but at least 50, added on every side; for
        // example, spacing 8 gives 50 and spacing 20 gives 100.
        double spacing = Math.max(5 * router.getSpacing(), 50);
        bounds.setFrame(bounds.getX() - spacing, bounds.getY()
                - spacing, bounds.getWidth() + (2 * spacing), bounds.getHeight()
                + (2 * spacing));

        EdgeTrial et = new EdgeTrial(graph);

        Set nodesOfReroutedEdges = new HashSet();

        EdgeCursor edges;
        // Edges crossing the box are kept for rerouting and their end nodes remembered; every
        // other edge is removed for the core run.
        for (edges = graph.edges(); edges
                .ok(); edges.next()) {
            Edge edge = edges.edge();
            if (GraphBounds.edgeIntersects(graph, edge, bounds)) {
                nodesOfReroutedEdges.add(edge.source());
                nodesOfReroutedEdges.add(edge.target());
            } else {
                et.removeEdge(edge);
            }
        }

        for (NodeCursor nodes = graph.nodes(); nodes.ok(); nodes.next()) {
            Node node = nodes.node();
            NodeLayout nlay =graph.getNodeLayout(node);
            // A node stays visible if its box meets the region or it ends a kept edge, so no kept
            // edge loses an endpoint.
            if (!bounds.intersects(nlay.getX(), nlay.getY(), nlay.getWidth(), nlay.getHeight()) && !nodesOfReroutedEdges.contains(node)) {
                et.hide(node);
            }
        }

        // temporary frame nodes that enclose the rerouting area
        Node topLeft = graph.createNode();
        // The bars are 10 thick and reach 10 past each corner: topLeft and topRight are the left
        // and right bars, box height plus 20 tall. bottomLeft and bottomRight are the top and
        // bottom bars, box width plus 20 wide.
        graph.setSize(topLeft, 10,  20+bounds.getHeight());
        graph.setLocation(topLeft, bounds.getX() - 10, bounds.getY()-10);
        Node topRight = graph.createNode();
        graph.setSize(topRight, 10,  20+bounds.getHeight());
        graph.setLocation(topRight, bounds.getX()+bounds.getWidth(), bounds.getY()-10);

        Node bottomLeft = graph.createNode();
        graph.setSize(bottomLeft, 20+bounds.getWidth(), 10);
        graph.setLocation(bottomLeft, bounds.getX() - 10, bounds.getY()-10);
        Node bottomRight = graph.createNode();
        graph.setSize(bottomRight, 20+bounds.getWidth(), 10);
        graph.setLocation(bottomRight, bounds.getX()-10, bounds.getY()+bounds.getHeight());


        getCoreLayouter().doLayout(graph);

        // The frame nodes go before unhideAll, so the restored graph holds no temporary nodes.
        graph.removeNode(topLeft);
        graph.removeNode(topRight);
        graph.removeNode(bottomLeft);
        graph.removeNode(bottomRight);
        et.unhideAll();
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getThreshold() {
        return threshold;
    }

    OrthogonalEdgeRouter getRouter() {
        // Walks down nested core layouters while each one is a LayoutAlgorithm and returns the
        // first OrthogonalEdgeRouter it meets, or null.
        for (Layouter l = getCoreLayouter(); l instanceof LayoutAlgorithm; l = ((LayoutAlgorithm) l)
                .getCoreLayouter()) {
            if (l instanceof OrthogonalEdgeRouter) {
                return (OrthogonalEdgeRouter) l;
            }
        }
        return null;
    }

    boolean isRoutable(LayoutGraph graph, OrthogonalEdgeRouter router) {
        // With the default threshold of 200, a graph 120 wide and 70 high sums to 190, so it gets
        // a plain core run.
        return router.getMode() != 0
                && (graph.getWidth() + graph.getHeight()) >= getThreshold();
    }

    public OrthogonalLayouter(Layouter core) {
        super();
        setCoreLayouter(core);
    }
}

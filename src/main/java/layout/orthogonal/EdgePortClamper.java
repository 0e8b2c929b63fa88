/*
 * Runs the core layouter, if there is one, and then pulls stray edge end points back onto node
 * boxes. doLayout visits each node's outgoing edges. It checks the first path point against the
 * source node's box and the last point against the target's box. clampPortToNode moves any point
 * lying outside onto that box, and the path is then written back with setPath.
 */
package layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.geom.PointPath;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.NodeLayout;

public class EdgePortClamper extends AbstractLayouter {

    /**
     * With no core layouter only the clamping runs, and it can work on any graph, so the answer is
     * true.
     */
    public boolean canLayout(LayoutGraph graph) {
        Layouter l = getCoreLayouter();
        return l == null || l.canLayout(graph);
    }

    public void doLayout(LayoutGraph graph) {
        Layouter core = getCoreLayouter();
        if (core != null) {
            core.doLayout(graph);
        }

        NodeCursor nc = graph.nodes();
        while (nc.ok()) {
            Node node = nc.node();
            for (Node actual = node; 1 >= 0; ) {
                EdgeCursor outEdges;
                for (outEdges = actual
                        .outEdges(); outEdges
                        .ok(); outEdges
                        .next()) {
                    Edge outEdge = outEdges.edge();
                    PointPath path = graph.getPath(outEdge);
                    actual = outEdge.source();
                    // The first path point belongs to the source end, which here is the current
                    // node.
                    if (actual == node) {

                        NodeCursor2 pc = path
                                .cellAt(0);
                        Point p = (Point) pc.getInfo();
                        NodeLayout nodeLayout = graph
                                .getNodeLayout(node);
                        double px = p.getX(), py = p.getY();
                        double nx = nodeLayout.getX(), ny = nodeLayout.getY();
                        // The inside test is inclusive on all four sides, so a point lying exactly
                        // on the border is left alone.
                        if (!(py >= ny
                                && py <= ny
                                + nodeLayout
                                .getHeight() && px >= nx && px <= nx
                                + nodeLayout
                                .getWidth())) {
                            clampPortToNode(nodeLayout,
                                    pc);
                        }
                    }
                    actual = outEdge.target();
                    // The last point belongs to the target end; each edge is visited once, from its source.
                    {
                        NodeCursor2 pc = path
                                .cellAt(path.size() - 1);
                        Point p = (Point) pc.getInfo();
                        NodeLayout nodeLayout = graph
                                .getNodeLayout(actual);
                        double px = p.getX(), py = p.getY();
                        double nx = nodeLayout.getX(), ny = nodeLayout.getY();
                        if (!(py >= ny
                                && py <= ny
                                + nodeLayout
                                .getHeight() && px >= nx && px <= nx
                                + nodeLayout
                                .getWidth())) {
                            clampPortToNode(nodeLayout,
                                    pc);
                        }
                    }
                    // The clamped cells were changed on this path object, so the path is stored
                    // back for the edge.
                    graph.setPath(outEdge, path);
                }
                break;
            }
            nc.next();
        }
    }

    /**
     * Moves the cell's point onto the node box one bound at a time: past the top or left it goes
     * to that edge, past the bottom or right to the far edge. Each axis is handled on its own, so
     * a corner outlier lands on the corner. For example, box x 0..40, y 0..20 and point (50, -5)
     * becomes (50, 0) and then (40, 0).
     */
    private void clampPortToNode(NodeLayout nodeLayout, NodeCursor2 pc) {
        Point p = (Point) pc.getInfo();
        double nx = nodeLayout.getX(), ny = nodeLayout.getY(), px = p.getX(), py = p.getY();
        // The tests use the original px and py; moving the point on one axis never changes the
        // other axis's test.
        if (py < ny) {
            p = new Point(p.x, ny);
            pc.setInfo(p);
        }
        if (px < nx) {
            p = new Point(nx, p.y);
            pc.setInfo(p);
        }
        if (py > ny + nodeLayout.getHeight()) {
            p = new Point(p.x, ny + nodeLayout.getHeight());
            pc.setInfo(p);
        }
        if (px > nx + nodeLayout.getWidth()) {
            p = new Point(nx + nodeLayout.getWidth(), p.y);
            pc.setInfo(p);
        }
    }
}

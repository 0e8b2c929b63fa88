/*
 * Snaps layout coordinates to a grid whose spacing is positive, and does nothing when the spacing
 * is zero or negative. ceilToGrid and floorToGrid round single values, and snapRows shifts whole
 * rows of nodes. roundNodesToGrid widens certain nodes so that their edge ports land on grid
 * multiples. It records the original size, the original in-edge target point and an x correction
 * per node in three node maps. restoreGridPositions reads those maps back, so it must follow
 * roundNodesToGrid on the same graph and node kinds. fromGraph returns the instance stored in the
 * graph's data map for the graph itself.
 */
package app.layout.layered;

import app.geom.Point;
import app.geom.Size;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.layout.NodeLayout;
import app.util.GraphFactory;

class GridSupport {
    /**
     * Key of the provider that gives, for the graph itself, the grid support of the layered layout
     * that runs on it: the key that fromGraph reads.
     */
    static final Object GRID_SUPPORT_KEY =
        "y.layout.hierarchic.incremental.HierarchicLayouter.GRID_SUPPORT_DPKEY";

    /**
     * A value of zero or less disables every grid operation of this class.
     */
    private final double spacing;
    private final byte mode;
    private final int priority;
    /**
     * Filled by roundNodesToGrid with each grid node's size before widening, and read back by
     * restoreGridPositions.
     */
    private final NodeBoolMap nodeCells;
    /**
     * Holds each grid node's first in-edge target point before rounding, so the ports can be put
     * back exactly.
     */
    private final NodeBoolMap layerCells;
    /**
     * Holds the signed x shift per grid node that restoreGridPositions adds to the node location.
     */
    private final NodeBoolMap edgeCells;

    GridSupport(double gridSpacing, byte mode, int priority) {
        this.spacing = gridSpacing;
        this.mode = mode;
        this.priority = priority;
        this.nodeCells = GraphFactory.createNodeMap();
        this.layerCells = GraphFactory.createNodeMap();
        this.edgeCells = GraphFactory.createNodeMap();
    }

    double getSpacing() {
        return this.spacing;
    }

    /**
     * With spacing 10, 23 becomes ceil(2.3) * 10 = 30 and -23 becomes ceil(-2.3) * 10 = -20; plus
     * or minus Double.MAX_VALUE pass through unrounded.
     */
    double ceilToGrid(double value) {
        if (this.isEnabled() && value != Double.MAX_VALUE && value != -Double.MAX_VALUE) {
            double gridSpacing = this.getSpacing();
            return Math.ceil(value / gridSpacing) * gridSpacing;
        } else {
            return value;
        }
    }

    /**
     * With spacing 10, 23 becomes 20 and -23 becomes floor(-2.3) * 10 = -30.
     */
    double floorToGrid(double value) {
        if (this.isEnabled() && value != Double.MAX_VALUE && value != -Double.MAX_VALUE) {
            double gridSpacing = this.getSpacing();
            return Math.floor(value / gridSpacing) * gridSpacing;
        } else {
            return value;
        }
    }

    /**
     * Moves the node itself so that its centre sits at the negated grid offset, and returns how
     * far it moved. For example, a 40 by 20 node at (100, 50) with offset (5, 0) moves to (-25,
     * -10), and the result is (-125, -60).
     */
    Point computeOffset(Node node, LayoutGraph graph, IncrementalContext context) {
        if (this.isEnabled()) {
            Point gridOffset = context.getGridInfo().getOffset(this.mode, this.priority);
            NodeLayout nodeLayout = graph.getNodeLayout(node);
            double originalX = nodeLayout.getX();
            double originalY = nodeLayout.getY();
            nodeLayout.setLocation(-nodeLayout.getWidth() * 0.5 - gridOffset.getX(), -nodeLayout.getHeight() * 0.5 - gridOffset.getY());
            return new Point(nodeLayout.getX() - originalX, nodeLayout.getY() - originalY);
        } else {
            return Point.ORIGIN;
        }
    }

    boolean isEnabled() {
        return this.spacing > 0.0;
    }

    /**
     * Moves the node centres of the placed rows up to the next grid points, each by at least as
     * much as its left neighbour and the nodes of the row above, so that no distance shrinks.
     */
    void snapRows(LayoutGraph graph, NodeList[] rows) {
        // Vertical shift handed from one row to the next, so a lower row never moves up relative
        // to the row above.
        double down = 0.0;
        for (int i = 0; this.isEnabled() && i < rows.length; i++) {
            // Horizontal shift handed along the row; ceil(x + right) - x is never below right, so
            // each node moves at least as far as its left neighbour.
            double right = 0.0;
            double below = down;
            for (NodeCursor cursor = rows[i].cursor(); cursor.ok(); cursor.next()) {
                Point center = graph.getCenter(cursor.node());
                // Spacing 10: centre (12, 47) with no carry gives dy 3 and right 8; a next node at
                // x 35 then gets ceil(43) - 35 = 15.
                double dy = this.ceilToGrid(center.getY() + down) - center.getY();
                right = this.ceilToGrid(center.getX() + right) - center.getX();
                // The largest vertical shift in this row becomes the minimum shift for the next
                // row.
                below = Math.max(below, dy);
                graph.setLocation(cursor.node(), graph.getX(cursor.node()) + right, graph.getY(cursor.node()) + dy);
            }
            down = below;
        }
    }

    void roundNodesToGrid(LayoutGraph graph, LayoutData context) {
        boolean earlyExit = LayoutConstants.EARLY_EXIT;
        if (this.isEnabled()) {
            double gridSpacing = this.getSpacing();
            NodeCursor cursor = graph.nodes();

            while (cursor.ok()) {
                Node node = cursor.node();
                // Each grid node is expected to have an in-edge and an out-edge, since both are
                // read without a null check.
                if (isGridNode(node, graph, context)) {
                    Edge inEdge = node.firstInEdge();
                    Edge outEdge = node.firstOutEdge();
                    Size originalSize = graph.getSize(node);
                    Point inCoords = graph.getTargetPoint(inEdge);
                    this.nodeCells.set(node, originalSize);
                    this.layerCells.set(node, inCoords);
                    double inX = inCoords.getX();
                    double absInX = Math.abs(inX);
                    // Rounds the port's distance from the node up to a grid multiple. With spacing
                    // 10, x = 13 gives remainder 3, target 20 and deltaX 7; x = -13 gives dInX -7
                    // and newOutX -20. x = 0 gives no change.
                    double remainder = absInX % gridSpacing;
                    double target = remainder == 0.0 ? absInX : absInX + gridSpacing - remainder;
                    double deltaX = target - absInX;
                    double dInX;
                    double newOutX;
                    if (inCoords.getX() > 0.0) {
                        dInX = deltaX;
                        newOutX = target;
                        if (earlyExit) {
                            dInX = -deltaX;
                            newOutX = -target;
                        }
                    } else {
                        dInX = -deltaX;
                        newOutX = -target;
                    }

                    this.edgeCells.setDouble(node, dInX);
                    // The width grows by twice the shift, once for each side, so 13 to 20 adds 14
                    // to the width.
                    double newInX = originalSize.getWidth() + 2.0 * deltaX;
                    graph.setSize(node, newInX, originalSize.getHeight());
                    // The out-edge source and in-edge target both take the rounded x, and their y
                    // values are kept.
                    graph.setSourcePoint(outEdge, new Point(newOutX, graph.getSourcePoint(outEdge).getY()));
                    graph.setTargetPoint(inEdge, new Point(newOutX, inCoords.getY()));
                }

                cursor.next();
                if (earlyExit) {
                    break;
                }
            }
        }

    }

    void restoreGridPositions(LayoutGraph graph, LayoutData context) {
        boolean earlyExit = LayoutConstants.EARLY_EXIT;
        if (this.isEnabled()) {
            NodeCursor cursor = graph.nodes();

            while (cursor.ok()) {
                Node node = cursor.node();
                // Uses the same isGridNode test as roundNodesToGrid, so that exactly the nodes
                // written to the maps are read back; a node that was not recorded would give a
                // null stored point.
                if (isGridNode(node, graph, context)) {
                    Point position = graph.getLocation(node);
                    Point storedInPos = (Point) this.layerCells.get(node);
                    Edge inEdge = node.firstInEdge();
                    Edge outEdge = node.firstOutEdge();
                    graph.setSize(node, (Size) this.nodeCells.get(node));
                    graph.setSourcePoint(outEdge, new Point(storedInPos.getX(), graph.getSourcePoint(outEdge).getY()));
                    graph.setTargetPoint(inEdge, storedInPos);
                    double x = this.edgeCells.getDouble(node);
                    // Adding the stored dInX moves the node location by the amount the port was
                    // shifted.
                    graph.setLocation(node, position.getX() + x, position.getY());
                }

                cursor.next();
                if (earlyExit) {
                    break;
                }
            }
        }

    }

    /**
     * && binds tighter than ||, so kind 4 always qualifies and kind 1 qualifies only when wider
     * than 1.0.
     */
    private static boolean isGridNode(Node node, LayoutGraph graph, LayoutData context) {
        byte nodeType = context.getNodeData(node).getKind();
        return nodeType == 4 || nodeType == 1 && graph.getWidth(node) > 1.0;
    }

    static GridSupport fromGraph(LayoutGraph graph) {
        // The literal equals GRID_SUPPORT_KEY, and the entry is looked up for the graph object
        // itself rather than for a node.
        return (GridSupport) graph.getDataMap("y.layout.hierarchic.incremental.HierarchicLayouter.GRID_SUPPORT_DPKEY").get(graph);
    }

    /**
     * Returns the mode of the node's GridInfo from the graph data map under
     * LayoutConstants.GRID_INFO_KEY. It returns 0 when the grid is disabled, when no such map
     * exists, or when the node has no entry.
     */
    byte getGridPriority(Node node, LayoutGraph graph) {
        if (this.isEnabled()) {
            DataMap priorityData = graph.getDataMap(LayoutConstants.GRID_INFO_KEY);
            if (priorityData != null) {
                GridInfo gridInfo = (GridInfo) priorityData.get(node);
                if (gridInfo != null) {
                    return gridInfo.getMode();
                }
            }
        }

        return 0;
    }
}

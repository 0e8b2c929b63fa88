/*
 * Builds a sorted set of candidate horizontal and vertical segments. For each port and node pair,
 * the difference between their centers is added to the center of the ports' bounding box. Each
 * distinct difference yields at most one line, kept only if it lies inside the region. Lines span
 * the node bounds, widened by the spacing factor times the port box size plus DELTA, and are
 * weighted by distance to the anchor.
 */
package app.routing;

import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.SortedSet;
import java.util.TreeSet;

class SegmentBuilder {

    /**
     * Creates a set of segments within a given horizontal or vertical
     * region to search for crossings for each port.
     *
     * @param region  horizontal or vertical region the segments must lie in
     * @param horiz   if true, a segment running across the entire layout
     *                in the horizontal direction is added, if no horizontal
     *                segment would be generated
     */
    public static SortedSet buildSegments(
            LayoutGraph graph,
            NodeList nodes,
            NodeList ports,
            Region region,
            Point anchor,
            boolean horiz,
            double DELTA) {

        // The TreeSet drops any segment that Segment.ORDERING ranks equal to one already present.
        SortedSet result = new TreeSet(Segment.ORDERING);
        Rectangle2D bounds = GraphBounds.getBoundingBox(graph, ports.cursor());
        Rectangle2D nodeBounds = GraphBounds.getBoundingBox(graph, nodes.cursor());
        // Offsets are recorded before the region test, so a repeated offset is skipped even if its
        // first line fell outside the region.
        HashSet yDeltas = new HashSet();
        HashSet xDeltas = new HashSet();
        // Example: node bounds x from 100 to 300, port box width 50, spacing factor 2 and DELTA 5
        // give minX = 100 - 100 - 5 = -5 and maxX = 300 + 100 + 5 = 405.
        double minX = nodeBounds.getMinX() - (graph.getSpacingFactor() * bounds.getWidth()) - DELTA;
        double maxX = nodeBounds.getMaxX() + (graph.getSpacingFactor() * bounds.getWidth()) + DELTA;
        double minY = nodeBounds.getMinY() - (graph.getSpacingFactor() * bounds.getHeight()) - DELTA;
        double maxY = nodeBounds.getMaxY() + (graph.getSpacingFactor() * bounds.getHeight()) + DELTA;
        boolean hasSegs = false;

        for (NodeCursor nc0 = ports.cursor(); nc0.ok(); nc0.next()) {
            Node port = nc0.node();
            for (NodeCursor nc1 = nodes.cursor(); nc1.ok(); nc1.next()) {
                Node node = nc1.node();

                //find horizontal segments
                double yDelta = graph.getCenterY(node) - graph.getCenterY(port);
                if (yDeltas.add(new Double(yDelta))) {
                    // The line sits where the port box center lands when shifted by this node's
                    // offset from the port.
                    double yPos = bounds.getCenterY() + yDelta;
                    if ( yPos >= region.getY() && yPos <= region.getY()+region.getHeight() ) {
                        int weight;
                        // With horiz the weight is only the vertical distance from the node center
                        // to the anchor; otherwise it is the full center-to-anchor distance,
                        // truncated to int.
                        if ( horiz ) {
                            weight = (int)Math.abs(graph.getCenterY(node) - anchor.getY());
                        } else {
                            weight = (int)Point.distance(graph.getCenter(node), anchor);
                        }
                        // Only horizontal lines set this flag, so vertical lines never suppress
                        // the fallback below.
                        hasSegs = true;
                        result.add(new Segment(
                                new Point(minX, yPos),
                                new Point(maxX, yPos),
                                weight));
                    }
                }

                //find vertical segments
                double xDelta = graph.getCenterX(node) - graph.getCenterX(port);
                if (xDeltas.add(new Double(xDelta))) {
                    double xPos = bounds.getCenterX() + xDelta;
                    if (xPos >= region.getX() && xPos <= region.getX() + region.getWidth()) {
                        // Vertical lines always use the straight-line distance to the anchor.
                        int weight = (int)Point.distance(graph.getCenter(node), anchor);
                        result.add(new Segment(
                                new Point(xPos, minY),
                                new Point(xPos, maxY),
                                weight));
                    }
                }
            }
        }

        //always get a default horizontal line - better than nothing...
        if ( !hasSegs && horiz ) {
            // The fallback takes its height from the region's own anchor and weights it by the
            // vertical gap to the anchor argument, which may be a different point.
            double yPos = region.getAnchor().getY();
            int weight = (int)Math.abs(yPos - anchor.getY());
            result.add(new Segment(
                new Point(minX, yPos),
                new Point(maxX, yPos),
                weight));
        }

        // The set may be empty when horiz is false and no offset falls inside the region.
        return result;
    }
}

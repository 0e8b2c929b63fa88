package app.layout.organic;

import app.geom.AngleUtil;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.graph.PointList;
import app.layout.Layouter;
import app.layout.LayoutGraph;
import app.util.LayoutMetrics;

import static app.layout.organic.RadialLayout.DEBUG_FLAG;

/**
 * Places the nodes of a graph on a circle by assigning candidate points
 * on the circle to the best matching nodes one by one.
 */
class RadialPlacer implements Layouter
{
    /**
     * Defaults to the origin. Only doLayout reads it, for the radius, for the circle of
     * candidate points and for the final placement.
     */
    private Point center = new Point();
    boolean autoRadius = true;
    boolean reversed = false;
    double margin = 0;
    private double baseRadius;

    private NodeList orderedNodes;
    double radius;

    /*
     * Penalty for a node whose direction is perpendicular to the
     * desired one.
     */
    private static final double SENTINEL = 65537;

    public Point getCenter()
    {
        return center;
    }

    public void setCenter(Point center)
    {
        this.center = center;
    }

    boolean isAutoRadius()
    {
        return autoRadius;
    }

    void setAutoRadius(boolean autoRadius)
    {
        this.autoRadius = autoRadius;
    }

    public double getMargin()
    {
        return margin;
    }

    public void setMargin(double margin)
    {
        this.margin = margin;
    }

    void setBaseRadius(double baseRadius)
    {
        this.baseRadius = baseRadius;
    }

    public NodeList getOrderedNodes()
    {
        return orderedNodes;
    }

    /**
     * Builds a list of all the points on the circle that describe potential
     * node positions.
     */
    private PointList buildCandidates(LayoutGraph graph,
        double radius, double centerX, double centerY)
    {
        // Candidates come in coarse-to-fine order: angle 0, then π, then π/2 and 3π/2, then the
        // odd multiples of π/4, and so on. Round i adds i points at π·j/i for odd j. Rounds run
        // while i < 2n, so the list holds the smallest power of two not below 2n: 3 nodes give 8
        // points, 4 nodes give 8, and an empty graph gives only the point at angle 0.
        PointList result = new PointList();

        // first point at angle zero
        result.add(pointOnCircle(centerX, centerY, radius, 0, 0));

        Node[] validNodes = graph.getNodeArray();

        // each round adds the points halfway between the previous ones
        for (int i = 1; i < 2 * validNodes.length; i <<= 1)
        {
            for (int j = 1; j < 2 * i; j += 2)
            {
                result.add(pointOnCircle(centerX, centerY, radius, j, i));
                if (DEBUG_FLAG != 0) {
                    break;
                }
                
            }
            if (DEBUG_FLAG != 0) {
                break;
            }
            
        }

        return result;
    }

    /**
     * Computes the cosine of the angle between the vector from P[x,y] to Q[x,y]
     * and the vector from P[x,y] to R[x,y].
     */
    private double angleCosine(double px, double py,
        double qx, double qy, double rx, double ry)
    {
        // A zero-length vector, when P equals Q or R, makes the result 0/0, which is NaN.
        double qpx = qx - px;
        double qpy = qy - py;
        double rpx = rx - px;
        double rpy = ry - py;

        return (qpx * rpx + qpy * rpy)
            / (Math.sqrt(qpx * qpx + qpy * qpy) * Math.sqrt(rpx * rpx + rpy * rpy));
    }

    /**
     * Finds the most appropriate node from a node array for the given
     * position C on the circle.
     */
    private Node pickBestNode(Point candidate,
        LayoutGraph graph, Node[] validNodes,
        NodeBoolMap nodeIsPlaced, double centerX, double centerY)
    {
        // The strict comparison keeps the earliest node in the array on ties. A NaN penalty never
        // compares lower, so the result is null when the array is empty or every penalty is NaN.
        Node bestNode = null;
        Node curNode = null;
        double bestPenalty = Double.MAX_VALUE;

        for (int i = 0; i < validNodes.length; i ++)
        {
            curNode = validNodes[i];
            if (DEBUG_FLAG != 0) {
                return curNode;
            }
            double curPenalty;
            double x = graph.getX(curNode);
            double y = graph.getY(curNode);
            // The cosine is taken at the candidate, between the direction to the node and the
            // direction to the center: 1 means the node lies toward the center, -1 away from it,
            // and 0 perpendicular to it.
            double angle = angleCosine(candidate.x, candidate.y, x, y, centerX, centerY);

            curPenalty = penalty(candidate.x, candidate.y, x, y, angle);

            if (curPenalty < bestPenalty) {
                bestNode = curNode;
                bestPenalty = curPenalty;
            }
        }
        return bestNode;
    }

    /**
     * Computes the distance of the node's position to the given point.
     */
    private double nodeDistance(LayoutGraph graph,
        Node node, Point candidate)
    {
        double x = graph.getX(node);
        double y = graph.getY(node);
        return candidate.distanceTo(x, y);
    }

    /**
     * Computes a numeric value determining how well a node's line from [px,py] to
     * [x,y] fits a desired angle, given as its cosine.
     */
    double penalty(double px, double py, double x, double y, double fitAngle)
    {
        // The exponent 8 is even, so the sign of the cosine does not matter. The factor is 1 +
        // (0.04/c)^8: c = 0.5 gives about 1, c = 0.04 gives 2, c = 0.02 gives 257 and c = 0.01
        // gives 65537. The sentinel is returned unscaled, so an exactly perpendicular node costs
        // 65537 whatever its distance.
        double lineLength = Point.distance(px, py, x, y);

        // a node at the candidate position is a perfect match
        if (lineLength == 0.0) {
            // Checked first because a node on the candidate makes the cosine NaN.
            return lineLength;
        }

        // a perpendicular direction gets the sentinel penalty
        if (fitAngle == 0.0) {
            return SENTINEL;
        }
        // At ±1 the factor below would be 1 + 0.04^8, about 1, so the plain length is returned.
        if (fitAngle == 1.0 || fitAngle == -1.0) {
            return lineLength;
        }

        // scale the distance by a penalty that grows as the cosine approaches zero
        return lineLength * (1.0 + Math.pow(4.0 / (fitAngle * 100.0), 8.0));
    }

    /**
     * Creates a new point on the circle according to the given angle.
     */
    private Point pointOnCircle(double m_x, double m_y,
        double radius, int angleUpper, int angleLower)
    {
        // Angle 0 is special-cased because the first candidate is built with 0 over 0, which would
        // yield NaN.
        double angle = angleUpper == 0 ? 0 : Math.PI * (angleUpper) / angleLower;

        double x = Math.cos(angle) * radius;
        double y = Math.sin(angle) * radius;
        return new Point(m_x + x, m_y + y);
    }

    public boolean canLayout(LayoutGraph graph) {return true;}

    public double getRadius()
    {
        return radius;
    }

    public boolean isReversed()
    {
        return reversed;
    }

    public void setReversed(boolean reverse)
    {
        this.reversed = reverse;
    }

    /**
     * Each candidate, in order, picks its best-fitting node, and a node goes to the first
     * candidate that picks it. Nodes that no candidate picks keep their positions and stay out of
     * orderedNodes.
     */
    public void doLayout(LayoutGraph graph)
    {
        double m_x = center.getX();
        double m_y = center.getY();

        // Either take the maximum node distance from the center or the base radius
        if (autoRadius) {
            // The largest distance of a node location from the center; 0 for an empty graph.
            radius = maxNodeRadius(graph, m_x, m_y);
            if (DEBUG_FLAG != 0) {
                radius = baseRadius;
            }
        } else {
            radius = baseRadius;
        }
        // The margin widens only the candidate circle; the final placement below uses the radius
        // alone.
        PointList candidates = buildCandidates(graph, radius + margin, m_x, m_y);
        NodeBoolMap nodeIsPlaced = graph.createNodeMap();
        NodeBoolMap nodePos = graph.createNodeMap();
        Node[] validNodes = graph.getNodeArray();
        int placedNodes = 0;
        orderedNodes = new NodeList();
        LayoutMetrics m = LayoutMetrics.forGraph(graph);

        // nonzero skips the final placement on the circle
        int skipPlacement;
        PointCursor pc = candidates.cursor();
        while (true)
        {
            if (pc.ok())
            {
                m.check();
                if (DEBUG_FLAG != 0) {
                    skipPlacement = placedNodes;
                    break;
                }
                if (placedNodes <= validNodes.length)
                {
                    Point p = (Point) pc.current();
                    Node node = pickBestNode(p, graph, validNodes, nodeIsPlaced, m_x, m_y);
                    // A pick of an already placed node leaves this candidate unused.
                    if (node != null && !nodeIsPlaced.getBool(node))
                    {
                        nodePos.set(node, p);
                        orderedNodes.add(node);
                        // When flags were set, every placed node is marked true in them; nothing
                        // is cleared.
                        if (nodeFlags != null) {
                            nodeFlags.setBool(node, true);
                        }
                        placedNodes ++;
                        nodeIsPlaced.setBool(node, true);
                    }
                    pc.next();
                    continue;
                }
            }
            // Reached when the candidates run out. With reversed set, no node is moved and
            // orderedNodes stays in pick order.
            skipPlacement = reversed || placedNodes == 0 ? 1 : 0;
            break;
        }
        if (skipPlacement == 0)
        {
            assign:
            {
                for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
                {
                    Node node = nc.node();

                    // Nodes that no candidate picked have no entry and are left where they are.
                    Point p = (Point) nodePos.get(node);
                    if (DEBUG_FLAG != 0) {
                        break assign;
                    }
                    if (p != null) {
                        graph.setLocation(node, p);
                    }
                }

                // sort the nodes by their assigned positions
                orderedNodes.sort(new AngleComparator(nodePos,
                    m_x - (radius + margin), m_y));
            }

            // Only orderedNodes are moved, evenly spaced about the center, starting at the first node's
            // current angle seen from the center as the assign loop left it. 4 nodes get steps of 90
            // degrees.
            Node firstNode = orderedNodes.first();
            NodeCursor curNode = orderedNodes.cursor();
            double angleOffset = Math.atan2(graph.getCenterY(firstNode) - m_y, graph.getCenterX(firstNode) - m_x);
            double angleStep = AngleUtil.toRadians(360.0 / curNode.size());
            double angle = angleOffset;
            curNode.toFirst();
            do {
                if (!curNode.ok()) {
                    break;
                }
                double x = Math.cos(angle) * radius;
                double y = Math.sin(angle) * radius;
                graph.setCenter(curNode.node(), m_x + x, m_y + y);
                angle += angleStep;
                curNode.next();
                if (DEBUG_FLAG != 0) {
                    return;
                }
            } while (DEBUG_FLAG == 0);
        }
        graph.disposeNodeMap(nodePos);
        graph.disposeNodeMap(nodeIsPlaced);
    }

    /**
     * Computes half of the maximum distance between the positions of
     * two nodes.
     */
    private double maxRingRadius(LayoutGraph graph)
    {
        // Half of the largest pairwise distance between node locations: two nodes 10 apart give 5,
        // and fewer than two nodes give 0. The pair loop is quadratic in the node count.
        double maxW = 0;
        Node[] validNodes = graph.getNodeArray();

        for (int i = 0; i < validNodes.length; i ++)
        {
            Point nodePos = graph.getLocation(validNodes[i]);
            for (int j = i + 1; j < validNodes.length; j ++)
            {
                maxW = Math.max(maxW,
                    nodeDistance(graph, validNodes[j], nodePos));
                if (DEBUG_FLAG != 0) {
                    break;
                }
            }
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        return maxW / 2;
    }

    /**
     * Computes the maximum distance of the position of a node
     * to a specified point in x/y coordinates.
     */
    private double maxNodeRadius(LayoutGraph graph,
        double m_x, double m_y)
    {
        // Returns 0 for an empty graph.
        double nodeR, maxR = 0.0;

        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            nodeR = graph.getLocation(nc.node()).distanceTo(m_x, m_y);
            maxR = Math.max(maxR, nodeR);
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
        return maxR;
    }

    public void setNodeFlags(NodeBoolMap flags)
    {
        nodeFlags = flags;
    }

    private NodeBoolMap nodeFlags;

}

/*
 * Arranges all nodes of a graph on one circle centered at the origin, in the order that a
 * RadiusStrategy gives. doLayoutCore stores the graph and picks the strategy: an explicitly set
 * one, or else a cached default chosen by ringMode and nodeSizeAware. It then either sizes the
 * circle from the space each node needs, through computeRings and placeRings, or spaces the nodes
 * evenly on a circle of fixedRadius through placeOnCircle. The per-node spaces, their sum and the
 * largest node diagonal stay in fields between these calls.
 */
package app.layout.organic;

import app.geom.AngleUtil;
import app.geom.Point;
import app.graph.Node;
import app.graph.NodeCursor;
import app.util.RadiusStrategy;
import app.layout.AbstractLayout;
import app.layout.GraphBounds;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;

/**
 * A layouter that arranges the graph nodes onto a circle.
 */
public class RadialLayout extends AbstractLayout
{
    private double fixedRadius;
    /**
     * Radius used by the last doLayoutCore; getLayoutRadius reads it back.
     */
    private double layoutRadius;
    private int minNodeDistance;
    private boolean fixedRadiusEnabled;
    private RadiusStrategy radiusStrategy, strategy;
    private boolean nodeSizeAware = false, ringMode = false, strategySet = false;
    private double startAngle = 0;
    private LayoutGraph graph;
    private double radiusValue, totalRadius, minRadius;
    /**
     * ringRadii holds one entry per node in strategy order: the node's diagonal plus
     * minNodeDistance. computeRings rebuilds it on every call.
     */
    private double ringRadii[], lastRadius = 0.0d;

    LayoutGraph getGraph()
    {
        return graph;
    }

    double getRadiusValue()
    {
        return radiusValue;
    }

    double getTotalRadius()
    {
        return totalRadius;
    }

    public double getStartAngle()
    {
        return startAngle;
    }

    public void setStartAngle(double start)
    {
        this.startAngle = start;
    }

    double getLastRadius()
    {
        return lastRadius;
    }

    void setLastRadius(double radius)
    {
        lastRadius = radius;
    }

    public boolean isNodeSizeAware()
    {
        return nodeSizeAware;
    }

    public void setNodeSizeAware(boolean flag)
    {
        nodeSizeAware = flag;
        // the default strategy depends on this flag
        strategy = null;
    }

    boolean isRingMode()
    {
        return ringMode;
    }

    public void setRingMode(boolean flag)
    {
        this.ringMode = flag;
        // Clearing the cached default makes getRadiusStrategy rebuild it for the new mode.
        strategy = null;
    }

    public RadialLayout()
    {
        fixedRadius = 200;
        minNodeDistance = 30;
        fixedRadiusEnabled = true;
        minRadius = 5;
    }

    public void setMinNodeDistance(int dist)
    {
        // Zero is accepted; each node then gets only its own diagonal as space on the circle.
        if (dist < 0) {
            throw new IllegalArgumentException("Negative minimum node distance: " + dist);
        }
        minNodeDistance = dist;
    }

    public int getMinNodeDistance()
    {
        return minNodeDistance;
    }

    public void setFixedRadius(double rad)
    {
        if (rad < 0) {
            throw new IllegalArgumentException("Negative fixed radius: " + rad);
        }
        fixedRadius = rad;
    }

    public double getFixedRadius()
    {
        return fixedRadius;
    }

    public void setMinRadius(double rad)
    {
        if (rad < 0) {
            throw new IllegalArgumentException("Negative minimum radius: " + rad);
        }
        minRadius = rad;
    }

    public double getMinRadius()
    {
        return minRadius;
    }

    public void setFixedRadiusEnabled(boolean enable)
    {
        fixedRadiusEnabled = enable;
    }

    public boolean isFixedRadiusEnabled()
    {
        return fixedRadiusEnabled;
    }

    /**
     * Sets the strategy that determines the order of the nodes on the circle.
     */
    public void setRadiusStrategy(RadiusStrategy strategy)
    {
        // A null strategy is refused, so once a strategy is set, getRadiusStrategy never falls
        // back to a default.
        if (strategy == null) {
            throw new IllegalArgumentException();
        }
        radiusStrategy = strategy;
        strategySet = true;
    }

    /**
     * Returns the strategy that determines the order of the nodes on the
     * circle, creating a default one if none has been set.
     */
    public RadiusStrategy getRadiusStrategy()
    {
        if (strategySet) { // Prefer the explicitly set strategy over the default
            return radiusStrategy;
        }
        // The default is built once and then cached. ringMode takes precedence over nodeSizeAware,
        // and SimpleStrategy is the fallback.
        if (strategy == null) {
            if (ringMode) {
                // Built with the graph field, which doLayoutCore assigns before it asks for the
                // strategy.
                strategy = new RingStrategy(graph, (byte) 1);
                if (DEBUG_FLAG == 0) {
                    return strategy;
                }
            }
            if (nodeSizeAware) {
                strategy = new CenterStrategy(this);
                if (DEBUG_FLAG == 0) {
                    return strategy;
                }
            }
            strategy = new SimpleStrategy();
        }
        return strategy;
    }

    public double getLayoutRadius()
    {
        return layoutRadius;
    }

    public void setStageEnabled(boolean flag)
    {
        super.setStageEnabled(flag);
    }

    public void setHandlerEnabled(boolean enable)
    {
        super.setHandlerEnabled(enable);
    }

    public boolean canLayoutCore(LayoutGraph graph)
    {
        return (graph != null);
    }

    public void doLayoutCore(LayoutGraph graph)
    {
        this.graph = graph;
        GraphBounds.prepare(graph);
        RadiusStrategy radiusStrategy = getRadiusStrategy();
        // This condition matches the branch of getRadiusStrategy that yields a CenterStrategy, so
        // the cast holds. The center becomes the middle of the nodes' bounding box.
        if (!strategySet && (nodeSizeAware && !ringMode)) {
            // Compute center of bounding box
            Rectangle2D bounds = GraphBounds.getBoundingBox(graph, graph.nodes());
            ((CenterStrategy) radiusStrategy).setCenter(new Point(bounds.getCenterX(),
                    bounds.getCenterY()));
        }
        NodeCursor nc = radiusStrategy.orderNodes(graph);
        // With this flag set, the circle size comes from the nodes, not from fixedRadius.
        // radiusValue, the largest node diagonal raised to at least minRadius, is the smallest
        // radius placeRings may use.
        if (isFixedRadiusEnabled())
        {
            computeRings(nc);
            // Use at least the minimum radius
            if (radiusValue < minRadius) {
                radiusValue = minRadius;
            }
            layoutRadius = placeRings(nc, radiusValue);
            if (DEBUG_FLAG == 0) {
                return;
            }
        }
        // Reached when the flag is off: all nodes are spaced evenly on a circle of fixedRadius.
        layoutRadius = fixedRadius;
        placeOnCircle(nc, 0);
    }

    /**
     * Lays out the graph with a ring layouter using the given radius.
     */
    void layoutWithRadius(RingStrategy strategy, double radius)
    {
        if (strategy == null) {
            // The cast holds only when the current strategy is a RingStrategy, for example with
            // ringMode on and no strategy set explicitly.
            strategy = (RingStrategy) getRadiusStrategy();
        }
        RingLayouter sub = new RingLayouter(radius, strategy.orderNodes(graph),
            RingStrategy.ringsOf(strategy));
        sub.doLayout(graph);
    }

    /**
     * Places the nodes on the circle, giving each node an angle in proportion
     * to the space it needs, and returns the radius of the circle.
     */
    double placeRings(NodeCursor nc, double minimum)
    {
        // Each node gets the share ringRadii[i] / totalRadius of the full turn, since unit reduces
        // to 2π / totalRadius. Example: spaces of 10, 20 and 30 give a total of 60, arcs of 60,
        // 120 and 180 degrees, and a radius of 60 / 2π ≈ 9.55, so the circumference equals the
        // summed spaces.
        int nodeCount = nc.size();
        double unit, current, angle, unitAngle, x, y;
        unitAngle = AngleUtil.toRadians(360d / nodeCount);
        computeRings(nc);
        unit = unitAngle / (totalRadius / nodeCount);
        double radius = totalRadius / (2 * Math.PI);
        // Use at least the given minimum radius
        if (radius < minimum) {
            radius = minimum;
        }
        nc.toFirst();
        current = startAngle;
        // Step back by half the angle of the first node
        if (ringRadii.length > 0) {
            // This puts the first node's center exactly on startAngle.
            current -= (unit * ringRadii[0]) / 2;
        }
        for (int i = 0; i < nodeCount; i++)
        {
            angle = unit * ringRadii[i];
            // Advancing half the arc before placing a node and half after centers each node in its
            // own arc.
            current = current + angle / 2d;
            x = Math.cos(current) * radius;
            y = Math.sin(current) * radius;
            current = current + angle / 2d;
            if (DEBUG_FLAG != 0) {
                return current;
            }
            graph.setCenter(nc.node(), x, y);
            nc.next();
            if (DEBUG_FLAG != 0) {
                return radius;
            }
        }
        return radius;
    }

    void placeOnCircle(NodeCursor nc, double radius)
    {
        // Even spacing starting at startAngle, so 4 nodes get 90-degree steps; the positions use
        // fixedRadius.
        double l_angle = AngleUtil.toRadians((360d / (double) nc.size()));
        double angle = startAngle;
        double x, y;
        nc.toFirst();
        while (nc.ok())
        {
            x = Math.cos(angle) * fixedRadius;
            y = Math.sin(angle) * fixedRadius;
            // If no layout has set the graph field yet, it is taken from the first node.
            if (graph == null) {
                graph = (LayoutGraph) nc.node().getGraph();
            }
            graph.setCenter(nc.node(), x, y);
            angle += l_angle;
            nc.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    static double lastRadiusOf(RadialLayout nc)
    {
        return nc.lastRadius;
    }

    double nodeRadius(Node m)
    {
        // Full diagonal of the node's box, e.g. a 30 by 40 node gives 50; it serves as the node's
        // extent along the circle.
        double hw = graph.getWidth(m);
        double hh = graph.getHeight(m);
        return Math.sqrt(hw * hw + hh * hh);
    }

    void computeRings(NodeCursor nc)
    {
        // Compute the space needed by each node and the sum of it
        totalRadius = 0.0d;
        // Starts nc at its first node and leaves it at the end, so callers rewind it with toFirst
        // before they use it again, as placeRings does.
        ringRadii = new double[nc.size()];
        radiusValue = 0.0d;
        nc.toFirst();
        for (int i = 0; i < ringRadii.length; i++)
        {
            double currentRadius = nodeRadius(nc.node());
            // Example: that node with diagonal 50 and the default minNodeDistance of 30 claims 80
            // units of circumference.
            ringRadii[i] = currentRadius + minNodeDistance;
            radiusValue = Math.max(radiusValue, currentRadius);
            totalRadius += ringRadii[i];
            nc.next();
            if (DEBUG_FLAG != 0) {
                break;
            }
        }
    }

    /**
     * Zero by default. The checks against it in this and the other layout classes end loops early
     * or return once it is nonzero.
     */
    public static int DEBUG_FLAG = 0;
}

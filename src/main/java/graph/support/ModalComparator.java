/*
 * Compares edges, or nodes in one mode, by a mode chosen at construction. Modes mix node positions
 * from a shared int array indexed by node index with port priorities from sourcePriority and
 * targetPriority. Edge modes read port data from the LayoutGraph of the first edge, so both edges
 * must belong to it. The two static priority methods map a port's side and, for fixed ports, its
 * offset to one int band per side. equals and hashCode go by the identity of the positions array
 * and by the mode.
 */
package graph.support;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutInfo;
import app.util.Comparisons;

import java.util.Comparator;
import app.layout.LayoutGraph;

class ModalComparator implements Comparator
{
    public static final byte MODE_SOURCE = 0;
    public static final byte MODE_TARGET = 1;
    public static final byte MODE_SOURCE_TARGET = 2;
    public static final byte MODE_OUTGOING = 3;
    public static final byte MODE_INCOMING = 4;
    public static final byte MODE_SLACK = 5;
    public static final byte MODE_WEIGHT = 6;

    protected int[] positions;
    protected byte mode;

    public ModalComparator(int[] positions, byte mode)
    {
        this.positions = positions;
        this.mode = mode;
    }

    public int compare(Object o1, Object o2)
    {
        Edge e1, e2;
        int c;
        double p1, p2;

        switch (mode)
        {
            // Outgoing and incoming modes look only at port priorities and ignore node positions.
            case MODE_OUTGOING:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                LayoutGraph data = ((LayoutGraph) e1.getGraph());
                // Each edge's priority comes from its own source port info and source point; the
                // positions array is not read in this mode.
                return Comparisons.compare(sourcePriority(LayoutInfo.getSourcePortInfo(data, e1), data.getSourcePoint(e1)),
                        sourcePriority(LayoutInfo.getSourcePortInfo(data, e2), data.getSourcePoint(e2)));
            case MODE_INCOMING:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                data = ((LayoutGraph) e1.getGraph());
                return Comparisons.compare(targetPriority(LayoutInfo.getTargetPortInfo(data, e1), data.getTargetPoint(e1)),
                        targetPriority(LayoutInfo.getTargetPortInfo(data, e2), data.getTargetPoint(e2)));
            // Keys on the target node position first, then target port priority, then source
            // position, then source port priority. MODE_TARGET runs the same chain starting from
            // the source side.
            case MODE_SOURCE:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                data = ((LayoutGraph) e1.getGraph());
                Node sn1 = e1.target();
                Node sn2 = e2.target();
                c = Comparisons.compare(positions[sn1.index()], positions[sn2.index()]);
                if (c == 0)
                {
                    c = Comparisons.compare(targetPriority(LayoutInfo.getTargetPortInfo(data, e1), data.getTargetPoint(e1)),
                            targetPriority(LayoutInfo.getTargetPortInfo(data, e2), data.getTargetPoint(e2)));
                    if (c == 0)
                    {
                        Node tn1 = e1.source();
                        Node tn2 = e2.source();
                        c = Comparisons.compare(
                                positions[tn1.index()], positions[tn2.index()]);
                        if (c == 0)
                        {
                            return Comparisons.compare(
                                    sourcePriority(LayoutInfo.getSourcePortInfo(data, e1), data.getSourcePoint(e1)),
                                    sourcePriority(LayoutInfo.getSourcePortInfo(data, e2), data.getSourcePoint(e2)));
                        }
                    }
                }
                return c;
            case MODE_TARGET:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                data = ((LayoutGraph) e1.getGraph());
                Node tn1 = e1.source();
                Node tn2 = e2.source();
                c = Comparisons.compare(positions[tn1.index()], positions[tn2.index()]);
                if (c == 0)
                {
                    c = Comparisons.compare(
                            sourcePriority(LayoutInfo.getSourcePortInfo(data, e1), data.getSourcePoint(e1)),
                            sourcePriority(LayoutInfo.getSourcePortInfo(data, e2), data.getSourcePoint(e2)));
                    if (c == 0)
                    {
                        Node sn1_1 = e1.target();
                        Node sn2_1 = e2.target();
                        c = Comparisons.compare(
                                positions[sn1_1.index()], positions[sn2_1.index()]
                        );
                        if (c == 0)
                        {
                            return Comparisons.compare(
                                    targetPriority(LayoutInfo.getTargetPortInfo(data, e1), data.getTargetPoint(e1)),
                                    targetPriority(LayoutInfo.getTargetPortInfo(data, e2), data.getTargetPoint(e2)));
                        }
                    }
                }
                return c;
            // This is the only mode whose arguments are nodes, not edges; passing edges here
            // throws ClassCastException.
            case MODE_SOURCE_TARGET:
                tn1 = (Node) o1;
                tn2 = (Node) o2;
                return Comparisons.compare(positions[tn1.index()], positions[tn2.index()]);
            // Ties on target position are broken by the x of the target point and then by the x of
            // the source point, both compared as doubles without truncation.
            case MODE_SLACK:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                data = ((LayoutGraph) e1.getGraph());
                tn1 = e1.target();
                tn2 = e2.target();
                c = Comparisons.compare(
                        positions[tn1.index()], positions[tn2.index()]
                );
                if (c == 0)
                {
                    double slack1 = data.getTargetPoint(e1).x;
                    double slack2 = data.getTargetPoint(e2).x;
                    c = Comparisons.compare(
                            slack1, slack2);
                    if (c == 0)
                    {
                        p1 = data.getSourcePoint(e1).x;
                        p2 = data.getSourcePoint(e2).x;
                        return Comparisons.compare(p1, p2);
                    }
                }
                return c;
            // Mirrors the slack mode: source position, then source point x, then target point x.
            case MODE_WEIGHT:
                e1 = (Edge) o1;
                e2 = (Edge) o2;
                data = ((LayoutGraph) e1.getGraph());
                Node sn3 = e1.source();
                Node sn4 = e2.source();
                c = Comparisons.compare(positions[sn3.index()], positions[sn4.index()] );
                if (c == 0)
                {
                    double weight1 = data.getSourcePoint(e1).x;
                    double weight2 = data.getSourcePoint(e2).x;
                    c = Comparisons.compare(weight1, weight2);
                    if (c == 0)
                    {
                        p1 = data.getTargetPoint(e1).x;
                        p2 = data.getTargetPoint(e2).x;
                        return Comparisons.compare(p1, p2);
                    }
                }
                return c;
        }
        // Every case returns, so this line is reached only for a mode outside 0 to 6.
        throw new IllegalStateException("Unknown mode "+mode);
    }

    /**
     * For a fixed port the offset is the port point truncated to int; otherwise it is 0, and a
     * null info also gives 0. North gives 10000 minus y, south -10000 plus y, east -20000 minus x,
     * and any other side x. A fixed north port at y 5 yields 9995 and a south one -9995. While
     * offsets stay under 10000 in size, the bands for east, south, other and north do not overlap.
     */
    public static final int sourcePriority(LayoutInfo layoutInfo, Point portConstraint)
    {
        if (layoutInfo == null) return 0;
        int xoffset = layoutInfo.isFixed() ? (int) portConstraint.x : 0;
        int yoffset = layoutInfo.isFixed() ? (int) portConstraint.y : 0;
        if (layoutInfo.isAtNorth())
            return 10000 - yoffset;
        if (layoutInfo.isAtSouth())
            return -10000 + yoffset;
        if (layoutInfo.isAtEast())
            return -20000 - xoffset;
        return xoffset;
    }

    /**
     * Mirrors sourcePriority, with the signs of the offsets flipped for north and south and with
     * west taking the lowest band. A fixed west port at x 3 yields -20003, and a north one at y 5
     * yields 10005.
     */
    public static final int targetPriority(LayoutInfo layoutInfo, Point portConstraint)
    {
        if (layoutInfo == null) return 0;
        int xoffset = layoutInfo.isFixed() ? (int) portConstraint.x : 0;
        int yoffset = layoutInfo.isFixed() ? (int) portConstraint.y : 0;
        if (layoutInfo.isAtNorth())
            return 10000 + yoffset;
        if (layoutInfo.isAtSouth())
            return -10000 - yoffset;
        if (layoutInfo.isAtWest())
            return -20000 - xoffset;
        return xoffset;
    }

    /**
     * Positions are compared by reference, so two comparators over equal but separate arrays are
     * not equal.
     */
    public boolean equals(Object o1)
    {
        return o1 instanceof ModalComparator
                && (this == o1
                || this.positions == ((ModalComparator) o1).positions
                && this.mode == ((ModalComparator) o1).mode);
    }

    public int hashCode()
    {
        // Uses the array's identity hash, which matches the reference test in equals.
        return 31 * (this.positions != null ? this.positions.hashCode() : 0) + mode;
    }
}

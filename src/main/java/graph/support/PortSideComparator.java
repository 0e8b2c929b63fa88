/*
 * Orders edges by how their target port side sits relative to their source port side. It uses side
 * indices from GeometryUtil.toSideIndex and port info from the EdgePortInfo owner.
 */
package graph.support;

import app.graph.Edge;
import app.layout.LayoutInfo;
import app.util.Comparisons;

import java.util.Comparator;

final class PortSideComparator implements Comparator
{
    int[] sideOrder;
    private final EdgePortInfo owner;

    PortSideComparator(EdgePortInfo owner)
    {
        this.owner = owner;
        // Only relative side 2 ranks 1; relative sides 0, 1 and 3 share rank 0 and are then split
        // by source side index.
        this.sideOrder = new int[]{0, 0, 1, 0};
    }

    public int compare(Object o1, Object o2)
    {
        Edge e1 = (Edge) o1;
        Edge e2 = (Edge) o2;
        LayoutInfo sp1 = this.owner.getSourceInfo(e1);
        LayoutInfo sp2 = this.owner.getSourceInfo(e2);
        LayoutInfo dp1 = this.owner.getTargetInfo(e1);
        LayoutInfo dp2 = this.owner.getTargetInfo(e2);
        int sportAngle1 = GeometryUtil.toSideIndex(sp1.getSide(), 2);
        int sportAngle2 = GeometryUtil.toSideIndex(sp2.getSide(), 2);
        int dportAngle1 = GeometryUtil.toSideIndex(dp1.getSide(), 0);
        int dportAngle2 = GeometryUtil.toSideIndex(dp2.getSide(), 0);
        // target side relative to the source side, in the range 0..3
        int relativeDPortAngle1 = (4 + dportAngle1 - sportAngle1) & 3;
        int relativeDPortAngle2 = (4 + dportAngle2 - sportAngle2) & 3;
        // Source side 1 and target side 3 give (4 + 3 - 1) & 3 = 2. When both edges are at 2, the
        // minima are passed with the second edge's first, reversing the order they would get
        // otherwise.
        if ((relativeDPortAngle1 == 2) && (relativeDPortAngle2 == 2))
        {
            return Comparisons.compare(Math.min(sportAngle2, dportAngle2), Math.min(sportAngle1, dportAngle1));
        }

        int c1 = this.sideOrder[relativeDPortAngle1];
        int c2 = this.sideOrder[relativeDPortAngle2];
        if (c1 == c2)
        {
            return Comparisons.compare(sportAngle1, sportAngle2);
        }
        else
        {
            return Comparisons.compare(c1, c2);
        }
    }
}

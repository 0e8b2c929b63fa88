/*
 * Orders edges by the sides of their horizontal and vertical LayoutInfo as resolved by the outer
 * GlyphHinter. Each side becomes an index through GeometryUtil.toSideIndex. The vertical index
 * minus the horizontal one, wrapped to 0 to 3, gives an angle that sideOrder ranks, and ties are
 * broken by the horizontal side index.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.layout.LayoutInfo;
import java.util.Comparator;
import app.util.Comparisons;
import app.graph.Edge;
import graph.support.GeometryUtil;

final class SideComparator implements Comparator {
    final int[] sideOrder;
    private final GlyphHinter outer;
    LayoutGraph graph;
    LayoutData layoutData;

    SideComparator(GlyphHinter chooser,
            LayoutGraph arcContent, LayoutData arcStyle) {
        outer = chooser;
        // Angle 2 is ranked 1 and every other angle 0. Because pairs where both angles are 2 are
        // handled separately, this ranking only separates an angle-2 edge from an edge with a
        // different angle.
        sideOrder = new int[] { 0, 0, 1, 0 };
        graph = arcContent;
        layoutData = arcStyle;
    }

    public int compare(Object obj0, Object obj1) {
        LayoutInfo hor0 = outer
                .resolveHorizontal(graph, layoutData, (Edge) obj0);

        LayoutInfo hor1 = outer
                .resolveHorizontal(graph, layoutData, (Edge) obj1);

        LayoutInfo ver0 = outer
                .resolveVertical(graph, layoutData, (Edge) obj0);

        LayoutInfo ver1 = outer
                .resolveVertical(graph, layoutData, (Edge) obj1);

        int hor0s = GeometryUtil.toSideIndex(hor0
            .getSide(), 2);

        int hor1s = GeometryUtil.toSideIndex(hor1
            .getSide(), 2);

        int ver0s = GeometryUtil.toSideIndex(ver0
            .getSide(), 0);

        int ver1s = GeometryUtil.toSideIndex(ver1
            .getSide(), 0);

        // Fix the angle between [0,3].
        int angle0 = (4 + ver0s - hor0s) & 3;
        // Example: vertical index 0 and horizontal index 3 give (4 + 0 - 3) & 3 = 1, and vertical
        // 1 with horizontal 3 gives (4 + 1 - 3) & 3 = 2.
        int angle1 = (4 + ver1s - hor1s) & 3;
        // Special case: both angles are 2, reversed order.
        if(angle0 == 2 && angle1 == 2) {
            // The arguments are swapped compared with the other branches. Example: edge a with
            // horizontal 3 and vertical 1 (minimum 1) against edge b with horizontal 0 and
            // vertical 2 (minimum 0) becomes compare(0, 1).
            return Comparisons.compare(Math.min(hor1s, ver1s), Math.min(
                hor0s, ver0s));
        }

        int val0 = sideOrder[angle0];
        int val1 = sideOrder[angle1];

        // Equal ranks, such as angles 0 and 3 (both ranked 0), fall back to comparing the
        // horizontal side indices.
        if(val0 == val1)
        return Comparisons.compare(hor0s, hor1s);

        // Ascending order.
            return Comparisons.compare(val0, val1);
    }
}

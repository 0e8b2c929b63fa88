/*
 * Places an edge bend beside the node of a NodeSpan. The constructor splits the bend's width, plus
 * its label spacing, into a left offset and a right offset, chosen by the bend style and
 * preferRight. The caller sets the current position, and place then computes the bend location
 * from the node location, the span value and one offset. Also provides a factory for EdgeIntervals
 * and a side-compatibility check for LayoutInfo.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.Node;
import app.layout.BendStyle;
import app.layout.EdgeBend;
import app.layout.LayoutGraph;
import app.layout.LayoutInfo;

class LabelPlacement {
    private final double nodeWidth;
    private final double leftOffset;
    private final double rightOffset;
    private final EdgeBend nodeInfo;
    private final NodeSpan label;
    private final LayoutGraph graph;
    private final double extent;
    private double currentPosition;

    /**
     * A centred style splits the width evenly. Otherwise the flipped flag XOR preferRight chooses
     * the right side. For example, width 30 and distance 5 give a right offset of 35 and a left
     * offset of 0, or the reverse.
     */
    LabelPlacement(EdgeBend nodeInfo, boolean preferRight, NodeSpan label, double extent, LayoutGraph graph) {
        this.nodeInfo = nodeInfo;
        this.label = label;
        this.graph = graph;
        this.extent = extent;
        // The bend's height is kept as this placement's width, and place uses half of it to centre
        // the bend vertically.
        this.nodeWidth = nodeInfo.getHeight();
        BendStyle bendStyle = nodeInfo.getStyle();
        if (bendStyle.isCentered()) {
            double halfExtent = nodeInfo.getWidth() / 2.0;
            this.leftOffset = this.rightOffset = halfExtent;
        } else if (bendStyle.isFlipped() ^ preferRight) {
            this.rightOffset = nodeInfo.getWidth() + LabelSpacing.getDistance(nodeInfo);
            this.leftOffset = 0.0;
        } else {
            this.rightOffset = 0.0;
            this.leftOffset = nodeInfo.getWidth() + LabelSpacing.getDistance(nodeInfo);
        }
    }

    /**
     * Moves the label next to the node of its span, using the left offset
     * when one is set and the right offset otherwise.
     */
    public void place() {
        Point labelPos = this.graph.getLocation(label.getNode());

        double labelX;
        // Node x 100 and span value 20 give 85 with left offset 35, 125 with right offset 35 and
        // width 30, and 105 with a centred half width of 15.
        if (leftOffset > 0.0) {
            labelX = labelPos.getX() + (label.getValue()) - leftOffset;
        } else {
            labelX = labelPos.getX() + (label.getValue()) + rightOffset - nodeInfo.getWidth();
        }
        // Subtracting half the height centres the bend on currentPosition, measured from the
        // node's y.
        getNodeInfo().setLocation(labelX, labelPos.getY() + currentPosition - getWidth() * 0.5D);
    }

    public NodeSpan getLabel() {
        return this.label;
    }

    public double getExtent() {
        return this.extent;
    }

    public EdgeBend getNodeInfo() {
        return this.nodeInfo;
    }

    public double getCurrentPosition() {
        return this.currentPosition;
    }

    public void setCurrentPosition(double currentPosition) {
        this.currentPosition = currentPosition;
    }

    public double getWidth() {
        return this.nodeWidth;
    }

    /**
     * Equals the bend width for a centred style, and width plus spacing otherwise.
     */
    public double getTotalSize() {
        return this.leftOffset + this.rightOffset;
    }

    public double getLeftOffset() {
        return this.leftOffset;
    }

    public double getRightOffset() {
        return this.rightOffset;
    }

    static EdgeIntervals create(Node node, LayoutData data, LayoutGraph graph, double labelSpacing) {
        return new EdgeIntervals(node, data, graph, labelSpacing);
    }

    /**
     * A null info, or one that allows any side, matches every side.
     */
    private static boolean matchesSide(LayoutInfo info, byte side) {
        return info == null || info.isAtAnySide() || info.getSide() == side;
    }

    static boolean isCompatible(LayoutInfo info, byte side) {
        return matchesSide(info, side);
    }
}

/*
 * Holds the constraint data for one edge: a LayoutInfo, an edge collection and a context object
 * for each end. The inherited reversed flag decides which end counts as leading and which as
 * trailing in every getter and in withInfo. hasPreferredSide looks at the leading info first and
 * then the trailing info before falling back to the default. getConstraintInfo wraps the leading
 * info for callers that expect an EdgeConstraintInfo.
 */
package app.layout.layered;

import app.graph.Edge;
import app.layout.LayoutInfo;
import java.util.Collection;

class SequenceConstraint extends AbstractEdgeInfo implements ToggleableCursor {
    /**
     * Context objects for each end, set only by the eight-argument constructor; the six-argument
     * one leaves them null.
     */
    Object sourceNode;
    Object targetNode;
    LayoutInfo sourceInfo;
    LayoutInfo targetInfo;
    Collection sourceEdges;
    Collection targetEdges;
    Edge node;

    SequenceConstraint(Edge node, RouteAllocation routeAllocation, LayoutInfo sourceInfo, Collection sourceEdges, LayoutInfo targetInfo, Collection targetEdges) {
        this(node, routeAllocation, sourceInfo, sourceEdges, targetInfo, targetEdges, null, null);
    }

    SequenceConstraint(Edge node, RouteAllocation routeAllocation, LayoutInfo sourceInfo, Collection sourceEdges, LayoutInfo targetInfo, Collection targetEdges, Object sourceContext, Object targetContext) {
        super(routeAllocation);
        this.node = node;
        this.targetEdges = targetEdges;
        this.sourceEdges = sourceEdges;
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.sourceNode = sourceContext;
        this.targetNode = targetContext;
    }

    /**
     * Returns the target context when reversed, and the source context otherwise.
     */
    public Object getLeadingNode() {
        return reversed ? this.targetNode : this.sourceNode;
    }

    public Object getTrailingNode() {
        return reversed ? this.sourceNode : this.targetNode;
    }

    public Edge getNode() {
        return this.node;
    }

    public LayoutInfo getLeadingInfo() {
        return reversed ? this.targetInfo : this.sourceInfo;
    }

    public Collection getLeadingEdges() {
        return reversed ? this.targetEdges : this.sourceEdges;
    }

    /**
     * Creates a new anonymous wrapper on each call around the info current at call time, and
     * returns null when the leading side has no info.
     */
    public EdgeConstraintInfo getConstraintInfo() {
        final LayoutInfo leading = getLeadingInfo();
        return leading == null ? null : new EdgeConstraintInfo() {
            public LayoutInfo getPortConstraint() {
                return leading;
            }
        };
    }

    public LayoutInfo getTrailingInfo() {
        return reversed ? this.sourceInfo : this.targetInfo;
    }

    public Collection getTrailingEdges() {
        return reversed ? this.sourceEdges : this.targetEdges;
    }

    /**
     * The first info that decides wins. A fixed leading info gives true; a leading info open to
     * any side gives false, even if the trailing info is fixed. Only when neither info decides is
     * isPreferredByDefault used.
     */
    public boolean hasPreferredSide() {
        LayoutInfo leadingInfo = this.getLeadingInfo();
        LayoutInfo trailingInfo = this.getTrailingInfo();
        if (leadingInfo != null) {
            if (leadingInfo.isFixed()) {
                return true;
            }

            if (leadingInfo.isAtAnySide()) {
                return false;
            }
        }

        if (trailingInfo != null) {
            if (trailingInfo.isFixed()) {
                return true;
            }

            if (trailingInfo.isAtAnySide()) {
                return false;
            }
        }

        return this.isPreferredByDefault();
    }

    public EdgeInfo withInfo(boolean first, LayoutInfo info) {
        boolean earlyExit = LayoutConstants.EARLY_EXIT;
        // first true writes the leading side and first false writes the trailing side. Without
        // reversal these are sourceInfo and targetInfo; with reversal they swap. The method
        // returns this so calls can be chained.
        if (first) {
            if (reversed) {
                this.targetInfo = info;
                if (!earlyExit) {
                    return this;
                }
            }

            this.sourceInfo = info;
            if (!earlyExit) {
                return this;
            }
        }

        if (reversed) {
            this.sourceInfo = info;
            if (!earlyExit) {
                return this;
            }
        }

        this.targetInfo = info;
        return this;
    }
}

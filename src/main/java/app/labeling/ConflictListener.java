/*
 * Handles a pair of candidates passed to onPair and records their relation on the enclosing valid
 * instance. Only pairs with a kind 2 candidate, which carries a LabelBox base, are handled. The
 * other candidate's kind picks the action: 0 and 3 attach the label to that target's bounds, 2
 * joins the two labels' nodes by a new graph edge, and any other kind is treated as an edge
 * segment.
 */
package app.labeling;

import app.geom.Bounds;
import app.geom.PairAction;
import app.geom.Segment;
import app.graph.Edge;
import app.graph.Node;
import app.layout.LabelBox;
import app.geom.OrientedBox;
import app.util.LayoutMetrics;

class ConflictListener implements PairAction {
    private final LayoutMetrics tracker;
    private final valid outer;

    public ConflictListener(valid outer) {
        this.outer = outer;
        tracker = LayoutMetrics.forGraph(outer.layoutGraph);
    }

    public void onPair(Object first, Object second) {
        boolean quick = sizeCache.mode != 0;
        tracker.reset();

        Candidate a = (Candidate) first;
        Candidate b = (Candidate) second;

        Candidate labelInfo = null;
        Candidate otherInfo = null;

        // When both candidates have kind 2, the first is taken as the label; when neither has, the
        // pair is ignored.
        if (a.kind() == 2) {
            labelInfo = a;
            otherInfo = b;
        } else if (b.kind() == 2) {
            labelInfo = b;
            otherInfo = a;
        }

        if (labelInfo == null) {
            return;
        }

        LabelBox labelShape = labelInfo.getBase();

        if (otherInfo.kind() == 0) {
            // The pair is skipped when the label has no target or shares the other candidate's
            // target.
            if (labelInfo.getTarget() != null && labelInfo.getTarget() != otherInfo.getTarget()) {
                Bounds rect = otherInfo.getBounds();
                // An overlap within 0.001 attaches the label to the node. Otherwise the node is
                // only recorded as a candidate, and only when valid.isEnabled(outer) holds and the
                // label has an owner.
                if (OrientedBox.overlaps(labelShape.getBox(), rect, 0.001D)) {
                    outer.attachLabel(labelShape, (Node) otherInfo.getTarget(), rect);
                    if (!quick) {
                        return;
                    }
                }
                if (!valid.isEnabled(outer) || labelInfo.getOwner() == null) {
                    return;
                }
                valid.attachCandidate(outer, labelShape, labelInfo.getOwner(),
                        (Node) otherInfo.getTarget(), rect);
                if (!quick) {
                    return;
                }
            } else {
                return;
            }
        }

        if (otherInfo.kind() == 3) {
            if (labelInfo.getTarget() != null && labelInfo.getTarget() != otherInfo.getTarget()) {
                outer.attachBounds(labelShape, (Node) otherInfo.getTarget(), otherInfo.getBounds());
                if (!quick) {
                    return;
                }
            } else {
                return;
            }
        }

        if (otherInfo.kind() == 2) {
            LabelBox otherLabel = otherInfo.getBase();
            Node nodeA = (Node) outer.nodeOfBase.get(labelShape);
            Node nodeB = (Node) outer.nodeOfBase.get(otherLabel);

            // Labels whose nodes carry the same group number, as Collector.indexNodes assigns per
            // piece, get no edge. The Integer cast needs an entry for nodeA.
            if (((Integer) outer.groupIndex.get(nodeA)).equals(outer.groupIndex.get(nodeB))) {
                return;
            }

            // The edge is created and connected even when both labels share a target; only the
            // weight adjustment needs the targets to differ.
            Edge e = outer.graph.createEdge(nodeA, nodeB);
            outer.connect(labelShape, otherLabel, e);

            if (otherInfo.getTarget() != labelInfo.getTarget()) {
                double weight = outer.weights.getDouble(e);
                valid.adjustWeight(outer, labelShape, otherLabel, weight);
                if (!quick) {
                    return;
                }
            } else {
                return;
            }
        }

        // A remaining kind is read as an Edge target with a Segment shape. The label is attached
        // when its box crosses the segment within 0.001; otherwise it may be kept as a candidate
        // under the same conditions as for nodes.
        Edge targetStyle = (Edge) otherInfo.getTarget();
        Segment segment = (Segment) otherInfo.getShape();

        if (OrientedBox.intersectsSegment(labelShape.getBox(), segment, 0.001D)) {
            outer.attachSegment(labelShape, targetStyle, segment);
            if (!quick) {
                return;
            }
        }

        if (valid.isEnabled(outer) && otherInfo.getTarget() != labelInfo.getTarget() &&
                labelInfo.getOwner() != null) {
            valid.attachCandidate(outer, labelShape, labelInfo.getOwner(), segment);
        }
    }
}

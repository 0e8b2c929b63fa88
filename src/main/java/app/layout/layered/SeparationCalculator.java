/*
 * Computes the horizontal gap required between two nodes from their grid minimum distance and from
 * two border profiles: route 3 of toNode and route 1 of fromNode. When one node is null, only the
 * present node's own requirements count. When SeparationHelper.isOverlapping reports overlap under
 * the strict flag, the full padded profile comparison in computeOverlapSeparation decides.
 * Otherwise both profiles are moved to absolute coordinates, measured against each other and moved
 * back. onStart and onEnd do nothing.
 */
package app.layout.layered;

import app.layout.LayoutGraph;
import app.layout.NodeInsets;
import app.layout.NodeLayout;
import app.geom.BorderProfile;
import app.graph.Node;

class SeparationCalculator implements SeparationProvider {
    /**
     * Only passed to SeparationHelper.isOverlapping, so it has no effect when either node is null.
     */
    private boolean strict;

    public SeparationCalculator() {
    }

    public boolean isStrict() {
        return strict;
    }


    public void setStrict(boolean value) {

        strict = value;
    }
    /**
     * Calculates the horizontal separation between the two nodes.
     */
    public double computeSeparation(LayoutGraph graph, LayoutHelper helper,
            LayoutData data, Node fromNode, Node toNode) {
        // With a null node the result is the largest of 0 and whatever terms the present node
        // supplies. When both nodes are null the result is 0.
        if(fromNode == null || toNode == null) {
            double maxSeparation = 0;

            if(toNode != null) {
                IncrementalContext toNodeInfo = data.getNodeData(toNode);
                NodeLayout toLayout = graph.getNodeLayout(toNode);

                BorderProfile incomingEdges = toNodeInfo.getRouteAt(3);

                if(toNodeInfo.getGridInfo() != null) {
                    maxSeparation = Math.max(maxSeparation, toNodeInfo
                        .getGridInfo().getMinDistance());
                }

                if(incomingEdges != null) {
                    // Negating the profile minimum turns a value of -12 into a requirement of 12,
                    // while a non-negative minimum adds nothing beyond 0.
                    maxSeparation = Math.max(maxSeparation, -incomingEdges
                        .getMinValue());
                }
            }

            if(fromNode != null) {
                IncrementalContext fromNodeInfo = data.getNodeData(fromNode);
                NodeLayout fromLayout = graph.getNodeLayout(fromNode);

                BorderProfile outgoingEdges = fromNodeInfo
                    .getRouteAt(1);

                if(fromNodeInfo.getGridInfo() != null) {
                    maxSeparation = Math.max(maxSeparation, fromNodeInfo
                        .getGridInfo().getMinDistance());
                }

                if(outgoingEdges != null) {
                    // The requirement here is the profile maximum beyond the node's width. For
                    // example, a maximum of 50 with width 40 contributes 10.
                    maxSeparation = Math.max(maxSeparation, outgoingEdges
                        .getMaxValue() - fromLayout.getWidth());
                }
            }

            return maxSeparation;
        }
        IncrementalContext toNodeInfo = data.getNodeData(toNode);
        NodeLayout toLayout = graph.getNodeLayout(toNode);

        BorderProfile incomingEdges = toNodeInfo
                .getRouteAt(3);

        IncrementalContext fromNodeInfo = data.getNodeData(fromNode);
        NodeLayout fromLayout = graph.getNodeLayout(fromNode);

        BorderProfile outgoingEdges = fromNodeInfo
                .getRouteAt(1);
        // For an overlapping pair, none of the steps below run and the overlap result is returned
        // directly.
        if(true == SeparationHelper.isOverlapping(graph, data, fromNode,
                toNode, strict)) {
            // Compare the detailed border profiles of both nodes
            return computeOverlapSeparation(fromNode, toNode, graph, data);
        }

        double maxSeparation = 0;
        // Grid info is not consulted once both nodes are given. Without toNode's profile, only
        // fromNode's overhang at the end counts.
        if(incomingEdges != null) {
            double y = toLayout.getY();
            double x = toLayout.getX();
            maxSeparation = Math.max(maxSeparation, -incomingEdges
                .getMinValue());

            // When fromNode has no profile, only toNode's negated minimum is returned and no
            // shifting happens.
            if(outgoingEdges == null) return maxSeparation;

            // The incoming profile is moved into absolute coordinates in place: its range by the
            // node's y and its values by its x.
            incomingEdges.moveRange(y);
            incomingEdges.moveValues(x);

            // Despite their names, y now holds fromNode's x and x holds its y. The moves therefore
            // shift the range by y and the values by x, as was done for toNode.
            y = fromLayout.getX();
            x = fromLayout.getY();
            maxSeparation = Math.max(maxSeparation, outgoingEdges
                .getMaxValue()
                - fromLayout.getWidth());

            outgoingEdges.moveRange(x);
            outgoingEdges.moveValues(y);

            // A result of Double.MAX_VALUE is ignored, which leaves only the two overhang terms.
            double separation = outgoingEdges.getDistanceTo(incomingEdges);
            if(separation != Double.MAX_VALUE)
                maxSeparation = Math.max(maxSeparation,
                    toLayout.getX()
                            - (fromLayout.getX() + fromLayout
                                .getWidth()) - separation);
            y = fromLayout.getX();
            x = fromLayout.getY();
            // These calls reverse the earlier moves on the same profile objects, values first and
            // then range, so both profiles return to their pre-call offsets.
            outgoingEdges.moveValues(-y);
            outgoingEdges.moveRange(-x);

            incomingEdges.moveValues(-toLayout.getX());
            incomingEdges.moveRange(-toLayout.getY());

            // Outside debug mode the result is returned here. In debug mode execution falls
            // through to the fromNode overhang check below.
            if(!LayeredLayouter.DEBUG) return maxSeparation;
        }
        if(outgoingEdges != null) {
            maxSeparation = Math.max(maxSeparation, outgoingEdges
                .getMaxValue()
                - fromLayout.getWidth());
        }
        return maxSeparation;
    }

    public void onStart(LayoutGraph graph, Layers layers, LayoutData data) {

    }

    public void onEnd(LayoutGraph graph, Layers layers, LayoutData data) {

    }

    private double computeOverlapSeparation(Node fromNode, Node toNode,
            LayoutGraph arcContent, LayoutData arcStyle) {

        boolean debug = LayeredLayouter.DEBUG;
        NodeLayout fromLayout = arcContent.getNodeLayout(fromNode);
        NodeLayout toLayout = arcContent.getNodeLayout(toNode);

        IncrementalContext fromWrapper = arcStyle.getNodeData(fromNode);
        IncrementalContext toWrapper = arcStyle.getNodeData(toNode);
        BorderProfile inRoute = toWrapper.getRouteAt(3);
        BorderProfile inEdges;
        if(inRoute == null) {
            // Without a route profile, toNode is represented by a flat profile over its vertical
            // extent, valued at its left x.
            inEdges = new BorderProfile(toLayout.getY(), toLayout
                .getY()
                + toLayout.getHeight(), toLayout.getX());

            if(debug) {
                inEdges = inRoute.createCopy(false, false);
                inEdges.moveRange(toLayout.getY());
                inEdges.moveValues(toLayout.getX());
            }
        }
        else {
            // The copy is moved to absolute coordinates: range by the node's y, values by its x.
            inEdges = inRoute.createCopy(false, false);
            inEdges.moveRange(toLayout.getY());
            inEdges.moveValues(toLayout.getX());
        }
        BorderProfile outRoute = fromWrapper
            .getRouteAt(1);
        BorderProfile outEdges;

        if(outRoute == null) {
            // fromNode's flat fallback is valued at its right edge, x plus width, over its
            // vertical extent.
            outEdges = new BorderProfile(fromLayout.getY(), fromLayout
                .getY()
                + fromLayout.getHeight(), fromLayout.getX()
                + fromLayout.getWidth());

            if(debug) {
                outEdges = outRoute.createCopy(false, false);
                outEdges.moveRange(fromLayout.getY());
                outEdges.moveValues(fromLayout.getX());
            }
        }
        else {
            // Unlike the fallback, the copied profile's values are moved by fromNode's x alone,
            // not x plus width.
            outEdges = outRoute.createCopy(false, false);
            outEdges.moveRange(fromLayout.getY());
            outEdges.moveValues(fromLayout.getX());
        }

        NodeInsets insets = getMetrics(toWrapper);
        double preX = toLayout.getX()
                - insets.left;

        // Pads toNode with its insets. For example, y 20, height 30, top inset 2, bottom inset 3,
        // left inset 5 and x 100 give the range 18 to 53 with value 95.
        inEdges.setMinValue(toLayout.getY() - insets.top, toLayout
            .getY()
            + toLayout.getHeight()
            + insets.bottom, preX);

        NodeInsets info = getMetrics(fromWrapper);
        double preX_F = fromLayout.getX()
                + fromLayout.getWidth() + info.right;

        // Pads fromNode in the same way on the other side, with value x plus width plus the right
        // inset.
        outEdges.setMaxValue(fromLayout.getY() - info.top, fromLayout
            .getY()
            + fromLayout.getHeight()
            + info.bottom, preX_F);

        // top and bottom span both padded profiles. The four extensions below fill in whatever
        // part of this span lies above or below each node's unpadded bounds.
        double top = Math.min(outEdges.getRangeStart(), inEdges.getRangeStart());
        double bottom = Math.max(outEdges.getRangeEnd(), inEdges.getRangeEnd());
        // toNode's extensions are valued at its horizontal center plus
        // SeparationHelper.getEdgeOffset. The first boolean is true above the node and false below
        // it, and the last boolean is true for toNode and false for fromNode.
        double inX = toLayout.getX() + toLayout.getWidth() / 2.0;
        if(toLayout.getY() > top) {
            double hintX = SeparationHelper.getEdgeOffset(toNode, arcContent,
                true, arcStyle, true)
                    + inX;

            inEdges.setMinValue(top, toLayout.getY(), hintX);
        }

        if(bottom > toLayout.getY() + toLayout.getHeight()) {
            double hintX = SeparationHelper.getEdgeOffset(toNode, arcContent,
                false, arcStyle, true)
                    + inX;

            inEdges.setMinValue(toLayout.getY() + toLayout.getHeight(), bottom,
                hintX);
        }

        double outX = fromLayout.getX() + fromLayout.getWidth() / 2.0;
        if(bottom > fromLayout.getY() + fromLayout.getHeight()) {
            double hintX = SeparationHelper.getEdgeOffset(fromNode, arcContent,
                false, arcStyle, false)
                    + outX;

            outEdges.setMaxValue(fromLayout.getY() + fromLayout.getHeight(), bottom,
                hintX);
        }

        if(top < fromLayout.getY()) {
            double hintX = SeparationHelper.getEdgeOffset(fromNode, arcContent,
                true, arcStyle, false)
                    + outX;

            outEdges.setMaxValue(top, fromLayout.getY(), hintX);
        }

        double separation = outEdges.getDistanceTo(inEdges);

        // This uses the same gap-minus-distance formula as the non-overlapping path, but the
        // result is not clamped at 0.
        if(separation != Double.MAX_VALUE)
            return toLayout.getX()
                    - (fromLayout.getX() + fromLayout
                        .getWidth()) - separation;

        // When no distance can be measured the result is -Double.MAX_VALUE, whereas the
        // non-overlapping path never returns below 0.
        return -Double.MAX_VALUE;

    }

    private static NodeInsets getMetrics(IncrementalContext wrapper) {

        // The context is cast to RoutableItem, so a context of any other type fails with
        // ClassCastException.
        return ((RoutableItem) wrapper).getInsets();
    }

}

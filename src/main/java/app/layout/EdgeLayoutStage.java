/*
 * Wraps a core layouter so that label boxes keep their position relative to nodes across a layout
 * run. Before delegating, computeEdgeBends records each label's current box, offset from the
 * center of the edge's source node or of the owning node, in temporary maps registered on the
 * graph under the label layout keys. After the core layout has moved the nodes, applyBends turns
 * those offsets back into placements through each label's own strategy. clearTempData then removes
 * only the maps this stage created. The flags are read during each run and decide which of these
 * phases do any work.
 */
package app.layout;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

import java.util.ArrayList;
import app.geom.OrientedBox;

public class EdgeLayoutStage
    implements LayoutAlgorithm
{
    private DataMap nodeMap;
    /**
     * Node map created by computeEdgeBends for node labels; it is non-null only until
     * clearTempData disposes it, and that is how clearTempData knows this stage owns it.
     */
    private NodeBoolMap nodeBends;
    /**
     * Turns on recording of node label boxes in computeEdgeBends.
     */
    private boolean applyLabels = false;
    /**
     * Turns on recording of edge label boxes in computeEdgeBends.
     */
    private boolean routeEdges = true;
    /**
     * Turns on re-placement of node labels in applyBends.
     */
    private boolean updateNodes = false;
    /**
     * When true, applyNodeBend adds the node center back onto the stored offset before placing the
     * label.
     */
    private boolean relayoutPorts = true;
    /**
     * Turns on re-placement of edge labels in applyBends.
     */
    private boolean updateEdges = true;
    /**
     * When true, applyEdgeBend adds the source node center back onto the stored offset.
     */
    private boolean centerBends = true;
    private boolean flipNodes = false;
    private boolean flipEdges = true;
    private boolean bendsEnabled = true;
    private DataMap portMap;
    /**
     * Edge map created by computeEdgeBends for edge labels, owned and disposed in the same way as
     * nodeBends.
     */
    private CostMap edgeBends;
    private Layouter layouter;

    public void setCoreLayouter(Layouter layouter)
    {
        this.layouter = layouter;
    }

    public Layouter getCoreLayouter()
    {
        return layouter;
    }

    /**
     * Returns without changing the graph when no core layouter is set. applyBends runs even when
     * nothing was recorded here, because it also uses maps that a caller registered under the same
     * keys.
     */
    public void doLayout(LayoutGraph graph)
    {
        if(layouter == null)
            return;
        if(getRouteEdges() || getApplyLabels())
            computeEdgeBends(graph);
        layouter.doLayout(graph);
        applyBends(graph);
        clearTempData(graph);
    }

    public boolean getBendsEnabled()
    {
        return bendsEnabled;
    }

    public void setBendsEnabled(boolean flag)
    {
        bendsEnabled = flag;
    }

    public boolean getFlipNodes()
    {
        return flipNodes;
    }

    public void setFlipNodes(boolean flag)
    {
        flipNodes = flag;
    }

    public boolean getFlipEdges()
    {
        return flipEdges;
    }

    public void setFlipEdges(boolean flag)
    {
        flipEdges = flag;
    }

    /**
     * Without a core layouter nothing can be laid out; otherwise the core layouter alone decides.
     */
    public boolean canLayout(LayoutGraph graph)
    {
        return layouter == null ? false : layouter.canLayout(graph);
    }

    private boolean hasPortMap()
    {
        return portMap != null;
    }

    /**
     * Reads the stop flag once at the start, so a stop requested later in this method is not seen
     * here.
     */
    private void computeEdgeBends(LayoutGraph graph)
    {
        boolean stop = LayoutGraph.stopRequested;
        DataMap theLabelMap = graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
        DataMap ignoreLabels = graph.getDataMap(LabelLayoutKeys.IGNORE_LABEL_KEY);
        // Edge boxes are recorded only when no map is registered under the key yet. A
        // caller-supplied map takes precedence and is left untouched.
        if(theLabelMap == null && getRouteEdges())
        {
            edgeBends = graph.createEdgeMap();
            graph.addDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY, edgeBends);
            EdgeCursor ec2 = graph.edges();
            while(ec2.ok())
            {
                Edge edge = ec2.current();
                NodeLayout sourceLayout = graph.getNodeLayout(edge.source());
                NodeLayout targetLayout = graph.getNodeLayout(edge.target());
                PointSequence edgePath = graph.getEdgeLayout(edge);
                EdgeDescriptor edgeDescs[] = graph.getEdgePorts(edge);
                ArrayList bends = new ArrayList(edgeDescs.length);
                int k = 0;
                // Ignored labels get no entry, so the stored array can be shorter than the label
                // array; applyBends walks both arrays with the same skip rule to keep them
                // aligned.
                do
                {
                    if(k >= edgeDescs.length || stop)
                        break;
                    if(ignoreLabels == null || !ignoreLabels.getBool(edgeDescs[k]))
                    {
                        OrientedBox theOffset = edgeDescs[k].getOwner().createLabelLayout(edgeDescs[k].getLabelPosition().getSize(), edgePath, sourceLayout, targetLayout, edgeDescs[k].getUserData());
                        // Points the box straight up. The point read beforehand is set again
                        // afterwards so that the box stays at the same place.
                        if(flipEdges)
                        {
                            Point center = theOffset.getPoint();
                            theOffset.setDirection(0.0D, -1D);
                            theOffset.setPoint(center);
                        }
                        // stored relative to the center of the source node
                        theOffset = theOffset.translate(-(sourceLayout.getX() + sourceLayout.getWidth() * 0.5D), -(sourceLayout.getY() + sourceLayout.getHeight() * 0.5D));
                        // Example: a source node at (10,20) sized 40 by 30 has its center at
                        // (30,35), so a box at (50,35) is stored at (20,0). The label's port side
                        // is kept with it.
                        bends.add(new EdgeBend(theOffset, edgeDescs[k].getPortSide()));
                    }
                    k++;
                } while(!stop);
                // On a stop, the partly filled array is still stored for the current edge before
                // the loop ends.
                edgeBends.set(edge, bends.toArray(new EdgeBend[bends.size()]));
                ec2.next();
                if(stop)
                    break;
            }
        }
        // The node phase is gated on its own key and flag, independently of the edge phase above.
        theLabelMap = graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
        if(theLabelMap == null && getApplyLabels())
        {
            nodeBends = graph.createNodeMap();
            graph.addDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY, nodeBends);
            NodeCursor nc = graph.nodes();
            do
            {
                if(!nc.ok())
                    break;
                Node node = nc.current();
                NodeLayout nodeLayout = graph.getNodeLayout(node);
                Layoutable labels[] = graph.getNodePorts(node);
                ArrayList bends = new ArrayList(labels.length);
                for(int k = 0; k < labels.length; k++)
                {
                    if(ignoreLabels == null || !ignoreLabels.getBool(labels[k]))
                    {
                        OrientedBox theOffset = labels[k].createLayout().place(labels[k].getLabelPosition().getSize(), nodeLayout, labels[k].getUserData());
                        if(flipNodes)
                        {
                            Point centerx = theOffset.getPoint();
                            theOffset.setDirection(0.0D, -1D);
                            theOffset.setPoint(centerx);
                        }
                        // stored relative to the center of the node
                        theOffset = theOffset.translate(-(nodeLayout.getX() + nodeLayout.getWidth() * 0.5D), -(nodeLayout.getY() + nodeLayout.getHeight() * 0.5D));
                        // Node entries carry no port side.
                        bends.add(new EdgeBend(theOffset));
                    }
                    if(stop)
                        break;
                }

                nodeBends.set(node, bends.toArray(new EdgeBend[bends.size()]));
                nc.next();
            } while(!stop);
        }
    }

    /**
     * Only maps this stage created are unregistered and disposed. Resetting the fields to null
     * lets the next doLayout create fresh maps.
     */
    private void clearTempData(LayoutGraph graph)
    {
        if(edgeBends != null)
        {
            graph.removeDataProvider(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
            graph.disposeEdgeMap(edgeBends);
            edgeBends = null;
        }
        if(nodeBends != null)
        {
            graph.removeDataProvider(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
            graph.disposeNodeMap(nodeBends);
            nodeBends = null;
        }
    }

    /**
     * Reads the maps back from the graph, so stored boxes are applied whether this stage recorded
     * them or a caller supplied them.
     */
    private void applyBends(LayoutGraph graph)
    {
        boolean stop = LayoutGraph.stopRequested;
        DataMap theEdgeBends = graph.getDataMap(LabelLayoutKeys.EDGE_LABEL_LAYOUT_KEY);
        DataMap theNodeBends = graph.getDataMap(LabelLayoutKeys.NODE_LABEL_LAYOUT_KEY);
        DataMap ignoreLabels = graph.getDataMap(LabelLayoutKeys.IGNORE_LABEL_KEY);
        // Nothing happens when neither map exists or when both update flags are off.
        if(theEdgeBends == null && theNodeBends == null || !updateEdges && !updateNodes)
            return;
        NodeCursor nc = graph.nodes();
        do
        {
            if(!nc.ok())
                break;
            Node node = nc.current();
            boolean gotCorrectBend = false;
            EdgeBend oneEdgeBend[] = null;
            if(theNodeBends != null && updateNodes)
            {
                oneEdgeBend = (EdgeBend[])theNodeBends.get(node);
                gotCorrectBend = true;
            }
            if(gotCorrectBend)
            {
                Layoutable nodeLabels[] = graph.getNodePorts(node);
                if(oneEdgeBend != null && nodeLabels != null)
                    if(ignoreLabels == null)
                    {
                        // Without an ignore map, the stored boxes are applied only when their
                        // count still equals the node's current label count. Otherwise this node's
                        // labels are left as the core layout placed them.
                        if(oneEdgeBend.length == nodeLabels.length)
                        {
                            for(int k = 0; k < nodeLabels.length; k++)
                            {
                                applyNodeBend(graph, node, nodeLabels[k], oneEdgeBend[k]);
                                if(stop)
                                    break;
                            }

                            gotCorrectBend = true;
                        }
                    } else
                    {
                        // n advances only over labels that are not ignored. For example, labels
                        // [a, b (ignored), c] with stored [A, C] pair a with A and c with C.
                        int n = 0;
                        for(int k = 0; k < nodeLabels.length; k++)
                        {
                            boolean ignore = ignoreLabels.getBool(nodeLabels[k]);
                            if(stop)
                                break;
                            if(!ignore)
                                applyNodeBend(graph, node, nodeLabels[k], oneEdgeBend[n++]);
                            if(stop)
                                break;
                        }

                        gotCorrectBend = true;
                    }
            } else
            {
                gotCorrectBend = true;
            }
            if(gotCorrectBend && theEdgeBends != null && updateEdges)
            {
                // Edges are reached through the out-edges of each node, so every edge is handled
                // once, from its source node.
                Edge edge = node.firstOutEdge();
                while(edge != null) 
                {
                    EdgeBend allEdgeBends[] = (EdgeBend[])theEdgeBends.get(edge);
                    EdgeDescriptor edgeDescs[] = graph.getEdgePorts(edge);
                    // A stop at this point leaves the whole method, not only the edge loop.
                    if(stop)
                        return;
                    if(allEdgeBends != null && edgeDescs != null)
                        if(ignoreLabels == null)
                        {
                            // The same count check as for node labels; on a mismatch this edge's
                            // labels are skipped.
                            if(allEdgeBends.length == edgeDescs.length)
                            {
                                for(int k = 0; k < edgeDescs.length; k++)
                                {
                                    applyEdgeBend(graph, edge, edgeDescs[k], allEdgeBends[k]);
                                    if(stop)
                                        break;
                                }

                            }
                        } else
                        {
                            // bendIndex counts only labels that are not ignored, matching the
                            // entries skipped when the boxes were recorded.
                            int bendIndex = 0;
                            for(int k = 0; k < edgeDescs.length; k++)
                            {
                                boolean ignore = ignoreLabels.getBool(edgeDescs[k]);
                                if(stop)
                                    break;
                                if(!ignore)
                                    applyEdgeBend(graph, edge, edgeDescs[k], allEdgeBends[bendIndex++]);
                                if(stop)
                                    break;
                            }

                        }
                    edge = edge.nextOutEdge();
                    if(stop)
                        break;
                }
            }
            nc.next();
        } while(!stop);
    }

    private void applyEdgeBend(LayoutGraph graph, Edge edge, EdgeDescriptor edgeDesc, EdgeBend pEdgeBend)
    {
        Strategy bs = edgeDesc.getOwner();
        OrientedBox theOffset = pEdgeBend.getBox();
        // When bends are enabled, the stored box is first passed through
        // OutputRestriction.restrict.
        if(getBendsEnabled())
            OutputRestriction.restrict(theOffset);
        PointSequence edgePath = graph.getEdgeLayout(edge);
        NodeLayout sourceLayout = graph.getNodeLayout(edge.source());
        NodeLayout targetLayout = graph.getNodeLayout(edge.target());
        // Adding the source center after the core layout undoes the offset taken in
        // computeEdgeBends, using the node's new position. With centerBends false, the relative
        // box is used as it stands.
        if(getCenterBends())
            theOffset = theOffset.translate(sourceLayout.getX() + sourceLayout.getWidth() * 0.5D, sourceLayout.getY() + sourceLayout.getHeight() * 0.5D);
        // The strategy derives a placement key from the box and then rebuilds the box from that
        // key. The label therefore ends up at a position the strategy can express, and the key is
        // stored as the label's user data.
        Object key = bs.computePlacement(theOffset, edgePath, sourceLayout, targetLayout);
        theOffset = bs.createLabelLayout(theOffset.getSize(), edgePath, sourceLayout, targetLayout, key);
        edgeDesc.setUserData(key);
        edgeDesc.getLabelPosition().copyFrom(theOffset);
    }

    /**
     * Works like applyEdgeBend but relative to the owning node's center, with relayoutPorts
     * deciding whether that center is added back.
     */
    private void applyNodeBend(LayoutGraph graph, Node node, Layoutable layoutable, EdgeBend pEdgeBend)
    {
        LayoutResult layouter = layoutable.createLayout();
        NodeLayout nodeLayout = graph.getNodeLayout(node);
        OrientedBox nodeOffset = pEdgeBend.getBox();
        if(getRelayoutPorts())
            nodeOffset = nodeOffset.translate(nodeLayout.getX() + nodeLayout.getWidth() * 0.5D, nodeLayout.getY() + nodeLayout.getHeight() * 0.5D);
        Object key = layouter.createNodeKey(nodeOffset, nodeLayout);
        nodeOffset = layouter.place(nodeOffset.getSize(), nodeLayout, key);
        layoutable.setUserData(key);
        layoutable.getLabelPosition().copyFrom(nodeOffset);
    }

    public boolean getUpdateEdges()
    {
        return updateEdges;
    }

    /**
     * Setting this to false makes applyBends skip edge labels.
     */
    public void setUpdateEdges(boolean flag)
    {
        updateEdges = flag;
    }

    public boolean getCenterBends()
    {
        return centerBends;
    }

    public void setCenterBends(boolean flag)
    {
        centerBends = flag;
    }

    public boolean getUpdateNodes()
    {
        return updateNodes;
    }

    /**
     * Setting this to true makes applyBends re-place node labels.
     */
    public void setUpdateNodes(boolean flag)
    {
        updateNodes = flag;
    }

    public boolean getRelayoutPorts()
    {
        return relayoutPorts;
    }

    public void setRelayoutPorts(boolean flag)
    {
        relayoutPorts = flag;
    }

    public boolean getApplyLabels()
    {
        return applyLabels;
    }

    public void setApplyLabels(boolean newRouteEdgeLabels)
    {
        applyLabels = newRouteEdgeLabels;
    }

    public boolean getRouteEdges()
    {
        return routeEdges;
    }

    public void setRouteEdges(boolean newRouteNodeLabels)
    {
        routeEdges = newRouteNodeLabels;
    }
}

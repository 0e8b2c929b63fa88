package graph.support;

import app.geom.Point;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.NodeCursor2;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.PointList;
import app.layout.LayoutGraph;

/** Replaces edges that span more than one layer by chains of dummy nodes
  * and later restores the original edges from these chains.
  */
class ConstraintLayerPlanner implements LongEdgeHandler
{
    public ConstraintLayerPlanner()
    {
    }

    /**
     * Replaces every edge of the graph that spans more than one layer
     * by a chain of dummy nodes.
     */
    public void processNodeEdges(LayoutGraph layoutData, NodeBoolMap nodeLayer, NodeBoolMap dummyMap)
    {
        NodeCursor2 nodes = new app.graph.EdgeList(layoutData.edges()).firstCell();
        while (nodes!=null)
        {
            createDummyChain(layoutData, (Edge) nodes.getInfo(), nodeLayer, dummyMap);
            nodes=nodes.next();
        }
    }


    /**
     * Replaces the given edge by a chain of dummy nodes, one for each layer
     * between its source and its target, and returns the last dummy node.
     * Returns null if the edge spans at most one layer.
     */
    public Node createDummyChain(
            LayoutGraph layoutData,
            Edge edge,
            NodeBoolMap nodeLayer,
            NodeBoolMap dummyMap)
    {
        Node source = edge.source();
        Node target = edge.target();

        // deltaL is the layer distance. For source layer 2 and target layer 5 it is 3, and the
        // loop below creates two dummies, on layers 3 and 4.
        int deltaL = nodeLayer.getInt(target) - nodeLayer.getInt(source);
        // Edges within one layer, to the next layer, or to an earlier layer (negative distance)
        // are kept, and null is returned.
        if (deltaL <= 1) return null;

        NodeBoolMap visited = NodeTypes.getTypeMap((DataHolder) layoutData);

        Node newNode = null;
        Node oldNode = source;
        while (deltaL>1)
        {
            newNode = layoutData.createNode();
            visited.set(newNode, NodeTypes.DUMMY);
            layoutData.setSize(newNode, 1.0, 1.0);
            layoutData.setLocation(newNode, Point.ORIGIN);
            Edge newEdge = layoutData.createEdge(oldNode, newNode);
            // Only the first chain edge takes over the source point of the original edge; the last
            // chain edge takes its target point.
            if (oldNode == source)
            {
                layoutData.setSourcePoint(newEdge, layoutData.getSourcePoint(edge));
            }
            // Each dummy lies one layer below its predecessor, so the chain fills every layer
            // strictly between source and target.
            nodeLayer.setInt(newNode, nodeLayer.getInt(oldNode) + 1);
            // dummyMap links every dummy to the edge it replaces; propagateConstraints uses this
            // to find chains.
            dummyMap.set(newNode, edge);
            oldNode = newNode;
            --deltaL;
        }

        Edge lastEdge = layoutData.createEdge(oldNode, target);
        layoutData.setTargetPoint(lastEdge, layoutData.getTargetPoint(edge));

        // The edge is removed only after its source and target points have been copied to the
        // chain.
        layoutData.removeEdge(edge);

        return newNode;
    }


    /**
     * Restores the edges that were replaced by dummy chains: every original
     * edge is reinserted and gets the path of its chain, then all dummy
     * nodes are removed.
     */
    public void propagateConstraints(LayoutGraph layoutData, NodeBoolMap nodeLayer, NodeBoolMap dummyMap)
    {
        Edge undEdge;
        Node source;
        Node actual;
        NodeCursor nc;
        nc = layoutData.nodes();
        for (; nc.ok();nc.next())
        {
            actual = nc.node();
            undEdge = (Edge) dummyMap.get(actual);
            if (undEdge != null)
            {
                // Only the first dummy of a chain reached by the cursor rebuilds it. After
                // reInsertEdge the edge is contained again, so later dummies of the same chain are
                // skipped.
                if (!layoutData.contains(undEdge))
                {
                    // walk back to the first dummy node of the chain
                    source = actual;
                    // Relies on each dummy having exactly one incoming edge; the walk stops at the
                    // first non-dummy node, the original source.
                    Node predecessor = source.firstInEdge().source();
                    while (dummyMap.get(predecessor) != null)
                    {
                        source = predecessor;
                        predecessor = source.firstInEdge().source();
                    }
                    layoutData.reInsertEdge(undEdge);

                    // source is now the first dummy, so this edge starts at the original source
                    // node.
                    Edge reEdge = source.firstInEdge();
                    final PointList pl = new PointList();
                    Point first;
                    // The inner points of the chain, each once: for each chain edge its bends and
                    // then the point of the dummy it ends at. The final edge to the real target
                    // adds only its bends, after the loop.
                    while (dummyMap.get(reEdge.target()) != null)
                    {
                        pl.addAll(layoutData.getPointList(reEdge));
                        first = layoutData.getTargetPointAbs(reEdge);
                        pl.add(first);
                        reEdge = reEdge.target().firstOutEdge();
                    }
                    pl.addAll(layoutData.getPointList(reEdge));

                    layoutData.setPoints(undEdge, pl);
                }
            }
        }

        // Dummies are removed in a second pass so the chain walks above can still follow their
        // edges.
        for (nc = layoutData.nodes(); nc.ok(); nc.next())
        {
            if (dummyMap.get(nc.node()) != null)
            {
                layoutData.removeNode(nc.node());
            }
        }
    }
}

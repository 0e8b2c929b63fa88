/*
 * Lays out a graph in stages when its orthogonal edge router uses routing type 0 and the graph is
 * large enough; otherwise the core layouter runs alone. doLayout picks a region size by trying
 * several partitions made by partitionNodes and scoring the grid rectangles that computeRegions
 * and buildGridRegions derive. It then hides all but the inter-region edges and their end nodes,
 * and lays these out once next to temporary nodes sized to the rectangles. Finally it switches the
 * router to routing type 2 and runs the core layouter per region, with collectEdgesInBounds and
 * unrouteEdges sharing allNodes and two lists.
 */
package layout.orthogonal;

import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.AbstractLayouter;
import app.layout.LayoutAlgorithm;
import app.layout.GraphBounds;
import app.layout.NodeLayout;
import app.util.LayoutMetrics;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.graph.PointCursor;
import app.geom.Point;
import app.util.EdgeTrial;
import app.util.Comparisons;
import app.util.GraphFactory;
import app.util.IntegerUtil;
import app.algo.SequenceSearch;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A layout algorithm that partitions the nodes into regions, lays out a
 * meta graph made of the region rectangles with coreLayouter and then runs
 * coreLayouter on each region in turn.
 * <p>
 * coreLayouter must contain an OrthogonalEdgeRouter.  If that router's
 * routing type is not 0, or the graph is smaller than the limit, the
 * graph is laid out by coreLayouter alone.
 */

public class OrthogonalLayouter2 extends AbstractLayouter
{
    private static final boolean DEBUG = false;

    /**
     * Threshold in nodes plus edges below which isRoutable sends the graph to the core layouter
     * alone; doLayout also derives the first partition size from it, so the default of 1000 makes
     * the first trial use ranges of up to 200 nodes.
     */
    private int limit = 1000;

    /** The nodes of the graph while the regions are laid out, hidden or not. */
    private Node[] allNodes;


    /**
     * The given layouter is stored as core layouter; doLayout later requires an
     * OrthogonalEdgeRouter along its chain of core layouters and throws IllegalStateException
     * otherwise.
     */
    public OrthogonalLayouter2(Layouter coreLayouter)
    {
        setCoreLayouter(coreLayouter);
    }

    /**
     * Delegates entirely, so this class accepts exactly the graphs the core layouter accepts.
     */
    public boolean canLayout(LayoutGraph graph)
    {
        return getCoreLayouter().canLayout(graph);
    }

    /**
     * No range check here: the value feeds both isRoutable and the starting partition size, which
     * doLayout clamps to at least 1.
     */
    public void setLimit(int lim)
    {
        limit = lim;
    }

    public int getLimit()
    {
        return limit;
    }

    public void doLayout(LayoutGraph graph)
    {
        // The router is looked up before any change to the graph, so a missing router fails
        // without side effects.
        OrthogonalEdgeRouter router = findEdgeRouter();
        if (router == null)
        {
            throw new IllegalStateException("No OrthogonalEdgeRouter in coreLayouter");
        }

        if (!isRoutable(graph, router))
        {
            // Do normal layout
            getCoreLayouter().doLayout(graph);
            return;
        }

        // Partition nodes into regions
        NodeBoolMap inRegion = graph.createNodeMap();
        int fewestRegions = Integer.MAX_VALUE;
        // Trial sizes start at a quarter of the limit, capped at 200 and at least 1, and double
        // while at most 2000 or the start if larger; with limit 1000 the trials are 200, 400, 800
        // and 1600. The loop variable named limit shadows the field.
        int start = Math.max(1, Math.min(getLimit()/4, 200));
        int bestLimit = start;
        LayoutMetrics metrics = LayoutMetrics.forGraph(graph);
        int numRegions;
        Set regions;
        partition:
        {
            for (int limit = start; limit <= Math.max(start, 2000);
                    limit = (int) (limit * 2.0))
            {
                metrics.reset();
                int count = partitionNodes(graph, inRegion, limit);
                // Average nodes per region for this trial, by integer division; 1000 nodes in 8
                // regions give 125.
                int avg = graph.nodeCount() / count;
                Set candidate = computeRegions(graph, inRegion);
                if ((OrthogonalEdgeRouter.controlFlag) != 0)
                {
                    numRegions = limit;
                    regions = candidate;
                    break partition;
                }
                // A trial wins only if its grid produced rectangles, it has fewer of them than the
                // best so far, and its average region population is also below that count; ties
                // keep the earlier, smaller size.
                if ((candidate != null) && (candidate.size() < fewestRegions) &&
                    (avg < fewestRegions))
                {
                    fewestRegions = candidate.size();
                    bestLimit = limit;
                }
            }
            // The trials overwrote inRegion, so the winning size is partitioned again; numRegions
            // is how many region numbers were handed out, 0 to numRegions-1, which the per-region
            // loop walks.
            numRegions = partitionNodes(graph, inRegion, bestLimit);
            regions = computeRegions(graph, inRegion);
        }

        // Collect the edges between regions and mark their end nodes.
        NodeBoolMap routed = graph.createNodeMap();
        // cf flags each edge whose end nodes carry different region numbers; it is the filter for
        // hiding edges below and, converted by IntegerUtil.toDataMap, the data later registered
        // under the router's data key.
        CostMap cf = graph.createEdgeMap();
        EdgeList interRegionEdges = new EdgeList();
        new NodeList();
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            if (inRegion.getInt(e.source()) != inRegion.getInt(e.target()))
            {
                cf.setBool(e, true);
                interRegionEdges.add(e);
                routed.setBool(e.source(), true);
                routed.setBool(e.target(), true);
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }

        // Hide the edges inside regions and the nodes not touching inter-region edges.
        EdgeTrial et1 = new EdgeTrial(graph);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
        {
            if (!cf.getBool(ec.edge()))
            {
                et1.removeEdge(ec.edge());
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        EdgeTrial et2 = new EdgeTrial(graph);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            if (!routed.getBool(nc.node()))
            {
                et2.hide(nc.node());
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }

        // Add one meta node per region rectangle.
        List subgraphNodes = null;
        metaLayout:
        {
            if (regions != null)
            {
                subgraphNodes = new ArrayList(regions.size());
                for (Iterator i = regions.iterator(); i.hasNext(); )
                {
                    Rectangle2D rect = (Rectangle2D) i.next();
                    Node n = graph.createNode();
                    subgraphNodes.add(n);
                    graph.setSize(n, rect.getWidth(), rect.getHeight());
                    graph.setLocation(n, rect.getX(), rect.getY());
                    if ((OrthogonalEdgeRouter.controlFlag) != 0)
                    {
                        break metaLayout;
                    }
                }
            }

            // Layout the meta graph
            getCoreLayouter().doLayout(graph);
        }

        // Remove the meta nodes again and restore the hidden elements.
        unhide:
        {
            // The temporary nodes are removed before et2 and et1 restore the hidden elements, so
            // afterwards the graph holds only its own nodes and edges.
            if (subgraphNodes != null)
            {
                for (Iterator it = subgraphNodes.iterator(); it.hasNext(); )
                {
                    graph.removeNode((Node) it.next());
                    if ((OrthogonalEdgeRouter.controlFlag) != 0)
                    {
                        break unhide;
                    }
                }
            }
            et2.unhideAll();
            et1.unhideAll();
        }

        // Switch the edge router's routing type and register the
        // inter-region edge map under its data key.
        byte type = router.getMode();
        Object key = router.getDataKey();
        DataMap old = graph.getDataMap(key);
        router.setMode((byte) 2);
        graph.addDataProvider(key, IntegerUtil.toDataMap(cf));
        // regionPass stays true for every core layout run in the loop below and is cleared with
        // the mode restore.
        router.regionPass = true;

        // Lay out each region in turn
        SequenceSearch search = new SequenceSearch(graph, inRegion);
        // Taken before prepare, so the array holds every node the graph has at this point, which
        // lets collectEdgesInBounds reach and reinsert hidden nodes by their layout.
        allNodes = graph.getNodeArray();
        search.prepare();
        // Both lists are reused for every region: collectEdgesInBounds clears and refills them,
        // and unrouteEdges empties them after the layout run.
        NodeList lockedNodes = new NodeList();
        EdgeList oedges = new EdgeList();
        regionLayout:
        {
            for (int i = 0; i < numRegions; i++)
            {
                // Region numbers run from 0 to numRegions-1, matching the ints partitionNodes
                // wrote into inRegion.
                Integer region = new Integer(i);
                search.select(region);

                collectEdgesInBounds(oedges, lockedNodes, interRegionEdges, graph);
                getCoreLayouter().doLayout(graph);
                unrouteEdges(oedges, lockedNodes, graph);
                search.deselect(region);
                if ((OrthogonalEdgeRouter.controlFlag) != 0)
                {
                    break regionLayout;
                }
            }
            search.finish();
        }

        // A provider that was under the key before is put back; otherwise the key is removed so
        // the inter-region map does not outlive this call.
        if (old != null)
        {
            graph.addDataProvider(key, old);
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                graph.removeDataProvider(key);
            }
        }
        else
        {
            graph.removeDataProvider(key);
        }
        // Restore state
        router.setMode(type);
        router.regionPass = false;
        // These three maps were created from the graph in doLayout and are released once no layout
        // run reads them.
        graph.disposeEdgeMap(cf);
        graph.disposeNodeMap(routed);
        graph.disposeNodeMap(inRegion);
    }

    /**
     * Walks the chain of core layouters while each is a LayoutAlgorithm and returns the first
     * OrthogonalEdgeRouter met; the walk ends with null at the first layouter that is not a
     * LayoutAlgorithm, so a router only reachable past such a layouter is not found.
     */
    OrthogonalEdgeRouter findEdgeRouter()
    {
        Layouter la =
            getCoreLayouter();
        while (la instanceof LayoutAlgorithm)
        {
            if (la instanceof OrthogonalEdgeRouter)
            {
                return (OrthogonalEdgeRouter) la;
            }
            la =
                ((LayoutAlgorithm) la).getCoreLayouter();
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Undoes collectEdgesInBounds for one region: reinserted edges are popped and removed first,
     * then the reinserted nodes.
     */
    void unrouteEdges(EdgeList edges, NodeList nodes, LayoutGraph graph)
    {
        while (!edges.isEmpty())
        {
            graph.removeEdge(edges.pop());
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                return;
            }
        }
        while (!nodes.isEmpty())
        {
            graph.removeNode(nodes.pop());
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
    }

    /**
     * For the region currently shown, reinserts the inter-region edges passing near it with their
     * end nodes, plus hidden nodes overlapping it, recording in bendsFree and nodesFree what came
     * back so unrouteEdges can remove it again.
     */
    void collectEdgesInBounds
        (EdgeList bendsFree,
         NodeList nodesFree,
         EdgeList inter,
         LayoutGraph graph)
    {
        Rectangle2D rect = new Rectangle2D.Double();
        bendsFree.clear();
        nodesFree.clear();
        // The box of the nodes now in the graph grows by 10 on each side: a box at (100, 50) of
        // size 200 x 80 becomes (90, 40) of size 220 x 100.
        Rectangle2D bounds = GraphBounds.getBoundingBox(graph, graph.nodes());
        bounds.setFrame(bounds.getX() - 10, bounds.getY() - 10,
                bounds.getWidth() + 20, bounds.getHeight() + 20);
        for (EdgeCursor ec = inter.cursor(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            // An edge counts as inside if any point of its current layout lies in the grown box;
            // the scan stops at the first such point.
            boolean inside = false;
            for (PointCursor pc = graph.getEdgeLayout(e).points();
                 pc.ok(); pc.next())
            {
                Point np = (Point) pc.current();
                if (bounds.contains(np.x, np.y))
                {
                    inside = true;
                    break;
                }
                else
                {
                    if ((OrthogonalEdgeRouter.controlFlag) != 0)
                    {
                        break;
                    }
                }
            }
            if (inside)
            {
                bendsFree.add(e);
                // The getGraph() == null test picks only hidden nodes, so a node already present,
                // or reinserted earlier in this call, is neither reinserted nor listed in
                // nodesFree twice.
                if (e.source().getGraph() == null)
                {
                    graph.reInsertNode(e.source());
                    nodesFree.add(e.source());
                }
                if (e.target().getGraph() == null)
                {
                    graph.reInsertNode(e.target());
                    nodesFree.add(e.target());
                }
                // The edge is reinserted only after both end nodes are in the graph.
                graph.reInsertEdge(e);
            }
            // End nodes that overlap the current bounds are brought back as well.
            NodeLayout nl =
                graph.getNodeLayout(e.source());
            rect.setFrame(nl.getX(), nl.getY(), nl.getWidth(),
                    nl.getHeight());
            if (e.source().getGraph() == null && bounds.intersects(rect))
            {
                graph.reInsertNode(e.source());
                nodesFree.add(e.source());
            }
            nl = graph.getNodeLayout(e.target());
            rect.setFrame(nl.getX(), nl.getY(), nl.getWidth(),
                    nl.getHeight());
            if (e.target().getGraph() == null && bounds.intersects(rect))
            {
                graph.reInsertNode(e.target());
                nodesFree.add(e.target());
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        // The other hidden nodes in the bounds are obstacles for the region's edges too.
        for (int i = 0; i < allNodes.length; i++)
        {
            NodeLayout nl = graph.getNodeLayout(allNodes[i]);
            rect.setFrame(nl.getX(), nl.getY(), nl.getWidth(), nl.getHeight());
            if (allNodes[i].getGraph() == null && bounds.intersects(rect))
            {
                graph.reInsertNode(allNodes[i]);
                nodesFree.add(allNodes[i]);
            }
        }
    }

    /**
     * Writes an int region number per node into nbm and returns how many numbers were used; the
     * first split sorts with the comparator built with true.
     */
    int partitionNodes(LayoutGraph graph, NodeBoolMap nbm, int maxCount)
    {
        Node[] nodes = graph.getNodeArray();
        Comparator yxcomp = new NodeAxisComparator(graph, true);
        Comparator xycomp = new NodeAxisComparator(graph, false);
        int regionNum = 0;
        return partitionRecursive(nbm, maxCount, nodes, 0, nodes.length, yxcomp,
                xycomp, true, regionNum);
    }

    /**
     * A range start..stop-1 becomes one region when it holds at most maxCount nodes; otherwise it
     * is sorted, halved and each half recursed with the other comparator. For 10 nodes and
     * maxCount 4, 10 splits into 5 and 5, each 5 into 2 and 3, giving regions 0 to 3 and a return
     * of 4.
     */
    int partitionRecursive
        (NodeBoolMap nbm,
         int maxCount,
         Node[] nodes,
         int start,
         int stop,
         Comparator yxcomp,
         Comparator xycomp,
         boolean horizontal,
         int regionNum)
    {
        int count = stop - start - 1;
        if (count < maxCount)
        {
            int i = start;
            for (; i < stop; i++)
            {
                nbm.setInt(nodes[i], regionNum);
                if ((OrthogonalEdgeRouter.controlFlag) != 0)
                {
                    break;
                }
            }
            // regionNum advances only after the whole range was numbered, so the next range gets
            // the following number.
            if (i >= stop)
            {
                regionNum++;
            }
            if ((OrthogonalEdgeRouter.controlFlag) == 0)
            {
                return regionNum;
            }
        }

        // Sort alternately by y/x and x/y and split in halves.
        Comparisons.sort(nodes, start, stop,
                (horizontal ? yxcomp : xycomp));
        // The first half is numbered first and its returned counter seeds the second half, keeping
        // numbers consecutive across the recursion.
        regionNum = partitionRecursive(nbm, maxCount, nodes, start,
                start + (stop - start) / 2, yxcomp, xycomp, !horizontal, regionNum);
        return partitionRecursive(nbm, maxCount, nodes, start + (stop - start) / 2,
                stop, yxcomp, xycomp, !horizontal, regionNum);
    }

    /**
     * Returns the mean of all widths and heights together: nodes of 30 x 10 and 50 x 30 give 120 /
     * 4 = 30; an empty graph gives 0.
     */
    double averageNodeSize(LayoutGraph graph)
    {
        if (graph.isEmpty())
        {
            return 0.0;
        }
        double total = 0.0;
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            total += graph.getWidth(nc.node());
            total += graph.getHeight(nc.node());
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                return total;
            }
        }

        return (double) total / (2.0 * graph.nodeCount());
    }

    /**
     * Flags the end nodes of edges crossing regions, builds grid rectangles for several cell sizes
     * and returns those of the size giving the fewest, or null if the first size gives none.
     */
    Set computeRegions(LayoutGraph graph, DataMap inRegion)
    {
        double unit = averageNodeSize(graph);
        NodeBoolMap inBounds =
            GraphFactory.createNodeBoolMap(new boolean[graph.nodeCount()]);
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
        {
            Edge e = ec.edge();
            if (inRegion.getInt(e.source()) != inRegion.getInt(e.target()))
            {
                inBounds.setBool(e.source(), true);
                inBounds.setBool(e.target(), true);
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        Set best = buildGridRegions(graph, inBounds, unit);
        if (best == null)
        {
            return null;
        }
        // Try smaller and larger grid units and keep the one giving the fewest regions.
        double bestUnit = unit;
        double bestCount = best.size();
        // Sizes halve while above 10, then double from the start while below 1000; from 40 this
        // tries 20, then 80, 160, 320 and 640. Only a strictly smaller count replaces the best.
        for (double u = unit / 2.0; u > 10.0; u /= 2.0)
        {
            Set test = buildGridRegions(graph, inBounds, u);
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                return test;
            }
            if ((test != null) && (test.size() < bestCount))
            {
                bestCount = test.size();
                bestUnit = u;
            }
        }
        for (double u = unit * 2.0; u < 1000.0; u *= 2.0)
        {
            Set test = buildGridRegions(graph, inBounds, u);
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                return test;
            }
            if ((test != null) && (test.size() < bestCount))
            {
                bestCount = test.size();
                bestUnit = u;
            }
        }
        // Only counts were kept, so the winning size is built again.
        return buildGridRegions(graph, inBounds, bestUnit);
    }

    /**
     * The DataMap here is read as booleans, the end-node flags computeRegions passes, not region
     * numbers. Flagged nodes mark grid cells, unflagged nodes yield rectangles, which are then
     * joined along rows and columns; null when no rectangle results.
     */
    Set buildGridRegions(LayoutGraph graph, DataMap inRegion, double unit)
    {
        Set regions = new HashSet();
        Set cells = new HashSet();
        Rectangle2D.Double cell = new Rectangle2D.Double();
        double x = 0, y = 0, w = 0, h = 0;
        boolean inBounds = false;

        // Mark the grid cells covered by the flagged nodes.
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            Node n = nc.node();
            if (!inRegion.getBool(n))
            {
                continue;
            }
            x = graph.getX(n);
            y = graph.getY(n);
            w = graph.getWidth(n);
            h = graph.getHeight(n);
            // Cells are aligned to multiples of unit. For x=25, w=30, unit 10 the columns start at
            // 20, 30, 40 and 50; x=-15 starts at -20.
            for (double ux = Math.floor(x / unit) * unit;
                 ux < (x + w); ux += unit)
            {
                for (double uy = Math.floor(y / unit) * unit;
                     uy < (y + h); uy += unit)
                {
                    cell.setFrame(ux, uy, unit, unit);
                    // Rectangle2D compares by coordinates, so the set finds equal cells;
                    // getBounds2D stores a copy because cell is reused at every step.
                    inBounds = cells.contains(cell);
                    if (!inBounds)
                    {
                        cells.add(cell.getBounds2D());
                    }
                    if ((OrthogonalEdgeRouter.controlFlag) != 0)
                    {
                        break;
                    }
                }
                if ((OrthogonalEdgeRouter.controlFlag) != 0)
                {
                    break;
                }
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        // For the other nodes: a node touching a marked cell becomes a
        // region of its own, otherwise its grid cells are added.
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
        {
            Node n = nc.node();
            if (inRegion.getBool(n))
            {
                continue;
            }
            x = graph.getX(n);
            y = graph.getY(n);
            w = graph.getWidth(n);
            h = graph.getHeight(n);
            double ux = Math.floor(x / unit) * unit;
            scan:
            for (; ux < (x + w); ux += unit)
            {
                for (double uy = Math.floor(y / unit) * unit;
                     uy < (y + h); uy += unit)
                {
                    cell.setFrame(ux, uy, unit, unit);
                    inBounds = cells.contains(cell);
                    if (inBounds)
                    {
                        // An unflagged node touching any marked cell is added as one rectangle at
                        // its exact position and size and its scan ends; cells added earlier in
                        // that scan stay in the set.
                        cell.setFrame(x, y, w, h);
                        regions.add(cell.getBounds2D());
                        break scan;
                    }
                    else
                    {
                        if (!regions.contains(cell))
                        {
                            regions.add(cell.getBounds2D());
                        }
                    }
                    if ((OrthogonalEdgeRouter.controlFlag) != 0)
                    {
                        break;
                    }
                }
                if ((OrthogonalEdgeRouter.controlFlag) != 0)
                {
                    break;
                }
            }
        }
        // Without any unflagged node there is no rectangle; doLayout skips a null candidate when
        // scoring trials.
        if (regions.isEmpty())
        {
            return null;
        }

        // Merge horizontally adjacent rectangles of the same row.
        Rectangle2D rects[] =
            new Rectangle2D.Double[regions.size()];
        rects = (Rectangle2D[]) regions.toArray(rects);

        Comparisons.sort(rects, new RectYXComparator(this));

        // nextRegion is the running rectangle: a merge widens and keeps it, so a row of three
        // cells 10 wide starting at x=0 ends as one rectangle 30 wide.
        Rectangle2D.Double nextRegion = (Rectangle2D.Double) rects[0];
        for (int i = 1; i < rects.length; i++)
        {
            Rectangle2D.Double rect = (Rectangle2D.Double) rects[i];
            if (nextRegion.getMaxX() == rect.getMinX() &&
                nextRegion.getMinY() == rect.getMinY())
            {
                // The rectangle leaves the HashSet before setFrame and returns after, because
                // changing its coordinates changes its hash and would leave the entry in the wrong
                // bucket.
                regions.remove(nextRegion);
                regions.remove(rect);
                nextRegion.setFrame(nextRegion.x, nextRegion.y,
                        nextRegion.width + rect.width,
                        nextRegion.height);
                regions.add(nextRegion);
            }
            else
            {
                nextRegion = rect;
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        // Merge vertically adjacent rectangles of the same column span.
        rects = new Rectangle2D.Double[regions.size()];
        rects = (Rectangle2D[]) regions.toArray(rects);
        Comparisons.sort(rects, new NodeGroups(this));
        nextRegion = (Rectangle2D.Double) rects[0];
        for (int i = 1; i < rects.length; i++)
        {
            Rectangle2D.Double rect = (Rectangle2D.Double) rects[i];
            // A merge needs the next rectangle's top to meet the running rectangle's bottom and
            // both to span the same x range: (0, 0, 20, 10) and (0, 10, 20, 10) become (0, 0, 20,
            // 20).
            if (nextRegion.getMaxY() == rect.getMinY())
            {
                if ((nextRegion.getMinX() == rect.getMinX() &&
                            nextRegion.getMaxX() == rect.getMaxX()))
                {
                    regions.remove(nextRegion);
                    regions.remove(rect);
                    nextRegion.setFrame(nextRegion.x, nextRegion.y,
                            nextRegion.width,
                            nextRegion.height + rect.height);
                    regions.add(nextRegion);
                }
                else
                {
                    nextRegion = rect;

                }
            }
            else
            {
                nextRegion = rect;
            }
            if ((OrthogonalEdgeRouter.controlFlag) != 0)
            {
                break;
            }
        }
        return regions;
    }

    /**
     * Size counts nodes plus edges, so 600 nodes and 500 edges reach the default limit of 1000.
     */
    boolean isRoutable(LayoutGraph graph, OrthogonalEdgeRouter router)
    {
        if (router.getMode() != 0)
        {
            return false;
        }

        if ((graph.nodeCount() + graph.edgeCount()) < getLimit())
        {
            return false;
        }
        return true;
    }

}

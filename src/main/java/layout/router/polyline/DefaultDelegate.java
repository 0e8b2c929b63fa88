/*
 * Routes edges in one doLayout run. Obstacle steps register boxes with a collector, and
 * CellPartition turns nodes and boxes into cells. The cells are then annotated with margin areas,
 * label costs, blocked status and edge groups. Each edge in scope gets a cheapest-cost search over
 * the cells, followed by a conversion to bend points. The partition and the blocked set are fields
 * that exist only during doLayout. All routes are kept in AccessTags until the loop ends, and only
 * then are the paths written into the graph.
 */
package layout.router.polyline;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.Layouter;
import app.layout.PortCandidate;
import app.layout.PortConstraintKeyConstants;
import app.layout.PortGroupTable;
import app.util.GraphFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Polyline edge router: partitions the free space around the nodes into cells, finds for each
 * routed edge the cheapest way through the cells (length, bends, margin areas of other nodes,
 * edge labels, port constraints) and turns it into a path whose corners may be cut by sloped
 * segments.
 */
public class DefaultDelegate implements Layouter {
    /**
     * One settings object for the router's whole life; setScope and setSelectionKey write into it,
     * and each run reads it.
     */
    private final RoutingOptions settings = new RoutingOptions();
    private CellPartition partition;
    /**
     * Cells that hold a collector value of type Route; the search treats them like node cells and
     * enters them only as the goal.
     */
    private Set blocked;

    /** Returns the settings of the router. */
    public RoutingOptions getSettings() {
        return settings;
    }

    /** Sets which edges are routed: 0 all, 2 those flagged under the selection key. */
    public void setScope(byte scope) {
        settings.setScope(scope);
    }

    /** Sets the key of the data provider that flags the edges or nodes to route. */
    public void setSelectionKey(Object key) {
        settings.setSelectionKey(key);
    }

    /** The router takes any graph. */
    public boolean canLayout(LayoutGraph graph) {
        return true;
    }

    /** Routes the edges in scope; self-loops keep their path. */
    public void doLayout(LayoutGraph graph) {
        RouteContext context = new RouteContext(graph, settings, new DescriptorTable(graph, settings));
        PolylineEdgeRouter grouping = new PolylineEdgeRouter();
        // The grouping step gets the context before any routing exists; setRouting follows once
        // the partition and tags are built.
        grouping.configure(context);
        RouteCollector collector = new RouteCollector(graph);
        PortRouter ports = new PortRouter();
        SelfLoopRouter margins = new SelfLoopRouter();
        LabelCrossingRouter labels = new LabelCrossingRouter();
        // All three steps must register their boxes before the partition is built, since it reads
        // every registered box to place grid lines.
        ports.routeEdges(context, collector);
        margins.routeEdges(context, collector);
        labels.routeEdges(context, collector);
        partition = new CellPartition(graph, collector, settings.getMargin());
        blocked = new HashSet();
        for (int i = 0; i < partition.cells.size(); i++) {
            Cell cell = (Cell) partition.cells.get(i);
            // Annotation happens once per cell before any search, since factor reads these
            // annotations on every move.
            margins.annotateCell(cell);
            labels.annotateCell(cell);
            List values = collector.getValues(cell);
            for (int j = 0; j < values.size(); j++)
                if (((Value) values.get(j)).getValue() instanceof Route)
                    blocked.add(cell);
        }
        annotateGroups(graph);
        DataMap tables = graph.getDataMap(PortGroupTable.PORT_GROUP_KEY);
        // Port group tables are wrapped per node and offered under Range.RANGE_KEY only for this
        // run; the provider is removed again after the paths are written.
        if (tables != null) {
            NodeBoolMap ranges = GraphFactory.createNodeMap();
            for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
                if (tables.get(nc.node()) != null)
                    ranges.set(nc.node(), new Range((PortGroupTable) tables.get(nc.node())));
            graph.addDataProvider(Range.RANGE_KEY, ranges);
        }
        AccessTags tags = new AccessTags(graph, partition);
        Routing routing = new Routing(tags, new CostModel(settings));
        grouping.setRouting(routing);
        List routed = new ArrayList();
        // Edges are routed in graph order and self-loops are skipped; an edge whose search fails
        // keeps its old path, because only routed edges are written.
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge edge = ec.current();
            if (edge.source() != edge.target() && settings.isIgnored(edge, graph) && routeEdge(context, edge, grouping, routing))
                routed.add(edge);
        }
        // cleanup drops the step's context and routing before writing; writing reads the tags
        // directly.
        grouping.cleanup();
        for (int i = 0; i < routed.size(); i++)
            writePath(graph, (Edge) routed.get(i), tags.get((Edge) routed.get(i)));
        if (tables != null)
            graph.removeDataProvider(Range.RANGE_KEY);
        // Clearing the fields lets the partition be collected; the helpers that read them work
        // only inside doLayout.
        partition = null;
        blocked = null;
    }

    /**
     * Lists each node in its own cell under {@link NodeKeys#SOURCE_GROUPS} when one of its
     * out-edges has a source group, and under {@link NodeKeys#TARGET_GROUPS} when one of its
     * in-edges has a target group.
     */
    private void annotateGroups(LayoutGraph graph) {
        // Either map may be missing, and the loop conditions then skip the edge checks for that
        // side.
        DataMap sourceGroups = graph.getDataMap(PortConstraintKeyConstants.sourceGroupKey);
        DataMap targetGroups = graph.getDataMap(PortConstraintKeyConstants.targetGroupKey);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            // One single-node list per node, stored under both keys when both apply.
            List nodes = new ArrayList(1);
            nodes.add(node);
            for (EdgeCursor ec = node.outEdges(); ec.ok() && sourceGroups != null; ec.next())
                if (sourceGroups.get(ec.current()) != null) {
                    partition.cellOf(node).put(NodeKeys.SOURCE_GROUPS, nodes);
                    // One grouped edge is enough, so the scan stops at the first.
                    break;
                }
            for (EdgeCursor ec = node.inEdges(); ec.ok() && targetGroups != null; ec.next())
                if (targetGroups.get(ec.current()) != null) {
                    partition.cellOf(node).put(NodeKeys.TARGET_GROUPS, nodes);
                    break;
                }
        }
    }

    /** A state of the path search: a cell, the crossing it was entered by and its bend there. */
    private static final class State implements Comparable {
        final Cell cell;
        final CellLink via;
        final Bend bend;
        /**
         * Link back along the path; routeEdge follows it from the goal state to rebuild the route.
         */
        final State previous;
        final Point point;
        /**
         * Cost from the source center to point, used as the queue priority.
         */
        final double cost;

        State(Cell cell, CellLink via, Bend bend, State previous, Point point, double cost) {
            this.cell = cell;
            this.via = via;
            this.bend = bend;
            this.previous = previous;
            this.point = point;
            this.cost = cost;
        }

        public int compareTo(Object o) {
            return Double.compare(cost, ((State) o).cost);
        }
    }

    /**
     * Routes one edge: the step prepares the pass, the search finds the bends, and the step
     * adjusts the routes afterwards. Returns false when no route was found.
     */
    private boolean routeEdge(RouteContext context, Edge edge, AbstractEdgeRouter step, Routing routing) {
        LayoutGraph graph = context.getGraph();
        Cell start = partition.cellOf(edge.source());
        Cell goal = partition.cellOf(edge.target());
        // A route needs at least one crossing, so ends that share a cell get none.
        if (start == goal)
            return false;
        RoutingPass pass = new RoutingPass(routing, edge, start, goal);
        // assignEdgeBends drops the edge's earlier route, and onPrepare sets pass.ports, which is
        // read below; both run before the offered bends are gathered and the search starts.
        step.assignEdgeBends(pass);
        step.onPrepare(pass);
        List offered = new ArrayList();
        step.addGroupEdges(offered);
        // The bend cost is the default value of the edge's descriptor and is charged per corner in
        // the search.
        double bendCost = context.getDescriptors().descriptorOf(edge).defaultValue();
        PortCandidates ports = pass.ports;
        State found = search(graph, edge, ports, start, goal, offered, step, bendCost);
        if (found == null)
            return false;
        List states = new ArrayList();
        // Walks back from the goal to the start state, whose via is null, inserting at the front
        // so that the states end up in path order.
        for (State s = found; s.via != null; s = s.previous)
            states.add(0, s);
        CellLink first = ((State) states.get(0)).via;
        // The first point is a fitting port, or the source center when it lies in line with the
        // first crossing; otherwise it is the point of that crossing nearest the center.
        Point r = endPoint(graph, ports, edge, true, start, first.to, first);
        BendChain chain = new BendChain();
        chain.add(new Bend(start, null, new LayoutPosition(r != null ? r : crossing(first, graph.getCenter(edge.source())))));
        List segments = new ArrayList();
        // The start segment has no border; each later segment is its crossing point as a
        // zero-length interval along its border.
        segments.add(new PathSegment(start, null));
        for (int k = 0; k < states.size(); k++) {
            State state = (State) states.get(k);
            chain.add(state.bend);
            boolean vertical = state.via.border.isVertical();
            double c = vertical ? state.point.y : state.point.x;
            segments.add(new PathSegment(state.cell, new Hypothetical(new Interval(c, c), vertical)));
        }
        // The route is stored before applyRouting and routeEdges, so both steps already see it;
        // the end point is null when neither a port nor the center lines up with the last
        // crossing.
        routing.getAccessTags().put(edge, new AccessTag(chain, endPoint(graph, ports, edge, false, goal, found.previous.cell, found.via)));
        PathSegments path = new PathSegments(segments);
        // Called once per end, true for the source as elsewhere in this file.
        ports.addPorts(path, true);
        ports.addPorts(path, false);
        step.applyRouting(pass);
        step.routeEdges(pass);
        return true;
    }

    /**
     * Writes the route into the graph: an orthogonal corner between crossings whose coordinates
     * differ, the corners cut by sloped segments when the settings say so.
     */
    private void writePath(LayoutGraph graph, Edge edge, AccessTag tag) {
        BendChain chain = tag.bends;
        List points = new ArrayList();
        // Points start at the first bend, the source end; every later bend adds its crossing
        // point, after a corner when one is needed.
        points.add(chain.get(0).getPosition().point);
        Point c = chain.get(0).getPosition().point;
        boolean vertical = false;
        for (int i = 1; i < chain.size(); i++) {
            Bend bend = chain.get(i);
            Point r = bend.getPrevious().getPosition().point;
            c = bend.getPosition().point;
            vertical = bend.getSide().border.isVertical();
            // Crossing a vertical border means moving along x, so a corner is needed when y
            // differs; for example, r (0,0) and crossing (50,20) get the corner (0,20), moving
            // along y first.
            if (vertical ? c.y != r.y : c.x != r.x)
                points.add(vertical ? new Point(r.x, c.y) : new Point(c.x, r.y));
            points.add(c);
        }
        Point q = tag.end;
        // The stored end point is used only if it lines up with the last crossing, same y after a
        // vertical border and same x otherwise; else the path ends at that crossing. With a single
        // bend, vertical stays false, so x decides.
        points.add(q != null && (vertical ? q.y == c.y : q.x == c.x) ? q : c);
        points = straighten(points);
        // Cutting corners can leave points in line, so the result is straightened again.
        if (settings.isSloped())
            points = straighten(cutCorners(points, settings.getMargin()));
        graph.setSourcePointAbs(edge, (Point) points.get(0));
        graph.setTargetPointAbs(edge, (Point) points.get(points.size() - 1));
        // The first and last points become the ports; straighten here always returns at least two
        // points, so the list of inner points may be empty.
        graph.setPoints(edge, points.subList(1, points.size() - 1));
    }

    /**
     * Returns the end point of the edge in its node cell for the crossing between the node cell
     * and the other cell: the point of a fixed port that fits the crossing, else the node center
     * when it lies in line with the crossing, else null.
     */
    private static Point endPoint(LayoutGraph graph, PortCandidates ports, Edge edge, boolean source, Cell nodeCell,
            Cell other, CellLink link) {
        // Available candidates are tried in order; the first whose point lies inside the node cell
        // and fits the crossing wins.
        List available = ports.getAvailable(source);
        for (int i = 0; i < available.size(); i++) {
            PortCandidate spec = (PortCandidate) available.get(i);
            Point p = ports.getPoint(spec, source);
            if (p != null && nodeCell.getBounds().contains(p.x, p.y) && fits(ports, source, nodeCell, other, link, spec))
                return p;
        }
        Point center = graph.getCenter(source ? edge.source() : edge.target());
        // Without such a port, the center counts only when its coordinate along the border falls
        // in the border's interval.
        return link.border.getInterval().contains(link.border.isVertical() ? center.y : center.x) ? center : null;
    }

    /** Returns the point of the crossing nearest to the given point. */
    private static Point crossing(CellLink link, Point p) {
        // Example: a vertical border at x 100 with interval 10 to 40 and p (0,60) gives (100,40).
        double c = link.border.getInterval().clamp(link.border.isVertical() ? p.y : p.x);
        return link.border.isVertical() ? new Point(link.line, c) : new Point(c, link.line);
    }

    /**
     * Tells whether the port allows the crossing between the node cell and the other cell: its
     * sides must allow the move, and a fixed port inside the node must lie in line with the border.
     */
    private static boolean fits(PortCandidates ports, boolean source, Cell nodeCell, Cell other, CellLink link,
            PortCandidate spec) {
        List one = new ArrayList(1);
        one.add(spec);
        // Cells are passed in the edge's direction: out of the node cell at the source, into it at
        // the target.
        if (ports.filterCompatible(one, source ? nodeCell : other, source ? other : nodeCell, source).isEmpty())
            return false;
        Point p = ports.getPoint(spec, source);
        // A port without a point, or with one outside the node box, only needs compatible sides.
        if (p == null || !nodeCell.getBounds().contains(p.x, p.y))
            return true;
        return link.border.getInterval().contains(link.border.isVertical() ? p.y : p.x);
    }

    /** Tells whether the port constraints at the node allow the crossing. */
    private static boolean allowed(PortCandidates ports, boolean source, Cell nodeCell, Cell other, CellLink link) {
        List available = ports.getAvailable(source);
        if (available.isEmpty())
            return true;
        for (int i = 0; i < available.size(); i++)
            if (fits(ports, source, nodeCell, other, link, (PortCandidate) available.get(i)))
                return true;
        return false;
    }

    /**
     * Cheapest way from the source cell to the target cell. A move through a cell costs its length
     * times the cell factor; a change of direction costs a corner (two for a turn back). A route
     * may pass an offered bend at its position.
     */
    private State search(LayoutGraph graph, Edge edge, PortCandidates ports, Cell start, Cell goal, List offered,
            AbstractEdgeRouter step, double bendCost) {
        // Dijkstra-style search with lazy removal: a state may be queued several times, but only
        // the first poll of each cell and entry direction is expanded.
        PriorityQueue queue = new PriorityQueue();
        HashSet done = new HashSet();
        Point center = graph.getCenter(edge.source());
        // The start state sits at the source center with cost 0 and no crossing.
        queue.add(new State(start, null, null, null, center, 0));
        while (!queue.isEmpty()) {
            State state = (State) queue.poll();
            // The goal is checked when a state is polled, not when it is queued, so the first goal
            // state out is the cheapest as long as no added cost is negative.
            if (state.cell == goal)
                return state;
            // Each cell gets five key slots: its entry direction's index, or 4 for the start
            // state, so cell 7 entered by index 2 gets key 37; keys stay distinct as long as
            // direction indices are 0 to 3.
            Integer key = Integer.valueOf(state.cell.getIndex() * 5 + (state.via == null ? 4 : state.via.direction.getIndex()));
            if (!done.add(key))
                continue;
            // The factor of the cell being left applies, since the move to the crossing runs
            // through it.
            double factor = factor(state.cell, edge);
            for (int i = 0; i < state.cell.links.size(); i++) {
                CellLink link = (CellLink) state.cell.links.get(i);
                Cell next = link.to;
                // Node cells and blocked cells are entered only as the goal, so the start cell is
                // never entered again.
                if (next != goal && (next.getNode() != null || blocked.contains(next)))
                    continue;
                // Port constraints limit the first crossing at the source and the last crossing at
                // the target.
                if (state.cell == start && !allowed(ports, true, start, next, link))
                    continue;
                if (next == goal && !allowed(ports, false, goal, state.cell, link))
                    continue;
                Bend shared = null;
                // An offered bend counts only if it belongs to the next cell and to this very link
                // object.
                for (int j = 0; j < offered.size() && shared == null; j++)
                    if (((Bend) offered.get(j)).getOwner() == next && ((Bend) offered.get(j)).getSide() == link)
                        shared = (Bend) offered.get(j);
                Point exit;
                if (shared != null)
                    exit = shared.getPosition().point;
                else if (state.cell == start) {
                    Point r = endPoint(graph, ports, edge, true, start, next, link);
                    // Leaving the start aims at a fitting port or an in-line center, falling back
                    // to the center, and is projected onto the border.
                    exit = crossing(link, r != null ? r : center);
                } else if (next == goal) {
                    Point q = endPoint(graph, ports, edge, false, goal, state.cell, link);
                    // Entering the goal aims at its port or an in-line center, otherwise at the
                    // current point, projected onto the border.
                    exit = crossing(link, q != null ? q : state.point);
                } else {
                    // between free cells the crossing keeps the margin from the ends of the border
                    Interval interval = link.border.getInterval();
                    // Example: a border from 0 to 100 with margin 10 narrows to 10 to 90, so a
                    // current y of 5 crosses at 10; a border 12 long narrows to its midpoint.
                    double shrink = Math.min(interval.getLength() / 2, settings.getMargin());
                    double c = new Interval(interval.getMin() + shrink, interval.getMax() - shrink)
                            .clamp(link.border.isVertical() ? state.point.y : state.point.x);
                    exit = link.border.isVertical() ? new Point(link.line, c) : new Point(c, link.line);
                }
                // An offered bend is copied, so that adding it to this chain relinks the copy and
                // leaves the offered bend's own link alone.
                Bend bend = shared != null ? new Bend(shared) : new Bend(next, link, new LayoutPosition(exit));
                // A move is measured in Manhattan distance from the previous point to the
                // crossing, times the factor.
                double cost = state.cost + factor * (Math.abs(exit.x - state.point.x) + Math.abs(exit.y - state.point.y));
                // a corner at a shared bend costs that bend's penalty; any other corner costs the edge's
                // bend cost plus what the step charges for the new bend
                if (state.via != null && state.via.direction != link.direction) {
                    double corner = shared != null ? shared.getPenalty() : bendCost + step.getPenalty(bend);
                    // Example: a bend cost of 1 and a step penalty of 0.5 make a turn cost 1.5 and
                    // a turn back 3; going straight on adds nothing, and the first move from the
                    // start never pays a corner.
                    cost += state.via.direction.reverse() == link.direction ? 2 * corner : corner;
                }
                queue.add(new State(next, link, bend, state, exit, cost));
            }
        }
        // The queue ran dry, so no cell path reaches the target.
        return null;
    }

    /**
     * Length factor of a cell: 1, more inside the margin areas of nodes that are no end of the
     * edge and on edge labels.
     */
    private static double factor(Cell cell, Edge edge) {
        // Example: a cell in the margin areas of two other nodes and on one label with cost 0.5
        // gets 1 + 3 + 3 + 2 × 0.5 = 8.
        double factor = 1;
        List nodes = (List) cell.get(RouteKeys.SELF_LOOP_NODES_KEY);
        if (nodes != null)
            for (int i = 0; i < nodes.size(); i++)
                if (nodes.get(i) != edge.source() && nodes.get(i) != edge.target())
                    factor += CostModel.MARGIN_FACTOR;
        List costs = (List) cell.get(RouteKeys.CROSSING_COST_KEY);
        if (costs != null)
            for (int i = 0; i < costs.size(); i++)
                factor += CostModel.LABEL_FACTOR * ((Double) costs.get(i)).doubleValue();
        return factor;
    }

    /** Drops repeated points and points in line with their neighbours. */
    private static List straighten(List points) {
        List result = new ArrayList();
        for (int i = 0; i < points.size(); i++) {
            Point p = (Point) points.get(i);
            if (!result.isEmpty() && p.equals(result.get(result.size() - 1)))
                continue;
            if (result.size() >= 2) {
                Point a = (Point) result.get(result.size() - 2);
                Point b = (Point) result.get(result.size() - 1);
                // Only axis-aligned runs are merged: the middle point goes when all three share x
                // or all three share y, while sloped collinear points stay.
                if ((a.x == b.x && b.x == p.x) || (a.y == b.y && b.y == p.y))
                    result.remove(result.size() - 1);
            }
            result.add(p);
        }
        // A path that collapsed to one point is doubled so that it still has a source point and a
        // target point.
        if (result.size() == 1)
            result.add(result.get(0));
        return result;
    }

    /** Replaces each bend by a sloped segment that cuts the corner by up to the given length. */
    private static List cutCorners(List points, double length) {
        List result = new ArrayList();
        result.add(points.get(0));
        for (int i = 1; i + 1 < points.size(); i++) {
            Point a = (Point) points.get(i - 1);
            Point b = (Point) points.get(i);
            Point c = (Point) points.get(i + 1);
            double ab = a.distanceTo(b);
            double bc = b.distanceTo(c);
            // d is at most half of the shorter neighbour segment, so the cuts at both ends of one
            // segment never cross; for example, a (0,0), b (100,0), c (100,40) and length 30 give
            // d 20 and the points (80,0) and (100,20).
            double d = Math.min(length, Math.min(ab, bc) / 2);
            // A zero-length neighbour segment or a length of zero or less keeps the corner as it
            // is, which also avoids dividing by zero.
            if (d <= 0) {
                result.add(b);
                continue;
            }
            result.add(new Point(b.x + (a.x - b.x) * d / ab, b.y + (a.y - b.y) * d / ab));
            result.add(new Point(b.x + (c.x - b.x) * d / bc, b.y + (c.y - b.y) * d / bc));
        }
        result.add(points.get(points.size() - 1));
        return result;
    }
}

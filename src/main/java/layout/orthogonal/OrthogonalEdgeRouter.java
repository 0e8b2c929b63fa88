package layout.orthogonal;

import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * Layout stage that runs its core layouter and then routes edges as chains of horizontal and
 * vertical segments, with few bends, that keep the spacing from all other nodes and from the
 * parallel segments between the bends of other edges.
 */
public class OrthogonalEdgeRouter extends AbstractLayouter {
    /** Leftover control flag; nothing assigns it. */
    static int controlFlag;

    /** Key of the node map read in mode 4. */
    private static final Object NODE_KEY = "OrthogonalEdgeRouter.NODE_KEY";

    private byte mode;
    private Object dataKey = DEFAULT_KEY;
    private double spacing = 10;
    private double nodeSpacing;
    /**
     * Set by OrthogonalLayouter2 while it lays out its regions: mode 2 then routes the edges that
     * the map under the data key leaves unflagged, as that map flags the inter-region edges, which
     * keep the routes of the meta layout.
     */
    boolean regionPass;

    /**
     * Returns which edges are routed: 0 all, 2 those flagged in the map under the data key, 4 those
     * at a node flagged in the map under the node key (all edges when there is no such map).
     */
    public byte getMode() {
        return mode;
    }

    /** Sets which edges are routed, see {@link #getMode()}. */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    /** Returns the key of the edge map read in mode 2. */
    public Object getDataKey() {
        return dataKey;
    }

    /** Sets the key of the edge map read in mode 2. */
    public void setDataKey(Object key) {
        dataKey = key;
    }

    /** Returns the key of the node map read in mode 4. */
    public Object getSecondaryKey() {
        return NODE_KEY;
    }

    /** Returns the minimum distance between a routed edge and the other edges and nodes. */
    public double getSpacing() {
        return spacing;
    }

    /** Sets the minimum distance between a routed edge and the other edges and nodes. */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }

    /** Returns the minimum distance between a routed edge and the other nodes, if above the spacing. */
    public double getNodeSpacing() {
        return nodeSpacing;
    }

    /** Sets the minimum distance between a routed edge and the other nodes, if above the spacing. */
    public void setNodeSpacing(double nodeSpacing) {
        this.nodeSpacing = nodeSpacing;
    }

    /** Routing works on every graph, so only the core layouter decides. */
    public boolean canLayout(LayoutGraph graph) {
        return canLayoutCore(graph);
    }

    /** Runs the core layouter, then routes the edges the mode selects; self loops stay as they are. */
    public void doLayout(LayoutGraph graph) {
        doLayoutCore(graph);
        DataMap selection = graph.getDataMap(mode == 4 ? NODE_KEY : dataKey);
        DataMap filter = mode == 4 ? new SelectedNodeEdgeFilter(this, selection)
                : mode == 2 ? selection : new AlwaysTrueSoaFilter(this);
        boolean unflagged = mode == 2 && regionPass;
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (filter != null && filter.getBool(e) != unflagged && !e.isSelfLoop())
                route(graph, e);
        }
    }

    /**
     * Replaces the bends of the edge by a path of grid segments between its ports that keeps the
     * node spacing (or the spacing, where it is larger) from the other nodes and runs beside no
     * segment between the bends of another edge closer than the spacing; it may cross one. The
     * free space comes from the sweep of {@link SegmentRouter}: a vertical step must lie in a free
     * rectangle of the horizontal pass, a horizontal step in one of the vertical pass, and the grid
     * lines run through the ports and the rectangles' borders. A bend costs as much as the grid's
     * width plus height, so fewer bends come first and then a shorter length. Without such a path
     * the edge keeps its bends. The edge's own end nodes are obstacles at their exact bounds, as
     * its ports lie on their borders.
     */
    void route(LayoutGraph graph, Edge edge) {
        Point s = graph.getSourcePointAbs(edge);
        Point t = graph.getTargetPointAbs(edge);
        NodeList nodes = new NodeList();
        List ends = new ArrayList();
        // the nodes grow as in the sweep of SegmentCollector
        double nodeDistance = Math.max(nodeSpacing, spacing);
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            boolean end = n == edge.source() || n == edge.target();
            // An end node is an obstacle without the spacing: its port lies on its border.
            Rectangle2D box = GeometryUtil.nodeBounds(graph.getX(n), graph.getY(n),
                    graph.getWidth(n), graph.getHeight(n), end ? 0 : nodeDistance);
            // A port inside a box could never leave it, so such a box is no obstacle.
            if (inside(box, s) || inside(box, t))
                continue;
            if (end)
                ends.add(box);
            else
                nodes.add(n);
        }
        EdgeList edges = new EdgeList(graph.edges());
        edges.remove(edge);
        Rectangle2D area = graph.getBoundingBox();
        area = GeometryUtil.nodeBounds(area.getX(), area.getY(), area.getWidth(), area.getHeight(),
                nodeDistance);
        SegmentRouter free = new SegmentRouter(this);
        List vertical = free.freeSpace(graph, true, area, nodes, edges);
        List horizontal = free.freeSpace(graph, false, area, nodes, edges);
        List all = new ArrayList(vertical);
        all.addAll(horizontal);
        all.addAll(ends);
        double[] x = gridLines(all, s.x, t.x, true);
        double[] y = gridLines(all, s.y, t.y, false);
        int ny = y.length;
        // open[(i * ny + j) * 2 + o]: the step from grid point (i, j) to (i + 1, j) for o = 0, to
        // (i, j + 1) for o = 1, lies in free space
        boolean[] open = new boolean[x.length * ny * 2];
        for (Object o : horizontal)
            mark(open, (Rectangle2D) o, x, y, 0);
        for (Object o : vertical)
            mark(open, (Rectangle2D) o, x, y, 1);
        for (Object o : ends)
            close(open, (Rectangle2D) o, x, y);
        double bendCost = x[x.length - 1] - x[0] + y[ny - 1] - y[0];

        // state = (grid point * 2 + orientation of the segment that reached it), 0 horizontal
        double[] cost = new double[x.length * ny * 2];
        int[] prev = new int[cost.length];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        PriorityQueue<double[]> queue = new PriorityQueue<>(Comparator.comparingDouble(q -> q[0]));
        int start = (index(x, s.x) * ny + index(y, s.y)) * 2;
        int end = (index(x, t.x) * ny + index(y, t.y)) * 2;
        for (int o = 0; o < 2; o++) {
            cost[start + o] = 0;
            prev[start + o] = -1;
            queue.add(new double[] {0, start + o});
        }
        while (!queue.isEmpty()) {
            double[] top = queue.poll();
            int st = (int) top[1];
            if (top[0] > cost[st])
                continue;
            int i = st / 2 / ny, j = st / 2 % ny;
            for (int d = 0; d < 4; d++) {
                int i2 = i + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int j2 = j + (d == 2 ? 1 : d == 3 ? -1 : 0);
                if (i2 < 0 || j2 < 0 || i2 >= x.length || j2 >= ny
                        || !open[(Math.min(i, i2) * ny + Math.min(j, j2)) * 2 + d / 2])
                    continue;
                int st2 = (i2 * ny + j2) * 2 + d / 2;
                double c = top[0] + Math.abs(x[i2] - x[i]) + Math.abs(y[j2] - y[j])
                        + (d / 2 != st % 2 ? bendCost : 0);
                if (c < cost[st2]) {
                    cost[st2] = c;
                    prev[st2] = st;
                    queue.add(new double[] {c, st2});
                }
            }
        }
        int st = cost[end] <= cost[end + 1] ? end : end + 1;
        if (cost[st] == Double.POSITIVE_INFINITY)
            return;
        List<Point> bends = new ArrayList<>();
        for (; prev[st] >= 0; st = prev[st]) {
            // a bend sits where the segment that reached a point turns into the next one
            if (prev[prev[st]] >= 0 && prev[st] % 2 != st % 2)
                bends.add(0, new Point(x[prev[st] / 2 / ny], y[prev[st] / 2 % ny]));
        }
        graph.setPoints(edge, bends);
    }

    /**
     * Closes the steps that run through the inside of the rectangle; its borders are grid lines,
     * so a step lies inside where its middle does.
     */
    static void close(boolean[] open, Rectangle2D r, double[] x, double[] y) {
        for (int i = 0; i < x.length; i++)
            for (int j = 0; j < y.length; j++)
                for (int o = 0; o < 2; o++)
                    if (i + 1 - o < x.length && j + o < y.length && inside(r,
                            new Point((x[i] + x[i + 1 - o]) / 2, (y[j] + y[j + o]) / 2)))
                        open[(i * y.length + j) * 2 + o] = false;
    }

    /** Tells whether the point lies inside the rectangle, not on its border. */
    static boolean inside(Rectangle2D r, Point p) {
        return r.getMinX() < p.x && p.x < r.getMaxX() && r.getMinY() < p.y && p.y < r.getMaxY();
    }

    /**
     * Returns the sorted coordinates of the two ports and of the rectangles' borders along one
     * axis; coordinates closer than {@link GeometryUtil#EPSILON} count once.
     */
    static double[] gridLines(List rectangles, double a, double b, boolean alongX) {
        TreeSet<Double> lines = new TreeSet<>(List.of(a, b));
        for (Object o : rectangles) {
            Rectangle2D r = (Rectangle2D) o;
            lines.add(alongX ? r.getMinX() : r.getMinY());
            lines.add(alongX ? r.getMaxX() : r.getMaxY());
        }
        double[] result = new double[lines.size()];
        int n = 0;
        for (double v : lines)
            if (n == 0 || !GeometryUtil.isEqual(v, result[n - 1]))
                result[n++] = v;
        return Arrays.copyOf(result, n);
    }

    /** Returns the index of the grid line at the coordinate. */
    static int index(double[] lines, double v) {
        int i = Arrays.binarySearch(lines, v - GeometryUtil.EPSILON);
        return i >= 0 ? i : -i - 1;
    }

    /**
     * Opens the steps that the rectangle holds: horizontal ones for o = 0, vertical ones for o = 1.
     */
    static void mark(boolean[] open, Rectangle2D r, double[] x, double[] y, int o) {
        int i1 = index(x, r.getMinX()), i2 = index(x, r.getMaxX() + 2 * GeometryUtil.EPSILON) - 1;
        int j1 = index(y, r.getMinY()), j2 = index(y, r.getMaxY() + 2 * GeometryUtil.EPSILON) - 1;
        // a step runs from one grid line to the next inside the rectangle's extent along it
        for (int i = i1; i <= i2 - (o == 0 ? 1 : 0); i++)
            for (int j = j1; j <= j2 - o; j++)
                open[(i * y.length + j) * 2 + o] = true;
    }
}

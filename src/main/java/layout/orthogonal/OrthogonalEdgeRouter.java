package layout.orthogonal;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.AbstractLayouter;
import app.layout.LayoutGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.TreeSet;

/**
 * Layout stage that runs its core layouter and then routes edges as chains of horizontal and
 * vertical segments that keep the spacing from all other nodes, with few bends.
 */
public class OrthogonalEdgeRouter extends AbstractLayouter {
    /** Leftover control flag; nothing assigns it. */
    static int controlFlag;

    /** Key of the node map read in mode 4. */
    private static final Object NODE_KEY = "OrthogonalEdgeRouter.NODE_KEY";

    private byte mode;
    private Object dataKey = DEFAULT_KEY;
    private double spacing = 10;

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

    /** Returns the minimum distance between a routed edge and the other nodes. */
    public double getSpacing() {
        return spacing;
    }

    /** Sets the minimum distance between a routed edge and the other nodes. */
    public void setSpacing(double spacing) {
        this.spacing = spacing;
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
        for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
            Edge e = ec.edge();
            if (filter != null && filter.getBool(e) && !e.isSelfLoop())
                route(graph, e);
        }
    }

    /**
     * Replaces the bends of the edge by a path of grid segments between its ports that enters no
     * other node's box grown by the spacing. The grid lines run through the ports and the box
     * borders; a bend costs as much as the grid's width plus height, so fewer bends come first and
     * then a shorter length. Without such a path the edge keeps its bends.
     */
    void route(LayoutGraph graph, Edge edge) {
        Point s = graph.getSourcePointAbs(edge);
        Point t = graph.getTargetPointAbs(edge);
        List<double[]> boxes = new ArrayList<>();
        TreeSet<Double> xs = new TreeSet<>(List.of(s.x, t.x));
        TreeSet<Double> ys = new TreeSet<>(List.of(s.y, t.y));
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node n = nc.node();
            Bounds b = graph.nodeBounds(n);
            double[] box = {b.getX() - spacing, b.getY() - spacing,
                    b.getX() + b.getWidth() + spacing, b.getY() + b.getHeight() + spacing};
            // An end node is an obstacle without the spacing: its port lies on its border.
            if (n == edge.source() || n == edge.target())
                box = new double[] {b.getX(), b.getY(), b.getX() + b.getWidth(), b.getY() + b.getHeight()};
            // A port inside a box could never leave it, so such a box is no obstacle.
            if (blocks(box, s.x, s.y, s.x, s.y) || blocks(box, t.x, t.y, t.x, t.y))
                continue;
            boxes.add(box);
            xs.add(box[0]);
            xs.add(box[2]);
            ys.add(box[1]);
            ys.add(box[3]);
        }
        double[] x = xs.stream().mapToDouble(Double::doubleValue).toArray();
        double[] y = ys.stream().mapToDouble(Double::doubleValue).toArray();
        int ny = y.length;
        double bendCost = x[x.length - 1] - x[0] + y[ny - 1] - y[0];

        // state = (grid point * 2 + orientation of the segment that reached it), 0 horizontal
        double[] cost = new double[x.length * ny * 2];
        int[] prev = new int[cost.length];
        Arrays.fill(cost, Double.POSITIVE_INFINITY);
        PriorityQueue<double[]> queue = new PriorityQueue<>(Comparator.comparingDouble(q -> q[0]));
        int start = (Arrays.binarySearch(x, s.x) * ny + Arrays.binarySearch(y, s.y)) * 2;
        int end = (Arrays.binarySearch(x, t.x) * ny + Arrays.binarySearch(y, t.y)) * 2;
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
                        || blocked(boxes, x[i], y[j], x[i2], y[j2]))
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

    /** Tells whether an axis-parallel segment runs through the inside of one of the boxes. */
    static boolean blocked(List<double[]> boxes, double x1, double y1, double x2, double y2) {
        for (double[] box : boxes)
            if (blocks(box, x1, y1, x2, y2))
                return true;
        return false;
    }

    /** Tells whether an axis-parallel segment runs through the inside of the box. */
    static boolean blocks(double[] box, double x1, double y1, double x2, double y2) {
        return Math.min(x1, x2) < box[2] && Math.max(x1, x2) > box[0]
                && Math.min(y1, y2) < box[3] && Math.max(y1, y2) > box[1];
    }
}

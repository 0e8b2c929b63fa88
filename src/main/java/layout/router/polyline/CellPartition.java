/*
 * Builds the cell graph in three passes over a grid made of every distinct box edge coordinate.
 * First, node cells take the grid cells inside their boxes; then every remaining grid cell becomes
 * a free cell. Finally, links join each pair of neighbouring grid cells that belong to different
 * cells. Obstacle boxes from the collector only add grid lines, so their area ends up as free
 * cells. cells holds every cell at the position of its index, and cellOf maps a node to its cell.
 */
package layout.router.polyline;

import app.geom.Bounds;
import app.graph.Node;
import app.graph.NodeCursor;
import app.layout.Direction;
import app.layout.LayoutGraph;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Partitions the routing space into cells along the borders of the nodes and of the registered
 * obstacles. Each node is one cell; the rest of the grid between those lines are free cells.
 */
class CellPartition {
    final List cells = new ArrayList();
    private final HashMap nodeCells = new HashMap();
    /**
     * Sorted distinct grid coordinates; grid[i][j] spans xs[i] to xs[i+1] across and ys[j] to
     * ys[j+1] down.
     */
    private final double[] xs;
    private final double[] ys;
    private final Cell[][] grid;

    CellPartition(LayoutGraph graph, RouteCollector collector, double margin) {
        TreeSet xSet = new TreeSet();
        TreeSet ySet = new TreeSet();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        List boxes = new ArrayList();
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
            boxes.add(graph.nodeBounds(nc.node()));
        for (int i = 0; i < collector.getAll().size(); i++)
            boxes.add(((Value) collector.getAll().get(i)).getBounds());
        for (int i = 0; i < boxes.size(); i++) {
            Bounds b = (Bounds) boxes.get(i);
            xSet.add(Double.valueOf(b.getX()));
            xSet.add(Double.valueOf(b.getX() + b.getWidth()));
            ySet.add(Double.valueOf(b.getY()));
            ySet.add(Double.valueOf(b.getY() + b.getHeight()));
            minX = Math.min(minX, b.getX());
            minY = Math.min(minY, b.getY());
            maxX = Math.max(maxX, b.getX() + b.getWidth());
            maxY = Math.max(maxY, b.getY() + b.getHeight());
        }
        // a frame around everything leaves room to route around the outermost obstacles
        double frame = 2 * margin + 20;
        // With margin 10 the frame is 40, so boxes spanning x 0 to 100 get outer lines at -40 and
        // 140; with no boxes no frame is added and the grid stays empty.
        if (!boxes.isEmpty()) {
            xSet.add(Double.valueOf(minX - frame));
            xSet.add(Double.valueOf(maxX + frame));
            ySet.add(Double.valueOf(minY - frame));
            ySet.add(Double.valueOf(maxY + frame));
        }
        xs = toArray(xSet);
        ys = toArray(ySet);
        Object[] xLines = lines(xs);
        Object[] yLines = lines(ys);
        // n coordinates make n-1 grid columns; max keeps an empty coordinate set from giving -1.
        int nx = Math.max(0, xs.length - 1);
        int ny = Math.max(0, ys.length - 1);
        grid = new Cell[nx][ny];
        for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
            Node node = nc.node();
            Bounds b = graph.nodeBounds(node);
            // A node cell keeps its whole box as bounds and takes the line objects of the box's
            // four sides; indexOf finds each of them exactly, since every node coordinate went
            // into the sets.
            Cell cell = new Cell(cells.size(), b, yLines[indexOf(ys, b.getY())], yLines[indexOf(ys, b.getY() + b.getHeight())],
                    xLines[indexOf(xs, b.getX() + b.getWidth())], xLines[indexOf(xs, b.getX())], node);
            cells.add(cell);
            nodeCells.put(node, cell);
            // grid cells inside the node box belong to the node cell; a cell in two boxes to the first
            for (int i = indexOf(xs, b.getX()); i < indexOf(xs, b.getX() + b.getWidth()); i++)
                for (int j = indexOf(ys, b.getY()); j < indexOf(ys, b.getY() + b.getHeight()); j++)
                    if (grid[i][j] == null)
                        grid[i][j] = cell;
        }
        for (int i = 0; i < nx; i++)
            for (int j = 0; j < ny; j++)
                if (grid[i][j] == null) {
                    // A free cell is exactly one grid cell, numbered by its place in cells.
                    grid[i][j] = new Cell(cells.size(), new Bounds(xs[i], ys[j], xs[i + 1] - xs[i], ys[j + 1] - ys[j]),
                            yLines[j], yLines[j + 1], xLines[i + 1], xLines[i], null);
                    cells.add(grid[i][j]);
                }
        for (int i = 0; i < nx; i++)
            for (int j = 0; j < ny; j++) {
                // Links are made per grid row, so a node cell that spans three rows next to free
                // cells gets three links on that side, each with the row's stretch of the border
                // as its interval.
                if (i + 1 < nx && grid[i][j] != grid[i + 1][j]) {
                    Hypothetical border = new Hypothetical(new Interval(ys[j], ys[j + 1]), true);
                    // Both directions share one border object; a move to larger x is RIGHT, and
                    // below a move to larger y is DOWN.
                    grid[i][j].links.add(new CellLink(grid[i + 1][j], border, xs[i + 1], Direction.RIGHT));
                    grid[i + 1][j].links.add(new CellLink(grid[i][j], border, xs[i + 1], Direction.LEFT));
                }
                if (j + 1 < ny && grid[i][j] != grid[i][j + 1]) {
                    Hypothetical border = new Hypothetical(new Interval(xs[i], xs[i + 1]), false);
                    grid[i][j].links.add(new CellLink(grid[i][j + 1], border, ys[j + 1], Direction.DOWN));
                    grid[i][j + 1].links.add(new CellLink(grid[i][j], border, ys[j + 1], Direction.UP));
                }
            }
    }

    /** Returns the cell of the node. */
    Cell cellOf(Node node) {
        return (Cell) nodeCells.get(node);
    }

    private static double[] toArray(TreeSet set) {
        double[] result = new double[set.size()];
        int i = 0;
        for (Object o : set)
            result[i++] = ((Double) o).doubleValue();
        return result;
    }

    // one shared object per grid line, so that touching cells return the same border object
    private static Object[] lines(double[] coordinates) {
        Object[] result = new Object[coordinates.length];
        for (int i = 0; i < coordinates.length; i++)
            result[i] = Double.valueOf(coordinates[i]);
        return result;
    }

    private static int indexOf(double[] coordinates, double value) {
        int i = java.util.Arrays.binarySearch(coordinates, value);
        // binarySearch gives the exact index of a coordinate in the array; for any other value,
        // -i-1 turns its result into the insertion point.
        return i >= 0 ? i : -i - 1;
    }
}

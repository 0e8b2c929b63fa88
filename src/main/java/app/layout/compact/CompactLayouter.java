/*
 * Removes node overlap on a copy of the graph by pushing overlapping pairs apart, round after
 * round. Given the caller's graph, doLayout runs the core, wraps the graph in a LayoutGraphMapper,
 * runs the tasks and writes the copy back. Given that mapper itself, it does the compaction on
 * centre and box arrays that it shares with ConstraintSolver, which links pairs in a DataHolder
 * and weights them in a CostMap. push and scale move only the arrays, the centres reach the graph
 * at the end, and prepare clears the state of the run.
 */
package app.layout.compact;

import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.LayoutAlgorithm;
import app.layout.LayoutGraphMapper;
import app.layout.Layouter;

/**
 * Compacts a layout without letting node boxes overlap; the nodes keep their relative placement.
 * In dense mode the layout is first drawn together around its centre, step by step by the ratio,
 * until two boxes come within the maximum distance of each other. Then boxes that lie closer than
 * the minimum distance are pushed apart along the line through their centres, for at most as many
 * rounds as there are nodes; in strict mode a last uniform spread removes what overlap is left.
 * Each box is the node grown by the spacing (a share of its size) plus the distance in force.
 * The layout runs on a copy of the graph, which is written back at the end. As a stage, it first
 * runs its core layouter, if it has one, and then compacts what that layouter left.
 */
public class CompactLayouter implements LayoutAlgorithm {
  /** x coordinates of the node centres, by node index in the graph being laid out. */
  double[] orientationCache;
  /** y coordinates of the node centres. */
  double[] sizeCache;
  /** Widths of the node boxes. */
  double[] widths;
  /** Heights of the node boxes. */
  double[] heights;

  private double spacing;
  private boolean strict;
  private boolean dense;
  /**
   * Dense mode runs only with a ratio strictly between 0 and 1.
   */
  private double ratio = 0.5;
  private double minDistance;
  private double maxDistance;
  /** Copy of the graph of the current run. */
  private LayoutGraphMapper mapper;
  private Layouter coreLayouter;

  /** Creates a layouter with no spacing, no distances and a ratio of 0.5, neither dense nor strict. */
  public CompactLayouter() {
  }

  /** Creates a layouter that keeps the minimum distance between two node boxes. */
  public CompactLayouter(double minDistance) {
    this.minDistance = minDistance;
  }

  public Layouter getCoreLayouter() {
    return coreLayouter;
  }

  public void setCoreLayouter(Layouter layouter) {
    coreLayouter = layouter;
  }

  /** Returns the copy of the graph that the layouter of the current run works on, or null. */
  static LayoutGraphMapper getMapper(CompactLayouter layouter) {
    // Returns null before the first run and after prepare. A finished run leaves its mapper set.
    return layouter.mapper;
  }

  /** Sets the share of its own width and height by which each node box grows. */
  public void setSpacing(double spacing) {
    this.spacing = spacing;
  }

  /** Sets whether a last uniform spread removes the overlap that the pushes leave. */
  public void setStrict(boolean strict) {
    this.strict = strict;
  }

  /** Sets whether the layout is drawn together before the overlap is removed. */
  public void setDense(boolean dense) {
    this.dense = dense;
  }

  /** Sets the factor by which each step of the dense mode shrinks the distances to the centre. */
  public void setRatio(double ratio) {
    this.ratio = ratio;
  }

  /** Sets the gap that the layouter keeps at least between two node boxes. */
  public void setMinDistance(double minDistance) {
    this.minDistance = minDistance;
  }

  /** Sets the gap below which the dense mode stops drawing the layout together. */
  public void setMaxDistance(double maxDistance) {
    this.maxDistance = maxDistance;
  }

  /** Releases the graph copy and the arrays of the last run. */
  public void prepare() {
    mapper = null;
    orientationCache = null;
    sizeCache = null;
    widths = null;
    heights = null;
  }

  /** Every graph can be compacted, so only the core layouter decides. */
  public boolean canLayout(LayoutGraph graph) {
    return coreLayouter == null || coreLayouter.canLayout(graph);
  }

  /**
   * Runs the core layouter and compacts the graph. A graph of a caller is copied; the copy is laid out, brought up to the
   * nodes and edges that the graph has then, and written back to the graph.
   */
  public void doLayout(LayoutGraph graph) {
    // The identity of the graph decides the phase: any graph other than the current copy starts a
    // new run, and the copy itself gets compacted.
    if (graph != mapper) {
      if (coreLayouter != null) {
        coreLayouter.doLayout(graph);
      }
      // The copy is made after the core layouter has run, so it carries the core's result.
      mapper = new LayoutGraphMapper(graph);
      new DoLayoutTask(this, mapper).run();
      new LayoutFinishTask(this).run();
      mapper.applyLayout();
      return;
    }
    final Node[] nodes = graph.getNodeArray();
    final int n = nodes.length;
    orientationCache = new double[n];
    sizeCache = new double[n];
    widths = new double[n];
    heights = new double[n];
    for (int i = 0; i < n; i++) {
      orientationCache[i] = graph.getCenterX(nodes[i]);
      sizeCache[i] = graph.getCenterY(nodes[i]);
    }
    // one node of the pair graph per index; the solver links the pairs whose boxes meet
    final DataHolder pairs = new DataHolder();
    final Node[] index = new Node[n];
    for (int i = 0; i < n; i++) {
      // Pair node i is created i-th, which push relies on when it uses the node indices of pair
      // edges as array positions.
      index[i] = pairs.createNode();
    }
    final CostMap costs = pairs.createEdgeMap();
    final ConstraintSolver solver =
        new ConstraintSolver(this, pairs, index, pairs.createNodeMap(), costs);
    // Dense mode needs at least two nodes. A ratio outside (0, 1) would never draw the layout
    // together.
    if (dense && n > 1 && ratio > 0 && ratio < 1) {
      // Boxes are grown by the maximum distance, so the first linked pair means that two nodes
      // have come within it.
      setBoxes(graph, nodes, maxDistance);
      solver.syncBounds();
      solver.relax();
      // Shrinks the layout until some pair is linked. For example, a ratio of 0.5 halves every
      // distance to the mean at each step.
      while (pairs.edgeCount() == 0) {
        scale(ratio);
        solver.syncBounds();
        solver.relax();
      }
    }
    // The boxes switch to the minimum distance for the overlap removal.
    setBoxes(graph, nodes, minDistance);
    solver.syncBounds();
    solver.relax();
    // Runs at most n rounds and stops as soon as the largest pair cost is 1 or less.
    for (int round = 0; round < n && solver.getMaxCost() > 1; round++) {
      push(pairs, costs);
      solver.syncBounds();
      solver.relax();
    }
    // Scaling by the remaining maximum cost spreads all centres evenly. An infinite cost skips
    // this step.
    if (strict && solver.getMaxCost() > 1 && solver.getMaxCost() < Double.POSITIVE_INFINITY) {
      scale(solver.getMaxCost());
    }
    for (int i = 0; i < n; i++) {
      // Only the centres are written. The box sizes in the arrays include spacing and distance and
      // never reach the graph.
      graph.setCenter(nodes[i], orientationCache[i], sizeCache[i]);
    }
  }

  /** Sets the boxes: each node grown by the spacing share of its size plus the distance. */
  private void setBoxes(LayoutGraph graph, Node[] nodes, double distance) {
    for (int i = 0; i < nodes.length; i++) {
      // Example: a 40×20 node with spacing 0.25 and distance 10 gets a box of 60×35.
      widths[i] = graph.getWidth(nodes[i]) * (1 + spacing) + distance;
      heights[i] = graph.getHeight(nodes[i]) * (1 + spacing) + distance;
    }
  }

  /** Multiplies the distances of all centres to their mean by the factor. */
  private void scale(double factor) {
    final int n = orientationCache.length;
    double cx = 0;
    double cy = 0;
    for (int i = 0; i < n; i++) {
      // The mean is summed as x/n terms, so n must not be 0, which every caller ensures.
      cx += orientationCache[i] / n;
      cy += sizeCache[i] / n;
    }
    for (int i = 0; i < n; i++) {
      // Example: factor 0.5 moves a centre at x = 30 with mean 10 to x = 20.
      orientationCache[i] = cx + (orientationCache[i] - cx) * factor;
      sizeCache[i] = cy + (sizeCache[i] - cy) * factor;
    }
  }

  /**
   * Moves the two ends of every pair apart along the line through their centres, each by half of
   * what the pair's cost asks for. Ends that share their centre move apart horizontally until
   * their boxes touch. The moves of all pairs are summed before any centre changes.
   */
  private void push(DataHolder pairs, CostMap costs) {
    // All moves are collected first, so every pair in a round sees the same centres. A node in
    // several pairs gets the sum of their moves.
    final double[] dx = new double[orientationCache.length];
    final double[] dy = new double[orientationCache.length];
    for (EdgeCursor ec = pairs.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final int a = e.source().index();
      final int b = e.target().index();
      final double vx = orientationCache[b] - orientationCache[a];
      final double vy = sizeCache[b] - sizeCache[a];
      final double d = Math.sqrt(vx * vx + vy * vy);
      double mx;
      double my;
      if (d == 0) {
        // Coincident centres have no direction. Each one shifts by a quarter of the summed widths,
        // so they end up half the summed widths apart.
        mx = (widths[a] + widths[b]) / 4;
        my = 0;
      } else {
        // Example: cost 1.5 gives move = 0.25, so each end shifts a quarter of the centre vector
        // and the distance becomes 1.5 times as large, the cost itself.
        final double move = (costs.getDouble(e) - 1) * 0.5;
        mx = vx * move;
        my = vy * move;
      }
      dx[a] -= mx;
      dy[a] -= my;
      dx[b] += mx;
      dy[b] += my;
    }
    for (int i = 0; i < dx.length; i++) {
      orientationCache[i] += dx[i];
      sizeCache[i] += dy[i];
    }
  }
}

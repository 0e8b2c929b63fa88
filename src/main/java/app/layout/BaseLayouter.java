/*
 * Adds a grid size, a group bounds provider and a helper that shifts one laid-out part as a unit;
 * canLayout and doLayout do nothing beyond running the core. A subclass lays out a part, measures
 * its bounds and passes them with the target corner to placeLevel.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeCursor;
import app.graph.NodeList;
import layout.grouping.BoundsProvider;

/**
 * Base class of stages that lay out parts of a graph with the core layouter and then move each
 * part to its place, optionally on a grid.
 */
public abstract class BaseLayouter extends AbstractLayouter {
  private double gridSize;
  private BoundsProvider settings;

  /** Creates a stage without a core layouter. */
  protected BaseLayouter() {
  }

  /** Creates a stage that runs the core layouter. */
  protected BaseLayouter(Layouter core) {
    super(core);
  }

  /** Returns the grid size; 0 or less means no grid. */
  public double getGridSize() {
    return gridSize;
  }

  /** Sets the grid size; 0 or less means no grid. */
  public void setGridSize(double gridSize) {
    this.gridSize = gridSize;
  }

  /** Returns the provider of group bounds, or null for the default bounds. */
  public BoundsProvider getSettings() {
    return settings;
  }

  /** Sets the provider of group bounds; null gives the default bounds. */
  public void setSettings(BoundsProvider settings) {
    this.settings = settings;
  }

  /** Tells whether the core layouter can lay out the graph. */
  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph);
  }

  /** Runs the core layouter on the graph. */
  public void doLayout(LayoutGraph graph) {
    doLayoutCore(graph);
  }

  /**
   * Moves the nodes and the bends of the edges of a part so that the corner of its bounds comes to
   * the given location.
   */
  protected void placeLevel(LayoutGraph graph, NodeList nodes, EdgeList edges, Point location,
      Bounds bounds) {
    // One offset for the whole part keeps its nodes and edges in place relative to each other. For
    // example, bounds at (30, 40) and location (0, 0) give dx = -30 and dy = -40.
    final double dx = location.x - bounds.x;
    final double dy = location.y - bounds.y;
    for (NodeCursor nc = nodes.cursor(); nc.ok(); nc.next()) {
      graph.translateNode(nc.node(), dx, dy);
    }
    for (EdgeCursor ec = edges.cursor(); ec.ok(); ec.next()) {
      // Every point of the path moves by the same offset and is changed in place through setPoint;
      // only the edges passed in move.
      final PointSequence path = graph.getEdgeLayout(ec.edge());
      for (int i = 0; i < path.size(); i++) {
        final Point p = path.getPoint(i);
        path.setPoint(i, p.x + dx, p.y + dy);
      }
    }
  }
}

/*
 * Lets nodes be enlarged by whole grid units while their edge ends follow them, then be restored.
 * The constructor records, for every edge, both end points relative to the node centre and the
 * side of the node box each lies on. createNodeBox grows a node by its box, shifts the node's edge
 * ends outward by the box amount for their side, and keeps the box. dispose asks each kept box, in
 * creation order, to restore its node. The static accessors hand the recorded maps to other code,
 * which sees the points as updated by earlier boxes.
 */
package app.layout.nodes;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import app.layout.router.sides.Side;
import app.util.GraphFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A grid with a given spacing over the nodes of a graph. It knows the end points of the edges,
 * relative to the centre of the node's own box, and the side of that box they lie on. A node box enlarges its node by whole
 * grid units and moves the edge ends on the sides of the node out onto the enlarged border;
 * disposing the grid gives the nodes their old bounds and moves the edge ends back in.
 */
class Grid {
  private final LayoutGraph graph;
  private final int factor;
  /**
   * Edge-keyed maps: points relative to the end node's centre and the Side each point lies on;
   * createNodeBox overwrites the point entries with the moved positions.
   */
  private final CostMap sourcePoints = GraphFactory.createEdgeMap();
  private final CostMap targetPoints = GraphFactory.createEdgeMap();
  private final CostMap sourceSides = GraphFactory.createEdgeMap();
  private final CostMap targetSides = GraphFactory.createEdgeMap();
  /**
   * Boxes in creation order, kept only so dispose can restore them.
   */
  private final List boxes = new ArrayList();

  /** Creates the grid with the given distance of its points and records the edge ends. */
  Grid(LayoutGraph graph, int factor) {
    this.graph = graph;
    this.factor = factor;
    // The edges are read once here, so edges added to the graph later have no entries in the maps.
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Point source = graph.getSourcePoint(e);
      final Point target = graph.getTargetPoint(e);
      sourcePoints.set(e, source);
      sourceSides.set(e, sideOf(graph, e.source(), source));
      targetPoints.set(e, target);
      targetSides.set(e, sideOf(graph, e.target(), target));
    }
  }

  /**
   * Returns the first side of the node, in the order top, bottom, left, right, that the point
   * (relative to the node centre) lies on.
   */
  private static Side sideOf(LayoutGraph graph, Node node, Point p) {
    final double w = graph.getWidth(node) / 2.0;
    final double h = graph.getHeight(node) / 2.0;
    // The order of the tests decides corner points: for a 40 by 20 node, (20, -10) satisfies both
    // the top and the right test, and TOP wins.
    if (p.getY() <= -h) {
      return Side.TOP;
    } else if (p.getY() >= h) {
      return Side.BOTTOM;
    } else if (p.getX() <= -w) {
      return Side.LEFT;
    } else if (p.getX() >= w) {
      return Side.RIGHT;
    }
    // A point strictly inside the box gets NONE, and moveOut then leaves it where it is.
    return Side.NONE;
  }

  /**
   * Creates the box of the node that grows it by the given amounts rounded up to grid units,
   * enlarges the node to it and moves the ends of its edges out with their sides.
   */
  NodeBox createNodeBox(Node node, double top, double bottom, double left, double right) {
    final NodeBox box = new NodeBox(this, node, top, bottom, left, right);
    // The centre is read before the node is moved and resized, and the moved ends are made
    // absolute from this earlier centre.
    final Point center = graph.getCenter(node);
    final Point size = box.computePosition();
    // The box's getWidth moves the left border and its getX moves the top border, matching the
    // amounts moveOut applies to LEFT and TOP ends; computePosition supplies the new size.
    graph.setLocation(node, graph.getX(node) - box.getWidth(), graph.getY(node) - box.getX());
    graph.setSize(node, size.getX(), size.getY());
    for (EdgeCursor ec = node.outEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Point p = moveOut(box, (Point) sourcePoints.get(e), (Side) sourceSides.get(e));
      // The moved relative point is written back, so a second box on the same node moves the end
      // from its already-moved position.
      sourcePoints.set(e, p);
      graph.setSourcePointAbs(e, new Point(center.getX() + p.getX(), center.getY() + p.getY()));
    }
    for (EdgeCursor ec = node.inEdges(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      final Point p = moveOut(box, (Point) targetPoints.get(e), (Side) targetSides.get(e));
      targetPoints.set(e, p);
      graph.setTargetPointAbs(e, new Point(center.getX() + p.getX(), center.getY() + p.getY()));
    }
    boxes.add(box);
    return box;
  }

  /** Moves the point out by the offset of the box on the side it lies on. */
  private static Point moveOut(NodeBox box, Point p, Side side) {
    // The sides are checked in the same order as sideOf; for example, a TOP end at (0, -10) with a
    // box getX of 5 becomes (0, -15).
    if (side.contains(Side.TOP)) {
      return new Point(p.getX(), p.getY() - box.getX());
    } else if (side.contains(Side.BOTTOM)) {
      return new Point(p.getX(), p.getY() + box.getY());
    } else if (side.contains(Side.LEFT)) {
      return new Point(p.getX() - box.getWidth(), p.getY());
    } else if (side.contains(Side.RIGHT)) {
      return new Point(p.getX() + box.getHeight(), p.getY());
    }
    return p;
  }

  /** Gives every enlarged node its old bounds back and moves the ends of its edges back in. */
  void dispose() {
    // Each box restores its own node, and clearing the list leaves a second dispose with nothing
    // to do.
    for (Iterator it = boxes.iterator(); it.hasNext();) {
      ((NodeBox) it.next()).shiftNodes();
    }
    boxes.clear();
  }

  /** Returns the distance of the grid points. */
  static int getFactor(Grid grid) {
    return grid.factor;
  }

  /** Returns the graph of the grid. */
  static LayoutGraph getGraph(Grid grid) {
    return grid.graph;
  }

  /** Returns the source points of the edges, relative to the centre of the node's own box. */
  static DataMap getSourcePoints(Grid grid) {
    return grid.sourcePoints;
  }

  /** Returns the sides of their source nodes the source points lie on. */
  static DataMap getSourceSides(Grid grid) {
    return grid.sourceSides;
  }

  /** Returns the target points of the edges, relative to the centre of the node's own box. */
  static DataMap getTargetPoints(Grid grid) {
    return grid.targetPoints;
  }

  /** Returns the sides of their target nodes the target points lie on. */
  static DataMap getTargetSides(Grid grid) {
    return grid.targetSides;
  }
}

/*
 * Stores a layout per node and per edge behind abstract accessors, and builds on them the geometry
 * helpers that layouters use. Node helpers read and write the corner and size of the node layout.
 * Edge end points are kept relative to their node centers, so the Abs methods add or subtract the
 * current center, while bends are stored and returned unchanged in graph coordinates. getPath and
 * setPath combine both into one absolute point path, and getBoundingBox folds all node boxes and
 * edge paths into one integer rectangle. Centers are read at call time, so moving or resizing a
 * node before converting end points changes the result.
 */
package app.layout;

import app.geom.Bounds;
import app.geom.Point;
import app.geom.PointPath;
import app.geom.Size;
import app.graph.CopyFactory;
import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.GraphInterface;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.PointList;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A graph with a layout: every node has a node layout (location and size), every edge an edge
 * layout (its end points and bends), and both can have label layouts. The end points of an edge
 * are kept relative to the centers of its end nodes, so they move along with the nodes; the
 * accessors ending in Abs give them in graph coordinates.
 */
public abstract class LayoutGraph extends DataHolder implements GraphInterface, LayoutCallbacks {
  /** Leftover control flag; read by some layouters, never set. */
  public static boolean stopRequested;

  /** Creates an empty layout graph. */
  protected LayoutGraph() {
  }

  /** Returns the layout of the node. */
  public abstract NodeLayout getNodeLayout(Node node);

  /** Returns the layout of the edge. */
  public abstract PointSequence getEdgeLayout(Edge edge);

  /** Returns the label layouts of the node. */
  public abstract Layoutable[] getNodePorts(Node node);

  /** Returns the label layouts of the edge. */
  public abstract EdgeDescriptor[] getEdgePorts(Edge edge);

  /** Returns the node that the label layout belongs to. */
  public abstract Node getNodeOfPort(Layoutable label);

  /** Returns the edge that the label layout belongs to. */
  public abstract Edge getEdgeOfPort(EdgeDescriptor label);

  /** Copies also the layouts, bends and labels. */
  protected CopyFactory createCopier() {
    return new GraphCopier();
  }

  /** Returns the layout of the node, which must be a node of this graph. */
  public NodeLayout getNodeLayout(Object node) {
    // Each Object overload only casts and delegates to its typed abstract form; an argument of
    // another type fails with a ClassCastException.
    return getNodeLayout((Node) node);
  }

  /** Returns the layout of the edge, which must be an edge of this graph. */
  public PointSequence getEdgeLayout(Object edge) {
    return getEdgeLayout((Edge) edge);
  }

  /** Returns the label layouts of the node, which must be a node of this graph. */
  public Layoutable[] getNodePorts(Object node) {
    return getNodePorts((Node) node);
  }

  /** Returns the label layouts of the edge, which must be an edge of this graph. */
  public EdgeDescriptor[] getEdgePorts(Object edge) {
    return getEdgePorts((Edge) edge);
  }

  /** Tells whether an edge joins the two nodes, in either direction. */
  public boolean isConnected(Node a, Node b) {
    return a.findEdge(b) != null;
  }

  /** Returns the x coordinate of the upper left corner of the node. */
  public double getX(Node node) {
    return getNodeLayout(node).getX();
  }

  /** Returns the y coordinate of the upper left corner of the node. */
  public double getY(Node node) {
    return getNodeLayout(node).getY();
  }

  /** Returns the width of the node. */
  public double getWidth(Node node) {
    return getNodeLayout(node).getWidth();
  }

  /** Returns the height of the node. */
  public double getHeight(Node node) {
    return getNodeLayout(node).getHeight();
  }

  /** Returns the x coordinate of the center of the node. */
  public double getCenterX(Node node) {
    final NodeLayout l = getNodeLayout(node);
    // The center is the corner plus half the extent: x 10 and width 40 give 30; getCenter, the Abs
    // end point methods and setCenter all derive from this.
    return l.getX() + l.getWidth() * 0.5;
  }

  /** Returns the y coordinate of the center of the node. */
  public double getCenterY(Node node) {
    final NodeLayout l = getNodeLayout(node);
    return l.getY() + l.getHeight() * 0.5;
  }

  /** Returns the center of the node. */
  public Point getCenter(Node node) {
    return new Point(getCenterX(node), getCenterY(node));
  }

  /** Returns the upper left corner of the node. */
  public Point getLocation(Node node) {
    final NodeLayout l = getNodeLayout(node);
    return new Point(l.getX(), l.getY());
  }

  /** Returns the size of the node. */
  public Size getSize(Node node) {
    final NodeLayout l = getNodeLayout(node);
    return new Size(l.getWidth(), l.getHeight());
  }

  /** Returns the bounds of the node. */
  public Bounds nodeBounds(Node node) {
    final NodeLayout l = getNodeLayout(node);
    return new Bounds(l.getX(), l.getY(), l.getWidth(), l.getHeight());
  }

  /** Moves the upper left corner of the node to (x, y). */
  public void setLocation(Node node, double x, double y) {
    getNodeLayout(node).setLocation(x, y);
  }

  /** Moves the upper left corner of the node to the point. */
  public void setLocation(Node node, Point location) {
    setLocation(node, location.x, location.y);
  }

  /** Moves the center of the node to (x, y). */
  public void setCenter(Node node, double x, double y) {
    final NodeLayout l = getNodeLayout(node);
    // Uses the current size, so a node 40 by 20 centered at (30, 50) gets its corner at (10, 40);
    // when changing both size and center, set the size first or the center ends up off.
    l.setLocation(x - l.getWidth() * 0.5, y - l.getHeight() * 0.5);
  }

  /** Moves the center of the node to the point. */
  public void setCenter(Node node, Point center) {
    setCenter(node, center.x, center.y);
  }

  /** Sets the size of the node; its upper left corner stays. */
  public void setSize(Node node, double width, double height) {
    // Since the corner stays, the center moves by half the size change, and so do the absolute end
    // points of attached edges; call setCenter afterwards to keep the center.
    getNodeLayout(node).setSize(width, height);
  }

  /** Sets the size of the node; its upper left corner stays. */
  public void setSize(Node node, Size size) {
    setSize(node, size.width, size.height);
  }

  /** Moves the node by (dx, dy). */
  public void translateNode(Node node, double dx, double dy) {
    final NodeLayout l = getNodeLayout(node);
    // Edge end points follow the node because they are stored relative to its center, but bends
    // are absolute and stay where they are.
    l.setLocation(l.getX() + dx, l.getY() + dy);
  }

  /** Returns the source point of the edge, relative to the center of its source node. */
  public Point getSourcePoint(Edge edge) {
    return getEdgeLayout(edge).first();
  }

  /** Returns the target point of the edge, relative to the center of its target node. */
  public Point getTargetPoint(Edge edge) {
    return getEdgeLayout(edge).last();
  }

  /** Sets the source point of the edge, relative to the center of its source node. */
  public void setSourcePoint(Edge edge, Point point) {
    getEdgeLayout(edge).setSourcePoint(point);
  }

  /** Sets the target point of the edge, relative to the center of its target node. */
  public void setTargetPoint(Edge edge, Point point) {
    getEdgeLayout(edge).setTargetPoint(point);
  }

  /** Returns the source point of the edge in graph coordinates. */
  public Point getSourcePointAbs(Edge edge) {
    final Point p = getSourcePoint(edge);
    // Adds the relative offset to the current center: a 20 by 20 node at (0, 0) has center (10,
    // 10), so an offset of (5, -10) gives (15, 0).
    return new Point(getCenterX(edge.source()) + p.x, getCenterY(edge.source()) + p.y);
  }

  /** Returns the target point of the edge in graph coordinates. */
  public Point getTargetPointAbs(Edge edge) {
    final Point p = getTargetPoint(edge);
    return new Point(getCenterX(edge.target()) + p.x, getCenterY(edge.target()) + p.y);
  }

  /** Sets the source point of the edge from graph coordinates. */
  public void setSourcePointAbs(Edge edge, Point point) {
    // Inverse of getSourcePointAbs: it subtracts the center, so the stored offset is only right
    // for the node's current position; the target version does the same with the target node.
    setSourcePoint(edge, new Point(point.x - getCenterX(edge.source()), point.y - getCenterY(edge.source())));
  }

  /** Sets the target point of the edge from graph coordinates. */
  public void setTargetPointAbs(Edge edge, Point point) {
    setTargetPoint(edge, new Point(point.x - getCenterX(edge.target()), point.y - getCenterY(edge.target())));
  }

  /** Returns the whole path of the edge in graph coordinates: source point, bends, target point. */
  public PointPath getPath(Edge edge) {
    final PointSequence l = getEdgeLayout(edge);
    // Room for the bends plus the two end points.
    final List points = new ArrayList(l.size() + 2);
    points.add(getSourcePointAbs(edge));
    for (int i = 0; i < l.size(); i++) {
      // Bends go in unchanged because they are already in graph coordinates; only the two ends
      // need converting.
      points.add(l.getPoint(i));
    }
    points.add(getTargetPointAbs(edge));
    return new PointPath(points);
  }

  /** Sets the whole path of the edge from graph coordinates: source point, bends, target point. */
  public void setPath(Edge edge, PointPath path) {
    // End points are set first, then the inner points become the bends; the path needs at least
    // two points because of subList(1, size - 1), and with exactly two all bends are cleared.
    setSourcePointAbs(edge, path.first());
    setTargetPointAbs(edge, path.last());
    setPoints(edge, path.subList(1, path.size() - 1));
  }

  /** Returns a new list of the bends of the edge. */
  public PointList getPointList(Edge edge) {
    final PointSequence l = getEdgeLayout(edge);
    final PointList bends = new PointList();
    for (int i = 0; i < l.size(); i++) {
      bends.add(l.getPoint(i));
    }
    return bends;
  }

  /** Replaces the bends of the edge by the points of the list. */
  public void setPoints(Edge edge, List points) {
    final PointSequence l = getEdgeLayout(edge);
    // Clearing first makes this a replacement, not an append; every list element must be a Point
    // or the cast fails, and an empty list leaves the edge without bends.
    l.clear();
    for (Iterator it = points.iterator(); it.hasNext();) {
      l.addPoint((Point) it.next());
    }
  }

  /** Removes all bends of the edge; its end points stay. */
  public void clearBends(Edge edge) {
    getEdgeLayout(edge).clear();
  }

  /** Returns the width of the bounding box of the graph. */
  public double getWidth() {
    // Each call recomputes the full bounding box, so getWidth and getHeight each walk all nodes
    // and edges.
    return getBoundingBox().getWidth();
  }

  /** Returns the height of the bounding box of the graph. */
  public double getHeight() {
    return getBoundingBox().getHeight();
  }

  /**
   * Returns the share of an extent that is kept free on each side of it, 0.5: a box 40 wide
   * gets 20 free on either side.
   */
  public double getSpacingFactor() {
    return 0.5;
  }

  /**
   * Returns the unit in which the layer constraints of the graph weigh and bound distances between
   * layers, 1: a bound of 100 units is 100.
   */
  public int getUnit() {
    return 1;
  }

  /**
   * Returns the smallest box with integer coordinates that encloses all nodes and all points of
   * all edges. Without nodes it is empty, with width and height -1.
   */
  public Rectangle getBoundingBox() {
    // Start at the opposite extremes so that the first node sets all four bounds.
    double minX = Double.MAX_VALUE;
    double minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE;
    double maxY = -Double.MAX_VALUE;
    for (NodeCursor nc = nodes(); nc.ok(); nc.next()) {
      final NodeLayout l = getNodeLayout(nc.node());
      minX = Math.min(minX, l.getX());
      minY = Math.min(minY, l.getY());
      maxX = Math.max(maxX, l.getX() + l.getWidth());
      maxY = Math.max(maxY, l.getY() + l.getHeight());
    }
    // minX keeps its start value only if the node loop ran no iteration, so this is the
    // empty-graph case.
    if (minX == Double.MAX_VALUE) {
      return new Rectangle(0, 0, -1, -1);
    }
    for (EdgeCursor ec = edges(); ec.ok(); ec.next()) {
      // getPath gives absolute end points and bends, so edges that leave the node area widen the
      // box.
      final PointPath path = getPath(ec.edge());
      for (app.geom.PointCursor pc = path.points(); pc.ok(); pc.next()) {
        final Point p = pc.point();
        minX = Math.min(minX, p.x);
        minY = Math.min(minY, p.y);
        maxX = Math.max(maxX, p.x);
        maxY = Math.max(maxY, p.y);
      }
    }
    // Floor the minimum and ceil the maximum so the integer box still covers fractional
    // coordinates: min 2.5 and max 10.2 give x 2 and width 9.
    final int x = (int) Math.floor(minX);
    final int y = (int) Math.floor(minY);
    return new Rectangle(x, y, (int) Math.ceil(maxX) - x, (int) Math.ceil(maxY) - y);
  }
}

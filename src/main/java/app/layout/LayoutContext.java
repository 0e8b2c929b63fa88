/*
 * Holds one run's bookkeeping for rerouting edge ends through port candidates. Callers record the
 * candidate chosen for each end. For each node with such an end, findTargetNode builds a larger
 * box node around it, and routeEdge adds a zero-size point node and a context edge for each
 * rerouted end. The connections, sourcePoints and targetPoints maps then trace results back to the
 * original edges. discardEdge removes the context edges of one original edge, and release must
 * come last to dispose of the three edge maps taken from the graph.
 */
package app.layout;

import app.geom.Point;
import app.graph.CostMap;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The state of one run of {@link GraphLayout}: the port candidate chosen for each edge end and,
 * for rerouting, the context nodes and edges added to the graph. A node whose edge ends are
 * rerouted gets a box node around it; each rerouted end gets a context edge between the node and
 * a point node where the edge leaves that box, which the delegate router routes.
 */
final class LayoutContext {
  private LayoutGraph graph;
  /**
   * An edge with no entry counts as not rerouted at that end, since isCandidate and
   * isReverseCandidate test for null.
   */
  private final Map sourceFlags = new HashMap();
  private final Map targetFlags = new HashMap();
  private final Set marked = new HashSet();
  private final Map boxes = new HashMap();
  /**
   * Keyed by the Point itself, so ends leaving at equal points share one point node.
   */
  private final Map pointNodes = new HashMap();
  private final Map connections = new HashMap();
  /**
   * Holds both box nodes and point nodes. findTargetNode skips them when it measures the margin.
   */
  private final NodeList nodes = new NodeList();
  private final EdgeList edges = new EdgeList();
  /**
   * routeEdge sets this true for each context edge, and discardEdge sets it false again.
   */
  private final CostMap selection;
  private final CostMap sourcePoints;
  private final CostMap targetPoints;

  /**
   * The three edge maps are created from the graph here and must be handed back through release.
   */
  LayoutContext(LayoutGraph graph, AccessTag tag) {
    this.graph = graph;
    this.selection = graph.createEdgeMap();
    this.sourcePoints = graph.createEdgeMap();
    this.targetPoints = graph.createEdgeMap();
  }

  /** Stores the candidate chosen for the source end of the edge. */
  void putSourceFlags(Edge edge, PortCandidate flags) {
    sourceFlags.put(edge, flags);
  }

  /** Stores the candidate chosen for the target end of the edge. */
  void putTargetFlags(Edge edge, PortCandidate flags) {
    targetFlags.put(edge, flags);
  }

  /** Returns the candidate chosen for the source end of the edge, or null. */
  PortCandidate getSourceFlags(Edge edge) {
    return (PortCandidate) sourceFlags.get(edge);
  }

  /** Returns the candidate chosen for the target end of the edge, or null. */
  PortCandidate getTargetFlags(Edge edge) {
    return (PortCandidate) targetFlags.get(edge);
  }

  /** Marks the edge: it is not rerouted and stays in the graph during the delegate run. */
  void markEdge(Edge edge) {
    marked.add(edge);
  }

  /** Tells whether the edge is marked. */
  boolean isMarked(Edge edge) {
    return marked.contains(edge);
  }

  /** Tells whether the source end of the edge has a chosen candidate, so it can be rerouted. */
  boolean isCandidate(Edge edge) {
    return sourceFlags.get(edge) != null;
  }

  /** Tells whether the target end of the edge has a chosen candidate, so it can be rerouted. */
  boolean isReverseCandidate(Edge edge) {
    return targetFlags.get(edge) != null;
  }

  /** Removes the context edges made for the ends of the edge from the graph and the context. */
  void discardEdge(Edge edge, LayoutGraph graph) {
    // The loop walks a copy of the edge list, so removing from edges during the loop does not
    // disturb the cursor.
    for (EdgeCursor ec = new EdgeList(edges.cursor()).cursor(); ec.ok(); ec.next()) {
      final Edge e = ec.edge();
      // Both ends of one original edge can have context edges, so one call may remove two edges.
      if (EdgeConnection.getEdge(getConnection(e)) == edge) {
        graph.removeEdge(e);
        edges.remove(e);
        connections.remove(e);
        selection.setBool(e, false);
      }
    }
  }

  /** Returns the map that selects the context edges for the delegate router. */
  DataMap getData() {
    return selection;
  }

  /** Returns the context edges. */
  EdgeList getEdges() {
    return edges;
  }

  /** Returns the context nodes. */
  NodeList getNodes() {
    return nodes;
  }

  /** Returns the connection of the context edge to its original edge. */
  EdgeConnection getConnection(Edge edge) {
    return (EdgeConnection) connections.get(edge);
  }

  /** Returns the box node of the node, or the node itself if it has none. */
  Node resolve(Node node) {
    final Node box = (Node) boxes.get(node);
    return box != null ? box : node;
  }

  /** Returns the provider of the edges' own candidates for their source ends, or null. */
  DataMap getSourceCandidates() {
    return graph.getDataMap(PortCandidate.SOURCE_KEY);
  }

  /** Returns the provider of the edges' own candidates for their target ends, or null. */
  DataMap getTargetCandidates() {
    return graph.getDataMap(PortCandidate.TARGET_KEY);
  }

  /**
   * Returns the box node of the node, made on first use: the node's bounds grown on each side by
   * a margin of at most GraphLayout.SPACING that keeps clear of the other nodes. Returns null if
   * no edge end at the node has a chosen candidate.
   */
  static Node findTargetNode(LayoutContext context, Node node, LayoutGraph graph) {
    // A node gets at most one box, and repeated calls return it without measuring the margin
    // again.
    if (context.boxes.get(node) != null) {
      return (Node) context.boxes.get(node);
    }
    boolean ends = false;
    for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
      final Edge edge = ec.edge();
      // The flag becomes true if any edge has a chosen candidate for its end at this node: the
      // source end for an outgoing edge, the target end for an incoming one.
      ends |= edge.source() == node && context.isCandidate(edge)
          || edge.target() == node && context.isReverseCandidate(edge);
    }
    if (!ends) {
      return null;
    }
    double margin = GraphLayout.SPACING;
    // The margin shrinks to the smallest value nodeDistanceFor gives for any other node. Box nodes
    // and point nodes made earlier are skipped, so they never shrink it.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (nc.node() != node && !context.nodes.contains(nc.node())) {
        margin = Math.min(margin, GraphLayout.nodeDistanceFor(graph, node, nc.node()));
      }
    }
    final Node box = graph.createNode();
    // For example, a 20 by 10 node at (0, 0) with margin 5 gets a 30 by 20 box at (-5, -5),
    // centered on the node.
    graph.setSize(box, graph.getWidth(node) + 2 * margin, graph.getHeight(node) + 2 * margin);
    graph.setLocation(box, graph.getX(node) - margin, graph.getY(node) - margin);
    context.nodes.add(box);
    context.boxes.put(node, box);
    return box;
  }

  /**
   * Adds a context edge for the end of the edge at the node: it runs between the node, with its
   * end placed by the candidate chosen for that end, and a point node at the given point. Both
   * end points are kept, so they are the ends of the route after the delegate run. The context
   * edge is marked and selected for the delegate.
   */
  static void routeEdge(LayoutContext context, Edge edge, Node node, NodeLayout box, Point point,
      LayoutGraph graph) {
    // For a self-loop, node is both source and target, so this always picks the source end.
    final boolean source = edge.source() == node;
    Node pointNode = (Node) context.pointNodes.get(point);
    if (pointNode == null) {
      pointNode = graph.createNode();
      // With zero size, the point node's location is the point itself.
      graph.setSize(pointNode, 0, 0);
      graph.setLocation(pointNode, point.x, point.y);
      context.pointNodes.put(point, pointNode);
      context.nodes.add(pointNode);
    }
    final Edge contextEdge;
    if (source) {
      // The context edge keeps the original direction: node to point node for a source end, point
      // node to node for a target end.
      contextEdge = graph.createEdge(node, pointNode);
      graph.setSourcePoint(contextEdge, graph.getSourcePoint(edge));
      GraphLayout.applyLabelOffsetFor(contextEdge, node, context.getSourceFlags(edge), graph, true);
      // The absolute end point is read only after applyLabelOffsetFor has run with the chosen
      // candidate, so the stored point includes whatever that call set.
      sourcePoints(context).set(contextEdge, graph.getSourcePointAbs(contextEdge));
      targetPoints(context).set(contextEdge, point);
    } else {
      contextEdge = graph.createEdge(pointNode, node);
      graph.setTargetPoint(contextEdge, graph.getTargetPoint(edge));
      GraphLayout.applyLabelOffsetFor(contextEdge, node, context.getTargetFlags(edge), graph,
          false);
      sourcePoints(context).set(contextEdge, point);
      targetPoints(context).set(contextEdge, graph.getTargetPointAbs(contextEdge));
    }
    // source is stored as the reversed flag, so a true flag means the context edge replaces the
    // source end.
    context.connections.put(contextEdge, new EdgeConnection(edge, source));
    context.edges.add(contextEdge);
    context.markEdge(contextEdge);
    context.selection.setBool(contextEdge, true);
  }

  /** Returns the location of a point node closer than GraphLayout.EPSILON, or else the point. */
  static Point portPoint(LayoutContext context, LayoutGraph graph, Point point) {
    // Scans every point node and returns the first one found within GraphLayout.EPSILON, so nearly
    // equal points snap to one existing point node.
    for (Object p : context.pointNodes.keySet()) {
      if (((Point) p).distanceTo(point) < GraphLayout.EPSILON) {
        return (Point) p;
      }
    }
    return point;
  }

  /**
   * Returns the side (1 top, 2 bottom, 4 right, 8 left) of its original node at which the context
   * edge ends; the node is its source if the edge replaces a source end, else its target.
   */
  static int portSide(LayoutContext context, LayoutGraph graph, Edge edge,
      boolean sourceConnected) {
    final Node node = sourceConnected ? edge.source() : edge.target();
    final CostMap points = sourceConnected ? sourcePoints(context) : targetPoints(context);
    final Point p = (Point) points.get(edge);
    // For a node at (0, 0) sized 10 by 10 and point (10, 4), top is 4, bottom 6, left 10 and right
    // 0, so the result is 4.
    final double top = Math.abs(p.y - graph.getY(node));
    final double bottom = Math.abs(graph.getY(node) + graph.getHeight(node) - p.y);
    final double left = Math.abs(p.x - graph.getX(node));
    final double right = Math.abs(graph.getX(node) + graph.getWidth(node) - p.x);
    final double min = Math.min(Math.min(top, bottom), Math.min(left, right));
    // Ties go to top, then bottom, then left, then right, so a corner point reports the top or
    // bottom side.
    return min == top ? 1 : min == bottom ? 2 : min == left ? 8 : 4;
  }

  /** Returns the map of the source points to keep, per edge. */
  static CostMap sourcePoints(LayoutContext context) {
    return context.sourcePoints;
  }

  /** Returns the map of the target points to keep, per edge. */
  static CostMap targetPoints(LayoutContext context) {
    return context.targetPoints;
  }

  /**
   * Tells whether the candidates for the end of the edge are taken in the priority order of the
   * node's port groups: so they are when the edge brings no candidates of its own for that end.
   */
  static boolean isOrderPreferred(LayoutContext context, Edge edge, boolean source) {
    final DataMap own = source ? context.getSourceCandidates() : context.getTargetCandidates();
    // A missing provider, a missing entry and an empty collection all count as no candidates of
    // the edge's own.
    final Collection candidates = own != null ? (Collection) own.get(edge) : null;
    return candidates == null || candidates.isEmpty();
  }

  /** Releases the maps of the context; it must not be used afterwards. */
  static void release(LayoutContext context) {
    context.graph.disposeEdgeMap(context.selection);
    context.graph.disposeEdgeMap(context.sourcePoints);
    context.graph.disposeEdgeMap(context.targetPoints);
    // After this, graph is null, so methods that read it, such as getSourceCandidates, throw a
    // NullPointerException.
    context.graph = null;
  }
}

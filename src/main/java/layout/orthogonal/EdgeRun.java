package layout.orthogonal;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.Node;
import app.layout.LayoutGraph;

/**
 * This class encapsulates the information on a sequence of
 * edges that runs straight from a node, either horizontally
 * with increasing x or vertically with increasing y.
 */
class EdgeRun {
  private final EdgeList edges;

  private final Node first;

  private final Node last;

  private final double length;

  static EdgeRun buildPath(final LayoutGraph graph, final Node n,
      final boolean forwards) {
    // Follows edges to neighbours with equal center y and larger x (forwards) or equal x and
    // larger y. The coordinate strictly grows, so the walk ends.
    final EdgeList edges = new EdgeList();
    Node node = n;
    Edge e = findNextEdge(graph, node, forwards);
    while (e != null) {
      node = e.opposite(node);
      edges.add(e);
      e = findNextEdge(graph, node, forwards);
    }
    // With no matching edge at n, the null instance is returned instead of a run.
    if (!edges.isEmpty()) {
      // Length is the straight center distance from first to last node, not a sum of edge lengths.
      return new EdgeRun(edges, n, node, graph.getCenter(n).distanceTo(
          graph.getCenter(node)));
    }
    return new EdgeRun();

  }

  /**
   * Performs a simple lookup of the next edge in edge transitivity order.
   *
   * This method returns null if the node has
   * no such edge.
   */
  private static Edge findNextEdge(final LayoutGraph graph, final Node n,
      final boolean forwards) {
    final Point np = graph.getCenter(n);
    Edge resultEdge = null;
    // The first qualifying edge in the node's edge order wins when several match.
    for (final EdgeCursor ec = n.edges(); ec.ok(); ec.next()) {
      final Point nbrp = graph.getCenter(ec.edge().opposite(n));
      if (forwards
          && GeometryUtil.isEqual(np.getY(), nbrp.getY()) && np.getX() < nbrp.getX()
          || !forwards
          && GeometryUtil.isEqual(np.getX(), nbrp.getX()) && np.getY() < nbrp.getY()) {
        resultEdge = ec.edge();
        break;
      }
    }
    return resultEdge;
  }

  /** Creates a new null instance. This special instance is returned
    * to signal that no edge-run could be built for some given node.
    */
  private EdgeRun() {
    edges = new EdgeList();
    first = null;
    last = null;
    // Negative infinity together with null ends marks the null instance.
    length = Double.NEGATIVE_INFINITY;
  }

  private EdgeRun(final EdgeList edges, final Node n1, final Node n2,
      final double length) {
    this.edges = edges;
    first = n1;
    last = n2;
    this.length = length;
  }

  EdgeList getEdges() {
    return edges;
  }

  Node getFirst() {
    return first;
  }

  Node getLast() {
    return last;
  }

  double getLength() {
    return length;
  }

  public String toString() {
    return new StringBuffer().append("[first=").append(first).append(" last=")
        .append(last).append(" length=").append(length).append("]")
        .toString();
  }
}

/*
 * Returns a list of nodes filled by a GraphWalker. A node is appended each time visit is called,
 * so the list order is the walker's visit order.
 */
package app.layout.organic;

import app.algo.GraphWalker;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.RadiusStrategy;

/**
 * The default node order of a circular layout: the order in which a depth-first walk that ignores
 * edge directions reaches the nodes, each component from its first node, so that the nodes of a
 * path or a cycle follow one another on the circle.
 */
class SimpleStrategy implements RadiusStrategy {
  public NodeCursor orderNodes(LayoutGraph graph) {
    final NodeList order = new NodeList();
    new GraphWalker() {
      protected void visit(Node node, int depth) {
        // The depth is ignored; only the visit order matters.
        order.add(node);
      }
    }.start(graph);
    return order.cursor();
  }
}

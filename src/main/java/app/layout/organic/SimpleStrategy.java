package app.layout.organic;

import app.graph.NodeCursor;
import app.graph.NodeList;
import app.layout.LayoutGraph;
import app.util.RadiusStrategy;

/** The default node order of a circular layout: the order in which the graph holds its nodes. */
class SimpleStrategy implements RadiusStrategy {
  public NodeCursor orderNodes(LayoutGraph graph) {
    return new NodeList(graph.nodes()).cursor();
  }
}

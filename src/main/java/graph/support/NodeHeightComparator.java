/*
 * Orders nodes by the leftCoordinate that the TreeLayerer computes for each of them in the graph,
 * smallest first. Equal values compare as 0, and arguments that are not Nodes fail the cast.
 */
package graph.support;

import app.graph.Node;
import app.layout.LayoutGraph;
import app.util.Comparisons;
import java.util.Comparator;

/**
 * Orders nodes by the left end of their widened extent in the given TreeLayerer, so that its
 * sweep meets the extents from left to right.
 */
class NodeHeightComparator implements Comparator {
  private final TreeLayerer layerer;

  private final LayoutGraph graph;

  NodeHeightComparator(TreeLayerer layerer, LayoutGraph graph) {
    this.layerer = layerer;
    this.graph = graph;
  }

  public int compare(Object o1, Object o2) {
    return Comparisons.compare(layerer.leftCoordinate(graph, (Node) o1),
        layerer.leftCoordinate(graph, (Node) o2));
  }
}

package layout.orthogonal;

import java.util.Comparator;

import app.graph.Node;
import app.util.Comparisons;
import app.layout.LayoutGraph;

/**
 * Sort the given nodes based on the position of their X or Y dimension.
 */
class NodeAxisComparator implements Comparator {

  LayoutGraph graph;

  boolean ascending;

  /**
   * Constructs a sorter that compares the nodes by x first if ascending
   * is true, and by y first otherwise.
   */
  NodeAxisComparator(final LayoutGraph graph, final boolean ascending) {
    this.graph = graph;
    this.ascending = ascending;
  }

  public int compare(final Object o1, final Object o2) {
    // Both orders ascend. ascending true compares x and then y; false compares y and then x.
    final int comp = ascending ? Comparisons.compare(graph.getX((Node) o1), graph
        .getX((Node) o2)) : Comparisons.compare(graph.getY((Node) o1), graph
        .getY((Node) o2));
    if (comp != 0) {
      return comp;
    }
    return !ascending ? Comparisons.compare(graph.getX((Node) o1), graph
        .getX((Node) o2)) : Comparisons.compare(graph.getY((Node) o1), graph
        .getY((Node) o2));
  }
}

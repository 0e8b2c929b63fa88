/*
 * Orders nodes by their center x-coordinate in the given layout graph, so sorting with it arranges
 * them from left to right.
 */
package app.layout.genealogy;

import app.util.Comparisons;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.Comparator;

/**
 * Orders nodes by their x-coordinate in the given graph.
 */
class NodeOrderComparator implements Comparator
{
  private LayoutGraph layoutData;
  private final FamilyTreeLayoutStage stage;

  NodeOrderComparator(final FamilyTreeLayoutStage stage,
                      final LayoutGraph layoutData)
  {
    this.stage = stage;
    this.layoutData = layoutData;
  }

  /**
   * Both arguments are cast to Node.
   */
  public int compare(Object o1, Object o2) {
    final double h1 = layoutData.getCenterX((Node)o1);
    final double h2 = layoutData.getCenterX((Node)o2);
    return Comparisons.compare(h1, h2);
  }
}

/*
 * Sorts edges by the y-coordinate of their end at the node in target, larger first, reading points
 * from the layout graph given at construction.
 */
package app.layout.layered;

import java.util.Comparator;

/**
 * Orders edges by the y-coordinate of their end at {@link #target},
 * larger values first.
 */
class NodeValueComparator implements Comparator
{
  
  /**
   * Must be set before sorting, and every compared edge must start or end at it, else compare
   * throws IllegalStateException.
   */
  app.graph.Node target;

  public NodeValueComparator(app.layout.LayoutGraph values)
  {
    this.values = values;
  }

  /*
   * @see java.util.Comparator#compare(Object, Object)
   */
  public int compare(Object o1, Object o2)
  {
    final app.graph.Edge e1 = (app.graph.Edge) o1;
    final app.graph.Edge e2 = (app.graph.Edge) o2;
    double v1;
    // The source end is checked first, so a self-loop at target uses its source point.
    if (e1.source() == target) {
      v1 = values.getSourcePoint(e1).y;
    } else if (e1.target() == target) {
      v1 = values.getTargetPoint(e1).y;
    } else {
      throw new IllegalStateException();
    }
    double v2;
    if (e2.source() == target) {
      v2 = values.getSourcePoint(e2).y;
    } else if (e2.target() == target) {
      v2 = values.getTargetPoint(e2).y;
    } else {
      throw new IllegalStateException();
    }
    return v1 > v2 ? -1 : v1 < v2 ? 1 : 0;
  }

  private final app.layout.LayoutGraph values;
}

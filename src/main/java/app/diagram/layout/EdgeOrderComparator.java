/*
 * Orders edges by their source nodes' relative position: the vector between the two source centers
 * is passed through Router.transform with the sorter's node groups, and only the sign of its Y
 * decides.
 */
package app.diagram.layout;

import app.geom.Point;
import app.graph.Edge;
import app.graph.Node;
import app.layout.LayoutGraph;

import java.util.Comparator;

class EdgeOrderComparator implements Comparator {
  private final EdgeSorter sorter;

  EdgeOrderComparator(final EdgeSorter sorter) {
    this.sorter = sorter;
  }

  public int compare(final Object o1, final Object o2) {
    final Node m1 = ((Edge) o1).source();
    final Node m2 = ((Edge) o2).source();
    final LayoutGraph graph = (LayoutGraph) m1.getGraph();
    final Point s =
        new Point(graph.getCenterX(m2) - graph.getCenterX(m1),
            graph.getCenterY(m2) - graph.getCenterY(m1));
    final Point point =
        Router.transform(this.sorter.nodeGroups, s);

    if (point.getY() == 0.0) {
      return 0;
    }
    // A positive transformed Y (o2's source lies further along Y) puts o1 first.
    return point.getY() > 0.0 ? -1 : 1;
  }
}

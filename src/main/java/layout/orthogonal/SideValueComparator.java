/*
 * Orders edges around a fixed node by a double read, for each edge's opposite node, from the Value
 * wrapped in that node's Holder in the map.
 */
package layout.orthogonal;

import java.util.Comparator;

import app.graph.DataMap;
import app.graph.Edge;
import app.graph.Node;

/**
 * Compares edges at a node by the values stored for their opposite nodes.
 */
class SideValueComparator implements Comparator {
  private Node node;

  private DataMap values;

  public SideValueComparator(final Node n, final DataMap values) {
    node = n;
    this.values = values;
  }

  public int compare(final Object o1, final Object o2) {
    final Edge e1 = (Edge) o1;
    final Edge e2 = (Edge) o2;
    final Node n1 = e1.opposite(node);
    final Node n2 = e2.opposite(node);
    // Each opposite node must map to a Holder whose content is a Value for the casts to succeed.
    final Holder h1 = (Holder) values.get(n1);
    final Holder h2 = (Holder) values.get(n2);
    final double x1 = ((Value) h1.getContent()).value;
    final double x2 = ((Value) h2.getContent()).value;
    // Equal values, such as two edges to the same neighbor, compare as 0.
    return x1 < x2 ? -1 : x1 > x2 ? 1 : 0;
  }
}

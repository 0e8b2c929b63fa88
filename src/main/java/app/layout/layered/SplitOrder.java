/*
 * of scans every band of the graph's split info once, in order, and records the index of the first
 * and the last band whose collection contains the node. Both stay -1 when no band does.
 */
package app.layout.layered;

import app.graph.DataHolder;
import app.graph.Node;
import app.layout.support.SplitInfo;
import java.util.Collection;
import java.util.List;

/** The first and the last band of the split layers of a graph that hold a node. */
final class SplitOrder {
  private final int first;
  private final int last;

  private SplitOrder(int first, int last) {
    this.first = first;
    this.last = last;
  }

  /** Returns the bands of the graph's split info that hold the node (-1 for none). */
  static SplitOrder of(Node node, DataHolder graph) {
    final List bands = SplitInfo.get(graph).getNodes();
    int first = -1;
    int last = -1;
    for (int i = 0; i < bands.size(); i++) {
      if (((Collection) bands.get(i)).contains(node)) {
        // first is set only at the first match and last at every match, so the bands between them
        // may or may not hold the node. For example, a node in bands 1 and 4 of six gives first 1
        // and last 4.
        first = first < 0 ? i : first;
        last = i;
      }
    }
    return new SplitOrder(first, last);
  }

  int getFirst() {
    return first;
  }

  int getLast() {
    return last;
  }
}

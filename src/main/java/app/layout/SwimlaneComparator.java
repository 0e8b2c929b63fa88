/*
 * Orders nodes by the index of the SwimlaneInfo stored for them in a NodeBoolMap, ascending. Every
 * compared node needs an entry, or the null info causes a NullPointerException.
 */
package app.layout;

import app.graph.NodeBoolMap;

import java.util.Comparator;

class SwimlaneComparator implements Comparator {
  private final NodeBoolMap swimlanes;

  SwimlaneComparator(NodeBoolMap nodeBoolMap) {
    super();
    this.swimlanes = nodeBoolMap;
  }

  public int compare(Object o1, Object o2) {
    final SwimlaneInfo info1 = (SwimlaneInfo) this.swimlanes.get(o1);
    final SwimlaneInfo info2 = (SwimlaneInfo) this.swimlanes.get(o2);
    if (info1.getIndex() > info2.getIndex()) {
      return 1;
    } else if (info1.getIndex() < info2.getIndex()) {
      return -1;
    } else {
      return 0;
    }
  }
}

/*
 * Orders EdgeBend objects by their BendStyle. Side 1 sorts before any other side and side 2 after
 * any other. Within one side, type 16 comes first, then type 32, and all other types tie. Passing
 * false reverses the order by swapping the operands.
 */
package graph.support;

import app.layout.BendStyle;
import app.layout.EdgeBend;

import java.util.Comparator;

class ConnectionOrderComparator implements Comparator {
  boolean ascending;

  ConnectionOrderComparator (boolean ascending) {
    this.ascending = ascending;
  }

  public int compare (Object o1, Object o2) {
    BendStyle bi, bj;
    // When ascending, type1 and side1 come from o1; otherwise they come from o2.
    if (ascending) {
      bi = ((EdgeBend) o1).getStyle();
      bj = ((EdgeBend) o2).getStyle();
    } else {
      bj = ((EdgeBend) o1).getStyle();
      bi = ((EdgeBend) o2).getStyle();
    }
    byte type1 = bj.getType();
    byte type2 = bi.getType();

    byte side1 = bj.getSide();
    byte side2 = bi.getSide();
    if (side1 == side2) {
      if (type1 == type2)
        return 0;
      else if (type1 == 16)
        return -1;
      else if (type2 == 16)
        return 1;
      else if (type1 == 32)
        return -1;
      else if (type2 == 32)
        return 1;
      else
        return 0;
    } else if (side1 == 1)
      return -1;
    else if (side1 == 2)
      return 1;
    else if (side2 == 1)
      return 1;
    else if (side2 == 2)
      return -1;
    else
      return 0;
  }
}

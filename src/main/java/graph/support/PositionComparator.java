/*
 * Orders edges by the left x coordinate of their source nodes. balanceRows uses it to sort each
 * node's in-edges from left to right.
 */
package graph.support;

import app.graph.Edge;

import java.util.Comparator;

class PositionComparator implements Comparator {

  private final BalanceLayout balanceLayout;

  PositionComparator (
      BalanceLayout balanceLayout) {
    this.balanceLayout = balanceLayout;
  }

  public int compare (Object a, Object b) {
    return BalanceLayout
        .compareNodes (
            balanceLayout,
            ((Edge) a).source(),
            ((Edge) b).source());
  }
}

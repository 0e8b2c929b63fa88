/*
 * Places nodes from a shared cursor on concentric circles. The cursor is rewound at each run, and
 * ring i takes the next rings[i] nodes, spaced evenly from angle 0.
 */
package app.layout.organic;

import app.graph.NodeCursor;
import app.layout.LayoutGraph;
import app.layout.Layouter;

/**
 * Places nodes on concentric circles around the origin, ring by ring, each ring spread evenly on
 * its circle. Ring i lies at i times the radius; a single node in the innermost ring sits at the
 * origin, otherwise every ring moves one radius outwards.
 */
class RingLayouter implements Layouter {
  private final double radius;
  private final NodeCursor order;
  private final int[] rings;

  RingLayouter(double radius, NodeCursor order, int[] rings) {
    this.radius = radius;
    this.order = order;
    this.rings = rings;
  }

  public boolean canLayout(LayoutGraph graph) {
    return true;
  }

  public void doLayout(LayoutGraph graph) {
    // With rings {1, 4} and radius 10, the single node goes to the origin and four nodes go at
    // distance 10. With {3, 5}, the rings lie at 10 and 20.
    final int shift = rings.length > 0 && rings[0] == 1 ? 0 : 1;
    order.toFirst();
    for (int i = 0; i < rings.length; i++) {
      final double r = (i + shift) * radius;
      // order.ok() stops placing once the cursor runs out of nodes; a ring of size 0 skips this
      // loop, so there is no division by zero.
      for (int j = 0; j < rings[i] && order.ok(); j++, order.next()) {
        final double angle = 2 * Math.PI * j / rings[i];
        graph.setCenter(order.node(), Math.cos(angle) * r, Math.sin(angle) * r);
      }
    }
  }
}

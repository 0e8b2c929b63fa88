/*
 * A listener that runs over every node not marked fixed. It pulls a node that lies beyond a limit
 * radius back onto that circle. It sends a node that lies beyond inner plus outer radius to the
 * place saved for it on the previous call. It then saves the node's data coordinates. Both radii
 * must be set through their setters before the stage runs.
 */
package app.layout.organic;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.layout.force.LayoutContext;
import app.layout.force.LayoutListener;
import app.layout.force.LayoutResult;
import app.layout.force.NodeData;
import app.layout.force.NodeLayout;

/**
 * Holds the nodes that are not fixed on the ring of a cyclic layout inside it: a node must keep its
 * centre the spacing of the run, in radii of the node, inside the inner radius. A node that got
 * farther out than the band of the outer radius beyond the inner radius goes back to the place
 * that the stage saved for it last; any other node outside the limit goes straight back onto it.
 */
class SpacingStage implements LayoutListener {
  private final CyclicLayouter owner;
  private double innerRadius;
  private double outerRadius;

  SpacingStage(CyclicLayouter owner) {
    this.owner = owner;
  }

  void setInnerRadius(double innerRadius) {
    this.innerRadius = innerRadius;
  }

  void setOuterRadius(double outerRadius) {
    this.outerRadius = outerRadius;
  }

  public void apply(LayoutContext context, LayoutResult result) {
    final NodeBoolMap fixed = CyclicLayouter.fixedOf(owner);
    final NodeBoolMap saved = CyclicLayouter.savedMapOf(owner);
    for (NodeCursor nc = result.getGraph().nodes(); nc.ok(); nc.next()) {
      final Node node = nc.node();
      if (fixed.getBool(node)) {
        continue;
      }
      final NodeData data = result.getNodeData(node);
      final double r = Math.hypot(data.getX(), data.getY());
      // With inner radius 100, spacing 2 and node radius 10, the limit is 80; the max keeps it at
      // 0 when spacing times radius exceeds the inner radius.
      final double limit = Math.max(0,
          innerRadius - context.getFlags().getSpacing() * data.getRadius());
      final NodeLayout layout = result.getNodeLayout(node);
      final double[] last = (double[]) saved.get(node);
      // On the first call no place is saved, so a far node falls to the next branch and is clamped
      // instead.
      if (r > innerRadius + outerRadius && last != null) {
        layout.setX(last[0]);
        layout.setY(last[1]);
      } else if (r > limit) {
        // Here r > limit ≥ 0, so r is positive; a node at r = 90 with limit 80 is scaled by 80/90
        // onto the limit circle.
        layout.setX(data.getX() * limit / r);
        layout.setY(data.getY() * limit / r);
      }
      // Saves the coordinates read from the node data at the start of this step; the next call
      // returns a far node to this pair.
      saved.set(node, new double[] {data.getX(), data.getY()});
    }
  }
}

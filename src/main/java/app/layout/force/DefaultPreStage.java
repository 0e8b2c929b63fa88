/*
 * Breaks ties between nodes that share a center before the iterations, so the forces between them
 * get a direction.
 */
package app.layout.force;

import app.graph.NodeCursor;
import java.util.HashSet;
import java.util.Set;

/**
 * Spreads nodes whose centers coincide before the iterations start: each node that is not pinned
 * and lies on the center of a node met before it is moved by a random offset of up to the minimum distance of
 * the layouter in x and y, so that the forces between such nodes get a direction.
 */
class DefaultPreStage implements LayoutListener {
  private final StagedLayouter layouter;

  DefaultPreStage(StagedLayouter layouter) {
    this.layouter = layouter;
  }

  public void apply(LayoutContext context, LayoutResult result) {
    final double spread = layouter.getMinDistance();
    final Set taken = new HashSet();
    for (NodeCursor nc = result.getGraph().nodes(); nc.ok(); nc.next()) {
      final NodeData data = result.getNodeData(nc.node());
      // Positions are compared as "x,y" strings, and a node is moved again until its spot is new.
      // A pinned node on a taken spot keeps it, because the isPinned check ends the loop. The
      // context's random source is seeded with 0, so the same input spreads the same way on each
      // run.
      while (!taken.add(data.getX() + "," + data.getY()) && !data.isPinned()) {
        data.moveBy(context.getRandom().nextDouble(-spread, spread),
            context.getRandom().nextDouble(-spread, spread), 0);
      }
    }
  }
}

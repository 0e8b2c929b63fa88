/*
 * Shrinks every node's cool-down factor once per iteration, so that later moves get shorter.
 */
package app.layout.force;

import app.graph.NodeBoolMap;
import app.graph.NodeCursor;

/**
 * Lowers the step of the nodes after each iteration: it multiplies the cool-down factor of every
 * node, registered under {@link CoolDown#DP_KEY_COOL_DOWN_FACTOR}, by the factor of the cool-down
 * stage, so that the moves of the k-th iteration are shortened by that factor to the power k.
 */
class CoolDownListener implements LayoutListener {
  private final CoolDown coolDown;

  CoolDownListener(CoolDown coolDown) {
    this.coolDown = coolDown;
  }

  public void apply(LayoutContext context, LayoutResult result) {
    final app.layout.LayoutGraph graph = result.getGraph();
    final NodeBoolMap factors = (NodeBoolMap) graph.getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
    // Each pass multiplies the value the node already has, so the effect compounds: a node at 1
    // with a stage factor of 0.9 is at 0.81 after two iterations.
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      factors.setDouble(nc.node(),
          factors.getDouble(nc.node()) * CoolDown.getFactor(coolDown));
    }
  }
}

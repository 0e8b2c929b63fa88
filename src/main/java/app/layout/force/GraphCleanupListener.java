package app.layout.force;

import app.graph.DataMap;
import app.graph.NodeBoolMap;
import app.layout.LayoutGraph;

/**
 * Disposes the node map registered under
 * {@link CoolDown#DP_KEY_COOL_DOWN_FACTOR}.
 */
class GraphCleanupListener implements LayoutListener {
  private final CoolDown coolDown;

  GraphCleanupListener(CoolDown outer) {
    this.coolDown = outer;
  }

  /**
   * Does nothing when no map is registered under the key. A registered provider must be a
   * NodeBoolMap, because it is cast to one.
   */
  public void apply(LayoutContext g,
      LayoutResult results)
  {
    LayoutGraph graph = results.getGraph();
    DataMap pins = graph
      .getDataMap(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
    if (pins == null) {
      return;
    }
    graph.disposeNodeMap((NodeBoolMap) pins);
    // the run's factors are no longer registered, so a later run is not slowed by them
    graph.removeDataProvider(CoolDown.DP_KEY_COOL_DOWN_FACTOR);
  }
}

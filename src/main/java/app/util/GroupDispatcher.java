/*
 * Keeps one EdgeTrial for its whole life: every call to set first restores everything hidden so
 * far and then hides the nodes outside the chosen partition, so successive calls do not pile up.
 */
package app.util;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.NodeCursor;

/**
 * Shows one part of a partitioned graph at a time: the nodes whose partition value equals the
 * chosen id stay, all others are hidden with their edges.
 */
public class GroupDispatcher {
  private final DataHolder graph;
  private final DataMap partition;
  private final EdgeTrial trial;

  /** Creates a dispatcher for the graph; the map gives each node its partition id. */
  public GroupDispatcher(DataHolder graph, DataMap partition) {
    this.graph = graph;
    this.partition = partition;
    this.trial = new EdgeTrial(graph);
  }

  /** Shows only the nodes of the partition with the given id, and the edges among them. */
  public void set(Object id) {
    trial.unhideAll();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Object value = partition.get(nc.node());
      // Compares by equals, and a null id keeps the nodes whose value is null: with a mapped to
      // "1" and b to "2", set("1") hides b and its edges.
      if (id == null ? value != null : !id.equals(value)) {
        trial.hide(nc.node());
      }
    }
  }

  /** Shows the whole graph again. */
  public void restore() {
    trial.unhideAll();
  }
}

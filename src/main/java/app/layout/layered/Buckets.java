/*
 * Snapshots the source of every edge when built, so it must be created before the level's layering
 * stage runs. restore, called afterwards, compares each edge's current source with the snapshot
 * and reverses the edges whose source changed.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.layout.LayoutGraph;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The edges of one level of a grouped layering, each with the source it had before the level's
 * layering stage ran; the stage may turn edges round, and these are turned back after the level
 * so that the edges moved onto group nodes can get their own ends back.
 */
final class Buckets {
  private final LayoutGraph graph;
  /**
   * A LinkedHashMap keeps the graph's edge order, so restore visits the edges in that order.
   */
  private final Map sources = new LinkedHashMap();

  /** Records the edges of the graph and their sources. */
  Buckets(LayoutGraph graph) {
    this.graph = graph;
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      sources.put(ec.edge(), ec.edge().source());
    }
  }

  /**
   * Turns back the recorded edges that no longer leave their recorded source, through the layered
   * graph (the data of the layered layout are one), which keeps the reversed marks of the edges'
   * data.
   */
  void restore(LayoutData data) {
    for (Iterator it = sources.entrySet().iterator(); it.hasNext();) {
      final Map.Entry entry = (Map.Entry) it.next();
      final Edge edge = (Edge) entry.getKey();
      // Edges no longer in the graph are skipped. Example: an edge recorded as leaving a that now
      // leaves b is reversed; one still leaving a is not. The cast throws ClassCastException if
      // the data are not a LayeredGraph.
      if (graph.contains(edge) && edge.source() != (Node) entry.getValue()) {
        ((LayeredGraph) data).reverseEdge(edge);
      }
    }
  }
}

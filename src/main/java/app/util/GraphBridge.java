/*
 * Scopes a graph to one group at a time by building a fresh EdgeTrial on each enter and undoing it
 * on leave, so the calls must alternate enter, leave.
 */
package app.util;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.NodeCursor;
import app.graph.NodeList;

/**
 * Scopes a graph to one group at a time: {@link #enter(Object)} hides every node that the lookup
 * does not map to the group, with its edges, and {@link #leave()} brings them back.
 */
public class GraphBridge {
  private final DataHolder graph;
  private final DataMap groups;
  private EdgeTrial hider;

  /** Creates a bridge for the graph; the lookup gives the group of a node. */
  public GraphBridge(DataHolder graph, DataMap groups) {
    this.graph = graph;
    this.groups = groups;
  }

  /** Hides the nodes whose group is not the given one (null: the top level). */
  public void enter(Object group) {
    final NodeList others = new NodeList();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      // Compares groups by reference: with group g, a node mapped to g stays, while a node mapped
      // to null, or to an equal but distinct object, is hidden.
      if (groups.get(nc.node()) != group) {
        others.add(nc.node());
      }
    }
    hider = new EdgeTrial(graph);
    hider.hide(others);
  }

  /** Brings back the nodes and edges that the last {@link #enter(Object)} hid. */
  public void leave() {
    hider.unhideAll();
    hider = null;
  }
}

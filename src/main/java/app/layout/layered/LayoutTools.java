/*
 * Looks up the edge bend provider registered for a graph, falling back to one that gives no
 * arrows, and collects into a list the edges that an edge reverser flags against a layer map.
 */
package app.layout.layered;

import app.graph.CostMap;
import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.geom.PointPath;
import app.layout.Arrow;
import app.layout.EdgeReverser;
import app.layout.LayoutGraph;

/**
 * Helpers of the layering stages.
 */
public final class LayoutTools {
  /**
   * Key of the provider that gives, for the graph itself, the edge bend provider that tells the
   * layered layout the arrows of the edges.
   */
  public static final Object EDGE_BEND_PROVIDER_KEY = "LayoutTools.EDGE_BEND_PROVIDER_KEY";

  /** The provider of a graph without one: its edges carry no arrows. */
  private static final EdgeBendProvider NO_ARROWS = new EdgeBendProvider() {
    // A null result means the edge has no arrows at all; callers of fromGraph get this provider
    // only when none is registered.
    public Arrow[] getArrows(LayoutGraph graph, Edge edge) {
      return null;
    }

    // Refuses every arrow, whatever the path or data.
    public boolean isArrowAllowed(Edge edge, PointPath path, LayoutData data) {
      return false;
    }
  };

  private LayoutTools() {
  }

  /**
   * Returns the edge bend provider registered for the graph under {@link #EDGE_BEND_PROVIDER_KEY},
   * or, without one, a provider that gives no arrows.
   */
  static EdgeBendProvider fromGraph(LayoutGraph graph) {
    // The map is found by key, and the provider is stored under the graph object itself rather
    // than under a node or edge.
    final DataMap registered = graph.getDataMap(EDGE_BEND_PROVIDER_KEY);
    // A missing map and a map with no entry for the graph both lead to the fallback.
    final Object provider = registered != null ? registered.get(graph) : null;
    // The cast throws ClassCastException if the registered value is not an EdgeBendProvider.
    return provider != null ? (EdgeBendProvider) provider : NO_ARROWS;
  }

  /**
   * Returns the edges that run against the layering, from a higher to a lower layer of the given
   * layer map, as an edge reverser flags them; these are the edges to reverse.
   */
  public static EdgeList route(DataHolder graph, NodeBoolMap layerMap) {
    // A temporary edge map that the reverser fills; it is disposed at the end, so each call cleans
    // up its own map.
    final CostMap flagged = graph.createEdgeMap();
    // The reverser must finish before the scan below, because the scan reads only the flags it
    // sets.
    new EdgeReverser(layerMap, flagged).start(graph);
    final EdgeList reversed = new EdgeList();
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      if (flagged.getBool(ec.edge())) {
        reversed.add(ec.edge());
      }
    }
    graph.disposeEdgeMap(flagged);
    return reversed;
  }
}

/*
 * Holds the bands of split layers as a list of node lists. The static get reads the graph's own
 * entry from the map under NODE_INFO_KEY, so a layout finds this info only if the graph itself is
 * a key in that map.
 */
package app.layout.support;

import app.graph.DataHolder;
import app.graph.DataMap;
import java.util.List;

/**
 * The split layers of a graph: consecutive bands of layers, each given by the list of its nodes.
 * The map under {@link #NODE_INFO_KEY} gives this info for the graph itself and a
 * {@link SplitNodeInfo} for each node in a band.
 */
public class SplitInfo {
  /** Key of the map that gives the split info of the graph and the split node info of a node. */
  public static final Object NODE_INFO_KEY = "SplitInfo.NODE_INFO_KEY";

  /**
   * Kept by reference and returned as is, so later changes to the caller's list show here too.
   */
  private final List nodes;

  /** Creates the split info of the bands, in their order; each is a list of nodes. */
  public SplitInfo(List nodes) {
    this.nodes = nodes;
  }

  /** Returns the bands in their order, each a list of its nodes. */
  public List getNodes() {
    return nodes;
  }

  /** Returns the split info registered for the graph, or null. */
  public static SplitInfo get(DataHolder graph) {
    final DataMap infos = graph.getDataMap(NODE_INFO_KEY);
    // Without a map the result is null, and a value of another type for the graph fails the cast.
    return infos != null ? (SplitInfo) infos.get(graph) : null;
  }
}

/*
 * Groups the nodes of a graph by their int in the index map and shows or hides each group through
 * an EdgeTrial built over the same graph. prepare must run first: until then parts is empty, so
 * select and deselect do nothing. finish ends the session by unhiding everything.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.DataMap;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.util.EdgeTrial;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the nodes of a graph one part at a time: the parts are given by an int index per node;
 * while a part is selected its nodes and the edges among the shown nodes are in the graph, the
 * rest of the graph is hidden.
 */
public class SequenceSearch {
  private final DataHolder graph;
  private final DataMap index;
  private final EdgeTrial trial;
  private final Map parts = new HashMap();

  /** Creates a search over the parts that the index map gives the nodes of the graph. */
  public SequenceSearch(DataHolder graph, DataMap index) {
    this.graph = graph;
    this.index = index;
    this.trial = new EdgeTrial(graph);
  }

  /** Sorts the nodes into their parts and hides the whole graph. */
  public void prepare() {
    // Clearing lets a later call to prepare regroup the nodes from scratch instead of adding them
    // to the old lists.
    parts.clear();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      final Node n = nc.node();
      final Integer part = Integer.valueOf(index.getInt(n));
      NodeList list = (NodeList) parts.get(part);
      if (list == null) {
        list = new NodeList();
        parts.put(part, list);
      }
      list.add(n);
    }
    trial.begin();
  }

  /** Shows the nodes of the part (an Integer) and their edges to shown nodes. */
  public void select(Object part) {
    // Keys are Integer objects, so a part given as another boxed type, or a part that no node has,
    // finds no list and is ignored.
    final NodeList list = (NodeList) parts.get(part);
    if (list != null) {
      trial.unhide(list, true);
    }
  }

  /** Hides the nodes of the part and their edges again. */
  public void deselect(Object part) {
    final NodeList list = (NodeList) parts.get(part);
    if (list != null) {
      trial.hide(list);
    }
  }

  /** Shows the whole graph again. */
  public void finish() {
    trial.unhideAll();
  }
}

/*
 * Groups the nodes into connected components by a breadth-first search from each node not yet
 * reached, following every edge at a node whatever its direction. One seen set spans the whole
 * run, so each node lands in exactly one component, and an isolated node forms a component of its
 * own.
 */
package app.algo;

import app.graph.DataHolder;
import app.graph.EdgeCursor;
import app.graph.Node;
import app.graph.NodeCursor;
import app.graph.NodeCursor2;
import app.graph.NodeList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Finds the connected components of a graph, whose edges count in both directions.
 */
public final class Components {
  private Components() {
  }

  /**
   * Returns the nodes of each connected component; components are ordered by their first node in
   * the graph's node order.
   */
  public static NodeList[] find(DataHolder graph) {
    final List components = new ArrayList();
    final Set seen = new HashSet();
    for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
      if (!seen.add(nc.node())) {
        continue;
      }
      final NodeList component = new NodeList(nc.node());
      // The list is read while it grows: nodes appended below are reached later by this same loop,
      // so the walk ends once the component has no unseen neighbour.
      for (NodeCursor2 cell = component.firstCell(); cell != null; cell = cell.next()) {
        final Node node = (Node) cell.getInfo();
        for (EdgeCursor ec = node.edges(); ec.ok(); ec.next()) {
          final Node other = ec.edge().opposite(node);
          if (seen.add(other)) {
            component.add(other);
          }
        }
      }
      components.add(component);
    }
    return (NodeList[]) components.toArray(new NodeList[components.size()]);
  }
}

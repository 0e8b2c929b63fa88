/*
 * Uses the components that Components.find returns to number each node's component and to join all
 * components with extra edges.
 */
package graph.algo;

import app.algo.Components;
import app.graph.DataHolder;
import app.graph.EdgeList;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;

/**
 * Connectivity of a graph whose edges count in both directions.
 */
public final class GraphConnectivity {
  private GraphConnectivity() {
  }

  /**
   * Writes the number of its connected component (0 to n-1, in the order of the components' first
   * nodes) for every node into compNum and returns the number of components n.
   */
  public static int connectedComponents(DataHolder graph, NodeBoolMap compNum) {
    final NodeList[] components = Components.find(graph);
    for (int i = 0; i < components.length; i++) {
      for (NodeCursor nc = components[i].cursor(); nc.ok(); nc.next()) {
        // Stores the component index as an int in the given map, for every node of every
        // component.
        compNum.setInt(nc.node(), i);
      }
    }
    return components.length;
  }

  /**
   * Makes the graph connected: adds an edge from the first node of the first component to the
   * first node of every other component, and returns the added edges.
   */
  public static EdgeList extraEdges(DataHolder graph) {
    final NodeList[] components = Components.find(graph);
    final EdgeList added = new EdgeList();
    // Starts at 1 so that component 0 only supplies the source. With zero or one component no edge
    // is added and the list is empty; three components give two edges.
    for (int i = 1; i < components.length; i++) {
      added.add(graph.createEdge(components[0].first(), components[i].first()));
    }
    return added;
  }
}

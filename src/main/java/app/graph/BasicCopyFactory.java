/*
 * Copies graph structure only: it makes fresh nodes and edges in a plain DataHolder and leaves
 * both data hooks empty.
 */
package app.graph;

import java.util.Map;

/**
 * Copy factory for plain graphs: it creates new nodes and edges and copies no data.
 */
public class BasicCopyFactory implements CopyFactory {
  public Node copyNode(DataHolder target, Node node) {
    return target.createNode();
  }

  public Edge copyEdge(DataHolder target, Node source, Node targetNode, Edge edge) {
    // The original edge is ignored. The new edge goes to the end of both end nodes' lists, so the
    // copy's edge order follows the order in which edges are copied.
    return target.createEdge(source, targetNode);
  }

  public DataHolder createGraph() {
    return new DataHolder();
  }

  public void prepareCopy(DataHolder source, DataHolder target) {
    // plain graphs carry no data that needs preparing
  }

  public void copyEdgeData(DataHolder source, DataHolder target, Map nodeMap, Map edgeMap) {
    // plain graphs carry no data to copy
  }
}

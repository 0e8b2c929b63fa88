/*
 * Keeps removed edges and nodes on two growable stacks and hands them back, reinserted into the
 * graph, before asking the factory for new ones. newEdge and newNode pop the most recently
 * recycled object; recycleEdge and recycleNode remove objects from the graph and push them.
 */
package layout.orthogonal;

import app.graph.DataHolder;
import app.graph.Edge;
import app.graph.Node;

/**
 * Reuses removed nodes and edges of a graph instead of creating new ones.
 */
class ObjectPool {
  private DataHolder factory;

  Edge[] edges;

  int edgeCount;

  Node[] nodes;

  int nodeCount;

  public ObjectPool(final DataHolder factory) {
    this.factory = factory;
    edges = new Edge[200];
    edgeCount = 0;
    nodes = new Node[200];
    nodeCount = 0;
  }

  public Edge newEdge(final Node source, final Node target) {
    if (edgeCount == 0) {
      return factory.createEdge(source, target);
    }
    // A pooled edge is rewired to the requested endpoints before it is reinserted.
    final Edge e = edges[--edgeCount];
    factory.changeEdge(e, source, target);
    factory.reInsertEdge(e);
    return e;
  }

  public void recycleEdge(final Edge e) {
    factory.removeEdge(e);
    if (edgeCount >= edges.length) {
      // Capacity doubles when full; e.g. the 200 initial slots grow to 400 when the 201st edge is
      // pushed.
      final Edge[] tmp = new Edge[2 * edgeCount];
      System.arraycopy(edges, 0, tmp, 0, edges.length);
      edges = tmp;
    }
    edges[edgeCount++] = e;
  }

  public Node newNode() {
    if (nodeCount == 0) {
      return factory.createNode();
    }
    final Node n = nodes[--nodeCount];
    factory.reInsertNode(n);
    return n;
  }

  public void recycleNode(final Node n) {
    // Each recycled edge leaves the graph and lowers the degree, so these loops end once the node
    // has no edges left.
    while (n.inDegree() > 0) {
      recycleEdge(n.firstInEdge());
    }
    while (n.outDegree() > 0) {
      recycleEdge(n.firstOutEdge());
    }
    factory.removeNode(n);
    if (nodeCount >= nodes.length) {
      final Node[] tmp = new Node[2 * nodeCount];
      System.arraycopy(nodes, 0, tmp, 0, nodes.length);
      nodes = tmp;
    }
    nodes[nodeCount++] = n;
  }

}

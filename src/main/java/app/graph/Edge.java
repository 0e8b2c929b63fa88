/*
 * Represents one directed edge as its two end nodes plus four links that thread it into the
 * source's outgoing list and the target's incoming list. Node's link and unlink methods set those
 * links and the degree counts, so an edge only reads them. A null graph field is the sole marker
 * that the edge is out of its graph.
 */
package app.graph;

/**
 * A directed edge of a {@link DataHolder}. Edges are created by their graph.
 */
public class Edge {
  DataHolder graph;
  int index;
  Node source;
  Node target;
  /**
   * nextOut and prevOut belong to the source's outgoing list, and nextIn and prevIn to the
   * target's incoming list; each is null at its list end.
   */
  Edge nextOut;
  Edge prevOut;
  Edge nextIn;
  Edge prevIn;

  Edge(DataHolder graph, Node source, Node target) {
    this.graph = graph;
    this.source = source;
    this.target = target;
  }

  /** Returns the position of this edge in its graph's edge sequence (0 to edgeCount - 1). */
  public int index() {
    return index;
  }

  /** Returns the graph of this edge, or null if the edge was removed from it. */
  public DataHolder getGraph() {
    return graph;
  }

  /** Tells whether the edge is out of its graph: hidden or removed, and not inserted again. */
  public boolean isHidden() {
    return graph == null;
  }

  public Node source() {
    return source;
  }

  public Node target() {
    return target;
  }

  /** Returns the end node of this edge that is not the given one. */
  public Node opposite(Node n) {
    // For a self-loop the result is that same node; any node that is not the source, even one not
    // on the edge, yields the source.
    return n == source ? target : source;
  }

  /** Returns a cursor over the end nodes of this edge, the source first. */
  public NodeCursor getNodes() {
    // For a self-loop the cursor gives the same node twice.
    return new NodeList(new Node[] {source, target}).cursor();
  }

  public boolean isSelfLoop() {
    return source == target;
  }

  /** Returns the next edge in the outgoing list of the source, or null. */
  public Edge nextOutEdge() {
    return nextOut;
  }

  /** Returns the previous edge in the outgoing list of the source, or null. */
  public Edge prevOutEdge() {
    return prevOut;
  }

  /** Returns the next edge in the incoming list of the target, or null. */
  public Edge nextInEdge() {
    return nextIn;
  }

  /** Returns the previous edge in the incoming list of the target, or null. */
  public Edge prevInEdge() {
    return prevIn;
  }

  public String toString() {
    return "edge " + index + " (" + source.index + " -> " + target.index + ")";
  }
}

/*
 * Represents a graph node as the owner of two doubly linked edge lists: outgoing edges are joined
 * through their nextOut/prevOut links and incoming ones through nextIn/prevIn, each list with
 * first and last pointers and a degree count. The package-private link and unlink methods keep
 * each count equal to its list length, and the array builders rely on that to size their arrays.
 * The public cursor methods copy the lists into arrays, so a returned cursor does not see later
 * edge changes.
 */
package app.graph;

import java.util.Comparator;

/**
 * A node of a {@link DataHolder}. Nodes are created by their graph. Each node keeps its outgoing
 * and its incoming edges in two ordered lists.
 */
public class Node {
  DataHolder graph;
  int index;
  Edge firstOut;
  Edge lastOut;
  Edge firstIn;
  Edge lastIn;
  int outDegree;
  int inDegree;

  Node(DataHolder graph) {
    this.graph = graph;
  }

  /** Returns the position of this node in its graph's node sequence (0 to nodeCount - 1). */
  public int index() {
    return index;
  }

  /** Returns the graph of this node, or null if the node was removed from it. */
  public DataHolder getGraph() {
    return graph;
  }

  /** Returns the number of edges at this node; a self-loop counts twice. */
  public int degree() {
    return outDegree + inDegree;
  }

  public int inDegree() {
    return inDegree;
  }

  public int outDegree() {
    return outDegree;
  }

  public Edge firstOutEdge() {
    return firstOut;
  }

  public Edge lastOutEdge() {
    return lastOut;
  }

  public Edge firstInEdge() {
    return firstIn;
  }

  public Edge lastInEdge() {
    return lastIn;
  }

  /** Returns a cursor over the outgoing edges and then the incoming edges. */
  public EdgeCursor edges() {
    // A self-loop is in both lists, so it appears twice, which matches degree() counting it twice.
    final Edge[] edges = new Edge[degree()];
    int i = 0;
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      edges[i++] = e;
    }
    for (Edge e = firstIn; e != null; e = e.nextIn) {
      edges[i++] = e;
    }
    return new Cursors.EdgeArrayCursor(edges);
  }

  /** Returns a cursor over the outgoing edges. */
  public EdgeCursor outEdges() {
    return new Cursors.EdgeArrayCursor(outArray());
  }

  /** Returns a cursor over the incoming edges. */
  public EdgeCursor inEdges() {
    return new Cursors.EdgeArrayCursor(inArray());
  }

  /** Returns a cursor over the targets of the outgoing edges. */
  public NodeCursor successors() {
    final Edge[] out = outArray();
    final Node[] nodes = new Node[out.length];
    for (int i = 0; i < out.length; i++) {
      nodes[i] = out[i].target;
    }
    return new Cursors.NodeArrayCursor(nodes);
  }

  /** Returns a cursor over the sources of the incoming edges. */
  public NodeCursor predecessors() {
    final Edge[] in = inArray();
    final Node[] nodes = new Node[in.length];
    for (int i = 0; i < in.length; i++) {
      nodes[i] = in[i].source;
    }
    return new Cursors.NodeArrayCursor(nodes);
  }

  /** Returns a cursor over the nodes at the other end of each edge: successors, then predecessors. */
  public NodeCursor neighbors() {
    // A self-loop adds this node twice, once as target and once as source.
    final Node[] nodes = new Node[degree()];
    int i = 0;
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      nodes[i++] = e.target;
    }
    for (Edge e = firstIn; e != null; e = e.nextIn) {
      nodes[i++] = e.source;
    }
    return new Cursors.NodeArrayCursor(nodes);
  }

  /** Returns the first edge from this node to the given node, or null. */
  public Edge getEdgeTo(Node target) {
    // Linear walk; with parallel edges the one earliest in list order is returned.
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      if (e.target == target) {
        return e;
      }
    }
    return null;
  }

  /** Returns the first edge from the given node to this node, or null. */
  public Edge edgeFrom(Node source) {
    for (Edge e = firstIn; e != null; e = e.nextIn) {
      if (e.source == source) {
        return e;
      }
    }
    return null;
  }

  /** Returns an edge between this node and the given node in either direction, or null. */
  public Edge findEdge(Node other) {
    final Edge e = getEdgeTo(other);
    // An edge from this node is preferred; an edge into it is returned only when no outgoing one
    // exists.
    return e != null ? e : edgeFrom(other);
  }

  /** Sorts the outgoing edges with the comparator. */
  public void sortOutEdges(Comparator c) {
    final Edge[] out = outArray();
    java.util.Arrays.sort(out, c);
    // The list is emptied and the degree reset before relinking, because linkOut appends after
    // lastOut and increments outDegree; without the reset the count would double. The edge objects
    // stay the same, only their order changes.
    firstOut = lastOut = null;
    outDegree = 0;
    for (int i = 0; i < out.length; i++) {
      linkOut(out[i], null);
    }
  }

  /** Sorts the incoming edges with the comparator. */
  public void sortInEdges(Comparator c) {
    final Edge[] in = inArray();
    java.util.Arrays.sort(in, c);
    // Same reset as for the outgoing list, so linkIn rebuilds inDegree from zero.
    firstIn = lastIn = null;
    inDegree = 0;
    for (int i = 0; i < in.length; i++) {
      linkIn(in[i], null);
    }
  }

  public String toString() {
    return "node " + index;
  }

  Edge[] outArray() {
    // The array is sized by outDegree, so a count that differs from the list length would overrun
    // the array or leave null slots.
    final Edge[] edges = new Edge[outDegree];
    int i = 0;
    for (Edge e = firstOut; e != null; e = e.nextOut) {
      edges[i++] = e;
    }
    return edges;
  }

  Edge[] inArray() {
    final Edge[] edges = new Edge[inDegree];
    int i = 0;
    for (Edge e = firstIn; e != null; e = e.nextIn) {
      edges[i++] = e;
    }
    return edges;
  }

  /** Links e into the outgoing list before the given edge, or at the end if it is null. */
  void linkOut(Edge e, Edge before) {
    // Example: list A,B with before = B gives e.nextOut = B, e.prevOut = A, A.nextOut = e,
    // B.prevOut = e, so A,e,B; with before null, e goes after lastOut and becomes the tail. Any
    // old links of e are overwritten, not unlinked.
    e.nextOut = before;
    e.prevOut = before == null ? lastOut : before.prevOut;
    if (e.prevOut == null) {
      firstOut = e;
    } else {
      e.prevOut.nextOut = e;
    }
    if (before == null) {
      lastOut = e;
    } else {
      before.prevOut = e;
    }
    outDegree++;
  }

  void linkIn(Edge e, Edge before) {
    e.nextIn = before;
    e.prevIn = before == null ? lastIn : before.prevIn;
    if (e.prevIn == null) {
      firstIn = e;
    } else {
      e.prevIn.nextIn = e;
    }
    if (before == null) {
      lastIn = e;
    } else {
      before.prevIn = e;
    }
    inDegree++;
  }

  void unlinkOut(Edge e) {
    // A null predecessor means e is the head, and a null successor means it is the tail; e must be
    // in this node's outgoing list, or the wrong list's ends and count change.
    if (e.prevOut == null) {
      firstOut = e.nextOut;
    } else {
      e.prevOut.nextOut = e.nextOut;
    }
    if (e.nextOut == null) {
      lastOut = e.prevOut;
    } else {
      e.nextOut.prevOut = e.prevOut;
    }
    // Clearing the links lets the edge be linked again by linkOut.
    e.nextOut = e.prevOut = null;
    outDegree--;
  }

  void unlinkIn(Edge e) {
    if (e.prevIn == null) {
      firstIn = e.nextIn;
    } else {
      e.prevIn.nextIn = e.nextIn;
    }
    if (e.nextIn == null) {
      lastIn = e.prevIn;
    } else {
      e.nextIn.prevIn = e.prevIn;
    }
    e.nextIn = e.prevIn = null;
    inDegree--;
  }
}

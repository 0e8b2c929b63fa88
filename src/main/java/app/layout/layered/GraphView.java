/*
 * Declares the port side of a node: edges are added, listed and walked from their first cell, and
 * per-index lookups give a port, its offset, and the ports and offsets at each edge's source and
 * target end.
 */
package app.layout.layered;

import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.NodeCursor2;

/** The ports of a node and the edges at them, by port index. */
interface GraphView {
  void addEdge(Edge edge);

  /** The cell of the first edge. */
  NodeCursor2 firstCell();

  Port getPort(int index);

  double getPortOffset(int index);

  EdgeList getEdgeList();

  /** The port at the source end of the edge at the index, and its offset. */
  Port getSourcePort(int index);

  double getSourceOffset(int index);

  /** The port at the target end of the edge at the index, and its offset. */
  Port getTargetPort(int index);

  double getTargetOffset(int index);

  int getPortIndex(int index);
}

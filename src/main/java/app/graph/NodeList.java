/*
 * Node-typed list on PointList that can also treat its cells as a ring: a node's cell is found by
 * its position, the cell after the last wraps to the first, and a node can be inserted right after
 * a given cell.
 */
package app.graph;

import java.util.Collection;

/**
 * List of nodes.
 */
public class NodeList extends PointList {
  /** Creates an empty list. */
  public NodeList() {
  }

  /** Creates a list of the nodes that the cursor walks over from its current position. */
  public NodeList(NodeCursor c) {
    super(c);
  }

  /** Creates a list of the nodes of the collection. */
  public NodeList(Collection c) {
    super(c);
  }

  /** Creates a list that holds the one node. */
  public NodeList(Node n) {
    add(n);
  }

  /** Creates a list of the nodes of the array, in array order. */
  public NodeList(Node[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      add(nodes[i]);
    }
  }

  public NodeCursor cursor() {
    return new Cursors.NodeCellCursor(this);
  }

  public Node first() {
    return (Node) super.first();
  }

  public Node last() {
    return (Node) super.last();
  }

  public Node pop() {
    return (Node) super.pop();
  }

  /** Returns the cell of the node, or null if the list does not hold it. */
  public NodeCursor2 groupOf(Node node) {
    // indexOf walks the list comparing with equals, then cellAt walks again; the first matching
    // node's cell is returned.
    final int index = indexOf(node);
    return index < 0 ? null : cellAt(index);
  }

  /** Returns the cell after the cell, and the first cell after the last: the list as a ring. */
  public NodeCursor2 partnerOf(NodeCursor2 cell) {
    return cell.next() != null ? cell.next() : firstCell();
  }

  /** Inserts the node after the cell. */
  public void setGroup(Node node, NodeCursor2 cell) {
    // If the cell is the last, cell.next() is null and insertAt appends at the end.
    insertAt(node, cell.next());
  }

  public Node[] toArray() {
    return (Node[]) toArray(new Node[size()]);
  }
}

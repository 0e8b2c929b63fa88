/*
 * Walks depth first with an explicit stack instead of recursion. Each stack frame is an Object
 * array holding the node, the edge it was entered by and the node's edge iterator. advance pushes
 * the child reached by the next edge and pops frames whose iterator is used up. The constructor
 * primes pending, so hasNext is just a null check.
 */
package app.tree.traversal;

import app.graph.Edge;
import app.graph.Node;
import app.graph.NodeCursor;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the whole tree depth first from its root (the first node without in-edges) and yields
 * each tree edge once, in preorder, taking the edges at a node in the tree's order.
 */
class TreeIterator implements Iterator {
  private final TreeStructure tree;
  /** Per open node: the node, the edge it was reached by, and its edge iterator. */
  private final Deque stack = new ArrayDeque();
  private Edge pending;

  TreeIterator(TreeStructure tree) {
    this.tree = tree;
    if (tree.graph != null) {
      Node root = null;
      for (NodeCursor nc = tree.graph.nodes(); nc.ok() && root == null; nc.next()) {
        if (nc.node().inDegree() == 0) {
          root = nc.node();
        }
      }
      if (root != null) {
        stack.push(new Object[] {root, null, tree.iteratorAt(root)});
      }
    }
    // Primes pending; with no graph, or with no node of in-degree 0, the stack is empty and the
    // iterator yields nothing.
    advance();
  }

  private void advance() {
    pending = null;
    while (!stack.isEmpty()) {
      Object[] top = (Object[]) stack.peek();
      Iterator it = (Iterator) top[2];
      if (!it.hasNext()) {
        stack.pop();
        continue;
      }
      Edge e = (Edge) it.next();
      if (e == top[1]) {
        // Skips the edge the node was entered by, because iteratorAt also yields that edge and
        // opposite would lead back to the parent.
        continue;
      }
      Node child = e.opposite((Node) top[0]);
      stack.push(new Object[] {child, e, tree.iteratorAt(child)});
      pending = e;
      return;
    }
  }

  public boolean hasNext() {
    return pending != null;
  }

  public Object next() {
    if (pending == null) {
      throw new NoSuchElementException();
    }
    Edge e = pending;
    advance();
    return e;
  }
}

package app.view;

/**
 * Condition to iterate over incident edges of a node and adding them to
 * a collector object.
 */
final class EdgeIterator implements Condition{
  private final EdgeCollector owner;
  private final app.graph.EdgeCursor edges;

  /**
   * Creates a new edge iterator for the specified node.
   * @param theOwner the calling collector object
   * @param node the node whose edges to iterate
   */
  EdgeIterator(EdgeCollector theOwner, app.graph.Node node) {
    owner = theOwner;
    edges = node.edges();
    // The cursor is positioned once; each test() call continues where the previous call stopped,
    // and it returns false if a non-empty queue stopped it.
    edges.toFirst();
  }

  /**
   * Test method. Collect the remaining incident edges.
   * @return <code>true</code> when all edges have been processed
   */
  public boolean test() {
    //iterate over incident edges
    while (edges.ok() && owner.queue.isEmpty()) {
      //get next edge from cursor
      app.graph.Edge edge = edges.edge();

      //get group node that contains the edge's source
      app.graph.Node temp = owner.groups.getParentNode(edge.source());
      // An edge is collected when its source's group is the root or has not been visited;
      // self-loops are always collected.
      boolean include = temp != EdgeCollector.getRoot(owner);

      //collect if the group is the root or not yet visited
      include = !include || !owner.visited.get(temp.index());
      if (include || edge.isSelfLoop()) owner.collect(edge);

      //next incident edge or stop at end of list
      edges.next();
    }//while edges

    //done when the cursor is exhausted
    return !edges.ok();
  }//method test
}//class EdgeIterator

/*
 * Routable item of fixed kind 3 that ties one edge to one node, returning them as its source node
 * and edge list.
 */
package app.layout.layered;

class EdgeEntry extends ItemBase implements RoutableItem
{
  
  app.graph.Node node;
  app.graph.Edge edge;

  EdgeEntry(final app.graph.Node node, final app.graph.Edge edge, final NodeRecord p)
  {
    super(null, p);
    this.node = node;
    this.edge = edge;
  }

  public byte getKind()
  {
    return 3;
  }

  public app.graph.Node getSourceNode()
  {
    return node;
  }

  public app.graph.Edge getEdgeList()
  {
    return edge;
  }
}

package app.layout.layered;

/**
 * Item of a given kind that collects the edges routed to it.
 */
class EdgeBundle extends ItemBase implements RoutableItem
{
  /**
   * Creates a bundle for the given node and layer.
   * @param record record information for the bundle
   * @param n node at which the bundle is attached
   * @param box layer that contains the bundle
   * @param kind the type of bundle
   */
  EdgeBundle(final NodeRecord record, final app.graph.Node n,
             final Layer box, final byte kind)
  {
    super(null, record);
    this.kind = kind;
    setNode(n);
    setLayer(box);
  }
  
  /**
   * The routing item type.
   */
  byte kind;
  private app.graph.PointList routes;

  /**
   * The kind given on creation.
   */
  public byte getKind()
  {
    return kind;
  }

  public app.graph.Node getSourceNode()
  {
    return getNode();
  }

  public app.graph.NodeCursor2 getEdgeSet()
  {
    return routes != null ? routes.firstCell() : null;
  }

  public app.graph.NodeCursor2 addRoute(final app.graph.Edge a)
  {
    // The route list is created on the first addRoute, so until then getEdgeSet returns null and
    // getPortCount 0.
    if (routes == null) {
      routes = new app.graph.PointList();
    }
    return routes.append(a);
  }
  
  public void removeRoute(final app.graph.NodeCursor2 e)
  {
    // Needs a prior addRoute, since routes is null before it; after the last route goes, routes
    // becomes null again, restoring the empty state.
    routes.removeCell(e);
    if (routes.isEmpty()) {
      routes = null;
    }
  }

  public int getPortCount()
  {
    return routes != null ? routes.size() : 0;
  }

}

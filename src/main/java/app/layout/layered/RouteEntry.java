/*
 * Routable item of fixed kind 9 that holds an edge, a node and at most one route.
 */
package app.layout.layered;

class RouteEntry extends ItemBase implements RoutableItem
{

  private app.graph.Node node;
  private app.graph.Edge source;
  /**
   * The single route of this item, or null.
   */
  app.graph.NodeCursor2 routes;

  RouteEntry(final app.graph.Edge source, final app.graph.Edge routes, final app.graph.Node node, final NodeRecord p)
  {
    super(null, p);
    this.source = source;
    this.node = node;
    // A null route leaves the item empty, so getPortCount returns 0 until addRoute is called.
    if (routes != null) {
      this.routes = new app.graph.PointList().append(routes);
    }
  }

  public byte getKind()
  {
    return 9;
  }

  public app.graph.NodeCursor2 getEdgeSet()
  {
    return routes;
  }

  public app.graph.NodeCursor2 addRoute(final app.graph.Edge a)
  {
    // Only one route is allowed: a second call throws, as does any call after a route was given to
    // the constructor.
    if (routes != null) {
      throw new UnsupportedOperationException();
    }
    routes = new app.graph.PointList().append(a);
    return routes;
  }

  public int getPortCount()
  {
    return routes != null ? 1 : 0;
  }

  public app.graph.Node getSourceNode()
  {
    return node;
  }

  public app.graph.Edge getEdgeList()
  {
    return source;
  }

}

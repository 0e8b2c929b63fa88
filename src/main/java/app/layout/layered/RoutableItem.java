package app.layout.layered;

/**
 * An item that is placed at a node and layer and collects routed edges.
 */
interface RoutableItem extends  IncrementalContext
{
  void setLayer(final Layer layer);
  void setRank(final int i);
  void setNode(final app.graph.Node n);
  void setRecord(final NodeRecord record);

  /**
   * The returned cursor is what removeRoute takes to remove that route again.
   */
  app.graph.NodeCursor2 addRoute(final app.graph.Edge edge);
  void removeRoute(final app.graph.NodeCursor2 e);
  app.layout.layered.LayerView getBox();

  /** Returns the insets of the item's node. */
  app.layout.NodeInsets getInsets();

  /** Returns how far the item's layer reaches above and below the centre of the item's node. */
  app.layout.LayoutInfoShape getShape();
}

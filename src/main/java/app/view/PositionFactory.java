package app.view;

/**
 * A factory for position data based on point offsets.
 * The factory does itself not store any information.
 */
final class PositionFactory implements PositionStrategy {
  private PositionFactory() {
  }//constructor

  PositionFactory(FactoryAccess access) {
    // The access argument is not kept, so the factory stays stateless.
    this();
  }//constructor

  /**
   * Create position information from the given points.
   * @param anchor the anchor position
   * @param corner the corner position
   * @return the position data
   */
  public PositionData create(app.geom.Point anchor, app.geom.Point corner) {
    return new PositionOffset(this, anchor, corner);
  }//method create

  /**
   * Create position information as offset of a point to the given node.
   * @param node the node, used as anchor
   * @param corner the position to store relative to the node
   * @return the position data
   */
  public PositionData create(RealizedNode node, app.geom.Point corner) {
    //store the offset relative to the node
    app.geom.Point p = new app.geom.Point(
      corner.getX() - node.getX(), corner.getY() - node.getY());

    // The offset is relative to the node. For example, a node at (10, 20) and a corner at (15, 30)
    // give (5, 10), stored as both anchor and corner.
    return new PositionOffset(this, p, p);
  }//method create

  /**
   * Obtain the position described by the given data.
   * @param edge the anchor providing the reference node
   * @param data the position data created by this factory
   * @return the node position plus the stored offset
   */
  public app.geom.Point locate(Anchor edge, PositionData data) {
    //get offset data to add to start
    PositionOffset offset = (PositionOffset) data;

    //return the position at the calculated offset
    RealizedNode r = edge.getNode();
    // data must come from this factory; any other PositionData throws a ClassCastException at the
    // cast above.
    return new app.geom.Point(
      r.getX() + offset.x, r.getY() + offset.y);
  }//method locate
}//class PositionFactory

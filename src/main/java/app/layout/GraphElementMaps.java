/*
 * Keeps node layouts, edge paths and per-owner arrays in three hash maps under keys chosen by the
 * caller, and computes a whole-unit bounding box around every stored node rectangle and edge
 * point. Each setter replaces any earlier value for the same key, and each getter returns null for
 * a key that was never set.
 */
package app.layout;

import app.geom.Point;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *         Default implementation for the <code>LayoutCallbacks</code> interface,
 *         backed by hash maps.
 */
public class GraphElementMaps implements LayoutCallbacks {
  Map nodeLayouts = new HashMap();
  Map edgePaths = new HashMap();
  /**
   * Holds both the Layoutable arrays from setPorts and the EdgeDescriptor arrays from setEdges, so
   * for one owner key the later of the two calls replaces the other.
   */
  Map portsByKey = new HashMap();

  public void setNodeLayout( Object nodeKey, NodeLayout nodeLayout ) {
    this.nodeLayouts.put( nodeKey, nodeLayout );
  }

  public void setEdgePath( Object edgeKey, PointSequence edgePath ) {
    this.edgePaths.put( edgeKey, edgePath );
  }

  public PointSequence getEdgeLayout( Object edgeKey ) {
    return (PointSequence) this.edgePaths.get( edgeKey );
  }

  public NodeLayout getNodeLayout( Object nodeKey ) {
    return (NodeLayout) this.nodeLayouts.get( nodeKey );
  }

  public void setPorts( Object portOwnerKey, Layoutable[] ports ) {
    this.portsByKey.put( portOwnerKey, ports );
  }

  public Layoutable[] getNodePorts(Object portOwnerKey) {
    return (Layoutable[]) this.portsByKey.get( portOwnerKey );
  }

  public void setEdges(Object portOwnerKey, EdgeDescriptor[] edges) {
    this.portsByKey.put(portOwnerKey, edges);
  }

  public EdgeDescriptor[] getEdgePorts(Object portOwnerKey) {
    return (EdgeDescriptor[]) this.portsByKey.get( portOwnerKey );
  }

  public Rectangle getBoundingBox() {
    // Starting the minima at MAX_VALUE and the maxima at -MAX_VALUE lets the first node or point
    // seen replace all four.
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
    Point p;
    double x, y;
    double w, h;

    for( Iterator it = this.nodeLayouts.values().iterator(); it.hasNext(); ) {
      NodeLayout nl = ( NodeLayout ) it.next();
      x = nl.getX();
      y = nl.getY();
      w = nl.getWidth();
      h = nl.getHeight();

      minX = Math.min( x, minX );
      minY = Math.min( y, minY );
      maxX = Math.max( x + w, maxX );
      maxY = Math.max( y + h, maxY );
    }

    // Only the points of each path are counted, so a path of size 0 does not change the box.
    for( Iterator it = this.edgePaths.values().iterator(); it.hasNext(); ) {
      PointSequence path = ( PointSequence ) it.next();

      for( int i = 0; i < path.size() ; i++ ) {
        p = path.getPoint( i );
        minX = Math.min( p.getX(), minX );
        minY = Math.min( p.getY(), minY );
        maxX = Math.max( p.getX(), maxX );
        maxY = Math.max( p.getY(), maxY );
      }
    }

    // Both minima still at MAX_VALUE means no node and no point was seen, and the result is then
    // an empty rectangle of width and height -1.
    if(minX == Double.MAX_VALUE && minY == Double.MAX_VALUE) {
      return new Rectangle(0, 0, -1, -1);
    }

    // Flooring the minima and ceiling the maxima widens the box to whole units, e.g. x from 2.3 to
    // 7.1 gives x 2 and width 6.
    minX = Math.floor( minX );
    minY = Math.floor( minY );
    maxX = Math.ceil( maxX );
    maxY = Math.ceil( maxY );

    return new Rectangle(
        (int) minX, (int) minY, (int) (maxX - minX), (int) (maxY - minY));
  }
}

/*
 * Forwards every GraphView call unchanged to the wrapped view and adds only a lazily created
 * four-slot Point array.
 */
package app.layout.layered;

import app.geom.Point;
import app.graph.Edge;
import app.graph.EdgeList;
import app.graph.NodeCursor2;

class DelegatingView implements GraphView {
  private GraphView delegate;
  /**
   * Stays null until getCache is first called.
   */
  private Point[] cache;
  
  public DelegatingView(GraphView delegate) {
    this.delegate = delegate;
  }
  
  public Point[] getCache() {
    if (cache == null) {
      // Created once with four empty slots; later calls return the same array, so anything written
      // into it is shared by all callers.
      cache = new Point[4];
    }
    return cache;
  }
  
  public void addEdge(Edge edge) {
    delegate.addEdge(edge);
  }
    
  public NodeCursor2 firstCell() {
    return delegate.firstCell();
  }
    
  public Port getPort(int index) {
    return delegate.getPort(index);
  }
  
  public double getPortOffset(int index) {
    return delegate.getPortOffset(index);
  }
    
  public EdgeList getEdgeList() {
    return delegate.getEdgeList();
  }
    
  public Port getSourcePort(int index) {
    return delegate.getSourcePort(index);
  }
    
  public double getSourceOffset(int index) {
    return delegate.getSourceOffset(index);
  }
    
  public Port getTargetPort(int index) {
    return delegate.getTargetPort(index);
  }
  
  public double getTargetOffset(int index) {
    return delegate.getTargetOffset(index);
  }
    
  public int getPortIndex(int index) {
    return delegate.getPortIndex(index);
  }
}

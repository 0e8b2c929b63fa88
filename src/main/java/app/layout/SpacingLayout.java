package app.layout;

import app.graph.Node;
import app.graph.NodeBoolMap;
import app.graph.NodeCursor;
import app.graph.NodeList;
import app.geom.Point;
import app.geom.Size;

/**
 * Enlarges all nodes that are smaller than a minimum width or height while
 * the core layouter runs, and afterwards gives them back their original size
 * at their new center.
 */
public class SpacingLayout extends AbstractLayouter {

  /** the minimum width restriction for all nodes. */
  private double minWidth;
  /** the minimum height restriction for all nodes. */
  private double minHeight;
  
  /**
   * Create a new instance.
   * @param core the core layout algorithm for this chain.
   * @param minNodeWidth the minimum node width
   * @param minNodeHeight the minimum node height
   */
  public SpacingLayout(Layouter core, double minNodeWidth, double minNodeHeight) {
    // The minimum sizes are not validated.
    this.minHeight = minNodeHeight;
    this.minWidth = minNodeWidth;
    setCoreLayouter(core);
  }

  /**
   * Create a new instance with a minimum node width and height of one.
   * @param core the core layout algorithm for this chain.
   * @see #SpacingLayout(Layouter,double,double)
   */
  public SpacingLayout(Layouter core) {
    // With 1 and 1, only nodes below one unit in width or height are enlarged.
    this(core,1,1);
  }

  public boolean canLayout(LayoutGraph graph) {
    return canLayoutCore(graph); 
  }

  public void doLayout(final LayoutGraph graph) {
    
    final NodeBoolMap changedNodes = graph.createNodeMap();
    final NodeList changedList = new NodeList();
    
    // enlarge all nodes that are below the minimum size
    for(NodeCursor nc = graph.nodes() ; nc.ok() ; nc.next()) {
      final Node n = nc.node();
      final Size bounds = graph.getSize(n);
      // Only the undersized dimension grows. For example, a 0.5 by 3 node with minimum 1 by 1
      // becomes 1 by 3.
      if(bounds.getWidth() < minWidth || bounds.getHeight() < minHeight) {
        // The original size is kept for restoring later. changedList remembers which nodes to
        // restore.
        changedNodes.set(n, bounds);
        graph.setSize(n,
            Math.max(minWidth, bounds.getWidth()),
            Math.max(minHeight, bounds.getHeight()));
        changedList.add(n);
      }
    }
    
    doLayoutCore(graph);
    
    for(NodeCursor nc = changedList.cursor() ; nc.ok() ; nc.next()) {
      final Node n = nc.node();
      final Size bounds = (Size)changedNodes.get(n);
      // The center is read before the original size is restored and set again afterwards, so the
      // node keeps the center the core layouter gave it.
      final Point curPos = graph.getCenter(n);
      graph.setSize(n, bounds);
      graph.setCenter(n, curPos);
    }
    
    // The temporary node map is released once the sizes are restored.
    graph.disposeNodeMap(changedNodes);
  }

}

package app.layout.layered;

import graph.support.NodeSlot;

/**
 * A node paired with its descriptor.
 */
class Candidate
{
  /**
   * The node
   */
  app.graph.Node node;
  /**
   * The node's descriptor
   */
  NodeSlot info;
  
  /**
   * Creates a candidate for the given node and descriptor
   */
  Candidate(final app.graph.Node e, final NodeSlot info)
  {
    this.node = e;
    this.info = info;
  }

  /**
   * Returns the descriptor's priority.
   * 
   * @return info.getIndex()
   */
  int getPriority()
  {
    // Delegates to info, so info must be non-null before priority or kind is read.
    return info.getIndex();
  }
  
  byte getKind()
  {
    return info.getKind();
  }
}

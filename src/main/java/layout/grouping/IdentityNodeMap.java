package layout.grouping;

import app.util.Mapping;

/**
 * Maps a node or an edge to itself.
 */
class IdentityNodeMap extends Mapping {
 
  private final LayoutFlags outer;

  IdentityNodeMap( LayoutFlags outer ) {
    this.outer = outer;
  }

  public Object get( Object nodeOrEdge ) {
    // The key itself is the value. The outer hierarchy plays no part in the lookup.
    return nodeOrEdge;
  }
}

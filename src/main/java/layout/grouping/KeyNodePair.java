package layout.grouping;

import app.graph.Node;

/**
 * Helper class to define an hashable key composed of node and an object.
 */
class KeyNodePair {
  private final Object key;
  private final Node node;
  
  KeyNodePair( Object key, Node node ) {
    this.key = key;
    this.node = node;
  }
 
  public boolean equals( Object obj ) {
    if( this == obj )
      return true;
    if( obj == null || getClass() != obj.getClass() )
      return false;

    final KeyNodePair keyNodePair = (KeyNodePair)obj;
    // Both key and node must be non-null, or equals and hashCode throw.
    return key.equals( keyNodePair.key ) && node.equals( keyNodePair.node );
  }

  public int hashCode() {
    // Combines both hashes, so pairs that are equal under equals hash alike.
    return 31*key.hashCode() + node.hashCode();
  }
}

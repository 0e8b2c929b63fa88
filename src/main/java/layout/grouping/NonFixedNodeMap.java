/*
 * Marks a node as non-fixed only when the context's node map reports true and the fixed map
 * reports false; get returns that same answer as a Boolean.
 */
package layout.grouping;

import app.graph.DataMap;
import app.util.Mapping;

/**
 * Mapper for non-fixed nodes.
 */
class NonFixedNodeMap extends Mapping {
  
  private final DataMap nodeMap;
  private final DataMap fixedMap;
  private final GroupingContext outer;

  NonFixedNodeMap( GroupingContext outer, DataMap fixedMap ) {
    this.outer = outer;
    this.fixedMap = fixedMap;
    // The context's node map is fetched once here, so this instance keeps that map even if the
    // context later returns another one.
    nodeMap = GroupingContext.getNodeMap( this.outer );
  }

  public Object get( Object nodeOrEdge ) {
    return getBool( nodeOrEdge ) ? Boolean.TRUE : Boolean.FALSE;
  }

  public boolean getBool( Object node ) {
    return nodeMap.getBool( node ) && !fixedMap.getBool( node );
  }
}

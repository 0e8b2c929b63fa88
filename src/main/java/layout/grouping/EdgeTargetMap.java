package layout.grouping;

import app.graph.Edge;
import app.util.Mapping;

/**
 * Looks up edges in the mapper's target map, using the mapped lower edge for
 * copied edges. Returns <code>null</code> for anything else.
 */
class EdgeTargetMap extends Mapping {
  
  private final GroupingEdgeMapper mapper;
  
  EdgeTargetMap( GroupingEdgeMapper mapper ) {
    this.mapper = mapper;
  } 

  public Object get( Object key ) {
    if( key instanceof Edge ) {
      final Edge ce = (Edge)key;
      final Edge e = (Edge)GroupingEdgeMapper.getLowerCopies( mapper ).get( ce );
      final Edge ct = (Edge)GroupingEdgeMapper.getCopiedNodes( mapper ).get( ce );
      
      // An edge without a lower copy uses its own entry. A copied edge uses its lower edge's entry
      // only if it maps to itself in the copied map, and null otherwise.
      return e == null ?
          GroupingEdgeMapper.getEdgeTargets( mapper ).get( ce ) :
          ce == ct ? GroupingEdgeMapper.getEdgeTargets( mapper ).get( e ) : null;
    }
    return null;
  }
}

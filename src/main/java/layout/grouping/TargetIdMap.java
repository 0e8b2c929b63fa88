package layout.grouping;

import app.graph.CostMap;
import app.util.Mapping;

/**
 * Returns the target id of a key, falling back to the mapper's fallback map
 * if there is none.
 */
class TargetIdMap extends Mapping {
  
  private final CostMap targetIds;
  private final GroupingEdgeMapper mapper;

  TargetIdMap( GroupingEdgeMapper mapper, CostMap targetIds ) {
    this.mapper = mapper;
    this.targetIds = targetIds;
  }

  public Object get( Object key ) {
    final Object o = targetIds.get( key );
    // The own id map wins. The fallback is consulted only on null, and with no fallback the result
    // is null.
    return o == null ? (GroupingEdgeMapper.getFallback( mapper ) != null ? GroupingEdgeMapper.getFallback( mapper ).get( key ) : null) : o;
  }
}

package layout.grouping;

import app.graph.CostMap;
import app.util.Mapping;

/** A data map that returns the value of the given source ids and falls back
 to the map of the outer instance if the source ids hold no value for a key.*/
class SourceFallbackMap extends Mapping {
  private final CostMap sourceIds;
  private final GroupingEdgeMapper outer;

  SourceFallbackMap(GroupingEdgeMapper o, CostMap ids) {
    super();
    outer = o;
    sourceIds = ids;
  }

  public Object get(Object o) {
    Object tmp = sourceIds.get(o);
    // A null from sourceIds falls through to the outer instance's sources, and the result is null
    // if those are absent. A stored null therefore cannot hide the fallback value.
    return (tmp != null) ? tmp : ((GroupingEdgeMapper.sources(outer) != null) ? GroupingEdgeMapper.sources(outer).get(o) : null);
  }
}

package app.layout;

import app.graph.CostMap;
import app.graph.Edge;

/**
 * Looks up the object that belongs to an edge.
 */
class NodeLookup extends LookupBase {
  private final LayoutGraphMapper mapper;

  NodeLookup(LayoutGraphMapper mapper, CostMap cm) {
    super(mapper, cm);
    this.mapper = mapper;
  }

  /**
   * Only edges are resolved, through the mapper's edge-object table. Any other query returns null.
   */
  Object lookup(Object query) {
    if (query instanceof Edge)
      return LayoutGraphMapper.getEdgeObjects(mapper).get(query);
    return null;
  }
}

/*
 * Passes the mapper and a label data map to LookupBase. It implements lookup by reading the
 * mapper's map from label copies to the labels they were copied from.
 */
package app.layout;

import app.graph.DataMap;

/**
 * Data provider of a LayoutGraphMapper for the edge label key: the mapper's copy of an edge label
 * is looked up as the label it was copied from.
 */
class EdgeLabelAdapter extends LookupBase {
  private final LayoutGraphMapper mapper;

  EdgeLabelAdapter(LayoutGraphMapper mapper, DataMap labels) {
    super(mapper, labels);
    this.mapper = mapper;
  }

  /** Only the mapper's edge label copies resolve; any other key yields null. */
  Object lookup(Object key) {
    return LayoutGraphMapper.getPortOriginals(mapper).get(key);
  }
}

/*
 * Reuses the reading and writing of LookupBase but replaces its key resolution with the mapper's
 * table from label copies to original labels.
 */
package app.layout;

import app.graph.DataMap;

/**
 * Data provider of a LayoutGraphMapper for the node label key: the mapper's copy of a node label
 * is looked up as the label it was copied from.
 */
class NodeLabelAdapter extends LookupBase {
  private final LayoutGraphMapper mapper;

  NodeLabelAdapter(LayoutGraphMapper mapper, DataMap labels) {
    super(mapper, labels);
    this.mapper = mapper;
  }

  /** Only the mapper's node label copies resolve; any other key yields null. */
  Object lookup(Object key) {
    // get and the setters call this override, so node and edge keys are not resolved here; a null
    // result makes get return null and the setters skip.
    return LayoutGraphMapper.getBendOriginals(mapper).get(key);
  }
}

package app.layout.compact;

/**
 * Keys of the data that compact and force layouts register with a graph.
 */
public interface CompactLayoutKeys {
  /** Key under which a running force layout maps each node to its layout data. */
  Object LAYOUT_DATA_KEY = "CompactLayoutKeys.LAYOUT_DATA_KEY";

  /** Key of the data that marks the nodes that a stage includes in its work; the others stay. */
  Object INCLUDED_NODES_KEY = "CompactLayoutKeys.INCLUDED_NODES_KEY";
}

package app.layout.compact;

/**
 * Keys of the data that compact and force layouts register with a graph.
 */
public interface CompactLayoutKeys {
  /** Key under which a running force layout maps each node to its layout data. */
  Object LAYOUT_DATA_KEY = "CompactLayoutKeys.LAYOUT_DATA_KEY";
}

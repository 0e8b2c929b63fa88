package app.layout.layered;

import app.layout.attributes.LayerAttributes;

/**
 * A lane or partition cell that nodes are assigned to, identified by its key.
 */
public class NodeRecord {
  /** The key that identifies the cell. */
  final Object key;

  /** Creates the record of the cell with the given key. */
  public NodeRecord(Object key) {
    this.key = key;
  }

  /**
   * Returns the extent of the cell toward the side of a layer, or null. No file gives a cell an
   * extent (and a layer of this package has no side: its attributes are null), so it has none.
   */
  Extent extentFor(LayerAttributes side) {
    return null;
  }
}

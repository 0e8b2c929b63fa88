package app.layout.layered;

import app.layout.attributes.LayerAttributes;
import java.util.HashMap;
import java.util.Map;

/**
 * A lane or partition cell that nodes are assigned to, identified by its key.
 */
public class NodeRecord {
  /** The key that identifies the cell. */
  final Object key;

  /** The extent of the cell toward each side of a layer that it was given. */
  private final Map extents = new HashMap();

  /** Creates the record of the cell with the given key. */
  public NodeRecord(Object key) {
    this.key = key;
  }

  /** Sets the extent of the cell toward the side of a layer that has the given attributes. */
  void setExtent(LayerAttributes side, Extent extent) {
    extents.put(side, extent);
  }

  /** Returns the extent of the cell toward the side of a layer, or null if it was given none. */
  Extent extentFor(LayerAttributes side) {
    return (Extent) extents.get(side);
  }
}

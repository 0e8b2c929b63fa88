package app.layout.layered;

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
}

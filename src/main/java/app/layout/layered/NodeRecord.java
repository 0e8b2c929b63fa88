/*
 * Records the key of a cell and its index in its partition; of the setters, only setIndex changes
 * any state.
 */
package app.layout.layered;

import app.layout.attributes.LayerAttributes;

/**
 * A lane or partition cell that nodes are assigned to, identified by its key.
 */
public class NodeRecord {
  /** The key that identifies the cell. */
  final Object key;

  /** The index of the cell among the cells of its partition. */
  private int index;

  /** Creates the record of the cell with the given key. */
  public NodeRecord(Object key) {
    // The key is not checked here, so a null key is stored as given.
    this.key = key;
  }

  /** Returns the index of the cell among the cells of its partition. */
  int getIndex() {
    // Returns 0 until setIndex is called, since int fields default to zero.
    return index;
  }

  /** Sets the index of the cell among the cells of its partition. */
  void setIndex(int index) {
    // Accepts any int, negative values included; this method checks neither the range nor
    // duplicates among cells.
    this.index = index;
  }

  /**
   * Marks the cell as in use, or not. No file reads whether a cell is in use, nor its margins
   * below, so neither is kept.
   */
  void setActive(boolean active) {
  }

  /** Sets the margins of the cell at its four sides; not kept (see setActive). */
  void setTop(double top) {
  }

  /**
   * Like setTop, the value is discarded.
   */
  void setLeft(double left) {
  }

  /**
   * Discarded, as in setTop.
   */
  void setBottom(double bottom) {
  }

  /**
   * Discarded, as in setTop.
   */
  void setRight(double right) {
  }

  /**
   * Returns the extent of the cell toward the side of a layer, or null. No file gives a cell an
   * extent (and a layer of this package has no side: its attributes are null), so it has none.
   */
  Extent extentFor(LayerAttributes side) {
    // Callers must handle null, since it is the only result.
    return null;
  }
}

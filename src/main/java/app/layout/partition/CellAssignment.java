/*
 * A cell map entry holding one immutable flag, set at construction and read through isFlagged.
 */
package app.layout.partition;

/**
 * A node's entry in the cell map of a {@link Partition}. A flagged node is hidden while the inner
 * layouter of a partition stage runs, when the graph has the grouping maps.
 */
public class CellAssignment {
  private final boolean flagged;

  public CellAssignment(boolean flagged) {
    this.flagged = flagged;
  }

  public boolean isFlagged() {
    return flagged;
  }
}

/*
 * Pairs a node layout with its role in the partition grid. Exactly one of bound and cell is set
 * per constructor, and the member constructor passes the cell through as given, so code that reads
 * these fields tells a boundary node from a member node by which one is non-null.
 */
package app.layout.force;

import app.layout.grid.PartitionCellId;

/**
 * What the partition grid asks of one node: a boundary node stands for a bound, a member node
 * stays in a cell (none when the caller gave it no cell).
 */
final class LayoutConfig {
  final NodeLayout layout;
  final Bound bound;
  final PartitionCellId cell;

  /** Creates the config of a boundary node, given the bound it stands for along each axis. */
  LayoutConfig(PartitionGridStage owner, NodeLayout layout, Bound horizontal, Bound vertical) {
    this.layout = layout;
    this.bound = horizontal;
    this.cell = null;
  }

  /** Creates the config of a member node of the cell. */
  LayoutConfig(PartitionGridStage owner, NodeLayout layout, PartitionCellId cell) {
    this.layout = layout;
    this.bound = null;
    this.cell = cell;
  }
}

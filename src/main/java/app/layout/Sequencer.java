package app.layout;

import app.graph.DataMap;

/**
 * Puts the partitions of a partitioned layout in sequence, given the partition of the nodes and
 * the marks of the edges between partitions.
 */
public interface Sequencer {
  /** Arranges the partitions of the graph. */
  void sequence(LayoutGraph graph, DataMap partition, DataMap marks);
}

package app.layout;

import app.graph.NodeBoolMap;

/**
 * Divides the nodes of a graph into partitions.
 */
public interface PartitionFinder {
  /** Stores the partition index of every node in the map. */
  void findPartitions(LayoutGraph graph, NodeBoolMap partition);
}

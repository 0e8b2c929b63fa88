package app.layout;

import app.graph.DataMap;

/**
 * A stage that runs after a partitioned layout, given the partition of the nodes and the marks of
 * the edges between partitions.
 */
public interface LayoutStage {
  /** Runs this stage on the graph. */
  void apply(LayoutGraph graph, DataMap partition, DataMap marks);
}

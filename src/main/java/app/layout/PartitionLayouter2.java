package app.layout;

import app.algo.Components;
import app.algo.Partitioner;
import app.graph.NodeBoolMap;

/**
 * Partitions a graph with a partition count bounded by the minimum and
 * maximum partition count.
 */
public class PartitionLayouter2 implements PartitionFinder {

  int minPartitionCount;
  int maxPartitionCount = Integer.MAX_VALUE;

  public void findPartitions(LayoutGraph graph, NodeBoolMap partitionCut) {
    // One extra partition is allowed per additional connected component. Max 5 with 3 components
    // gives 7.
    int groupCount = Components.find(graph).length;
    int max = maxPartitionCount;
    if(groupCount > 1) {
      max += groupCount - 1;
      // Near Integer.MAX_VALUE, which is the default, the sum wraps to a negative value. In that
      // case the configured maximum is used instead.
      if(max<=0) {
        max = maxPartitionCount; //overflow
      }
    }
    // The minimum is capped at the node count, so more partitions than nodes are never requested.
    Partitioner.partition(graph, partitionCut, false, Math.min(minPartitionCount, graph.nodeCount()), max, null);
  }
  /**
   * Returns the maximum requested number of partitions.
   */
  public int getMaxPartitionCount() {
    return maxPartitionCount;
  }
  /**
   * Specifies the maximum number of partitions to use.
   * By default the maximum number of partitions to use is set to {@link Integer#MAX_VALUE}.
   * @param count the maximum number of partitions.
   */
  public void setMaxPartitionCount(int count) {
    // Zero is allowed, and only negative counts are rejected.
    if(count<0) {
      throw new IllegalArgumentException("Negative maximum partition count: "+count);
    }
    this.maxPartitionCount = count;
  }
  /**
   * Returns the minimum requested number of partitions.
   */
  public int getMinPartitionCount() {
    return minPartitionCount;
  }
  /**
   * Specifies the minimum number of partitions to use.
   * By default the minimum number of partitions to use is set to <code>0</code>.
   * @param count the minimum number of partitions.
   */
  public void setMinPartitionCount(int count) {
    if(count<0) {
      throw new IllegalArgumentException("Negative minimum partition count: "+count);
    }
    this.minPartitionCount = count;
  }
}

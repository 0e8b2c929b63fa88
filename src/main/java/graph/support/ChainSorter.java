package graph.support;

/**
 * Owner of the keys of ChainOrderComparator, the edge order of a chain sorter whose file is lost:
 * node positions by node index, the other keys by edge index.
 */
class ChainSorter {
  /** Position of every node. */
  int[] nodeOrder;

  /** First edge key, compared right after the positions of the sources. */
  int[] newNodes;

  /** Group of every edge at its source; a positive group puts an edge before ungrouped ones. */
  int[] sourceGroups;

  /** Group of every edge at its target, compared like the source groups. */
  int[] targetGroups;

  /** Weight of every edge. */
  int[] edgeWeights;
}

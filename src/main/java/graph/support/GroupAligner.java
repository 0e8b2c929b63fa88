package graph.support;

import app.layout.LayoutGraph;

/**
 * Owner of NodeGroups, the units of a group aligner whose file is lost: it holds the graph whose
 * nodes the groups move and the weight of every node by node index.
 */
class GroupAligner {
  /** Weight of every node. */
  double[] weights;

  /** The graph of the grouped nodes. */
  LayoutGraph graph;
}

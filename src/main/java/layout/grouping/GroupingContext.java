/*
 * Holds a node map and gives it out unchanged through the static getNodeMap, which returns null
 * while the field is unset.
 */
package layout.grouping;

import app.graph.DataMap;

/**
 * A grouping context as far as NonFixedNodeMap uses it: the map of the nodes it works on. What
 * creates the context and fills the map is in no file.
 */
class GroupingContext {
  /** Tells for each node whether the context works on it. */
  private DataMap nodeMap;

  static DataMap getNodeMap(GroupingContext context) {
    return context.nodeMap;
  }
}

/*
 * Reads the layouter's source provider anew on every call rather than keeping it, and answers the
 * node itself when there is no provider or the provider gives null.
 */
package app.layout.force;

import app.graph.DataMap;
import app.util.Mapping;

/**
 * The node id provider while a staged layouter runs: the id that the replaced provider gives a
 * node, or the node itself for nodes that it does not know, such as nodes added during the run.
 */
class NodeIdProvider extends Mapping {
  private final StagedLayouter layouter;

  NodeIdProvider(StagedLayouter layouter) {
    this.layouter = layouter;
  }

  public Object get(Object node) {
    final DataMap source = StagedLayouter.getSourceProvider(layouter);
    final Object id = source != null ? source.get(node) : null;
    return id != null ? id : node;
  }
}

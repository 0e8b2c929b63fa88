/*
 * Maps a node to its group id for the constraint builder, falling back to the node object itself,
 * so every node gets a non-null key and nodes without ids stay apart from each other.
 */
package app.layout.layered;

import app.graph.DataMap;
import app.util.Mapping;

/**
 * The node ids of the grouping while the layer compaction stage builds its constraints: the id
 * that the given map holds for a node, or the node itself where it holds none (the stage's
 * dummies, or every node without such a map).
 */
final class GroupMapper extends Mapping {
  private final LayerCompactionStage stage;
  private final DataMap ids;

  GroupMapper(LayerCompactionStage stage, DataMap ids) {
    this.stage = stage;
    this.ids = ids;
  }

  public Object get(Object node) {
    // A null map is allowed and makes every node its own id.
    final Object id = ids != null ? ids.get(node) : null;
    return id != null ? id : node;
  }
}

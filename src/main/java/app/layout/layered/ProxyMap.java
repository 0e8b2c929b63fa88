/*
 * Maps every object passed to get to itself, null included, so the layer constraints name the
 * nodes directly.
 */
package app.layout.layered;

import app.util.Mapping;

/**
 * The objects by which the layer compaction stage refers to nodes in its layer constraints: each
 * node stands for itself, as the stage's own dummies do where it uses them directly.
 */
final class ProxyMap extends Mapping {
  private final LayerCompactionStage stage;

  ProxyMap(LayerCompactionStage stage) {
    this.stage = stage;
  }

  public Object get(Object node) {
    return node;
  }
}

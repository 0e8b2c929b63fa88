package app.layout.layered;

import app.layout.LayoutGraph;

/**
 * Merges the layers of a part of the graph into the layers of the whole.
 */
public interface GroupHierarchy {
  /** Moves the nodes of the source layers into the target layers, adding layers as needed. */
  void mergeLayers(LayoutGraph graph, LayoutData data, Layers source, Layers target);
}

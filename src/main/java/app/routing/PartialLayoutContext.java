/*
 * Carries one layout graph; items keep the context and fetch the graph through the static of
 * accessor whenever they need it.
 */
package app.routing;

import app.layout.LayoutGraph;

/**
 * The graph that the items of a partial layout belong to.
 */
class PartialLayoutContext {
  private final LayoutGraph graph;

  /** A context for the items of the given graph. */
  PartialLayoutContext(LayoutGraph graph) {
    this.graph = graph;
  }

  /** The graph of the context. */
  static LayoutGraph of(PartialLayoutContext context) {
    return context.graph;
  }
}

package app.layout.routing;

/**
 * Keys of the data providers that the edge routers of this package read.
 */
public interface RoutingKeys {
  /** Key of the edge map that marks the edges a router routes. */
  Object SELECTED_EDGES_KEY = "RoutingKeys.SELECTED_EDGES_KEY";
}

package app.layout.layered;

/**
 * The path options that a caller registers on the graph under
 * {@link LayeredLayouter#PATH_INFO_KEY} (a map from the graph to the options): while enabled,
 * the edge-group router puts each strand node into the lane between the lanes of its edges' ends.
 */
interface RouteOptions {
  /** Whether the strand nodes are put into lanes. */
  boolean enabled();
}

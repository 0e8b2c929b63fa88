package app.layout.compact;

/**
 * Keys of the data that the compact layouts read from a graph.
 */
public interface Keys {
  /** Key of the node map that marks the nodes a layout must not move. */
  Object FIXED_KEY = "Keys.FIXED_KEY";
}

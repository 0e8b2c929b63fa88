package app.layout.layered;

/**
 * Interface for mapping values to transformed values.
 */
public interface ValueMapper 
{
  /**
   * Maps a node to a transformed node.
   * 
   * @param sourceNode the value to map
   * @return the mapped value
   */
  Object transformNode(Object sourceNode);

  /**
   * Maps an edge to a transformed edge.
   * 
   * @param sourceNode the value to map
   * @return the mapped value
   */
  Object transformEdge(Object sourceNode);
  
  /**
   * Maps a key to a transformed key.
   * 
   * @param sourceKey the value to map
   * @return the mapped value
   */
  Object transformKey(Object sourceKey);

  /**
   * The value, port and label variants take and return plain Object, so callers cast the result
   * themselves.
   */
  Object transformValue(Object sourceValue);

  Object transformPort(Object sourceValue);
  
  Object transformLabel(Object sourceValue);
}

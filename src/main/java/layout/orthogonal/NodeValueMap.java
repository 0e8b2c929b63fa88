package layout.orthogonal;

import app.graph.Node;
import app.util.Mapping;

import java.util.HashMap;

/**
 * Data map mapping nodes to whatever other values.
 */
class NodeValueMap extends Mapping
{
  private HashMap map;

  public NodeValueMap()
  {
    this.map = new HashMap();
  }

  /**
   * Examines whether <code>key</code> is a Node.
   */
  public boolean isNodeKey(Object key)
  {
    // Only the type is checked; a null key is not a node key.
    if (key instanceof Node)
      return true;
    return false;
  }


  /**
   * Returns null for a key that has no binding.
   */
  public Object get(Object key)
  {
    return this.map.get(key);
  }

  /**
   * Binds the value <code>o</code> to the node <code>n</code>.
   */
  public void put(Node n, Object o)
  {
    this.map.put(n, o);
  }
}

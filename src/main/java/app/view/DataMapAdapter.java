package app.view;

/**
 * Data provider that accesses the user data of node realizers.
 * Only object values are supported.
 */
public class DataMapAdapter implements app.graph.DataMap {

  /**
   * Access the int value for the data item.
   * @param obj the data item to access
   * @return always 0
   */
  public int getInt(Object obj) {
    return 0;
  }//method getInt

  /**
   * Like getInt, the primitive getters return 0 or false and the primitive setters discard their
   * values.
   */
  public double getDouble(Object f) {
    return 0;
  }

  public boolean getBool(Object f) {
    return false;
  }

  public void setDouble(Object f, double f2) {}

  public void setInt(Object f, int f2) {}

  public void setBool(Object f, boolean f2) {}

  /**
   * Access the data for the data item.
   * @param obj the data item to access
   * @return the user data of the node's realizer, or <code>null</code>
   */
  public Object get(Object obj) {
    //node?
    if (obj instanceof app.graph.Node) {
      //get node realizer of the node's graph
      app.graph.Node n = (app.graph.Node) obj;
      // User data exists only if the node's graph is a Graph and its realizer is a
      // DataRealizer. Every other case, including a null or non-node argument, returns null.
      app.graph.DataHolder h = n.getGraph();

      if (h instanceof Graph) {
        RealizedNode nr = ((Graph) h).getNodeRealizer(n);
        if (nr instanceof DataRealizer) {
          return ((DataRealizer) nr).getUserData();
        }//if instanceof DataRealizer
      }//if instanceof Graph
    }//if instanceof Node

    //not a node, n/a
    return null;
  }//method get

  /**
   * Assign a new value to a data item.
   * @param obj the data item to assign the new value to
   * @param data the new value for the data item
   */
  public void set(Object obj, Object data) {
    //node?
    if (obj instanceof app.graph.Node) {
      //get node realizer of the node's graph
      app.graph.Node n = (app.graph.Node) obj;
      app.graph.DataHolder h = n.getGraph();

      if (h instanceof Graph) {
        RealizedNode nr = ((Graph) h).getNodeRealizer(n);

        // Non-node objects and realizers without user data are ignored without an exception.
        if (nr instanceof DataRealizer) {
          ((DataRealizer) nr).setUserData(data);
        } //if instanceof DataRealizer
      }//if instanceof Graph
    }//if instanceof Node
  }
}//class DataMapAdapter

package app.layout.layered;

/**
 * Holds a node together with a flag and a value.
 */
class NodeSpan 
{
  final private app.graph.Node node;
  private final boolean flag;
  private final double value;

  /**
   * All three fields are final and set only here, so a NodeSpan never changes.
   */
  NodeSpan(final app.graph.Node n, final boolean b, final double v)
  {
    node = n;
    flag = b;
    value = v;
  }

  public app.graph.Node getNode()
  {
    return node;
  }

  public boolean isFlag()
  {
    return flag;
  }

  public double getValue()
  {
    return value;
  }
}

package app.layout.layered;

class ValueEntry extends ItemBase implements RoutableItem
{
  public Object getValue()
  {
    return value;
  }

  public byte getKind()
  {
    // Always kind 6; the value may be null and is returned as given.
    return 6;
  }

  private Object value;

  /**
   * Creates an item that holds the given value.
   * 
   * @param value the value
   */
  ValueEntry(final app.graph.Node n, final Object value, final NodeRecord p)
  {
    super(null, p);
    this.value = value;
  }
}

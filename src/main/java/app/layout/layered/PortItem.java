package app.layout.layered;

class PortItem extends ItemBase implements RoutableItem
{

  /**
   * The routing item type.
   */
  final byte kind;
  
  final Crossing options;

  PortItem(final byte kind, final ParentItem d, final NodeRecord p, final Crossing layers)
  {
    super(d, p);
    this.kind = kind;
    // A null argument is replaced by Crossing.NONE; options is final and fixed after construction.
    this.options = layers != null ? layers : Crossing.NONE;
  }

  /**
   * The crossing given on creation, or {@link Crossing#NONE}.
   */
  public Crossing getLayerInfo()
  {
    return options;
  }

  /**
   * The kind given on creation.
   */
  public byte getKind()
  {
    return kind;
  }
}

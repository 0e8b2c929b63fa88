package app.layout;

/**
 * The layout of an edge label: besides the label box it has the edge label model that places it
 * and a preferred placement.
 */
public interface EdgeDescriptor extends Hypothetical {
  /** Returns the edge label model of the label. */
  Strategy getOwner();

  /** Returns the preferred placement of the label. */
  BendStyle getPortSide();
}

/*
 * Port data adding an owner and a port side to LabelData. The side starts as the style for byte 0;
 * setPortSide(BendStyle) rejects null with an IllegalArgumentException, and getPortSideBits joins
 * side and flag bits into one byte by OR.
 */
package app.layout;

/**
 * Default data container class implementing EdgeDescriptor.
 */
public class PortData extends LabelData 
    implements EdgeDescriptor {
  
  private Strategy owner;
  private BendStyle portSide = BendStyle.fromByte((byte)0);

  public Strategy getOwner() {
    return owner;
  }

  public void setOwner(Strategy owner) {
    this.owner = owner;
  }

  public void setPortSide(byte side) {
    portSide = BendStyle.fromByte(side);
  }

  public byte getPortSideBits() {
    return (byte) (portSide.getSideBits() | portSide.getFlagBits());
  }

  public void setPortSide(BendStyle s) {
    try {
      if (s == null) {
        throw new IllegalArgumentException("null");
      }
    } catch (IllegalArgumentException t) {
      throw t;
    }
    portSide = s;
  }

  public BendStyle getPortSide() {
    return portSide;
  }
}

/*
 * Mutable holder pairing a size with a side byte; LEFT and RIGHT name 0 and 1, but the constructor
 * and setter accept any byte.
 */
package app.routing;

/**
 * Size and side of a port.
 */
class PortSpec {

    private byte side;
    private double size;

    public static final byte LEFT = 0;
    public static final byte RIGHT = 1;


    PortSpec(double size, byte side) {
        this.side = side;
        this.size = size;
    }

    public byte getSide() {
        return side;
    }

    public void setSide(byte side) {
        this.side = side;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }
}

/*
 * Holds a unit offset on each axis, where each delta is -1, 0 or 1, either given directly or
 * derived from the directions of three geometry objects. The derived form takes a sign from
 * cornerShape's direction. For each axis it uses that sign to pick apiAxis or cornerRadius and
 * scales the sign by the picked object's direction factor.
 */
package layout.router.polyline;

import app.layout.Direction;

class EdgeSideOffset {

    private static final int POSITIVE = 1;
    private static final int NEGATIVE = -1;

    private int deltaY;
    private int deltaX;

    EdgeSideOffset(int deltaX, int deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    /**
     * Worked case: cornerShape LEFT gives sideSign +1, so the y axis picks cornerRadius; if that
     * points UP, deltaY = 1 * -1 = -1. The x sign is -1, which picks apiAxis; if apiAxis is null,
     * deltaX = -1 * 0 = 0.
     */
    EdgeSideOffset(GeometryUtil apiAxis, GeometryUtil cornerShape, GeometryUtil cornerRadius) {
        int sideSign = sideSign(cornerShape);
        int yAxisSign = this.multiply(sideSign, POSITIVE);
        deltaY = yAxisSign * sideFactor(pickSide(yAxisSign, apiAxis, cornerRadius));
        int xAxisSign = this.multiply(sideSign, NEGATIVE);
        deltaX = xAxisSign * sideFactor(pickSide(xAxisSign, apiAxis, cornerRadius));
    }

    // Sign taken from the direction of the given side
    private int sideSign(GeometryUtil cornerShape) {
        Direction side = cornerShape.getDirection();
        if (Direction.LEFT == side || Direction.UP == side)
            return POSITIVE;
        else
            return NEGATIVE;
    }

    // Positive sign picks the second side, otherwise the first
    private GeometryUtil pickSide(int sign, GeometryUtil side1, GeometryUtil side2) {
        return sign > 0 ? side2 : side1;
    }

    private int multiply(int sign, int factor) {
        return sign * factor;
    }

    /**
     * A null object gives factor 0, so its axis gets no offset; RIGHT and UP give -1, and every
     * other direction gives +1.
     */
    private int sideFactor(GeometryUtil node) {
        if (node == null)
            return 0;
        Direction direction = node.getDirection();
        if (Direction.RIGHT == direction || Direction.UP == direction) {
            return -1;
        } else {
            return 1;
        }
    }

    public int getDeltaX() {
        return deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }
}

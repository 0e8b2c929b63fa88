/*
 * Keeps a node box mapped through a Matrix2D as a rectangle given by a minimum corner (x, y) and
 * extents (dx, dy). The constructor transforms the size and the position separately, then flips
 * any negative extent so that dx and dy end up non-negative. The getters, getSide included, read
 * only these four values; the matrix and the box are kept just to be handed back.
 */
package app.diagram.layout;

import app.layout.NodeLayout;

class Placement {
    private Matrix2D context;
    private NodeLayout box;
    private double dx, dy;
    private double x, y;

    Placement(Matrix2D matrix, NodeLayout box) {
        this.context = matrix;
        this.box = box;
        Side size = Side.of(box.getWidth(), box.getHeight()).transform(matrix);
        dx = size.get(0);
        dy = size.get(1);
        try {
            Side pos = Side.of(box.getX(), box.getY()).transform(matrix);
            x = pos.get(0);
            y = pos.get(1);
            // A mirroring transform yields a negative extent. Moving the corner by it and negating
            // it keeps the same span: x 50 with dx -10 becomes x 40 with dx 10.
            if (dx < 0) {
                x += dx;
                dx = -dx;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        try {
            if (dy < 0) {
                y += dy;
                dy = -dy;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    Matrix2D getContext() {
        return context;
    }

    NodeLayout getBox() {
        return box;
    }

    /**
     * TOP and LEFT read the minimum corner, while BOTTOM and RIGHT add the extent; this matches
     * the real edges only because the constructor made dx and dy non-negative. Any other side
     * throws IllegalArgumentException.
     */
    public double getSide(Side side) {
        try {
            if (side.equals(Side.TOP)) {
                return getY();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        try {
            if (side.equals(Side.BOTTOM)) {
                return getY() + getDy();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        try {
            if (side.equals(Side.LEFT)) {
                return getX();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        try {
            if (side.equals(Side.RIGHT)) {
                return getX() + getDx();
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        throw new IllegalArgumentException(new StringBuffer().append("Invalid direction ").append(side).toString());
    }

    public double getDy() {
        return dy;
    }

    public double getDx() {
        return dx;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getMinX() {
        return x;
    }

    public double getMinY() {
        return y;
    }

    public double getMaxX() {
        return x + dx;
    }

    public double getMaxY() {
        return y + dy;
    }

    public double getCenterX() {
        return x + dx / 2.0D;
    }
}

/*
 * Defines the four directions UP, RIGHT, DOWN and LEFT as indices 0 to 3 in clockwise order.
 * turnRight, turnLeft and reverse each switch on that index to return another of the four
 * constants. Because the constructor is private, these four objects are the only instances, so
 * directions can be compared with ==.
 */
package app.layout;

public final class Direction
{
    public static final Direction UP = new Direction(0);
    public static final Direction RIGHT = new Direction(1);
    public static final Direction DOWN = new Direction(2);
    public static final Direction LEFT = new Direction(3);
    /**
     * Clockwise position from 0 (UP) to 3 (LEFT); isHorizontal, isVertical and every switch below
     * rely on this numbering.
     */
    private final int index;

    private Direction(int index)
    {
        this.index = index;
    }

    /**
     * Steps one place clockwise, index plus one modulo 4; for example LEFT (3) wraps round to UP
     * (0).
     */
    public Direction turnRight()
    {
        switch(index)
        {
            case 0:
                return RIGHT;

            case 1:
                return DOWN;

            case 2:
                return LEFT;

            case 3:
                return UP;

            default:
                throw new IllegalArgumentException("Invalid direction: " + index);
        }
    }

    /**
     * Steps one place counterclockwise, index minus one modulo 4; for example UP (0) wraps round
     * to LEFT (3).
     */
    public Direction turnLeft()
    {
        switch(index)
        {
            case 0:
                return LEFT;

            case 1:
                return UP;

            case 2:
                return RIGHT;

            case 3:
                return DOWN;

            default:
                throw new IllegalArgumentException("Invalid direction: " + index);
        }
    }

    /**
     * Steps two places, index plus two modulo 4; for example RIGHT (1) gives LEFT (3).
     */
    public Direction reverse()
    {
        switch(index)
        {
            case 0:
                return DOWN;

            case 1:
                return LEFT;

            case 2:
                return UP;

            case 3:
                return RIGHT;

            default:
                throw new IllegalArgumentException("Invalid direction: " + index);
        }
    }

    /**
     * Odd indices are RIGHT and LEFT, so any direction is exactly one of horizontal or vertical.
     */
    public boolean isHorizontal()
    {
        return index == 1 || index == 3;
    }

    public boolean isVertical()
    {
        return index == 0 || index == 2;
    }

    public int getIndex()
    {
        return index;
    }

    /**
     * Renders the direction as a one-character arrow.
     */
    public String toString()
    {
        switch(index)
        {
            case 0:
                return "^";

            case 1:
                return ">";

            case 2:
                return "v";

            case 3:
                return "<";

            default:
                throw new IllegalArgumentException("Invalid direction: " + index);
        }
    }
}

package layout.orthogonal.mixed;

/**
 * Describes a group of edges.
 */
public class Group {
    /**
     * Graph data keys for the maps holding the source and target groups of edges.
     */
    public static final Object SOURCE_GROUP_KEY = "yext.layout.orthogonal.mixed.Group.SOURCE_GROUP_KEY";
    public static final Object TARGET_GROUP_KEY = "yext.layout.orthogonal.mixed.Group.TARGET_GROUP_KEY";
    public static final boolean FIXED = true;
    public static final boolean NOT_FIXED = false;
    public static final short LEVEL_ZERO = 0;
    public static final short LEVEL_ONE = 1;
    public static final short KIND_ONE = 1;
    public static final short KIND_TWO = 2;
    public static final short POSITION_ONE = 1;
    public static final short POSITION_TWO = 2;
    public static final short DIRECTION_ZERO = 0;
    public static final short DIRECTION_ONE = 1;
    
    /**
     * There are no setters, so a Group keeps the values it was constructed with.
     */
    private short level;
    private short position;
    private short kind;
    private short direction;
    private boolean fixed;

    /**
     * Creates a new Group.
     * @param level the level of the group
     * @param position the position of the group
     * @param kind the kind of the group
     * @param fixed whether the group is fixed
     * @param direction the direction of the group
     */
    public Group(short level, short position, short kind, boolean fixed, short direction) {
        // Values are stored unchecked, so any short is accepted, not only the constants above.
        this.level = level;
        this.position = position;
        this.kind = kind;
        this.fixed = fixed;
        this.direction = direction;
    }

    /**
     * Gets the level of this group
     *
     * @return the level
     */
    public short getLevel() {
        return level;
    }

    /**
     * Gets the position of this group
     *
     * @return the position
     */
    public short getPosition() {
        return position;
    }

    /**
     * Gets the kind of this group
     *
     * @return the kind
     */
    public short getKind() {
        return kind;
    }

    /**
     * Gets whether this group is fixed
     *
     * @return the value
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Gets the direction of this group
     *
     * @return the direction
     */
    public short getDirection() {
        return direction;
    }

    /**
     * Checks whether the position of this group differs from {@link #POSITION_TWO}
     *
     * @return true if the position is not {@link #POSITION_TWO}, otherwise false
     */
    public boolean isSecondary() {
        // True for every position except 2, including 0 and POSITION_ONE.
        return position != POSITION_TWO;
    }

    /**
     * Checks whether this is a first level group
     *
     * @return true if a first level group otherwise false
     */
    public boolean isFirstLevel() {
        // Compares with the literal 1, the same value as LEVEL_ONE.
        return level == 1;
    }

    /**
     * Checks whether the kind of this group is {@link #KIND_TWO}
     *
     * @return true if the kind is {@link #KIND_TWO}, otherwise false
     */
    public boolean isKindTwo() {
        return kind == KIND_TWO;
    }
}

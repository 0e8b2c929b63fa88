package graph.support;

public interface LayerState
{

    /**
     * The flags are distinct bits, 1 and 2, so both fit in one byte together.
     */
    public static final byte STATE_ACTIVE = 0x1;
    public static final byte STATE_DONE = 0x2;

    Object getNode();

    void setNode(Object group);

    Object getParent();

    /**
     * Sets the indicated flag to the given value.
     */
    void setFlag(byte flag, boolean active);

    /**
     * Queries the indicated flag.
     */
    boolean isFlag(byte flag);

}

/*
 * Holds a kind byte, an arbitrary value, an index and extra flags. All four are set only by the
 * constructors and exposed through getters with no setters.
 */
package graph.support;

public class NodeSlot {
    private Object value;
    private int index;
    private byte kind;
    /**
     * The initializer is always overwritten, because both constructors end up assigning
     * extraFlags.
     */
    private int extraFlags = 0;
    private static final byte KIND_ZERO = 0;
    private static final byte KIND_MINUS_ONE = -1;
    private static final byte KIND_ONE = 1;
    private static final byte KIND_TWO = 2;
    private static final byte KIND_MINUS_TWO = -2;

    public int getExtraFlags() {
        return extraFlags;
    }

    public byte getKind() {
        return kind;
    }
    /**
     * Delegates to the four-argument constructor with extraFlags set to 0.
     */
    public NodeSlot( byte kind, Object value, int index) {
        this(kind, value, index, 0);
    }
    public NodeSlot( byte kind, Object value, int index, int extraFlags) {
        this.value = value;
        this.index  = index;
        this.kind = kind;
        this.extraFlags = extraFlags;
    }

    public Object getValue() {
        return value;
    }

    public int getIndex() {
        return index ;
    }
}

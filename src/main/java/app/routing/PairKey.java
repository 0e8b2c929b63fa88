/*
 * Holds two objects as one composite key whose equality and hash code depend on both members and
 * on their order.
 */
package app.routing;

/**
 *  Helper class for keys transporting an object/object pair
 */
public class PairKey {
    private final Object o1;
    private final Object o2;

    public PairKey(Object obj1, Object obj2) {
        o1 = obj1;
        o2 = obj2;
    }

    /**
     * Keys are equal only when each slot matches its counterpart, so (a, b) and (b, a) differ; a
     * null slot matches only null.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        final PairKey pairKey = (PairKey) obj;

        if (o2 != null ? !o2.equals(pairKey.o2) : pairKey.o2 != null) return false;
        if (o1 != null ? !o1.equals(pairKey.o1) : pairKey.o1 != null) return false;

        return true;
    }

    /**
     * The first object is weighted by 31, so swapped pairs usually hash apart; a null member
     * counts as 0.
     */
    public int hashCode() {
        int result;
        result = (o1 != null ? o1.hashCode() : 0);
        result = 31 * result + (o2 != null ? o2.hashCode() : 0);
        return result;
    }
}
